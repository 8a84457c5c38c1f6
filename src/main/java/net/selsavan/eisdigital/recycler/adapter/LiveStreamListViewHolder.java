/*
 * Renders one live-streaming session as a list row and decides what a tap on that row opens. bind
 * builds the thumbnail URL, fills the text views and installs a click listener that captures the
 * row's dto. handleRowClick splits on the stored role. For the "Student" role it may first show a
 * message on the shared dialog, then calls playVideoForStudent, which picks a player from the
 * recording link type or else the link type. Every other role opens Zoom or Meetguru, a
 * HOST/QUESTIONS chooser, or the doubt list.
 */
package net.selsavan.eisdigital.recycler.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsavan.livestream.dto.LiveStreamingDto;
import com.selsavan.livestream.dto.RecordingLinkTypeEnum;

import java.io.File;
import java.util.Date;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.base.service.AppNavigatorLib;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.DateUtility;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

public class LiveStreamListViewHolder extends RecyclerView.ViewHolder {
	/**
	 * Hides the inherited itemView field; the constructor sets both to the same view.
	 */
	View itemView ;
	Context context ;
	/**
	 * Shared message helper whose dialog gets a dismiss listener in handleRowClick, so that
	 * listener must be cleared again after use.
	 */
	CustomDialogWithMsg customDialogWithMsg;

    public LiveStreamListViewHolder(View itemView,
									Context context, CustomDialogWithMsg customDialogWithMsg) {
        super(itemView);
        this.itemView = itemView ;
        this.context = context ;
		this.customDialogWithMsg = customDialogWithMsg;
    }

