/*
 * Robolectric tests of HttpUtil's request helpers against a StubServer started as Student,
 * checking that GET and POST deliver the same parameters and that every failure comes back as a
 * string beginning "ERROR: " rather than as an exception. The server logs each request as method,
 * path and parameters, and tests read those lines back through server.requests with a path filter.
 * send and getUrlResponseMessage differ on a rejected token: send also logs the user out, while
 * getUrlResponseMessage only reports it.
 */
package net.selsavan.eisdigital.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

import net.selsavan.eisdigital.Host;
import net.selsavan.eisdigital.base.service.PrefHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {

    /**
     * Fields are rebuilt in setUp for each test; configUrl points at an endpoint the server
     * answers with a JSON array.
     */
    StubServer server;
    Context context;
    String configUrl;

    @Before
    public void setUp() throws Exception {
        server = Host.start("Student");
        context = RuntimeEnvironment.getApplication();
        configUrl = server.url() + "/eis/rest/common/getInstFormConfigProps";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Map<String, Object> params() {
        // A LinkedHashMap keeps insertion order, so the logged query reads instId=1&role=Student
        // Parent in exactly that order, as the request-log assertions expect.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("instId", 1);
        params.put("role", "Student Parent");
        return params;
    }

    @Test
    public void getAndPostSendParametersAndToken() {
        String token = PrefHelper.get(context).getAccessToken();

        // The method name is matched without regard to case, since "GET" and "post" both work, and
        // both return the same body.
        String got = HttpUtil.send(context, configUrl, "GET", params(), token);
        String posted = HttpUtil.send(context, configUrl, "post", params(), token);

        assertTrue(got, got.startsWith("[{\"formName\""));
        assertEquals(got, posted);
        // Entry 0 is a request to this endpoint already logged before the test runs, so the test's
        // GET and POST are entries 1 and 2.
        assertEquals("GET /eis/rest/common/getInstFormConfigProps instId=1&role=Student Parent", server.requests("getInstFormConfigProps").get(1));
        assertEquals("POST /eis/rest/common/getInstFormConfigProps instId=1&role=Student Parent", server.requests("getInstFormConfigProps").get(2));
    }

    @Test
    public void errorsComeBackAsText() {
        String token = PrefHelper.get(context).getAccessToken();
        // A 404 maps to "ERROR: Page not found", a malformed URL to "ERROR: Invalid URL", and null
        // params are accepted.
        assertEquals("ERROR: Page not found", HttpUtil.send(context, server.url() + "/eis/rest/student/nothing", "get", null, token));
        assertEquals("ERROR: Invalid URL", HttpUtil.send(context, "nowhere", "get", null, token));
        Map<String, Object> nullValue = new LinkedHashMap<>();
        nullValue.put("instId", null);
        // A null parameter value still yields an "ERROR: " string; only the prefix is fixed, not
        // the message.
        assertTrue(HttpUtil.send(context, configUrl, "get", nullValue, token).startsWith("ERROR: "));
        // Once the server stops, the connection failure text is returned; tearDown then stops it a
        // second time.
        server.stop();
        assertEquals("ERROR: Unable to connect server.", HttpUtil.send(context, configUrl, "get", null, token));
    }

    @Test
    public void unauthorizedLogsOut() {
        assertTrue(PrefHelper.isUserLoggedIn(context));

        // A rejected token gives the same text as an unreachable server, so callers cannot tell
        // them apart by the result, but send also clears the login state and the stored institute
        // id.
        String result = HttpUtil.send(context, configUrl, "post", params(), "forged-token");

        assertEquals("ERROR: Unable to connect server.", result);
        assertFalse(PrefHelper.isUserLoggedIn(context));
        assertNull(PrefHelper.get(context).getInstId());
    }

    @Test
    public void urlCheckLooksAtTheStatusOnly() {
        // getUrlResponseMessage returns "SUCCESS" or an error from the HTTP status alone, and a
        // forged token reports "ERROR: Security error" while leaving the user logged in.
        assertEquals("SUCCESS", HttpUtil.getUrlResponseMessage(context, server.url() + "/uploads/INST1/notes.pdf", "get", null, null));
        assertEquals("ERROR: Page not found", HttpUtil.getUrlResponseMessage(context, server.url() + "/uploads/INST1/none.pdf", "get", null, null));
        assertEquals("ERROR: Security error", HttpUtil.getUrlResponseMessage(context, configUrl, "post", params(), "forged-token"));
        assertTrue(PrefHelper.isUserLoggedIn(context));
    }

    @Test
    public void errorAndFailedPrefixes() {
        // hasError treats null as an error and ignores leading spaces and the case of the prefix;
        // isFailed treats null as failed, ignores leading spaces, and does not count an "ERROR:"
        // string as failed.
        assertTrue(HttpUtil.hasError(null));
        assertTrue(HttpUtil.hasError("  Error: x"));
        assertFalse(HttpUtil.hasError("[]"));
        assertTrue(HttpUtil.isFailed(null));
        assertTrue(HttpUtil.isFailed(" FAILED"));
        assertFalse(HttpUtil.isFailed("ERROR: x"));
    }
}
