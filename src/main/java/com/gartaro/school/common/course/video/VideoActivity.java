/*
 * Plays a course video from the intent's data URI with a controller that is toggled by tapping,
 * shows subtitles from a path given in the extras, and lets the student rate the course node in a
 * popup. onCreate binds the views and reads the course node and student account extras. It then
 * starts playback and builds the subtitle provider, which onResume starts against the video view
 * and onPause stops. A rating picked in the popup is saved locally and posted to the server when
 * the popup is dismissed.
 */
package com.gartaro.school.common.course.video;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Response;
import com.gartaro.school.R;
import com.gartaro.school.UserPref;
import com.gartaro.school.common.course.model.CourseNode;
import com.gartaro.school.common.course.subtitle.SubtitleProvider;
import com.gartaro.school.common.model.financial.Tstuacct;
import com.gartaro.school.common.network.ErrorListenerProvider;
import com.gartaro.school.common.utils.Debuger;
import com.gartaro.school.common.utils.ToastProvider;

import framework.net.impl.NetworkRequest;

import org.json.JSONObject;

public class VideoActivity extends FragmentActivity {
	
	private final String TAG = "VideoActivity";
	private VideoController mMediaController;
	private Uri mUri;
	
	private UserPref mUserPref;
	/**
	 * Holds the last rating picked on the bar; -1 marks that there is nothing left to send.
	 */
	private float mRating = -1f;
	private CourseNode mCourseNode;
	private Tstuacct mStuacct;
	
    private SubtitleProvider mSubtitleProvider;
    private long mPlayerPosition;
    private boolean mPlayerNeedsPrepare;
    private Dialog mDialog;
	
	/**
	 * Public so the injector can assign them directly.
	 */
	@InjectView(R.id.video_root)
	public RelativeLayout mRootView;
	
	@InjectView(R.id.video_video)
	public VideoView mVideo;
	
