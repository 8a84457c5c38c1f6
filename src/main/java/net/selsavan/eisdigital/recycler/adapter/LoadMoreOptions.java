/*
 * Controls a load-more footer that lives in the hosting Activity's layout. The footer holds a
 * progress bar, a row with a Load More button and a "1-N of M" message, and a wrapper layout. A
 * caller typically shows progress while a page loads and then calls setFooterMsgLimit, which
 * restores the button row and decides whether the button is visible. showLoadMoreLayout reveals or
 * hides the whole footer. setScrollToPosition posts a delayed smooth scroll to the start of a
 * page.
 */
package net.selsavan.eisdigital.recycler.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.selsavan.eisdigital.R;

public class LoadMoreOptions {
    Context context ;
    View eis_loadMoreLayout;
    ProgressBar eis_loadMoreProgressBar ;
    View eis_loadMoreBtnMsgLayout ;
    Button eis_btnLoadMore ;
    TextView eis_tvOutOfTotalMsg ;
    int count =0 ;

    public LoadMoreOptions(Context context){
        this.context = context ;
        // The context must be an Activity whose layout has all the eis_ footer ids; any other
        // Context fails this cast.
        Activity activity = ((Activity)context);
        eis_loadMoreLayout = activity.findViewById(R.id.eis_loadMoreLayout) ;
        eis_loadMoreProgressBar = (ProgressBar) activity.findViewById(R.id.eis_loadMoreProgressBar) ;
        eis_loadMoreBtnMsgLayout = activity.findViewById(R.id.eis_loadMoreBtnMsgLayout) ;
        eis_btnLoadMore = (Button)activity.findViewById(R.id.eis_btnLoadMore) ;
        eis_tvOutOfTotalMsg = (TextView)activity.findViewById(R.id.eis_tvOutOfTotalMsg) ;
        // Starts hidden, but only acts if the layout is currently VISIBLE.
        hideLoadMoreLayout();
    }

    /**
     * The progress bar and the button/message row are shown one at a time, never together.
     */
    public void showLoadMoreProgress(boolean show){
        if(show){
            eis_loadMoreProgressBar.setVisibility(View.VISIBLE);
            eis_loadMoreBtnMsgLayout.setVisibility(View.GONE);
        }else{
            eis_loadMoreProgressBar.setVisibility(View.GONE);
            eis_loadMoreBtnMsgLayout.setVisibility(View.VISIBLE);
        }
    }
    @Deprecated
    public void showLoadMoreLayout(boolean set){
        if(set){
            // Only a GONE footer is revealed; an INVISIBLE one stays as it is.
            if(eis_loadMoreLayout.getVisibility() == View.GONE) {
                eis_loadMoreLayout.setVisibility(View.VISIBLE);
                eis_loadMoreBtnMsgLayout.setVisibility(View.VISIBLE);
            }
        }else{
            if(eis_loadMoreLayout.getVisibility() == View.VISIBLE) {
                eis_loadMoreLayout.setVisibility(View.GONE);
                eis_loadMoreBtnMsgLayout.setVisibility(View.GONE);
            }
        }
    }

    public void showLoadMoreLayout(boolean set, int position, RecyclerView eis_recyclerView){
        if(set){
            if(eis_loadMoreLayout.getVisibility() == View.GONE) {
                eis_loadMoreLayout.setVisibility(View.VISIBLE);
                eis_loadMoreBtnMsgLayout.setVisibility(View.VISIBLE);

                // Scrolls only past the first few rows: position 6 scrolls, position 5 does not.
                if(position > 5) {
                    eis_recyclerView.smoothScrollToPosition(position);
                }
            }
        }else{
            hideLoadMoreLayout();
        }
    }

    public void hideLoadMoreLayout(){
        if(eis_loadMoreLayout.getVisibility() == View.VISIBLE) {
            eis_loadMoreLayout.setVisibility(View.GONE);
            eis_loadMoreBtnMsgLayout.setVisibility(View.GONE);
        }

    }



    /**
     * With limit 10, length 20 and totalItems 57 the text is "1-20 of 57" and the button shows,
     * while length 23 hides it. A totalItems of 0 drops the " of M" part, a length of 0 also shows
     * the button, and a limit of 0 throws ArithmeticException.
     */
    public boolean setFooterMsgLimit(int limit, int length, int totalItems){
        boolean btnLoadMore = false ;

        showLoadMoreProgress(false);

        StringBuilder stringBuilder = new StringBuilder();

        if(totalItems == 0){
            stringBuilder.append("1");
            stringBuilder.append("-");
            stringBuilder.append(length);
        }else {
            stringBuilder.append("1");
            stringBuilder.append("-");
            stringBuilder.append(length);
            stringBuilder.append(" of ");
            stringBuilder.append(totalItems);
        }

        eis_tvOutOfTotalMsg.setText(stringBuilder.toString());

        if((length%limit) == 0){ //show >> if the list length is a multiple of limit
            btnLoadMore = true ;
        }
        enableBtnLoadMore(btnLoadMore);
        return btnLoadMore;
    }

    /**
     * Scrolls back one page, to the first item of the page that ends at position. With limit 10,
     * position 25 scrolls to 20 and position 30 to 20. Position 0 gives -10, which is clamped to
     * 0.
     */
    public void setScrollToPosition(int limit, int position, final RecyclerView recyclerView){
        int modValue = (position%limit);
        if(modValue == 0){
            modValue = limit ;
        }
        int srollPosition = position - modValue ;
        if(srollPosition < 0){
            srollPosition = 0;
        }
        setScrollToPosition(recyclerView, srollPosition);
    }


    /**
     * Set Zero in srollPosition to scroll recyclerview At Top
     *
     * */
    public void setScrollToPosition(final RecyclerView recyclerView, final int srollPosition) {

        // The no-argument Handler binds to the calling thread's Looper, so this must run on a
        // thread that has one, such as the UI thread.
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                recyclerView.smoothScrollToPosition(srollPosition);
            }
        };
        // The scroll runs on a later looper turn, 50 ms from now, rather than immediately.
        handler.postDelayed(r, 50);
    }

    public void enableBtnLoadMore(boolean setVisible){
        // INVISIBLE rather than GONE keeps the button's space, so the footer row does not reflow.
        eis_btnLoadMore.setVisibility(setVisible?View.VISIBLE:View.INVISIBLE);
    }
}
