/*
 * Robolectric tests for WebViewActivity, which gets a url and two flags and decides what its
 * WebView loads. It loads the page itself, the Google Docs viewer for a PDF, or a Google Drive
 * preview when the url is flagged as a Drive PDF. A page is loaded only after the stub server has
 * answered for it; a missing page gives a toast and finishes with nothing loaded. Each test reads
 * the last URL the WebView shadow received. Page-finished, link-override, download-permission and
 * back-press behaviour are driven by calling the callbacks directly.
 */
package net.selsavan.eisdigital.lms.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.webkit.WebView;

import net.selsavan.eisdigital.Host;
import net.selsavan.eisdigital.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.start("Student");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * isGoogleDrivePdf switches the load target to a Drive preview. isDownloadableConfig allows
     * the download button to appear once a page finishes.
     */
    private WebViewActivity open(String url, boolean isGoogleDrivePdf, boolean isDownloadableConfig) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", url)
                .putExtra("isGoogleDrivePdf", isGoogleDrivePdf)
                .putExtra("isDownloadableConfig", isDownloadableConfig);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        Host.settle();
        return activity;
    }

    /**
     * The shadow records the argument of the last loadUrl call. null means nothing was ever
     * loaded.
     */
    private String loaded(WebViewActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void loadsPageOnceItAnswers() {
        String url = server.url() + "/uploads/INST1/welcome.html";
        WebViewActivity activity = open(url, false, false);

        assertEquals(url, loaded(activity));
        // The download button stays hidden when isDownloadableConfig is false.
        assertEquals(View.GONE, activity.btnDownload.getVisibility());
        // The shadow WebView fetches nothing over the network, so this single logged request is
        // the activity's own request for the page.
        assertEquals(1, server.requests("/welcome.html").size());
    }

    @Test
    public void pdfAndDriveLinksGoThroughViewers() {
        String pdf = server.url() + "/uploads/INST1/notes.pdf";
        // A url ending in .pdf is appended as-is after the Docs "gview?embedded=true&url=" prefix.
        assertEquals("https://docs.google.com/gview?embedded=true&url=" + pdf, loaded(open(pdf, false, false)));

        String drive = server.url() + "/uploads/INST1/welcome.html";
        // When flagged as a Drive PDF, the url's last path segment, here "welcome.html", is used
        // as the Drive file id in a /view link.
        assertEquals("https://drive.google.com/file/d/welcome.html/view", loaded(open(drive, true, false)));
    }

    @Test
    public void missingPageShowsErrorAndFinishes() {
        WebViewActivity activity = open(server.url() + "/uploads/INST1/gone.html", false, false);

        // The page's 404 response becomes this toast. The activity then finishes without ever
        // calling loadUrl.
        assertEquals("ERROR: Page not found", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertEquals(null, loaded(activity));
    }

    @Test
    public void downloadButtonAsksForPermissionThenDownloads() {
        WebViewActivity activity = open(server.url() + "/uploads/INST1/welcome.html", true, true);
        WebView webView = activity.findViewById(R.id.webView);
        // Robolectric does not run page loads, so onPageFinished is invoked by hand. Only after
        // that does the download button become visible.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, webView.getUrl());
        assertEquals(View.VISIBLE, activity.btnDownload.getVisibility());

        activity.btnDownload.performClick();
        // Like the other screens, the download asks for permission with request code 1 and
        // enqueues nothing until the permission is granted.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(0, downloads.getRequestCount());

        // Robolectric delivers no permission result, so the test grants the permission and calls
        // the callback itself.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});

        assertEquals(1, downloads.getRequestCount());
        DownloadManager.Request request = downloads.getRequest(0);
        // The Drive file id is reused in the export=download form of the link. The title "uc"
        // matches that URI's last path segment.
        assertEquals("https://drive.google.com/uc?export=download&id=welcome.html", shadowOf(request).getUri().toString());
        assertEquals("uc", shadowOf(request).getTitle().toString());
    }

    @Test
    public void linkNoAppOpensShowsAToast() {
        WebViewActivity activity = open(server.url() + "/uploads/INST1/welcome.html", false, false);
        WebView webView = activity.findViewById(R.id.webView);
        // With checkActivities(true), startActivity throws ActivityNotFoundException when no app
        // resolves the intent. This is how a link that nothing can open is simulated.
        shadowOf(activity.getApplication()).checkActivities(true);

        // The client returns true, meaning the link was consumed, and reports the failure with a
        // toast instead of crashing.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mailto:office@institute.example"));
        assertEquals("No app found to open this link", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backReturns101() {
        WebViewActivity activity = open(server.url() + "/uploads/INST1/welcome.html", false, false);

        activity.onBackPressed();

        // Back sets result code 101 and finishes, so the caller can tell a return from this
        // screen.
        assertEquals(101, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
