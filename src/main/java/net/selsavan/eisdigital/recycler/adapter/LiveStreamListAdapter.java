/*
 * Adapts a list of live classes to rows. Each row inflates the video row layout into a
 * LiveStreamListViewHolder, which receives the context and the shared dialog and binds the class
 * at its position.
 */
package net.selsavan.eisdigital.recycler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selsavan.livestream.dto.LiveStreamingDto;

import java.util.List;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;

public class LiveStreamListAdapter extends RecyclerView.Adapter<LiveStreamListViewHolder> {

    Context context;
    List<LiveStreamingDto> liveStreams;
    /**
     * Not used by the adapter itself. It is handed to every view holder it creates.
     */
    CustomDialogWithMsg customDialogWithMsg;

    public LiveStreamListAdapter(Context context, List<LiveStreamingDto> liveStreams, CustomDialogWithMsg customDialogWithMsg) {
        this.context = context;
        this.liveStreams = liveStreams;
        this.customDialogWithMsg = customDialogWithMsg;
    }

    @NonNull
    @Override
    public LiveStreamListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        return new LiveStreamListViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_video_row, parent, false), context, customDialogWithMsg);
    }

    @Override
    public void onBindViewHolder(@NonNull LiveStreamListViewHolder holder, int position) {
        // The position goes along with the item, so the holder knows which row it shows.
        holder.bind(liveStreams.get(position), position);
    }

    @Override
    public int getItemCount() {
        return liveStreams.size();
    }
}
