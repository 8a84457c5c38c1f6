/*
 * Connects each @BindView field of PlayLmsVideoActivity1 to its view in the inflated layout and
 * clears them again. The one-argument constructor searches the activity window's decor view.
 * Utils.findRequiredView throws when an id is missing, naming the field in the message, and
 * findRequiredViewAsType also casts to YouTubePlayerView. unbind nulls every field.
 */
package net.selsavan.eisdigital.lms.act;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.youtube.player.YouTubePlayerView;

import net.selsavan.eisdigital.R;

public class PlayLmsVideoActivity1_ViewBinding implements Unbinder {
  private PlayLmsVideoActivity1 target;

  public PlayLmsVideoActivity1_ViewBinding(PlayLmsVideoActivity1 target) {
    // Binding has to happen after setContentView, because every lookup searches the decor view.
    this(target, target.getWindow().getDecorView());
  }

  public PlayLmsVideoActivity1_ViewBinding(PlayLmsVideoActivity1 target, View source) {
    this.target = target;

    target.layoutPlayerParent = Utils.findRequiredView(source, R.id.layoutPlayerParent, "field 'layoutPlayerParent'");
    target.layoutBelowContainer = Utils.findRequiredView(source, R.id.layoutBelowContainer, "field 'layoutBelowContainer'");
    target.layoutExoPlayerContainer = Utils.findRequiredView(source, R.id.layoutExoPlayerContainer, "field 'layoutExoPlayerContainer'");
    target.exoPlayerSurfaceView = Utils.findRequiredView(source, R.id.exoPlayerSurfaceView, "field 'exoPlayerSurfaceView'");
    target.layoutYoutubePlayerContainer = Utils.findRequiredView(source, R.id.layoutYoutubePlayerContainer, "field 'layoutYoutubePlayerContainer'");
    target.youTubePlayerView = Utils.findRequiredViewAsType(source, R.id.youTubePlayerView, "field 'youTubePlayerView'", YouTubePlayerView.class);
  }

  @Override
  public void unbind() {
    PlayLmsVideoActivity1 target = this.target;
    // target is cleared before the fields, so a second unbind call fails fast with this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutPlayerParent = null;
    target.layoutBelowContainer = null;
    target.layoutExoPlayerContainer = null;
    target.exoPlayerSurfaceView = null;
    target.layoutYoutubePlayerContainer = null;
    target.youTubePlayerView = null;
  }
}
