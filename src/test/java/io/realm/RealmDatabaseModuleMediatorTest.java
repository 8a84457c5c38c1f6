/*
 * Robolectric tests of the Realm mediators for the account and message modules; the class sits in
 * package io.realm so it can construct the mediator classes directly. Each test begins with
 * SharedRealm.deleteAll and an open write transaction on a realm that combines both modules. The
 * tests check the schema, copy and insert routing, JSON creation, detached copies, and the
 * rejection of classes outside a realm's modules. The last test checks how LoginService stores a
 * chat account, using the stub server.
 */
package io.realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.xabber.android.data.account.AccountManager;
import com.xabber.android.data.database.MessageRealmDatabaseModule;
import com.xabber.android.data.database.RealmDatabaseModule;
import com.xabber.android.data.database.messagerealm.Attachment;
import com.xabber.android.data.database.messagerealm.MessageItem;
import com.xabber.android.data.database.realm.AccountRealm;

import io.realm.exceptions.RealmException;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.SharedRealm;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.selsavan.eisdigital.Host;
import net.selsavan.eisdigital.base.service.LoginService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RealmDatabaseModuleMediatorTest {

    Realm realm;

    @Before
    public void setUp() {
        // Starts each test from an empty store, so row counts do not carry over between tests.
        SharedRealm.deleteAll();
        realm = Realm.getInstance(new RealmConfiguration.Builder().name("test.realm")
                .modules(new RealmDatabaseModule(), new MessageRealmDatabaseModule()).build());
        // The transaction is left open for the whole test, because every write below requires one.
        realm.beginTransaction();
    }

    private static MessageItem message(String id, String text) {
        MessageItem message = new MessageItem();
        message.setUniqueId(id);
        message.setText(text);
        return message;
    }

    private List<MessageItem> messages() {
        return realm.where(MessageItem.class).findAll();
    }

    @Test
    public void schemaHasEveryModelClassOfBothModules() {
        // 25 model classes across both modules; MessageItem must expose exactly these three
        // fields, in this order.
        assertEquals(25, realm.getSchema().getClassNames().size());
        assertEquals(Arrays.asList("uniqueId", "text", "timestamp"), realm.getSchema().get("MessageItem").getFieldNames());
        assertEquals("id", realm.getSchema().get("AccountRealm").getPrimaryKey());
        // Table names carry the class_ prefix before the model name.
        assertEquals("class_AccountRealm", new RealmDatabaseModuleMediator().getTableName(AccountRealm.class));
        assertEquals(Arrays.asList("uniqueId", "fileName"), new MessageRealmDatabaseModuleMediator().getFieldNames(Attachment.class));
    }

    @Test
    public void copiesInsertsAndReplacesByKey() throws Exception {
        MessageItem managed = realm.copyToRealm(message("m1", "Hello"));
        assertTrue(managed instanceof RealmObjectProxy);
        assertEquals("Hello", managed.getText());
        // Copying an object that is already managed returns that same instance instead of adding a
        // second row.
        assertSame(managed, realm.copyToRealm(managed));

        realm.insert(Arrays.asList(message("m2", "Two"), message("m3", "Three")));
        // insertOrUpdate replaces rows by uniqueId, so m1 and m2 get new text while the count
        // stays three, whereas a plain insert of the existing m3 throws.
        realm.insertOrUpdate(message("m1", "Hello again"));
        realm.insertOrUpdate(Collections.singletonList(message("m2", "Two again")));
        assertEquals(3, messages().size());
        assertEquals("Hello again", messages().get(0).getText());
        assertEquals("Two again", messages().get(1).getText());
        assertThrows(RealmException.class, () -> realm.insert(message("m3", "Duplicate")));

        // Unknown keys are ignored and absent fields become null, as text does here; the id m3
        // updates the existing row.
        MessageItem fromJson = realm.createOrUpdateObjectFromJson(MessageItem.class, new JSONObject("{\"uniqueId\":\"m3\",\"timestamp\":1700000000000,\"unknown\":1}"));
        assertEquals(Long.valueOf(1700000000000L), fromJson.getTimestamp());
        assertNull(fromJson.getText());
        MessageItem fromStream = realm.createObjectFromJson(MessageItem.class,
                new ByteArrayInputStream("{\"uniqueId\":\"m4\",\"text\":\"Streamed\",\"timestamp\":5,\"other\":[1]}".getBytes(StandardCharsets.UTF_8)));
        assertEquals("Streamed", fromStream.getText());
        // m4 from the stream is a new row, which brings the count to four.
        assertEquals(4, messages().size());

        // Depth 0 still copies the object's own fields and yields a plain MessageItem rather than
        // a proxy.
        MessageItem detached = realm.copyFromRealm(fromStream, 0);
        assertEquals(MessageItem.class, detached.getClass());
        assertEquals(Long.valueOf(5), detached.getTimestamp());
    }

    @Test
    public void routingRules() {
        // An empty list is accepted and writes nothing.
        realm.insert(Collections.<MessageItem>emptyList());
        assertEquals(0, messages().size());

        MessageItem managed = realm.copyToRealm(message("m1", "Hello"));
        // The managed m1 in the list is not written twice, so only m2 is added and the count is
        // two.
        realm.insertOrUpdate(Arrays.asList(managed, message("m2", "Two")));
        assertEquals(2, messages().size());

        Attachment attachment = new Attachment();
        attachment.setUniqueId("a1");
        // The Attachment ahead of the MessageItem is stored before the mixed list fails with
        // ClassCastException, so one attachment remains afterwards.
        assertThrows(ClassCastException.class, () -> realm.insert(Arrays.asList(attachment, message("m3", "Three"))));
        assertEquals(1, realm.where(Attachment.class).findAll().size());

        // A realm built from the account module alone rejects MessageItem both for insert and for
        // JSON creation.
        Realm accountsOnly = Realm.getInstance(new RealmConfiguration.Builder().name("accounts.realm").modules(new RealmDatabaseModule()).build());
        accountsOnly.beginTransaction();
        assertThrows(RealmException.class, () -> accountsOnly.insert(message("m4", "Outside")));
        assertThrows(RealmException.class, () -> accountsOnly.createObjectFromJson(MessageItem.class, new JSONObject()));
        // The message mediator refuses a detached copy of an object that is not managed.
        assertThrows(RealmException.class, () -> new MessageRealmDatabaseModuleMediator().createDetachedCopy(message("m5", "Plain"), 1, new HashMap<>()));
    }

    @Test
    public void chatAccountIsStoredOncePerUser() throws Exception {
        StubServer server = Host.start("Student");
        LoginService.addXmppAccount(RuntimeEnvironment.getApplication(), 0);
        // The account is added twice, with priorities 0 and then 5, yet only one row is stored and
        // it holds the later priority.
        LoginService.addXmppAccount(RuntimeEnvironment.getApplication(), 5);

        AccountRealm account = AccountManager.getInstance().getAccount("101@127.0.0.1");
        assertEquals("student-session-token-7f3a", account.getToken());
        assertEquals(5, account.getPriority());
        assertTrue(account.isEnabled());
        assertEquals(1, Realm.getInstance(new RealmConfiguration.Builder().name("xabber.realm").modules(new RealmDatabaseModule()).build())
                .where(AccountRealm.class).findAll().size());
        // The chat feature itself only reports, in a toast, that it is unavailable in this app.
        assertEquals("Chat is not part of this app", ShadowToast.getTextOfLatestToast());
        // This test stops its own server because the class has no teardown.
        server.stop();
    }
}
