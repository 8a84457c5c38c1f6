/*
 * Checks a link over HTTP in the background, then shows it in a WebView. PDF links are rewritten
 * to the Google Docs viewer and Drive links to the Drive file view, and a Drive file can be saved
 * through the system DownloadManager. onCreate reads the extras in initComponent and starts
 * LoadCheckAsyncTask, whose onPostExecute either calls loadWebView or shows an error and finishes.
 * MyWebViewClient keeps in-app host links inside the WebView, hands other links to other apps, and
 * shows progress and, when isDownloadableConfig is set, the download button. The download path
 * reads the same url field that loadWebView rewrote.
 */
package net.selsavan.eisdigital.lms.act;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.FileUtility;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.PermissionUtility;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

public class WebViewActivity extends AppCompatActivity {


    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.btnDownload)
    Button btnDownload;

    Context context;
    /**
     * Starts as the intent's url; loadWebView rewrites it to the viewer URL it loads, and download
     * later reads that rewritten value.
     */
    String url = "";
    /**
     * isGoogleDrivePdf selects the Drive viewer URL in loadWebView; isDownloadableConfig decides
     * whether the download button appears after each page load.
     */
    boolean isGoogleDrivePdf, isDownloadableConfig;

    CustomDialogWithMsg customDialogWithMsg;
    PermissionUtility permissionUtility;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        context = this;
        ButterKnife.bind(this);

        initComponent();
        // The WebView is loaded only after this background check of the URL succeeds.
        new LoadCheckAsyncTask().execute();

        UtilityService.secureToRecordAndScreenshot(context, getWindow());
    }

    @Override
    public void onBackPressed() {
        // Returns result code 101 with an empty intent to the caller before closing.
        setResult(101, new Intent());
        finish();
    }

    private void initComponent() {

        permissionUtility = new PermissionUtility(context);
        customDialogWithMsg = new CustomDialogWithMsg(context, false);
        // The loading dialog stays up until LoadCheckAsyncTask's onPostExecute dismisses it.
        customDialogWithMsg.showLoading("Loading...");
        btnDownload.setVisibility(View.GONE);

        UtilityService.disableLongClickOnWebView(webView);
        url = getIntent().getStringExtra("url");
        isGoogleDrivePdf = getIntent().getBooleanExtra("isGoogleDrivePdf", false);
        isDownloadableConfig = getIntent().getBooleanExtra("isDownloadableConfig", false);

    }

    private void loadWebView() {

        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLoadWithOverviewMode(true);//Load 100% zoomed out
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");

        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new MyWebViewClient());
        if (url.toLowerCase().endsWith(".pdf")) {
            url = "https://docs.google.com/gview?embedded=true&url=" + url;
        }else if (isGoogleDrivePdf){
            String docCode = getDriveDocCode(url);
            url = "https://drive.google.com/file/d/" + docCode + "/view";
        }
        webView.loadUrl(url);

    }

    // Extracts the document id from a Google Drive file link
    private String getDriveDocCode(String url) {

        if (url.contains("/view")){
            url = url.substring(0, url.indexOf("/view"));
        }
        url = url.substring(url.lastIndexOf("/") + 1);
        return url;
    }


    /**
     * Downloads only if storage access is already granted; otherwise only a later grant in
     * onRequestPermissionsResult starts it.
     */
    public void downloadGoogleDocument(View view) {
        if (permissionUtility.isWriteStorageGranted()) {
            download();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // A grant starts download and a denial shows a toast; other request codes do nothing
            // beyond super.
            case PermissionUtility.WRITE_STORAGE_REQUEST: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    download();

                } else {
                    Toast.makeText(context, "ERROR: Storage Permission Denied", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    public void download() {
        try {

            String docCode = getDriveDocCode(url);
            String downloadingUrl = "https://drive.google.com/uc?export=download&id=" + docCode;

            Toast.makeText(context,"Starting download...", Toast.LENGTH_SHORT).show();

            Uri uri = Uri.parse(downloadingUrl);
            String filename = FileUtility.getFileName(context, uri);
            // Falls back to Google_shared_doc when no name can be found for the URI.
            if (StringUtility.isEmpty(filename))
                filename = "Google_shared_doc";

            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setDescription(filename);
            request.setTitle(filename);


            request.setAllowedOverMetered(true);
            request.setMimeType("*/*");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            }
            // The file goes to the public Downloads folder with ".pdf" always appended, for
            // example Google_shared_doc.pdf.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename + ".pdf");

            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            manager.enqueue(request);
        } catch (Exception e) {
            Log.e("Google_PDF_downnload", "" + e);
            Toast.makeText(context, "Error: Unable to download, please try again", Toast.LENGTH_LONG).show();
        }
    }







    public class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Links on the in-app host and its subdomains stay in this WebView. Others, including
            // URLs with no host, go to another app via ACTION_VIEW, or a toast when no app opens
            // them. Returning true marks the load as handled here in both cases.
            if (isInAppHost(url)) {
                view.loadUrl(url);
            } else {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, "No app found to open this link", Toast.LENGTH_SHORT).show();
                }
            }
            return true;
        }

        private boolean isInAppHost(String url) {
            // Matches the host exactly or as a subdomain, ignoring case. Example:
            // "A.Webview-Host.example" lowercases and passes the endsWith test.
            // "notwebview-host.example" fails both tests, because the suffix check needs the
            // leading dot.
            String host = Uri.parse(url).getHost();
            if (host == null) {
                return false;
            }
            host = host.toLowerCase();
            return host.equals("webview-host.example") || host.endsWith(".webview-host.example");
        }

        /**
         * Runs after every page load, so the download button's visibility and click listener are
         * set again each time.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            if (isDownloadableConfig){
                btnDownload.setVisibility(View.VISIBLE);
                btnDownload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        downloadGoogleDocument(null);
                    }
                });
            }else
                btnDownload.setVisibility(View.GONE);


            // Remove the viewer toolbar from the loaded page
            webView.loadUrl("javascript:(function() { " +
                    "document.querySelector('[role=\"toolbar\"]').remove();})()");

            // Hides the progress bar that onPageStarted showed.
            progressBar.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);

            UtilityService.secureToRecordAndScreenshot(context, getWindow());
        }
    }



    /**
     * Requests the url before anything is shown; the response decides between loading the page and
     * closing the activity.
     */
    public class LoadCheckAsyncTask extends AsyncTask<Void, Void, String> {


        @Override
        protected String doInBackground(Void... params) {
            // Reads the url field before loadWebView rewrites it, so the check targets the link as
            // received.
            return HttpUtil.getUrlResponseMessage(context, url, "get", null, null);
        }

        @Override
        protected void onPostExecute(String result) {
            customDialogWithMsg.dismiss();
            // A non-empty response without an error marker loads the page. Otherwise the toast
            // shows the response text, or "Error: 404" when it is empty, and the activity
            // finishes.
            if(!StringUtility.isEmpty(result) && !HttpUtil.hasError(result))
                loadWebView();
            else {
                if(StringUtility.isEmpty(result))
                    result = "Error: 404";

                Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }
}
