/*
 * Sends a local media-store item to a remote AllShare image viewer or AV player and mirrors
 * playback state back through IPlayerController. playMedia reads title, file path and MIME type
 * through the content resolver, builds an Item, then either shows it as an image or starts video
 * playback, which installs the event and response listeners. The response callbacks start and stop
 * a PositionThread that polls the play position once per second, and each position reply moves the
 * video seek bar. Duration, volume and mute arrive asynchronously and are kept in fields that the
 * seek and time-display methods read later.
 */
package com.app.smartplayer.player;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;

import com.app.smartplayer.allshare.Config;
import com.app.smartplayer.interfaces.IPlayerController;
import com.sec.android.allshare.ERROR;
import com.sec.android.allshare.Item;
import com.sec.android.allshare.media.AVPlayer;
import com.sec.android.allshare.media.ContentInfo;
import com.sec.android.allshare.media.ImageViewer;
import com.sec.android.allshare.media.MediaInfo;

/**
 * Plays local images and videos on a remote device through the AllShare
 * image viewer and AV player, and reports playback state to an
 * {@link IPlayerController}.
 */
public class MediaPlayer {

	private Context mContext;
	private Cursor mCursor;
	private Uri mItemUri;
	private String mItemTitle;
	private int mTitleIndex;
	private int mMimeTypeIndex;
	private int mFilePathIndex;
	private String mFilePath;
	private String mMimeType;
	private Item.LocalContentBuilder lcb;
	/**
	 * Built by playMedia and reused by playVideo and by the duration fallback in
	 * onGetMediaInfoResponseReceived.
	 */
	private Item mItem;
	/**
	 * Total length, treated as seconds by totalplayTime and displayTime; it stays 0 until media
	 * info succeeds, and seeking and seek-bar updates wait for it to be positive.
	 */
	private long mDuration;
	private boolean mPlaying;

	/** The play position thread **/
	private PositionThread mPositionThread;

	/** Current play position. **/
	private int mCurrentPos;

	private AVPlayer mAvPlayer;
	private ImageViewer mImageViewer;
	/**
	 * Set on the first video play so the response listeners and the initial volume request are
	 * installed once per MediaPlayer.
	 */
	private boolean mEventReg;

	private IPlayerController mIPlayerController;

	/**
	 * Instantiates a new media player.
	 * 
	 * @param mContext
	 *            the context used to query media
	 * @param iPlayerController
	 *            the controller receiving playback updates
	 */
	public MediaPlayer(Context mContext, IPlayerController iPlayerController) {
		this.mContext = mContext;
		this.mIPlayerController = iPlayerController;
		mImageViewer = Config.getImageViewer();
		mAvPlayer = Config.getAvPlayer();
		// Started here so its handler exists before any callback calls startPositionRequest or
		// stopPositionRequest, which dereference that handler.
		mPositionThread = new PositionThread("POSITION_THREAD");
		mPositionThread.start();
	}

	/** Ends the position thread; the player is not used after this. */
	public void release() {
		// Quitting the looper drops queued poll messages, so no further getPlayPosition requests
		// are sent.
		mPositionThread.quit();
	}

	/**
	 * play media
	 * 
	 * @param uri
	 *            the item uri
	 * @param bImage
	 *            true to show an image, false to play a video
	 */
	public void playMedia(Uri uri, boolean bImage) {

		// mItemUri is kept so the duration fallback can query the same row again later.
		mCursor = mContext.getContentResolver().query(uri, null, null, null,
				null);
		mItemUri = uri;
		mTitleIndex = mCursor.getColumnIndex(MediaStore.MediaColumns.TITLE);
		mMimeTypeIndex = mCursor
				.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE);
		mFilePathIndex = mCursor.getColumnIndex(MediaStore.MediaColumns.DATA);

		// Only the first row is read, and the cursor is closed as soon as the three columns are
		// copied out.
		mCursor.moveToFirst();
		mItemTitle = mCursor.getString(mTitleIndex);
		mFilePath = mCursor.getString(mFilePathIndex);
		mMimeType = mCursor.getString(mMimeTypeIndex);
		mCursor.close();
		
		lcb = new Item.LocalContentBuilder(mFilePath, mMimeType);
		lcb.setTitle(mItemTitle);
		mItem = lcb.build();
		
