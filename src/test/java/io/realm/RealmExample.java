/*
 * Exercises the chat database in one Robolectric test whose output is printed rather than
 * asserted. It opens an instance built from two schema modules, lists each class with its fields,
 * then writes message rows inside one transaction by copy, insert, insert-or-update and JSON, and
 * reads them back. A second instance built from one module shows how a class outside its modules
 * is refused. The message helper feeds every write path, and the account manager is called last.
 */
package io.realm;

import com.xabber.android.data.account.AccountManager;
import com.xabber.android.data.database.MessageRealmDatabaseModule;
import com.xabber.android.data.database.RealmDatabaseModule;
import com.xabber.android.data.database.messagerealm.MessageItem;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The chat database's example (see README): the Realm stand-in, configured with the chat client's
 * two modules, runs each of its operations through the two mediators and prints what it did.
 */
@RunWith(RobolectricTestRunner.class)
public class RealmExample {

    /**
     * Builds an unmanaged message with only the id and text set; every other field keeps whatever
     * MessageItem's constructor leaves, and the row listing prints that timestamp.
     */
    private static MessageItem message(String id, String text) {
        MessageItem message = new MessageItem();
        message.setUniqueId(id);
        message.setText(text);
        return message;
    }

    @Test
    public void run() throws Exception {
        Realm realm = Realm.getInstance(new RealmConfiguration.Builder().name("example.realm")
                .modules(new RealmDatabaseModule(), new MessageRealmDatabaseModule()).build());
        // The class names come from the modules given to the configuration, so this line shows
        // what both modules together put into the schema.
        for (String className : realm.getSchema().getClassNames())
            System.out.println("class_" + className + " " + realm.getSchema().get(className).getFieldNames());

        // Every write below runs between begin and commit, because these write calls expect an
        // open transaction on this thread.
        realm.beginTransaction();
        // Keeps the object copyToRealm returns, not its argument; its class name is printed after
        // the commit to contrast with the detached copy.
        MessageItem managed = realm.copyToRealm(message("m1", "Hello"));
        realm.insert(Arrays.asList(message("m2", "Second"), message("m3", "Third")));
        // Reuses the id m1, so whether this replaces the text or adds a second row depends on the
        // class's primary key; the row listing shows which happened.
        realm.insertOrUpdate(message("m1", "Hello again"));
        realm.createObjectFromJson(MessageItem.class, new JSONObject("{\"uniqueId\":\"m4\",\"text\":\"From JSON\",\"timestamp\":1700000000000}"));
        // The stream form carries no timestamp, so this row keeps the field's default, unlike the
        // m4 row from the JSONObject above.
        realm.createObjectFromJson(MessageItem.class, new ByteArrayInputStream("{\"uniqueId\":\"m5\",\"text\":\"From a stream\"}".getBytes(StandardCharsets.UTF_8)));
        realm.commitTransaction();
        System.out.println("managed copy: " + managed.getClass().getSimpleName() + " " + managed.getText());
        for (MessageItem message : realm.where(MessageItem.class).findAll())
            System.out.println("row " + message.getUniqueId() + " " + message.getText() + " " + message.getTimestamp());
        // Depth 1 copies the found row and only its direct references into an unmanaged object,
        // which stays readable apart from the instance.
        MessageItem detached = realm.copyFromRealm(realm.where(MessageItem.class).equalTo("uniqueId", "m4").findFirst(), 1);
        System.out.println("detached copy: " + detached.getClass().getSimpleName() + " " + detached.getText());

        // A separate file built from RealmDatabaseModule alone, so MessageItem is not in this
        // instance's schema.
        Realm accountsOnly = Realm.getInstance(new RealmConfiguration.Builder().name("accounts.realm").modules(new RealmDatabaseModule()).build());
        // The insert is expected to throw because the class lies outside this configuration's
        // modules; only the exception's message is printed.
        try {
            accountsOnly.beginTransaction();
            accountsOnly.insert(message("m6", "Outside the module"));
        } catch (RuntimeException e) {
            System.out.println("refused: " + e.getMessage());
        }

        // The account is looked up by the user and the server joined with '@', which is how the
        // shown lookup finds what addAccount stored.
        AccountManager.getInstance().addAccount("101", "chat.institute", "token", 0);
        System.out.println("chat account: " + AccountManager.getInstance().getAccount("101@chat.institute").getId());
    }
}
