/*
 * Renders a lecture's items as rows into a given layout and sends row taps back to the host. The
 * context is cast to PlayLmsVideoActivity1, so only that activity can host this. A note tap asks
 * the activity to download the note. A video tap restarts the same activity with the new video's
 * id, the lecture id and its like and bookmark flags, but only when the lecture is subscribed and
 * free.
 */
package net.selsavan.eisdigital.lms.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selsavan.lms.dto.LmsDataCommonDto;

import java.util.List;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.lms.act.PlayLmsVideoActivity1;

/**
 * The items of an LMS lecture, listed under its playing video.
 */
public class LmsService {

    Context context;
    Integer lmsLectureId;
    /**
     * When false, no other video in the list can be played, though notes stay downloadable.
     */
    boolean lectureSubscribedAndFree;

    public LmsService(Context context, Integer lmsLectureId, boolean lectureSubscribedAndFree) {
        this.context = context;
        this.lmsLectureId = lmsLectureId;
        this.lectureSubscribedAndFree = lectureSubscribedAndFree;
    }

    /**
     * One row per item, the playing video marked. A video row plays that video (once the lecture
     * is subscribed or free), a note row downloads the note.
     */
    public void addLectureDataToView(List<LmsDataCommonDto> lectureDataList, LinearLayout layoutBelowList, Integer playingVideoId) {
        // Old rows are cleared first, so calling again with another playing id redraws the list
        // instead of appending to it.
        layoutBelowList.removeAllViews();
        for (final LmsDataCommonDto dto : lectureDataList) {
            View row = LayoutInflater.from(context).inflate(R.layout.layout_lecture_data_row, layoutBelowList, false);
            ((TextView) row.findViewById(R.id.tvDataName)).setText(dto.getDataName());
            TextView tvDataType = row.findViewById(R.id.tvDataType);
            // A row with a video id is a video, and anything else counts as notes.
            boolean isVideo = dto.getVideoId() != null;
            // equals is used because the ids are Integer objects. A null playingVideoId marks no
            // row as playing.
            final boolean isPlaying = isVideo && dto.getVideoId().equals(playingVideoId);
            tvDataType.setText(isPlaying ? "Now playing" : isVideo ? "Video" : "Notes");
            row.setSelected(isPlaying);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the row that is already playing does nothing.
                    if (dto.getVideoId() == null)
                        ((PlayLmsVideoActivity1) context).downloadNoteAction(dto);
                    else if (!isPlaying)
                        playVideo(dto);
                }
            });
            layoutBelowList.addView(row);
        }
    }

    private void playVideo(LmsDataCommonDto dto) {
        if (!lectureSubscribedAndFree) {
            Toast.makeText(context, "Subscribe to this lecture to watch its videos", Toast.LENGTH_SHORT).show();
            return;
        }
        // stopHandler is called on the current activity before the new one starts.
        Activity activity = (Activity) context;
        ((PlayLmsVideoActivity1) context).stopHandler();
        // Copies the current intent, keeping its other extras, and overrides the video fields.
        // finish() then removes this screen, so back does not return to the previous video.
        activity.startActivity(new Intent(activity.getIntent()).putExtra("videoId", dto.getVideoId()).putExtra("lmsLectureId", lmsLectureId)
                .putExtra("isLike", dto.isLike()).putExtra("isBookmark", dto.isBookmark()));
        activity.finish();
    }
}
