/*
 * Fills three of the activity's fields with views looked up by id under a root view, and clears
 * them again on unbind. A missing view or wrong type fails inside findRequiredViewAsType.
 */
package net.selsavan.eisdigital.livestream;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.selsavan.eisdigital.R;

public class YoutubeLivePlayActivity_ViewBinding implements Unbinder {
  private YoutubeLivePlayActivity target;

  public YoutubeLivePlayActivity_ViewBinding(YoutubeLivePlayActivity target) {
    // With no root given, the window's decor view is searched, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public YoutubeLivePlayActivity_ViewBinding(YoutubeLivePlayActivity target, View source) {
    this.target = target;

    target.layoutAskOptions = Utils.findRequiredViewAsType(source, R.id.layoutAskOptions, "field 'layoutAskOptions'", LinearLayout.class);
    target.layoutAudioRecord = Utils.findRequiredViewAsType(source, R.id.layoutAudioRecord, "field 'layoutAudioRecord'", LinearLayout.class);
    target.progressVoiceSending = Utils.findRequiredViewAsType(source, R.id.progressVoiceSending, "field 'progressVoiceSending'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    YoutubeLivePlayActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutAskOptions = null;
    target.layoutAudioRecord = null;
    target.progressVoiceSending = null;
  }
}
