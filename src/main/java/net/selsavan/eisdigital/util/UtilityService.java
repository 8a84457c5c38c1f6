package net.selsavan.eisdigital.util;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

/**
 * Small helpers the screens share.
 */
public class UtilityService {

    Context context;

    public UtilityService(Context context) {
        this.context = context;
    }

    /**
     * Keeps the window's content out of screenshots and screen recordings.
     */
    public static void secureToRecordAndScreenshot(Context context, Window window) {
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }

    /**
     * No text selection or context menu on the page.
     */
    public static void disableLongClickOnWebView(WebView webView) {
        webView.setLongClickable(false);
        webView.setHapticFeedbackEnabled(false);
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
    }
}