    void bind(final LiveStreamingDto dto, int position) {
		// Drops the listener left from an earlier binding of this recycled holder; a new one that
		// captures the current dto is set at the end of bind.
		itemView.setOnClickListener(null);
		ImageView imVideoImage = (ImageView)itemView.findViewById(R.id.imVideoImage);
		String instCode ;
		// The dto's institution code wins; when it is empty the code stored in preferences is
		// used.
		if(StringUtility.isEmpty(dto.getInstCode())){
			instCode = PrefHelper.get(context).getInstCode();
		}else {
			instCode = dto.getInstCode() ;
		}
		// With upload URL "U", institution "abc" and thumbnail "t.jpg", the path is "U/abc/t.jpg"
		// on Android's "/" separator.
		String thubmNail = UrlHelper.getUploadAccessUrl(context) + File.separator+instCode+File.separator+dto.getThumbnailPath();
		UtilityService.setPictureToImageViewByURL(context,imVideoImage, thubmNail, UtilityService.DefImageType.VIDEO);

		((TextView)itemView.findViewById(R.id.tvVideoTitle)).setText(dto.getTopicName());
		((TextView)itemView.findViewById(R.id.tvDesc)).setText(dto.getDesc());
		((TextView)itemView.findViewById(R.id.tvDate)).setText(dto.getStartDateTimeStr());

		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				handleRowClick(dto);
			}
		});
    }

	private void handleRowClick(final LiveStreamingDto dto) {
		// Only a role equal to "Student", ignoring case, takes the student path.
		if(PrefHelper.get(context).getRole().equalsIgnoreCase("Student")){

			// Shows the message and opens nothing when all of these hold: the link type contains
			// "custom" or equals "zoom", a start time is set, isBirthday is false for the parsed
			// start, and there is no mp4 URL.
			if(StringUtility.isNotEmpty(dto.getLinkType()) && (dto.getLinkType().toLowerCase().contains("custom") || dto.getLinkType().equalsIgnoreCase("zoom"))
					&& StringUtility.isNotEmpty(dto.getStartDateTimeStr()) && !DateUtility.isBirthday(DateUtility.stringToDate(dto.getStartDateTimeStr(), "dd/MM/yyyy hh:mm a"))
					&& StringUtility.isEmpty(dto.getMp4Url())){
				customDialogWithMsg.showDialogMessage("Can't play this video", "Backup video yet not added", false);
			}
			else if(StringUtility.isNotEmpty(dto.getActualEndTimeStr()) && StringUtility.isEmpty(dto.getMp4Url())){
				customDialogWithMsg.showDialogMessage("Session Ended","This Live Streaming Session is ended at "+dto.getActualEndTimeStr(), false);
				// The listener clears itself after firing, so a later dismissal of the same dialog
				// object does not start playback again.
				customDialogWithMsg.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						playVideoForStudent(dto);
						customDialogWithMsg.dialog.setOnDismissListener(null);
					}
				});
			}
			else{
				playVideoForStudent(dto);
			}
		}
		else{
			// Here "zoom" is matched ignoring case, while "Meetguru" must match exactly.
			if(StringUtility.isNotEmpty(dto.getLinkType()) && (dto.getLinkType().equalsIgnoreCase("zoom")) ){
				AppNavigatorLib.openZoomMeeting(context, dto);
			}
			else if(StringUtility.isNotEmpty(dto.getLinkType()) && dto.getLinkType().equals("Meetguru")){
				new AppNavigatorLib().openMeetguru(context, dto);
			}
			else if(StringUtility.isNotEmpty(dto.getLinkType()) && dto.getLinkType().toLowerCase().contains("custom")){
				// The HOST option can only appear when isBirthday holds for the parsed start time;
				// otherwise the doubt list opens directly.
				if(DateUtility.isBirthday(DateUtility.stringToDate(dto.getStartDateTimeStr(), "dd/MM/yyyy hh:mm a"))
						){
					// The chooser appears only when the _eis_rtmp_relay string resource reads
					// "true", ignoring case. QUESTIONS is the positive button and HOST the
					// negative one.
					if(context.getResources().getString(R.string._eis_rtmp_relay).equalsIgnoreCase("true")){
						new AlertDialog.Builder(context)
								.setTitle(dto.getTopicName())
								.setMessage("Click \"HOST\" to go live,\nClick \"QUESTIONS\" for student queries.")
								.setPositiveButton("QUESTIONS", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										AppNavigator.stud.openBODoubtList(context, dto);
									}
								})
								.setNegativeButton("HOST", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										AppNavigator.rtmpRelayMainAct(context, dto);
									}
								})
								.create().show();
					}
					else{
						AppNavigator.stud.openBODoubtList(context, dto);
					}
				}
				else{
					AppNavigator.stud.openBODoubtList(context, dto);
				}
			}
			else{
				// An empty or unrecognised link type falls back to the doubt list.
				AppNavigator.stud.openBODoubtList(context, dto);
			}
		}
	}

	private void playVideoForStudent(LiveStreamingDto dto) {
		// A non-empty recording link type takes precedence over the link type. Only the Youtube
		// enum's string form opens YouTube; any other value opens the RTMP player.
		if(dto.getRecordingLinkType() != null && StringUtility.isNotEmpty(dto.getRecordingLinkType())){
			if(dto.getRecordingLinkType().equals(RecordingLinkTypeEnum.Youtube.toString())){
				AppNavigatorLib.openYoutubeLive(context, dto);
			}
			else{
				new AppNavigatorLib().openRmtpLive(context, dto);
			}
		}
		else if(StringUtility.isNotEmpty(dto.getLinkType()) && dto.getLinkType().toLowerCase().contains("youtube") && dto.getLinkType().toLowerCase().contains("live")){

			final Date startDate = DateUtility.stringToDate(dto.getStartDateTimeStr(), "dd/MM/yyyy hh:mm a");
			// An unparseable or missing start time gives 0, so the check below always passes and
			// the stream opens.
			Long streamStartedInMilis = startDate != null ? startDate.getTime(): 0l ;
			Long currentSystemTime = System.currentTimeMillis();
			// allow opening the stream up to 2.5 minutes before the scheduled start
			Long condition = streamStartedInMilis-150000l;
			// For a start at 10:00:00 the threshold is 09:57:30. At 09:57:00 the "not started"
			// message shows, and at 09:58:00 the stream opens.
			if(condition <= currentSystemTime){
				AppNavigatorLib.openYoutubeLive(context, dto);
			}
			else{
				customDialogWithMsg.showDialogMessage("Live Streaming Session not started", "This session is yet not available, it\u2019s scheduled at "+dto.getStartDateTimeStr(), false);
			}

		}
		else if(StringUtility.isNotEmpty(dto.getLinkType()) && dto.getLinkType().toLowerCase().contains("youtube")){
			AppNavigatorLib.openYoutubeLive(context, dto);
		}
		else if(StringUtility.isNotEmpty(dto.getLinkType()) && dto.getLinkType().equals("Zoom")){
			AppNavigatorLib.openZoomMeeting(context, dto);
		}
		else if(StringUtility.isNotEmpty(dto.getLinkType()) && dto.getLinkType().equals("Meetguru")){
			new AppNavigatorLib().openMeetguru(context, dto);
		}
		else {
			new AppNavigatorLib().openRmtpLive(context, dto);
		}
	}


	private void playBackupVideoRecording(LiveStreamingDto dto) {
	}
}
