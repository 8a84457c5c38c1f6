/*
 * Drives the live class screen's server calls and its list of doubts. Every request goes through
 * post, which adds the class id and sends to the role's REST base with the session token. Each
 * request runs in an AsyncTask, so the network call runs in doInBackground and its result is
 * applied on the main thread in onPostExecute. The doubts list is shared with the caller and with
 * DoubtAdapter, so every change to it is followed by the matching adapter notify. Asking a doubt
 * first checks with the server that the class has not ended, then shows the input dialog, then
 * posts it through SaveDoubtAsyncTask, which also carries voice comments.
 */
package net.selsavan.eisdigital.livestream;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.youtube.player.YouTubePlayer;
import com.selsavan.livestream.dto.LiveStreamingDoubtDto;
import com.selsavan.livestream.dto.LiveStreamingDto;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.StringUtility;

/**
 * The live class's side of the player screen: joining and leaving it, its doubts (list, new text
 * doubts, voice comments) and its description.
 */
public class LivePlayerService {

    private final String LOG_TAG = "EISDIG_LivePlayer";

    Context context;
    /**
     * The caller owns this list and DoubtAdapter reads it directly. It is changed in place
     * (cleared, refilled, prepended) so the adapter always sees the same object.
     */
    List<LiveStreamingDoubtDto> doubts;
    RecyclerView recyclerViewDoubts;
    /**
     * The class being shown. Its id goes into every request, and its actual end time is updated
     * once the server reports the class ended.
     */
    LiveStreamingDto dto;
    DoubtAdapter doubtAdapter;
    CustomDialogWithMsg customDialogWithMsg;

    public LivePlayerService(Context context, List<LiveStreamingDoubtDto> doubts, RecyclerView recyclerViewDoubts, LiveStreamingDto dto) {
        this.context = context;
        this.doubts = doubts;
        this.recyclerViewDoubts = recyclerViewDoubts;
        this.dto = dto;
        // The adapter is attached at once, so the list shows whatever doubts the caller passed in
        // before fetchDoubts runs.
        customDialogWithMsg = new CustomDialogWithMsg(context, true);
        doubtAdapter = new DoubtAdapter();
        recyclerViewDoubts.setAdapter(doubtAdapter);
    }

    /**
     * Puts liveStreamingId into the caller's map, so a map passed in is changed. This is blocking
     * network I/O and is called only from doInBackground. The raw response is returned, and every
     * caller checks it with HttpUtil.hasError.
     */
    private String post(String action, Map<String, Object> params) {
        params.put("liveStreamingId", dto.getLiveStreamingId());
        return HttpUtil.send(context, UrlHelper.getEisRestUrlWithRole(context) + "/" + action, "post", params, PrefHelper.get(context).getAccessToken());
    }

    /**
     * Replaces the whole list with the server's. On an error the old list stays and a toast shows
     * the response.
     */
    public void fetchDoubts(final ProgressBar progressBar) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            protected String doInBackground(Void... voids) {
                return post("getLiveStreamingDoubts", new HashMap<>());
            }

            @Override
            protected void onPostExecute(String result) {
                progressBar.setVisibility(View.GONE);
                if (HttpUtil.hasError(result)) {
                    Toast.makeText(context, "Failed to load doubts: " + result, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Clear then addAll keeps the same list object the adapter reads, which is why a
                // full notifyDataSetChanged is enough.
                doubts.clear();
                doubts.addAll(JsonUtil.jsonToList(result, LiveStreamingDoubtDto.class));
                doubtAdapter.notifyDataSetChanged();
            }
        }.execute();
    }

    public void joinLiveStream() {
        notifyViewer("joinLiveStreaming");
    }

    public void leftLiveStream() {
        notifyViewer("leftLiveStreaming");
    }