	/**
	 * Intent extra keys read in onCreate; the video itself comes from the intent's data URI, not
	 * from an extra.
	 */
	public static final String TITLE_EXTRA = "title";
	public static final String COURSE_NODE_EXTRA = "course.node";
	public static final String SUBTITLE_EXTRA = "subtitle";
	public static final String STUDENT_EXTRA = "student";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);
		ButterKnife.inject(this);
		mUserPref = new UserPref(this);
		// Each press toggles the controller. Each release is passed to performClick so click
		// handling and accessibility events still fire. Returning true consumes every touch event.
		mVideo.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
					toggleControlsVisibility();
				} else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
					view.performClick();
				}
				return true;
			}
		});
		mVideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Shows the error's what code in a toast. Returning false leaves the error
				// unhandled, so VideoView applies its own default handling.
				ToastProvider.toast(VideoActivity.this,
						String.format(getString(R.string.video_error), what));
				return false;
			}
		});
		setVideoListener();
		Intent intent = getIntent();
		mUri = intent.getData();
		mCourseNode = (CourseNode) intent.getSerializableExtra(COURSE_NODE_EXTRA);
		mStuacct = (Tstuacct) intent.getSerializableExtra(STUDENT_EXTRA);
		// The intent must carry a data URI; without one this line throws before playback is set
		// up.
		Debuger.log(TAG, "uri:" + mUri.toString());
		mVideo.setVideoURI(mUri);
		// VideoView records the start request and begins playback once the media is prepared.
		mVideo.start();
		mMediaController = new VideoController(this);
		mMediaController.setAnchorView(mRootView);
		mMediaController.setMediaPlayer(mVideo);
		String subPath = intent.getStringExtra(SUBTITLE_EXTRA);
		mSubtitleProvider = new SubtitleProvider(this, subPath);
		TextView titleTv = (TextView) findViewById(R.id.video_name);
		titleTv.setText(intent.getStringExtra(TITLE_EXTRA));
	}
	
	/**
	 * VideoView.setOnInfoListener needs API level 17, which this annotation declares for the
	 * method.
	 */
	@TargetApi(17)
	private void setVideoListener() {
		mVideo.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				switch (what) {
				case MediaPlayer.MEDIA_INFO_BUFFERING_START:
					// The controller is brought up whenever the player reports that buffering has
					// started.
					showControls();
					break;
				case MediaPlayer.MEDIA_INFO_BUFFERING_END:
					// When buffering ends, any dialog held in mDialog is dismissed and the
					// reference is cleared so it is not dismissed twice.
					if (mDialog != null) {
						mDialog.dismiss();
						mDialog = null;
					}
					break;
				}
				return false;
			}
		});
	}
	
    @Override
    public void onResume() {
        super.onResume();
		// Subtitles track the video only while the activity is in the foreground; onPause stops
		// them again.
		mSubtitleProvider.start(mVideo);
    }

    @Override
    public void onPause() {
        super.onPause();
		mSubtitleProvider.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
	
	
    /**
     * A new rating popup is built on every call and opened just below the tapped view.
     */
    public void menu(View v) {
    	View popupView = LayoutInflater.from(this).inflate(R.layout.course_rating, null);
    	PopupWindow mPopupWindow = new PopupWindow(popupView, (int) getResources().getDimension(R.dimen.course_rating_width), ViewGroup.LayoutParams.WRAP_CONTENT, true);
    	mPopupWindow.setTouchable(true);
    	mPopupWindow.setOutsideTouchable(true);
    	// Setting a background drawable lets touches outside the popup dismiss it, which triggers
    	// the send in onDismiss.
    	mPopupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
    	mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// -1 means the user has not moved the bar since the last rating was sent.
				if (mRating >= 0) {
					mUserPref.setRating(mCourseNode.coursenodeId, mRating);
					RatingRequest request = new RatingRequest(mCourseNode.coursenodeId
							, mStuacct.studentId, mCourseNode.teacherId, mStuacct.schoolId
							, mRating);
					// The pending rating is cleared before the request is sent, so a later dismiss
					// without a change sends nothing. The local copy is already saved even if the
					// request fails.
					mRating = -1f;
					NetworkRequest.requestJson(
							"http://app.example/YdschServer/func_student/coursescore/add.stu",
							request,
							"utf-8",
							new Response.Listener<JSONObject>() {
								@Override
								public void onResponse(JSONObject obj) {}
							},
							ErrorListenerProvider.getDefault(VideoActivity.this));
				}
			}
		});
    	RatingBar rb = (RatingBar) popupView.findViewById(R.id.course_rating_rating);
    	final TextView text = (TextView) popupView.findViewById(R.id.course_rating_text);
    	TextView viewCount = (TextView) popupView.findViewById(R.id.course_rating_count);
    	viewCount.setText(String.format(getString(R.string.course_viewing)
    			, mCourseNode.coursenodeSeecount));
    	// A negative stored value means the node was never rated. The bar then shows 0 and the
    	// label stays empty. A stored 3.5 shows 3.5 stars and "3.5分".
    	float rating = mUserPref.getRating(mCourseNode.coursenodeId);
    	if (rating < 0) {
    		rb.setRating(0f);
    	} else {
    		rb.setRating(rating);
        	text.setText(rating + "分");
    	}
    	// The listener is registered after the stored rating is restored, so restoring it is not
    	// treated as a new rating to send.
    	rb.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				text.setText(rating + "分");
				mRating = rating;
			}
		});
    	mPopupWindow.showAsDropDown(v);
	}
    
    public void close(View v) {
    	finish();
    }
    
    public void sub(View v) {
    	mSubtitleProvider.toggle();
    }

	/**
	 * Hides the controller if it is showing, otherwise shows it.
	 */
	private void toggleControlsVisibility() {
	    if  (mMediaController.isShowing()) {
	      mMediaController.hide();
	    } else {
	      mMediaController.show(0);
	    }
	  }

	private void showControls() {
	    mMediaController.show(0);
	}
	
	/**
	 * Request payload for the rating call, carrying the course node, student, teacher and school
	 * ids together with the score.
	 */
	class RatingRequest {
		int coursenodeId;
		int studentId;
		int teacherId;
		int schoolId;
		float score;
		
		RatingRequest(int coursenodeId, int studentId, int teacherId, int schoolId,
				float score) {
			this.coursenodeId = coursenodeId;
			this.studentId = studentId;
			this.teacherId = teacherId;
			this.schoolId = schoolId;
			this.score = score;
		}
	}
	
}