		if (bImage) {
			playImage();
		} 
		else {
			playVideo();
		}
	}

	private void playImage() {
		// An image has no playback to follow, so the image side is reported finished right after
		// show is requested.
		mImageViewer.show(mItem, null);
		mIPlayerController.mediaFinishedPlay(true);
	}

	private void playVideo() {

		ContentInfo.Builder builder = new ContentInfo.Builder();
		// Video always starts from position 0.
		builder.setStartingPosition(0);
		ContentInfo contentInfo = builder.build();

		if (mItem != null) {
			mAvPlayer.play(mItem, contentInfo);
			// The event listener is set again on every video play, while the response listeners
			// are set only on the first one.
			registerEventListener();
			if (!mEventReg) {
				mEventReg = true;
				registerResponseHandler();
			}
		}
	}

	private void registerEventListener() {
		if (mAvPlayer != null) {
			mAvPlayer
					.setEventListener(new AVPlayer.IAVPlayerEventListener() {
						@Override
						public void onDeviceChanged(AVPlayer.AVPlayerState state,
								ERROR error) {
							// Buffering and stop or pause states are mapped onto the controller
							// and the poller by updateEvent.
							updateEvent(state);
							// request media info once playback is running
							if (AVPlayer.AVPlayerState.PLAYING.equals(state)) {
								mAvPlayer.getMediaInfo();
							}
						}
					});
		}
	}

	/**
	 * PLAYING only clears the buffering indicator; polling is started by the play and resume
	 * responses, not here. States not listed are ignored.
	 */
	private void updateEvent(AVPlayer.AVPlayerState state) {
		if (state == AVPlayer.AVPlayerState.BUFFERING) {
			mIPlayerController.setVideoBufferProgress(true);
		} else if (state == AVPlayer.AVPlayerState.PLAYING) {
			mIPlayerController.setVideoBufferProgress(false);
		} else if (state == AVPlayer.AVPlayerState.STOPPED
				|| state == AVPlayer.AVPlayerState.PAUSED) {
			mIPlayerController.setVideoBufferProgress(false);
			mPositionThread.stopPositionRequest();
		}
	}

	/**
	 * stop a video which is playing
	 */
	public void stop() { 
		if (mAvPlayer != null) {
			mAvPlayer.stop();
			// Polling is cancelled at once instead of waiting for the stop response, and the
			// cached position resets to 0.
			mPositionThread.stopPositionRequest();
			mCurrentPos = 0;
		}
	}

	/**
	 * pause a video which is playing
	 */
	public void pause() {
		if (mAvPlayer != null) {
			// Polling stops later, in onPauseResponseReceived.
			mAvPlayer.pause();

		}
	}

	/**
	 * resume a paused video
	 */
	public void resume() {
		if (mAvPlayer != null) {
			// Polling restarts later, in onResumeResponseReceived.
			mAvPlayer.resume();
		}
	}

	private void registerResponseHandler() {
		if (mAvPlayer != null) {
			// Two listeners are installed: one for playback responses and one for volume and mute
			// responses.
			mAvPlayer.setResponseListener(new AVPlayer.IAVPlayerPlaybackResponseListener() {

				@Override
				public void onGetStateResponseReceived(AVPlayer.AVPlayerState state,
						ERROR error) {
				
				}

				@Override
				public void onStopResponseReceived(ERROR error) {
					// Reports the video side finished, stops polling, and resets the bar so that
					// displayTime(0) shows 00:00.
					mIPlayerController.mediaFinishedPlay(false);
					Log.i("smart", "stopped and called");
					mPositionThread.stopPositionRequest();
					mIPlayerController.setSeekBar(0, true);
					displayTime(mIPlayerController.getSeekBar(true));
				}

				@Override
				public void onSeekResponseReceived(long requestedPosition, ERROR error) {
					// The requested position becomes current; the bar moves only once a positive
					// duration has set its maximum.
					mCurrentPos = (int) requestedPosition;
					if (mDuration > 0){
						mIPlayerController.setSeekBar(mCurrentPos, true);
					}
				}

				@Override
				public void onResumeResponseReceived(ERROR error) {
					mPositionThread.startPositionRequest();
				}

				@Override
				public void onPlayResponseReceived(Item item,
						ContentInfo contentInfo, ERROR error) {
					// Playback confirmation starts the one-second position polling.
					mPositionThread.startPositionRequest();
				}

				@Override
				public void onPauseResponseReceived(ERROR error) {
					mPositionThread.stopPositionRequest();
				}

				@Override
				public void onGetPlayPositionResponseReceived(long position,
						ERROR error) {
					// Each poll reply lands here, roughly once a second while polling runs.
					mCurrentPos = (int) position;
					if (mDuration > 0){
					 mIPlayerController.setSeekBar(mCurrentPos, true);	
					}
				}

				@Override
				public void onGetMediaInfoResponseReceived(
						MediaInfo mediaInfo, ERROR error) {

					// A null or non-success result sends the media-info request again, so it
					// repeats until one succeeds.
					if (error != null && error.equals(ERROR.SUCCESS)) {
						mDuration = 0;
						if (mediaInfo != null) {
							mDuration = mediaInfo.getDuration();
						}						
						else {
							// Fallback: the item's duration with -1 turned into 0, then replaced
							// by the media-store DURATION column in milliseconds divided by 1000,
							// so 125000 gives 125.
							mDuration = mItem.getDuration();
							mDuration = (mDuration != -1) ?  mDuration : 0;
							Cursor mLocalCursor = mContext.getContentResolver().query(mItemUri, null, null,
									null, null);

							if(mLocalCursor != null) {
								mLocalCursor.moveToFirst();
								int mDurationIdx = mLocalCursor.getColumnIndex(MediaStore.MediaColumns.DURATION);
								mDuration = mLocalCursor.getLong(mDurationIdx)/1000;
								mLocalCursor.close();
							}
						}
						// The same seconds value sets the total label and the bar maximum, then
						// shows the bar.
						totalplayTime(mDuration);
						mIPlayerController.setSeekBarMax((int) mDuration, true);
						mIPlayerController.setSeekVisible(true, true);
					}
					else {
						mAvPlayer.getMediaInfo();
					}
				}
			});

			mAvPlayer.setResponseListener(new AVPlayer.IAVPlayerVolumeResponseListener() {

				@Override
				public void onSetVolumeResponseReceived(int level, ERROR error) {
					// Volume replies go to the volume bar, with isVideoSeek false.
					mVolume = level;
					mIPlayerController.setSeekBar(mVolume, false);
				}

				@Override
				public void onSetMuteResponseReceived(boolean onoff, ERROR error) {
					mIsMute = onoff;
					mIPlayerController.setVolumeMute(mIsMute);
				}

				@Override
				public void onGetVolumeResponseReceived(int level, ERROR error) {
					mVolume = level;
					mIPlayerController.setSeekBar(mVolume, false);
				}

				@Override
				public void onGetMuteResponseReceived(boolean onoff, ERROR error) {
					mIsMute = onoff;
					mIPlayerController.setVolumeMute(mIsMute);
				}
			});
			// Asks for the current volume once, so the volume bar starts from the player's level.
			mAvPlayer.getVolume();
		}
	}

	/**
	 * Last mute state and volume level reported by the volume responses.
	 */
	private boolean mIsMute;
	private int mVolume;

	/**
	 * Called when the user releases the video bar; without a known duration it requests media info
	 * instead of seeking.
	 */
	public void onStopTrackingVideoSeek() {
		if (mDuration <= 0) {
			mAvPlayer.getMediaInfo();
		} else {
			// onProgressChanged has already shown this time, and reported the end if it is one.
			mAvPlayer.seek(mIPlayerController.getSeekBar(true));
		}
	}
	
	/**
	 * Sends the volume bar's value; the confirmed level comes back through
	 * onSetVolumeResponseReceived.
	 */
	public void onStopTrackingVolumeSeek() {
		mAvPlayer.setVolume(mIPlayerController.getSeekBar(false));
	}
	
	/**
	 * Shows mm:ss under one hour and hh:mm:ss otherwise. For example, 125 gives 02:05 and 3725
	 * gives 01:02:05. It also reports the end by comparing against the total, mDuration.
	 */
	public void displayTime(long seconds) {
		// Whole hours are removed first, and minutes and seconds come from the remainder, so 59
		// gives 00:59; hours of 100 or more keep every digit, as 360000 gives 100:00:00.
		int hours = (int) (seconds / 3600);
		int minutes = (int) ((seconds - hours * 3600) / 60);
		int remainingSeconds = (int) ((seconds - hours * 3600) % 60);

		String hoursInString;
		// Values under 10 get a leading zero so each field has at least two digits.
		if (hours < 10)
			hoursInString = "0" + hours;
		else
			hoursInString = hours + "";

		String minutesInString;
		if (minutes < 10)
			minutesInString = "0" + minutes;
		else
			minutesInString = minutes + "";

		String secondsInString;
		if (remainingSeconds < 10)
			secondsInString = "0" + remainingSeconds;
		else
			secondsInString = remainingSeconds + "";
		
				if(!mPlaying && remainingSeconds > 0){
					mPlaying = true;
				}
				
		if (hours == 0) {
			mIPlayerController.setPlayingDuration(minutesInString + ":"
					+ secondsInString);
		} else {
			mIPlayerController.setPlayingDuration(hoursInString + ":"
					+ minutesInString + ":" + secondsInString);
		}

		// The end is reported one second early. With a total of 02:05, that happens at 02:04,
		// and with 01:02:05 at 01:02:04. A total of 0 seconds never matches.
		if (seconds == mDuration - 1) {
			mIPlayerController.mediaFinishedPlay(false);
		}
	}

	/**
	 * Shows the total as mm:ss under one hour and hh:mm:ss otherwise.
	 */
	private void totalplayTime(long seconds) {
		// The same split and padding as displayTime, with no end check, so 7325 gives 02:02:05.
		int hours = (int) (seconds / 3600);
		int minutes = (int) ((seconds - hours * 3600) / 60);
		int remainingSeconds = (int) ((seconds - hours * 3600) % 60);

		String hoursInString;
		if (hours < 10)
			hoursInString = "0" + hours;
		else
			hoursInString = hours + "";

		String minutesInString;
		if (minutes < 10)
			minutesInString = "0" + minutes;
		else
			minutesInString = minutes + "";

		String secondsInString;
		if (remainingSeconds < 10)
			secondsInString = "0" + remainingSeconds;
		else
			secondsInString = remainingSeconds + "";

		// The hour field is dropped when it is zero.
		if (hours == 0) {
			mIPlayerController.setTotalDuration(minutesInString + ":"
					+ secondsInString);
		} else {
			mIPlayerController.setTotalDuration(hoursInString + ":"
					+ minutesInString + ":" + secondsInString);
		}
	}

	/**
	 * Request for getting the current play position
	 */
	private void requestPosition() {
		// Runs on the position thread; the position arrives later in
		// onGetPlayPositionResponseReceived.
		if (mAvPlayer != null) {
			mAvPlayer.getPlayPosition();

		}
	}

	/**
	 * PositionThread used for polling current position
	 */
	private class PositionThread extends HandlerThread {
		/** Interval to update the Seekbar. **/
		private static final int REQUEST_INTERVAL = 1000;
		/** Request the position and schedule the next position request. **/
		private static final int REQUEST_POSITION = 100;
		/** Cancel Position request. **/
		private static final int CANCEL_POSITION_REQUEST = 101;
		/** Start new position request. **/
		private static final int START_POSITION_REQUEST = 102;
		/**
		 * Bound to this thread's looper in start() and null until then.
		 */
		private Handler mHandler = null;

		public PositionThread(String name) {
			super(name);
		}

		@Override
		public void start() {
			// super.start must come first, since getLooper waits for the looper that this call
			// creates.
			super.start();
			if (mHandler == null) {
				mHandler = new Handler(getLooper()) {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						switch (msg.what) {
						case REQUEST_POSITION:
							// Each poll schedules the next one 1000 ms later, forming a chain that
							// runs until it is cancelled.
							requestPosition();
							sendEmptyMessageDelayed(REQUEST_POSITION,
									REQUEST_INTERVAL);
							break;
						case CANCEL_POSITION_REQUEST:
							// Removing the pending poll breaks the chain.
							removeMessages(REQUEST_POSITION);
							break;
						case START_POSITION_REQUEST:
							sendEmptyMessage(REQUEST_POSITION);
							break;
						}
					}
				};
			}
		}
	
		void startPositionRequest() {
			// The first poll is posted through a message so that it runs on the position thread.
			mHandler.sendEmptyMessage(START_POSITION_REQUEST);
		}

		void stopPositionRequest() {
			// Put at the front so the cancel is handled ahead of any messages already queued.
			mHandler.sendMessageAtFrontOfQueue(mHandler
					.obtainMessage(CANCEL_POSITION_REQUEST));
		}
	}
}
