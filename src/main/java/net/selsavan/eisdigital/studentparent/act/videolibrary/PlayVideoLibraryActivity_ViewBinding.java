/*
 * Fills the activity's @BindView fields by looking up each id in a source view, and clears them
 * again on unbind. The single-argument constructor uses the window's decor view as the source, so
 * the activity's whole content tree is searched.
 */
package net.selsavan.eisdigital.studentparent.act.videolibrary;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.youtube.player.YouTubePlayerView;

import net.selsavan.eisdigital.R;

public class PlayVideoLibraryActivity_ViewBinding implements Unbinder {
  private PlayVideoLibraryActivity target;

  public PlayVideoLibraryActivity_ViewBinding(PlayVideoLibraryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PlayVideoLibraryActivity_ViewBinding(PlayVideoLibraryActivity target, View source) {
    this.target = target;

    // findRequiredView throws if the id is absent. The quoted field name appears in that error.
    target.layoutPlayerParent = Utils.findRequiredView(source, R.id.layoutPlayerParent, "field 'layoutPlayerParent'");
    target.layoutBelowContainer = Utils.findRequiredView(source, R.id.layoutBelowContainer, "field 'layoutBelowContainer'");
    target.layoutExoPlayerContainer = Utils.findRequiredView(source, R.id.layoutExoPlayerContainer, "field 'layoutExoPlayerContainer'");
    target.exoPlayerSurfaceView = Utils.findRequiredView(source, R.id.exoPlayerSurfaceView, "field 'exoPlayerSurfaceView'");
    target.layoutYoutubePlayerContainer = Utils.findRequiredView(source, R.id.layoutYoutubePlayerContainer, "field 'layoutYoutubePlayerContainer'");
    // Also checks that the found view is a YouTubePlayerView before assigning it.
    target.youTubePlayerView = Utils.findRequiredViewAsType(source, R.id.youTubePlayerView, "field 'youTubePlayerView'", YouTubePlayerView.class);
  }

  @Override
  public void unbind() {
    PlayVideoLibraryActivity target = this.target;
    // Bindings can be cleared only once. Because target is nulled below, a second call throws.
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