    /**
     * Fire-and-forget: nothing waits for the result, and a failure is only logged under the
     * action's name.
     */
    private void notifyViewer(final String action) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                return post(action, new HashMap<>());
            }

            @Override
            protected void onPostExecute(String result) {
                if (HttpUtil.hasError(result))
                    Log.e(LOG_TAG, action + ": " + result);
            }
        }.execute();
    }

    /**
     * Prepends, so the newest doubt sits at position 0, then scrolls there so it is visible.
     * SaveDoubtAsyncTask calls this with the doubt the server saved.
     */
    public void doubtItemInsert(LiveStreamingDoubtDto doubt) {
        doubts.add(0, doubt);
        doubtAdapter.notifyItemInserted(0);
        recyclerViewDoubts.scrollToPosition(0);
    }

    /**
     * Asks the server whether the class has ended since the screen opened. If it has, says so and
     * hides the button; else asks for the doubt (the video pauses meanwhile) and posts it.
     */
    public void checkEndTimeAndShowDoubtPopup(final Button btnAddDoubt, final YouTubePlayer player) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                customDialogWithMsg.showLoading("Please wait...");
            }

            @Override
            protected String doInBackground(Void... voids) {
                return post("getLiveStreaming", new HashMap<>());
            }

            @Override
            protected void onPostExecute(String result) {
                if (HttpUtil.hasError(result)) {
                    customDialogWithMsg.showFailMessage(result, false);
                    return;
                }
                // The loading dialog is closed before either branch opens its own dialog.
                customDialogWithMsg.dismiss();
                LiveStreamingDto current = (LiveStreamingDto) JsonUtil.jsonToObject(result, LiveStreamingDto.class);
                // A non-empty actual end time means the class is over. It is copied onto dto so
                // the held copy matches the server, and the add button is hidden so no further
                // doubt can be started.
                if (StringUtility.isNotEmpty(current.getActualEndTimeStr())) {
                    dto.setActualEndTimeStr(current.getActualEndTimeStr());
                    btnAddDoubt.setVisibility(View.GONE);
                    customDialogWithMsg.showDialogMessage("Session Ended", "This Live Streaming Session is ended at " + current.getActualEndTimeStr(), false);
                } else {
                    showDoubtPopup(player);
                }
            }
        }.execute();
    }

    /**
     * The video pauses while the dialog is open and resumes in the dismiss listener, which fires
     * alike on Send, Cancel or back. With a null player neither happens.
     */
    private void showDoubtPopup(final YouTubePlayer player) {
        if (player != null)
            player.pause();
        final EditText etDoubt = new EditText(context);
        etDoubt.setHint("Your doubt");
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("Ask a doubt")
                .setView(etDoubt)
                .setPositiveButton("Send", null)
                .setNegativeButton("Cancel", null)
                .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (player != null)
                    player.play();
            }
        });
        // Dialog buttons exist only after show(). Replacing the positive button's listener
        // afterwards overrides AlertDialog's automatic dismiss, so an empty doubt keeps the dialog
        // open and shows an error.
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String doubt = etDoubt.getText().toString().trim();
                if (doubt.isEmpty()) {
                    etDoubt.setError("Please write your doubt");
                    return;
                }
                // Dismissing here resumes the video before the post finishes.
                dialog.dismiss();
                Map<String, Object> params = new HashMap<>();
                params.put("doubt", doubt);
                // A text doubt has no record icon or progress bar, so null is passed and the task
                // skips those views.
                new SaveDoubtAsyncTask(params, null, null).execute();
            }
        });
    }

    /**
     * Uploads the recorded file as a voice comment.
     */
    public void saveAudioComment(ImageView ivRecord, ProgressBar progressBar, String audioPath) {
        // Reads the whole file into memory and sends it as one Base64 line (NO_WRAP, no newlines)
        // under "audio", together with its file name. Any failure, such as a missing file, shows a
        // toast and nothing is sent.
        try {
            File file = new File(audioPath);
            Map<String, Object> params = new HashMap<>();
            params.put("fileName", file.getName());
            params.put("audio", Base64.encodeToString(Files.readAllBytes(file.toPath()), Base64.NO_WRAP));
            new SaveDoubtAsyncTask(params, ivRecord, progressBar).execute();
        } catch (Exception e) {
            Log.e(LOG_TAG, "" + e);
            Toast.makeText(context, "Unable to send the voice comment", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts one doubt, text or voice, to saveLiveStreamingDoubt. When a progress bar is given, it
     * replaces the record icon during the upload and the icon comes back afterwards, on success or
     * failure. On success the server's saved doubt is parsed and put at the top of the list.
     */
    class SaveDoubtAsyncTask extends AsyncTask<Void, Void, String> {
        Map<String, Object> params;
        ImageView ivRecord;
        ProgressBar progressBar;

        SaveDoubtAsyncTask(Map<String, Object> params, ImageView ivRecord, ProgressBar progressBar) {
            this.params = params;
            this.ivRecord = ivRecord;
            this.progressBar = progressBar;
        }

        @Override
        protected void onPreExecute() {
            if (progressBar != null) {
                ivRecord.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(Void... voids) {
            return post("saveLiveStreamingDoubt", params);
        }

        @Override
        protected void onPostExecute(String result) {
            if (progressBar != null) {
                ivRecord.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
            if (HttpUtil.hasError(result)) {
                Toast.makeText(context, "Doubt not sent: " + result, Toast.LENGTH_SHORT).show();
                return;
            }
            doubtItemInsert((LiveStreamingDoubtDto) JsonUtil.jsonToObject(result, LiveStreamingDoubtDto.class));
            Toast.makeText(context, "Doubt sent", Toast.LENGTH_SHORT).show();
        }
    }

    public void showDescription(TextView tvTitle, TextView tvDescription, ImageView ivTitleArrow) {
        // Toggles the description. A shown one hides, and a GONE or INVISIBLE one shows. The arrow
        // points up while the text is shown.
        boolean show = tvDescription.getVisibility() != View.VISIBLE;
        tvDescription.setVisibility(show ? View.VISIBLE : View.GONE);
        ivTitleArrow.setImageResource(show ? R.drawable.ic_arrow_filled_up_24 : R.drawable.ic_arrow_filled_down_24);
    }

    /**
     * Has no list of its own and reads the outer doubts field. Rows use an anonymous ViewHolder
     * and look up their views on every bind.
     */
    class DoubtAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_doubt_row, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // A doubt with an audio path shows "Voice comment" instead of its text. The second
            // line shows who asked and when, joined by ", ".
            LiveStreamingDoubtDto doubt = doubts.get(position);
            ((TextView) holder.itemView.findViewById(R.id.tvDoubt)).setText(StringUtility.isNotEmpty(doubt.getAudioPath()) ? "Voice comment" : doubt.getDoubt());
            ((TextView) holder.itemView.findViewById(R.id.tvDoubtBy)).setText(doubt.getAskedBy() + ", " + doubt.getAskedAt());
        }

        @Override
        public int getItemCount() {
            return doubts.size();
        }
    }
}
