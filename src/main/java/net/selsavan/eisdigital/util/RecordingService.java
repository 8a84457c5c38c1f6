/*
 * Records microphone audio as AAC in an MPEG-4 file in the app's cache folder. The send and cancel
 * controls of the given layout end the recording and report to the listener. startRecording begins
 * a new file, and a failed start cancels at once. Send passes the file path on only if a recording
 * was running. Cancel stops the recording, deletes the file and always reports onCancel.
 */
package net.selsavan.eisdigital.util;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.io.File;

import net.selsavan.eisdigital.R;

/**
 * Records a voice comment from the microphone into a file. The send and cancel controls of the
 * recording layout stop it and hand the file on, or throw it away.
 */
public class RecordingService {

    private final String LOG_TAG = "EISDIG_Recording";

    /**
     * Callback for the end of a recording: a path to send, or a cancel.
     */
    public interface RecordingSendListener {
        void onSendRecording(String audioPath);

        void onCancel();
    }

    Context context;
    RecordingSendListener listener;
    MediaRecorder mediaRecorder;
    String audioPath;

    public RecordingService(Context context, View layoutAudioRecord, final RecordingSendListener listener) {
        this.context = context;
        this.listener = listener;
        layoutAudioRecord.findViewById(R.id.ivSendRecording).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Send does nothing when no recorder is running, so the listener never gets a path
                // for a recording that was not started.
                if (stopRecording())
                    listener.onSendRecording(audioPath);
            }
        });
        layoutAudioRecord.findViewById(R.id.ivCancelRecording).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel stops any recording, deletes whatever file path was last set and always
                // reports onCancel.
                stopRecording();
                if (audioPath != null)
                    new File(audioPath).delete();
                listener.onCancel();
            }
        });
    }

    public void startRecording() {
        // The millisecond timestamp gives each recording its own file name in the cache folder.
        audioPath = new File(context.getCacheDir(), "voice_comment_" + System.currentTimeMillis() + ".m4a").getPath();
        try {
            mediaRecorder = new MediaRecorder();
            // MediaRecorder requires this order: source, then output format, then encoder and
            // file, then prepare and start.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setOutputFile(audioPath);
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception e) {
            Log.e(LOG_TAG, "" + e);
            Toast.makeText(context, "Unable to record: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            // Clearing the recorder makes a later stopRecording return false.
            mediaRecorder = null;
            // A failed start is reported as a cancel, so the caller leaves recording mode.
            listener.onCancel();
        }
    }

    /**
     * false when nothing was being recorded.
     */
    private boolean stopRecording() {
        if (mediaRecorder == null)
            return false;
        try {
            // stop throws RuntimeException when stopped right after start; it is logged and the
            // recorder is still released.
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            Log.e(LOG_TAG, "Recording too short: " + e);
        }
        mediaRecorder.release();
        mediaRecorder = null;
        // True means a recording was running and has been stopped and released.
        return true;
    }
}
