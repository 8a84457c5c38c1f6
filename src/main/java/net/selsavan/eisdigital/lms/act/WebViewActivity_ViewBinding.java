/*
 * The one-argument constructor searches the activity's whole window through its decor view. Each
 * lookup fails with an error naming the field if the id is absent or of another view type.
 */
package net.selsavan.eisdigital.lms.act;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.selsavan.eisdigital.R;

/**
 * Assigns the activity's bound view fields by id and clears them again in unbind.
 */
public class WebViewActivity_ViewBinding implements Unbinder {
  private WebViewActivity target;

  public WebViewActivity_ViewBinding(WebViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WebViewActivity_ViewBinding(WebViewActivity target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.btnDownload = Utils.findRequiredViewAsType(source, R.id.btnDownload, "field 'btnDownload'", Button.class);
  }

  @Override
  public void unbind() {
    WebViewActivity target = this.target;
    // A second unbind throws instead of nulling again, because target is cleared just below and
    // its being null marks a finished unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.progressBar = null;
    target.btnDownload = null;
  }
}
