/*
 * A touch listener for a horizontally scrolling view that switches a SwipeRefreshLayout off while
 * a finger is down and back on when the gesture ends.
 */
package net.selsavan.eisdigital.util;

import android.view.MotionEvent;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Keeps a swipe down from refreshing the page while a horizontal list is being scrolled.
 */
public class DisableSwipeRefreshWhileScroll implements View.OnTouchListener {

    SwipeRefreshLayout swipeRefreshLayout;

    public DisableSwipeRefreshWhileScroll(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The masked action drops the pointer index, so multi-finger events compare correctly with
        // the constants.
        int action = event.getActionMasked();
        // Down and move disable refreshing; only up or cancel re-enable it.
        swipeRefreshLayout.setEnabled(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL);
        // Returning false leaves the event to the view, so its scrolling still works.
        return false;
    }
}
