package com.app.smartplayer.ui;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.DragEvent;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.app.smartplayer.R;
import com.app.smartplayer.allshare.Config;
import com.app.smartplayer.interfaces.IMediaLoader;
import com.app.smartplayer.interfaces.IPlayerController;
import com.app.smartplayer.player.MediaPlayer;
import com.flurry.android.FlurryAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * This class is the home class for the application which basically welcomes the
 * user with the required objects. It then displays the images and videos that
 * are on the phone.
 */

public class MainActivity extends ListActivity implements IMediaLoader, IPlayerController,View.OnClickListener {

	/** Initializing Required Variables */
	// Slider Variables
	private SlidingDrawer mPlaySlidingDrawer;

	// Image Flipper Variables
	private ImageButton mFlipLockImage;
	private ViewFlipper mPreviousImageFlipper;
	private ViewFlipper mCurrentImageFlipper;
	private ViewFlipper mNextImageFlipper;
	private TextView mNoImage;
	private RelativeLayout mImageProgress;
	private TextView mViewAllImages;
	private boolean mFlipStatus, mLockStatusImage, mLockStatusVideo;
	private ArrayList<MediaModel> mImageList;

	// Video Flipper Variables
	private ImageButton mFlipLockVideo;
	private ViewFlipper mPreviousVideoFlipper;
	private ViewFlipper mCurrentVideoFlipper;
	private ViewFlipper mNextVideoFlipper;
	private TextView mNoVideo;
	private RelativeLayout mVideoProgress;
	private TextView mViewAllVideos;
	private ArrayList<MediaModel> mVideoList;

	// Player Item List Variables
	private ListView mPlayList;
	private ImageButton mPlayPrev;
	private ImageButton mPlayNext;
	private RelativeLayout mDropBox;
	private ViewFlipper mPreviousPlayFlipper;
	private ViewFlipper mCurrentPlayFlipper;
	private ViewFlipper mNextPlayFlipper;
	private ArrayList<MediaModel> mSelectedList;
	/**
	 * Positions returned by ViewAllMediaActivity; only the first mSelectedCount are read.
	 */
	private int[] mSelectedIndex;
	private int mSelectedCount;
	/**
	 * True when the last view-all request was for images.
	 */
	private boolean isViewAllImageCall;

	// Video Player Variables
	private TextView mMediaTitle;
	private RelativeLayout mVideoControl;
	private ProgressBar mVideoBuffer;
	private SeekBar mVideoSeek;
	private TextView mVideoCurrentDuration;
	private TextView mVideoTotalDuration;
	private ImageButton mStop;
	private ImageButton mPlayPause;
	private SeekBar mVolumeSeek;
	private ImageButton mVolumeMute;

	// Media Player Variables
	private MediaPlayer mMediaPlayer;
	private boolean mIsPaused, mIsMute;

	// Gesture and Animation Variables
	private Animation mHyperspaceJumpAnimation;
	private GestureDetector gestureImageDetector;
	private GestureDetector gestureVideoDetector;

	// Static Image Variable
	private final int MA_BITMAP_WIDTH = 70;
	private final int MA_BITMAP_HEIGHT = 70;
	private final int MA_TYPE_VIDEO = 1;
	private final int MA_TYPE_IMAGE = 0;
	private final int MA_FOCUSING = 1;
	private final int MA_NOT_FOCUSING = 0;
	private final int MA_VIEW_ALL_REQUEST = 99;
	private int mImageIndex;
	private int mVideoIndex;
	/**
	 * -1 means nothing has played yet. Otherwise it is the index in mSelectedList of the item
	 * being played.
	 */
	private int mPlayedCount = -1;
	private int mDraggedMediaType;
	private int mImageCount;
	private int mVideoCount;
	private int mStatus;
	private final int MA_PLAY_NEXT = 1;
	private static final int MA_FETCH_IMAGE_TASK = 333;
	private static final int MA_FETCH_VIDEO_TASK = 444;

	// Sensor Variables
	private SensorEventListener mTiltEventListener;
	private SensorManager mTiltSensorManager;

	// Constant Variable
	private final String VAMA_SELECTED_COUNT = "selectedCount";
	private final String VAMA_SELECTED_ARRAY = "selectedArray";

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Start Flurry Analytics AppID Session
		FlurryAgent.onStartSession(this, getString(R.string.flurry_api_key));

		// Enable Screen Always on
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Image Flipper
		mImageList = new ArrayList<MediaModel>();
		mVideoList = new ArrayList<MediaModel>();
		mSelectedList = new ArrayList<MediaModel>();
		mViewAllImages = findViewById(R.id.view_all_images);
		mViewAllImages.setOnClickListener(this);
		mViewAllImages.setVisibility(View.INVISIBLE);

		// Video Flipper
		mViewAllVideos = findViewById(R.id.view_all_videos);
		mViewAllVideos.setOnClickListener(this);
		mViewAllVideos.setVisibility(View.INVISIBLE);

		// Auto Slider View
		mPlaySlidingDrawer = findViewById(R.id.drawer);

		mPreviousImageFlipper = findViewById(R.id.viewflipperPrev);
		mCurrentImageFlipper = findViewById(R.id.viewflipper);
		mNextImageFlipper = findViewById(R.id.viewflipperNext);
		mNoImage = findViewById(R.id.no_img);
		mImageProgress = findViewById(R.id.progressBarLayout);
		mFlipLockImage = findViewById(R.id.image_lock);
		mFlipLockImage.setOnClickListener(this);
		mFlipLockVideo = findViewById(R.id.video_lock);
		mFlipLockVideo.setOnClickListener(this);
		// Tilt flips are allowed from the start.
		mFlipStatus = true;

		mPreviousVideoFlipper = findViewById(R.id.viewVideoFlipperPrev);
		mCurrentVideoFlipper = findViewById(R.id.viewflipperVideo);
		mNextVideoFlipper = findViewById(R.id.viewVideoFlipperNext);
		mNoVideo = findViewById(R.id.no_vid);
		mVideoProgress = findViewById(R.id.progressBarLayoutV);
		mPlayPrev = findViewById(R.id.play_prev);
		mPlayPrev.setOnClickListener(this);
		mPlayNext = findViewById(R.id.play_next);
		mPlayNext.setOnClickListener(this);
		mDropBox = findViewById(R.id.list);
		mPreviousPlayFlipper = findViewById(R.id.previousPlay);
		mCurrentPlayFlipper = findViewById(R.id.viewflipperPlay);
		mNextPlayFlipper = findViewById(R.id.nextPlay);

		// Video Player Layout
		mMediaTitle = findViewById(R.id.video_name);
		mVideoControl = findViewById(R.id.video_control);
		mVideoBuffer = findViewById(R.id.progressBarBuffer);
		mVideoSeek = findViewById(R.id.seek_bar1);
		mVideoSeek.setOnSeekBarChangeListener(mSeekBarListener);
		mVideoCurrentDuration = findViewById(R.id.media_control_starttime1);
		mVideoTotalDuration = findViewById(R.id.media_control_totaltime1);
		mPlayPause = findViewById(R.id.imgPlayButton);
		mPlayPause.setOnClickListener(this);
		mStop = findViewById(R.id.imgStopButton);
		mStop.setOnClickListener(this);
		mVolumeSeek = findViewById(R.id.volume1);
		mVolumeSeek.setOnSeekBarChangeListener(mVolumeListener);
		mVolumeMute = findViewById(R.id.volume_mute);
		mVolumeMute.setOnClickListener(this);

		mPlayList = getListView();
		mPlayList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// Drops a pending delayed advance, such as the image timer, so it cannot add an
				// extra step after the jump.
				playerHandler.removeMessages(MA_PLAY_NEXT);
				// The loops stop one short of the tapped row, because the MA_PLAY_NEXT sent below
				// adds the last step and its flip. Forward: playing 1, tap 4, difference 3; two
				// left flips bring the count to 3 and the handler makes it 4. Backward: playing 3,
				// tap 1, difference -2; the second loop runs three times to reach 0 and the
				// handler makes it 1. Tapping the playing row (difference 0) steps back once, so
				// the same row plays again.
				int mDifference = position - mPlayedCount;
				if (mDifference > 0) {
					for (int i = 0; i < mDifference - 1; i++) {
						flipLeft(mCurrentPlayFlipper, mPreviousPlayFlipper,mNextPlayFlipper);
						mPlayedCount++;
					}
				} else {
					for (int i = 0; i > mDifference - 1; i--) {
						flipRight(mCurrentPlayFlipper, mPreviousPlayFlipper,mNextPlayFlipper);
						mPlayedCount--;
					}
				}
				mPlaySlidingDrawer.close();
				playerHandler.sendEmptyMessage(MA_PLAY_NEXT);
			}
		});

		// Media Player Class
		mMediaPlayer = new MediaPlayer(this, MainActivity.this);

		registerSensorListener();
		registerForContextMenu(mPlayList);

		// Starting Class for Image : Every Stage On Thread
		new ImageLoaderHandler(this).sendEmptyMessage(MA_FETCH_IMAGE_TASK);
		// Starting Class for Video : Every Stage On Thread
		new VideoLoaderHandler(this).sendEmptyMessage(MA_FETCH_VIDEO_TASK);

		// Disabling the Video Control
		for (int i = 1; i < mVideoControl.getChildCount(); i++) {
			mVideoControl.getChildAt(i).setEnabled(false);
		}

		// Animation
		mHyperspaceJumpAnimation = AnimationUtils.loadAnimation(this,
				R.anim.hyperspace_jump);

		mDropBox.setOnDragListener(new MyDragListener());

		gestureImageDetector = new GestureDetector(getBaseContext(),
				new GestureListenerImage());
		gestureVideoDetector = new GestureDetector(getBaseContext(),
				new GestureListenerVideo());
	}

	@Override
	public void onClick(View v) {
		Intent viewAllImageIntent;
		Intent viewAllVideoIntent;
		switch (v.getId()) {
		case R.id.view_all_images:
			viewAllImageIntent = new Intent(MainActivity.this,ViewAllMediaActivity.class);
			// Records which list the returned positions point into; onActivityResult reads it
			// back.
			isViewAllImageCall = true;
			viewAllImageIntent.putExtra("COUNT", mImageList.size());
			viewAllImageIntent.putExtra(getString(R.string.view_all_key), MA_TYPE_IMAGE);
			startActivityForResult(viewAllImageIntent, MA_VIEW_ALL_REQUEST);
			break;
		case R.id.image_lock:
			if (mLockStatusImage == false) {
				mFlipLockImage.setImageResource(R.drawable.lock);
				mLockStatusImage = true;
			} else {
				mLockStatusImage = false;
				mFlipLockImage.setImageResource(R.drawable.unlock);
			}
			break;
		case R.id.video_lock:
			if (mLockStatusVideo == false) {
				mFlipLockVideo.setImageResource(R.drawable.lock);
				mLockStatusVideo = true;
			} else {
				mLockStatusVideo = false;
				mFlipLockVideo.setImageResource(R.drawable.unlock);
			}
			break;
		case R.id.play_next:
			if (mSelectedList.size() > 0) {
				playerHandler.removeMessages(MA_PLAY_NEXT);
				playerHandler.sendEmptyMessage(MA_PLAY_NEXT);
			}
			break;
		case R.id.play_prev:
			if (mSelectedList.size() > 0) {
				playerHandler.removeMessages(MA_PLAY_NEXT);
				// Going back one is done as back two, then the handler's forward one. Playing 2:
				// two right flips give 0, and the handler moves to 1. Playing 0: one right flip
				// gives -1, and the handler returns to 0, so the first item starts again.
				flipRight(mCurrentPlayFlipper, mPreviousPlayFlipper,mNextPlayFlipper);
				if (mPlayedCount > 0) {
					mPlayedCount -= 2;
					flipRight(mCurrentPlayFlipper, mPreviousPlayFlipper,mNextPlayFlipper);
				} else {
					mPlayedCount--;
				}
				playerHandler.sendEmptyMessage(MA_PLAY_NEXT);
			}
			break;
		case R.id.imgPlayButton:
			if (mIsPaused == false) {
				mMediaPlayer.pause();
				mIsPaused = true;
				mPlayPause.setImageResource(R.drawable.play_btn_enable);
			} else {
				mMediaPlayer.resume();
				mIsPaused = false;
				mPlayPause.setImageResource(R.drawable.pause_icon_enabled);
			}
			break;
		case R.id.imgStopButton:
			mMediaPlayer.stop();
			mVideoBuffer.setVisibility(View.INVISIBLE);
			// Marking the player as paused makes the next press of the play button call resume.
			mIsPaused = true;
			mPlayPause.setImageResource(R.drawable.play_btn_enable);
			break;
		case R.id.volume_mute:
			if (!mIsMute) {
				mVolumeMute.setImageResource(R.drawable.audio_volume_muted);
			} else {
				mVolumeMute.setImageResource(R.drawable.audio_volume_high);
			}
			// mIsMute is the player's reported state and changes only through setVolumeMute. The
			// icon and the request both follow the value from before the toggle.
			Config.getAvPlayer().setMute(!mIsMute);
			break;
		case R.id.view_all_videos:
			viewAllVideoIntent = new Intent(MainActivity.this,ViewAllMediaActivity.class);
			isViewAllImageCall = false;
			viewAllVideoIntent.putExtra("COUNT", mVideoList.size());
			viewAllVideoIntent.putExtra(getString(R.string.view_all_key), MA_TYPE_VIDEO);
			startActivityForResult(viewAllVideoIntent, MA_VIEW_ALL_REQUEST);
			break;
		}
	}

	/*************** Sensors Registerations ********************/

	/** On Creation Register Sensors EventManager */
	public void registerSensorListener() {

		// Creating an object of Sensor EventManager

		mTiltSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		if (mTiltSensorManager != null) {
			mTiltSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

			// These buffers are allocated once and reused by every sensor event.
			final float[] mValuesMagnet = new float[3];
			final float[] mValuesAccel = new float[3];
			final float[] mValuesOrientation = new float[3];
			final float[] mRotationMatrix = new float[9];

			// Creating Listener for the Sensor to catch the values accordingly
			mTiltEventListener = new SensorEventListener() {
				@Override
				public void onAccuracyChanged(Sensor sensor, int accuracy) {
				}

				@Override
				public void onSensorChanged(SensorEvent event) {
					switch (event.sensor.getType()) {
					case Sensor.TYPE_ACCELEROMETER:
						// The rotation needs both readings. The magnetic case only caches its
						// values, and the matrix is worked out on each accelerometer event using
						// the latest cached field.
						System.arraycopy(event.values, 0, mValuesAccel, 0, 3);
						SensorManager.getRotationMatrix(mRotationMatrix, null, mValuesAccel, mValuesMagnet);
						SensorManager.getOrientation(mRotationMatrix, mValuesOrientation);

						// Orientation index 1 is pitch in radians. Between -0.2 and 0.3 nothing
						// happens, so small tilts are ignored. mFlipStatus blocks further flips
						// until changeFlipStatus sets it again. Locked or empty carousels are left
						// alone.
						if (mValuesOrientation[1] < -0.2 && mFlipStatus) {
							mFlipStatus = false;
							new TiltSensorFlipTimerTask(MainActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

							if (mLockStatusImage == false && mImageList.size() > 0) {
								flipRight(mCurrentImageFlipper,mPreviousImageFlipper, mNextImageFlipper);
							}
							if (mLockStatusVideo == false && mVideoList.size() > 0) {
								flipRight(mCurrentVideoFlipper,mPreviousVideoFlipper, mNextVideoFlipper);
							}
						} else if (mValuesOrientation[1] > 0.3 && mFlipStatus) {
							mFlipStatus = false;
							new TiltSensorFlipTimerTask(MainActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

							if (mLockStatusImage == false && mImageList.size() > 0) {
								flipLeft(mCurrentImageFlipper, mPreviousImageFlipper,mNextImageFlipper);
							}
							if (mLockStatusVideo == false && mVideoList.size() > 0) {
								flipLeft(mCurrentVideoFlipper, mPreviousVideoFlipper,mNextVideoFlipper);
							}
						}
						break;

					case Sensor.TYPE_MAGNETIC_FIELD:
						System.arraycopy(event.values, 0, mValuesMagnet, 0, 3);
						break;
					}

				}
			};
		}
	}

	/** Registers the Sensor in the Listener */
	public void setListeners(SensorManager sensorManager, SensorEventListener mEventListener) {
		// Called from startFillFlipper once both loaders have finished, and from onResume after
		// that, so tilting takes effect only after both carousels are filled.
		sensorManager.registerListener(
				mEventListener,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
		sensorManager.registerListener(
				mEventListener,
				sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	/********************** View All Activity ********************************/

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than a cancel is read as a selection.
		if (resultCode != RESULT_CANCELED) {
			mSelectedIndex = data.getIntArrayExtra(VAMA_SELECTED_ARRAY);
			// A missing count gives -1, which makes the loop below do nothing. mSelectedIndex
			// holds positions in the image or video list, chosen by isViewAllImageCall.
			mSelectedCount = data.getIntExtra(VAMA_SELECTED_COUNT, -1);
			fillViewAllSelectedData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Fill the selected Video from the View All Activity to the Player List and
	 * the Preview is created
	 */
	public void fillViewAllSelectedData() {
		try {
			// The placeholder text leaves the drop box once media is added. A NullPointerException
			// here is printed and ignored.
			mDropBox.removeView(this.findViewById(R.id.textView2));
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		for (int i = 0; i < mSelectedCount; i++) {
			MediaModel selectedModel;
			if (isViewAllImageCall) {
				selectedModel = mImageList.get(mSelectedIndex[i]);
			} else {
				selectedModel = mVideoList.get(mSelectedIndex[i]);
			}
			boolean isAlreadyPresentInList = false;
			for (int check = 0; check < mSelectedList.size(); check++) {
				MediaModel mMediaModel = mSelectedList.get(check);
				// Entries are compared by uri. Media that is already queued gets a toast and is
				// not added twice.
				if (mMediaModel.uri.equals(selectedModel.uri)) {
					isAlreadyPresentInList = true;
					break;
				}
			}
			if (!isAlreadyPresentInList) {
				mSelectedList.add(selectedModel);
				ImageView imgView = new ImageView(getBaseContext());
				imgView.setImageBitmap(Bitmap.createScaledBitmap(
						selectedModel.bitmap, MA_BITMAP_WIDTH,
						MA_BITMAP_HEIGHT, true));

				// A new adapter is how the list picks up the added entry.
				mPlayList.setAdapter(null);
				PlayListAdapter adapter = new PlayListAdapter(getBaseContext());
				mPlayList.setAdapter(adapter);
				fillPlayerFlipper();
				// Playback is started only by the first entry; later additions just join the
				// queue.
				if (mSelectedList.size() == 1) {
					playerHandler.sendEmptyMessage(MA_PLAY_NEXT);
				}
			} else {
				Toast.makeText(getBaseContext(), isViewAllImageCall ? R.string.image_already_present
						: R.string.video_already_present, Toast.LENGTH_LONG).show();
			}
		}
	}

	/************* Image Flipping After Stage completed Starts Here ********************/

	/**
	 * Called When Availability of the Image is done to fill the Flipper
	 */
	public void startImageFilling() {

		// Current View Flipper
		for (int i = 0; i < mImageCount; i++) {
			ImageView image = new ImageView(getBaseContext());
			image.setImageBitmap(mImageList.get(i).bitmap);
			mCurrentImageFlipper.addView(image, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
		}

		// Previous View Flipper
		ImageView lastImage = new ImageView(getBaseContext());
		// The previous flipper holds the list rotated right by one, and the next flipper (below)
		// holds it rotated left by one. With three images, current holds 0,1,2, previous 2,0,1 and
		// next 1,2,0. The three always flip together, so at any shared displayed index they show
		// an image, its predecessor and its successor, wrapping at both ends. mImageCount must be
		// at least 1, which startFillFlipper checks before calling.
		lastImage.setImageBitmap(mImageList.get(mImageCount - 1).bitmap);
		mPreviousImageFlipper
				.addView(lastImage, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT));
		for (int i = 0; i < mImageCount - 1; i++) {
			ImageView image = new ImageView(getBaseContext());
			image.setImageBitmap(mImageList.get(i).bitmap);
			mPreviousImageFlipper.addView(image,
					new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.FILL_PARENT));
		}

		// Next View Flipper
		for (int i = 1; i < mImageCount; i++) {
			ImageView image = new ImageView(getBaseContext());
			image.setImageBitmap(mImageList.get(i).bitmap);
			mNextImageFlipper.addView(image, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
		}
		ImageView firstImage = new ImageView(getBaseContext());
		firstImage.setImageBitmap(mImageList.get(0).bitmap);
		mNextImageFlipper.addView(firstImage,
				new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT));

		mCurrentImageFlipper.setAnimation(mHyperspaceJumpAnimation);
		mNextImageFlipper.setAnimation(mHyperspaceJumpAnimation);
		mPreviousImageFlipper.setAnimation(mHyperspaceJumpAnimation);
		mCurrentImageFlipper.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				gestureImageDetector.onTouchEvent(event);
				// Returning true claims the whole touch stream, so the detector also receives the
				// move and up events it needs for flings and taps.
				return true;
			}

		});
	}

	public void startVideoFilling() {

		// Current View Flipper
		for (int i = 0; i < mVideoCount; i++) {
			ImageView image = new ImageView(getBaseContext());
			image.setImageBitmap(mVideoList.get(i).bitmap);
			mCurrentVideoFlipper.addView(image, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
		}

		// Previous View Flipper
		ImageView lastImage = new ImageView(getBaseContext());
		// Same rotated layout as the image flippers. mVideoCount must be at least 1, which
		// startFillFlipper checks before calling.
		lastImage.setImageBitmap(mVideoList.get(mVideoCount - 1).bitmap);
		mPreviousVideoFlipper.addView(lastImage,
				new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT));
		for (int i = 0; i < mVideoCount - 1; i++) {
			ImageView image = new ImageView(getBaseContext());
			image.setImageBitmap(mVideoList.get(i).bitmap);
			mPreviousVideoFlipper.addView(image,
					new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.FILL_PARENT));
		}

		// Next View Flipper
		for (int i = 1; i < mVideoCount; i++) {
			ImageView image = new ImageView(getBaseContext());
			image.setImageBitmap(mVideoList.get(i).bitmap);
			mNextVideoFlipper.addView(image, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
		}
		ImageView firstImage = new ImageView(getBaseContext());
		firstImage.setImageBitmap(mVideoList.get(0).bitmap);
		mNextVideoFlipper.addView(firstImage,
				new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT));

		mCurrentVideoFlipper.setAnimation(mHyperspaceJumpAnimation);
		mNextVideoFlipper.setAnimation(mHyperspaceJumpAnimation);
		mPreviousVideoFlipper.setAnimation(mHyperspaceJumpAnimation);

		mCurrentVideoFlipper.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				gestureVideoDetector.onTouchEvent(event);
				return true;
			}

		});
	}

	/*************** Video Player View Seek Bar ***********************/

	/**
	 * This Interface method sets the seek bar accordinly from the player either
	 * video or volume
	 * 
	 * @param progress
	 *            value of the seek Bar
	 * @param isVideoSeek
	 *            boolean true - video seek bar, false - volume seek bar
	 */
	@Override
	public void setSeekBar(int progress, boolean isVideoSeek) {
		if (isVideoSeek) {
			mVideoSeek.setProgress(progress);
		} else {
			mVolumeSeek.setProgress(progress);
		}
	}

	/**
	 * Get the Progress Value of the Seek Bar accordingly either Video or Volume
	 * 
	 * @param isVideoSeek
	 *            boolean true - video seek bar, false - volume seek bar
	 * @return progress of the chosen seek bar
	 */
	@Override
	public int getSeekBar(boolean isVideoSeek) {
		return (isVideoSeek) ? mVideoSeek.getProgress() : mVolumeSeek.getProgress();
	}

	/**
	 * Sets the maximum of the video or volume seek bar
	 * 
	 * @param value
	 *            - maximum value
	 * @param isVideoSeek
	 *            boolean true - video seek bar, false - volume seek bar
	 */
	@Override
	public void setSeekBarMax(int value, boolean isVideoSeek) {
		if (isVideoSeek) {
			mVideoSeek.setMax(value);
		} else {
			mVolumeSeek.setMax(value);
		}
	}

	/**
	 * Setting the video Seek Bar Visiblity
	 * 
	 * @param value
	 * @param isVideoSeek
	 */
	@Override
	public void setSeekVisible(boolean value, boolean isVideoSeek) {
		// Only the video seek bar is changed; isVideoSeek is not read.
		if (value) {
			mVideoSeek.setVisibility(View.VISIBLE);
		} else {
			mVideoSeek.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Setting the accordingly Time to the Current Duration
	 * 
	 * @param duration
	 *            - to be displayed
	 */
	@Override
	public void setPlayingDuration(String duration) {
		mVideoCurrentDuration.setText(duration);
	}

	/**
	 * Setting the Total Duration for the TextView
	 * 
	 * @param duration
	 */
	@Override
	public void setTotalDuration(String duration) {
		mVideoTotalDuration.setText(duration);
	}

	/**
	 * Set the Mute Value from the Player
	 * 
	 * @param isMuted
	 */
	@Override
	public void setVolumeMute(boolean isMuted) {
		mIsMute = isMuted;
	}

	/**
	 * When the Current Media Done with its Stage Play the next Media in the
	 * Queue
	 * 
	 * @param isImage
	 *            true - if it was a Image, false - it was a Video
	 */
	@Override
	public void mediaFinishedPlay(boolean isImage) {
		if (isImage) {
			// An image stays on screen for 20000 ms, that is 20 s, before the next item. A
			// finished video advances at once.
			playerHandler.sendEmptyMessageDelayed(MA_PLAY_NEXT, 20000);
		} else {
			playerHandler.sendEmptyMessage(MA_PLAY_NEXT);
		}

	}

	/************************* Media Loader Interface Back Ends *******************************/

	/**
	 * Adding Selected List Accordingly.
	 * 
	 * @param media
	 */
	@Override
	public void addSelectedMedia(MediaModel media) {
		mSelectedList.add(media);
	}

	/**
	 * Shows the image or video loading progress
	 * 
	 * @param isImageProgress
	 */
	@Override
	public void showProgress(boolean isImageProgress) {
		if (isImageProgress) {
			mImageProgress.setVisibility(View.VISIBLE);
		} else {
			mVideoProgress.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Hides the image or video loading progress
	 * 
	 * @param isImageProgress
	 */
	@Override
	public void hideProgress(boolean isImageProgress) {
		if (isImageProgress) {
			mImageProgress.setVisibility(View.INVISIBLE);
		} else {
			mVideoProgress.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Sets the Video Buffer Progress bar visiblity
	 * 
	 * @param isVisible
	 */
	@Override
	public void setVideoBufferProgress(boolean isVisible) {
		if (isVisible) {
			mVideoBuffer.setVisibility(View.VISIBLE);
		} else {
			mVideoBuffer.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Called when a new Media was Scanned and Added in the List
	 * 
	 * @param mModel
	 * @param isImageModel
	 */
	@Override
	public void addMedia(MediaModel mModel, boolean isImageModel) {
		if (isImageModel) {
			mImageList.add(mModel);
		} else {
			mVideoList.add(mModel);
		}
	}

	/***************************** Options Menu *************************************/

	/**
	 * Creating Menu Options.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.map_options, menu);
		return true;
	}

	/**
	 * This Interface method is accessed from the Sensor Manager Function
	 * Sending new allow permission to get the values from the sensor
	 */
	@Override
	public void changeFlipStatus() {
		mFlipStatus = true;
	}

	/**
	 * Handling the Option Menu Accordingly
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean return_value;
		AlertDialog.Builder builder;
		AlertDialog alert;
		switch (item.getItemId()) {
		case R.id.about:
			builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.main_about)
					.setCancelable(true)
					.setPositiveButton(R.string.ok,new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// nothing
						}
					});
			alert = builder.create();
			alert.show();
			return_value = true;
			break;
		case R.id.help: // Show Help
			builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.main_help)
					.setCancelable(true)
					.setPositiveButton(R.string.ok,new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// nothing
						}
					});
			alert = builder.create();
			alert.show();
			return_value = true;
			break;
		default:
			return_value = super.onOptionsItemSelected(item);
			break;
		}
		return return_value;
	}

	/************************************* Handler Function **********************************/

	static class ImageLoaderHandler extends Handler {
		/**
		 * Held weakly so a queued message does not keep the activity reachable.
		 */
		WeakReference<MainActivity> mActivity;

		/**
		 * HANDLE the EACH Stage performed in a new Thread
		 */
		ImageLoaderHandler(MainActivity activity) {
			mActivity = new WeakReference<MainActivity>(activity);
		}

		@Override
		public void handleMessage(Message message) {

			MainActivity activity = mActivity.get();
			switch (message.what) {
			// Stage 1 : Retrieving Image
			case MA_FETCH_IMAGE_TASK:
				new ImageLoaderTask(activity, activity).executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR);
				break;
			}
		}
	}

	static class VideoLoaderHandler extends Handler {
		WeakReference<MainActivity> mActivity;

		/**
		 * HANDLE the EACH Stage performed in a new Thread
		 */
		VideoLoaderHandler(MainActivity activity) {
			mActivity = new WeakReference<MainActivity>(activity);
		}

		@Override
		public void handleMessage(Message message) {
			MainActivity activity = mActivity.get();
			switch (message.what) {
			case MA_FETCH_VIDEO_TASK:
				new VideoLoaderTask(activity, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				break;
			}
		}
	}

	/********************************** Flipper Animations *********************/

	@Override
	public void showNoImageVideo(boolean isNoImage) {
		if (isNoImage) {
			mNoImage.setVisibility(View.VISIBLE);
		} else {
			mNoVideo.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void hideNoImageVideo(boolean isImage) {
		if (isImage) {
			mNoImage.setVisibility(View.INVISIBLE);
		} else {
			mNoVideo.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void startFillFlipper(boolean isMediaPresent, boolean isImage) {
		if (isImage) {
			// Each call removes the flipper's first child before the thumbnails are added, so it
			// must run once per flipper.
			mCurrentImageFlipper.removeViewAt(0);
			mImageCount = mImageList.size();
			MediaList.setImageList(mImageList);

			// mStatus counts finished loaders, one call per media type. At 2 both are done, and
			// the play list controls and tilt sensors are switched on.
			mStatus++;
			if (mImageCount > 0) {
				mViewAllImages.setVisibility(View.VISIBLE);
				startImageFilling();
			}
		} else {
			mVideoCount = mVideoList.size();
			mCurrentVideoFlipper.removeViewAt(0);
			MediaList.setVideoList(mVideoList);

			mStatus++;
			if (mVideoCount > 0) {
				startVideoFilling();
				mViewAllVideos.setVisibility(View.VISIBLE);
			}
		}

		// Play List
		if (mStatus == 2) {
			mDropBox.setVisibility(View.VISIBLE);
			mPlayPrev.setVisibility(View.VISIBLE);
			mPlayNext.setVisibility(View.VISIBLE);
			setListeners(mTiltSensorManager, mTiltEventListener);
		}
	}

	/**
	 * Flipping to Next Page in the View Flipper
	 * 
	 * @param current
	 *            - Current Flipper
	 * @param previous
	 *            - Previous Flipper ( Start Activity Based on the Current)
	 * @param next
	 *            - Next Flipper
	 */
	private void flipLeft(ViewFlipper current, ViewFlipper previous,	ViewFlipper next) {
		current.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.push_left_in));
		current.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.push_left_out));
		current.showNext();

		previous.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.push_left_in));
		previous.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.push_left_out));
		previous.showNext();

		next.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.push_left_in));
		next.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.push_left_out));
		next.showNext();

	}

	/**
	 * Flipping to Previous Page in the View Flipper
	 * 
	 * @param current
	 *            - Current Flipper
	 * @param previous
	 *            - Previous Flipper ( Start Activity Based on the Current)
	 * @param next
	 *            - Next Flipper
	 */
	private void flipRight(ViewFlipper current, ViewFlipper previous, ViewFlipper next) {
		current.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.push_right_in));
		current.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(),R.anim.push_right_out));
		current.showPrevious();

		previous.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.push_right_in));
		previous.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(),R.anim.push_right_out));
		previous.showPrevious();

		next.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.push_right_in));
		next.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.push_right_out));
		next.showPrevious();

	}

	/**
	 * Initializing 3 view Flipper for previewing and navigate in the Play List
	 * One for Currect Current Selected One for Previous Selected One for Next
	 * Selected
	 */
	private void fillPlayerFlipper() {
		int selListSize = mSelectedList.size();
		mCurrentPlayFlipper.removeAllViews();
		mPreviousPlayFlipper.removeAllViews();
		mNextPlayFlipper.removeAllViews();

		// Current Flipper
		for (int i = 0; i < selListSize; i++) {
			MediaModel mMediaModel = mSelectedList.get(i);
			ImageView image = new ImageView(this);
			image.setImageBitmap(mMediaModel.bitmap);
			mCurrentPlayFlipper.addView(image, i, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
		}

		// Previous Flipper
		ImageView lastSelected = new ImageView(this);
		// Same rotated layout as the image flippers, placed by explicit index. At least one
		// selected entry is needed.
		lastSelected.setImageBitmap(mSelectedList.get(selListSize - 1).bitmap);
		mPreviousPlayFlipper.addView(lastSelected, 0,
				new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT));
		for (int i = 0; i < selListSize - 1; i++) {
			MediaModel mMediaModel = mSelectedList.get(i);
			ImageView image = new ImageView(this);
			image.setImageBitmap(mMediaModel.bitmap);
			mPreviousPlayFlipper.addView(image, i + 1,
					new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.FILL_PARENT));
		}

		// Next Flipper
		for (int i = 1; i < selListSize; i++) {
			MediaModel mMediaModel = mSelectedList.get(i);
			ImageView image = new ImageView(this);
			image.setImageBitmap(mMediaModel.bitmap);
			mNextPlayFlipper.addView(image, i - 1, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
		}

		ImageView firstSelected = new ImageView(this);
		firstSelected.setImageBitmap(mSelectedList.get(0).bitmap);
		mNextPlayFlipper.addView(firstSelected, selListSize - 1,
				new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT));

		mCurrentPlayFlipper.invalidate();
		mPreviousPlayFlipper.invalidate();
		mNextPlayFlipper.invalidate();

		// Rebuilding returns every flipper to its first child, so the left flips are replayed
		// mPlayedCount times to show the playing item again. At -1 nothing has played and no flip
		// is made.
		for (int i = 0; i < mPlayedCount; i++) {
			flipLeft(mCurrentPlayFlipper, mPreviousPlayFlipper,mNextPlayFlipper);
		}
		mDropBox.invalidate();
	}

	/**********************************
	 * Handling the Previous and Play Next Bitmap Loading
	 **********************/

	/**
	 * This class Method is to play the Medias accordingly. For Video Seek
	 * handler we have seek Hadler for Image Starting Image play accordingly we
	 * move to the next Media in the queue The Handler Created here takes
	 * PlayedCount(Incremented Everytime) Mediafile is retrieved from
	 * SelectedList Then Played Accordingly
	 */
	Handler playerHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MA_PLAY_NEXT:
				// mPlayedCount starts at -1, so the first advance plays index 0. The modulo wraps
				// the queue: with 3 entries, 2 becomes 3 % 3 = 0. This needs a non-empty
				// mSelectedList. Each advance also flips the play flippers left once, which keeps
				// the displayed child of mCurrentPlayFlipper equal to mPlayedCount.
				mPlayedCount++;
				mPlayedCount %= mSelectedList.size();
				flipLeft(mCurrentPlayFlipper, mPreviousPlayFlipper,	mNextPlayFlipper);
				MediaModel mCurrentPlay = mSelectedList.get(mPlayedCount);
				mMediaTitle.setText(Uri.parse(mCurrentPlay.mediaPath).getLastPathSegment());
				if (mCurrentPlay.isImage) {
					enableVideoControl(false);
					mVideoBuffer.setVisibility(View.INVISIBLE);
					mMediaPlayer.playMedia(mCurrentPlay.uri, true);
				} else {
					enableVideoControl(true);
					mIsPaused = false;
					mVideoBuffer.setVisibility(View.VISIBLE);
					mPlayPause.setImageResource(R.drawable.pause_icon_enabled);
					mMediaPlayer.playMedia(mCurrentPlay.uri, false);
				}
				break;
			}
		}
	};

	/** Seek Bar To Play Listener at the Progress Changed. */

	private SeekBar.OnSeekBarChangeListener mSeekBarListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar arg0) {
			mMediaPlayer.onStopTrackingVideoSeek();
		}

		@Override
		public void onStartTrackingTouch(SeekBar arg0) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// This runs for user drags and for setSeekBar updates alike, so the time label follows
			// both.
			mMediaPlayer.displayTime(progress);
		}
	};

	/** Volume Bar To Seek Listener at the Progress Changed. */
	private SeekBar.OnSeekBarChangeListener mVolumeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			mMediaPlayer.onStopTrackingVolumeSeek();
			// The icon shows muted whenever the volume bar is left at 0.
			if (mVolumeSeek.getProgress() == 0) {
				mVolumeMute.setImageResource(R.drawable.audio_volume_muted);
			} else {
				mVolumeMute.setImageResource(R.drawable.audio_volume_high);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {

		}
	};

	/**
	 * This Method is called When the Medias are to disabled making the video
	 * control visble or invisible.
	 * 
	 * @param enable
	 */
	private void enableVideoControl(boolean enable) {
		// Same range as in onCreate: child 0 is never toggled.
		for (int i = 1; i < mVideoControl.getChildCount(); i++) {
			View child = mVideoControl.getChildAt(i);
			child.setEnabled(enable);
			if (enable) {
				mPlayPause.setImageResource(R.drawable.pause_icon_enabled);
				mStop.setImageResource(R.drawable.stop_btn_enabled);
			} else {
				mPlayPause.setImageResource(R.drawable.pause_icon);
				mStop.setImageResource(R.drawable.stop_btn);
			}
		}
	}
	
	
	// // PLAYER LIST ADAPTER STARTS HERE
	
	private class PlayListAdapter extends ArrayAdapter<String> {
		private final Context mContext;
		private String[] mMediaTitles;
		private int mSelectedSize;

		public PlayListAdapter(Context context) {
			super(context, R.layout.rowlayout);
			mContext = context;
			// Titles and count are copied when the adapter is built. Later changes to
			// mSelectedList show only after a new adapter is set.
			mSelectedSize = mSelectedList.size();
			mMediaTitles = new String[mSelectedSize];
			for (int i = 0; i < mSelectedSize; i++) {
				mMediaTitles[i] = Uri.parse(
						mSelectedList.get(i).mediaPath)
						.getLastPathSegment();
			}

		}

		@Override
		public int getCount() {
			// The ArrayAdapter is built with no items, so the count comes from the copied size.
			return mSelectedSize;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View rowView = inflater.inflate(R.layout.rowlayout, parent, false);
			TextView textView = rowView.findViewById(R.id.title);
			ImageView imageView = rowView
					.findViewById(R.id.thumbnailList);
			textView.setText(mMediaTitles[position]);
			imageView.setImageBitmap(MainActivity.this.mSelectedList.get(
					position).bitmap);
			return rowView;
		}

	}
	

	/**
	 * Context Menu Code Starts Here
	 * 
	 */
	protected static final int CONTEXTMENU_REMOVE = Menu.FIRST;

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.add(Menu.NONE, CONTEXTMENU_REMOVE, Menu.NONE, "Remove");
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		switch (item.getItemId()) {
		case CONTEXTMENU_REMOVE:
			// The playing entry cannot be removed. Removing an earlier entry shifts the rest down,
			// so the count drops too: playing 3, removing 1, the same media is now at 2.
			if (info.position == mPlayedCount) {
				Toast.makeText(getApplicationContext(), R.string.playlist_remove_err, Toast.LENGTH_SHORT).show();
			} else {
				mSelectedList.remove(info.position);
				if (info.position < mPlayedCount) {
					mPlayedCount--;
				}
				PlayListAdapter mPlayListAdapter = new PlayListAdapter(this);
				mPlayList.setAdapter(mPlayListAdapter);
				fillPlayerFlipper();
			}
			break;
		}
		return true;
	}
	
	public class GestureListenerImage extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			// Only horizontal distance counts. A move of more than 30 px to the left shows the
			// next image, and more than 30 px to the right shows the previous one. Shorter flings
			// change nothing but are still consumed.
			if (e1.getX() - e2.getX() > 30) {
				flipLeft(mCurrentImageFlipper, mPreviousImageFlipper,mNextImageFlipper);
			} else if (e1.getX() - e2.getX() < -30) {
				flipRight(mCurrentImageFlipper, mPreviousImageFlipper,mNextImageFlipper);
			}
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// The current flipper holds the images in list order, so its displayed child is also
			// the mImageList index.
			int id = mCurrentImageFlipper.getDisplayedChild();
			Intent intent = new Intent();
			intent.setAction(android.content.Intent.ACTION_VIEW);
			// Spaces are escaped by hand because Uri.parse does not encode the string it is given.
			String imagePath = (mImageList.get(id).mediaPath).replace(" ", "%20");
			intent.setDataAndType(Uri.parse("file://" + imagePath), "image/*");
			startActivity(intent);
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			ClipData data = ClipData.newPlainText("", "");
			View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(mCurrentImageFlipper);

			mCurrentImageFlipper.startDrag(data, shadowBuilder,mCurrentVideoFlipper, 0);
			// The drop box listener reads the type and index back when the drag ends, so every
			// drag has to set both.
			mDraggedMediaType = MA_TYPE_IMAGE;
			mImageIndex = mCurrentImageFlipper.getDisplayedChild();
			mCurrentImageFlipper.setOnDragListener(new MyDragListener());

		}
	}

	public class GestureListenerVideo extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			// Video flings need more than 80 px either way.
			if (e1.getX() - e2.getX() > 80) {
				flipLeft(mCurrentVideoFlipper, mPreviousVideoFlipper,mNextVideoFlipper);
			} else if (e1.getX() - e2.getX() < -80) {
				flipRight(mCurrentVideoFlipper, mPreviousVideoFlipper,mNextVideoFlipper);
			}
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			int id = mCurrentVideoFlipper.getDisplayedChild();
			Intent intent = new Intent();
			intent.setAction(android.content.Intent.ACTION_VIEW);
			String videoPath = (mVideoList.get(id).mediaPath).replace(" ", "%20");
			intent.setDataAndType(Uri.parse("file://" + videoPath), "video/*");
			startActivity(intent);
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			ClipData data = ClipData.newPlainText("", "");
			View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(mCurrentVideoFlipper);
			mCurrentVideoFlipper.startDrag(data, shadowBuilder,	mCurrentVideoFlipper, 0);
			mDropBox.setVisibility(View.VISIBLE);

			mDraggedMediaType = MA_TYPE_VIDEO;
			mVideoIndex = mCurrentVideoFlipper.getDisplayedChild();
			mCurrentVideoFlipper.setOnDragListener(new MyDragListener());
		}
	}


	/*************************************
	 * Called when the activity has paused
	 */
	@Override
	protected void onPause() {
		if (mPlayedCount >= 0) {
			// mPlayedCount >= 0 means playback has started. An image has no player state, so
			// dropping the pending advance freezes it; a video is paused in the player.
			if (mSelectedList.get(mPlayedCount).isImage) {
				playerHandler.removeMessages(MA_PLAY_NEXT);
			} else {
				mMediaPlayer.pause();
			}
		}
		// Tilting rests while away; onResume listens again once both carousels are filled.
		mTiltSensorManager.unregisterListener(mTiltEventListener);
		super.onPause();
	}

	/**
	 * called when it resumes the activity Depends on the PlayedCount the image
	 * Handled or the video Mediaplayer display is made resumable
	 */
	@Override
	protected void onResume() {
		if (mPlayedCount >= 0) {
			// An image resumes with an immediate advance rather than the rest of its 20 s, while a
			// video continues where it paused, unless the user had paused or stopped it. On first
			// start mPlayedCount is -1 and nothing happens.
			if (mSelectedList.get(mPlayedCount).isImage) {
				playerHandler.sendEmptyMessage(MA_PLAY_NEXT);
			} else if (!mIsPaused) {
				mMediaPlayer.resume();
			}
		}
		if (mStatus == 2) {
			setListeners(mTiltSensorManager, mTiltEventListener);
		}
		super.onResume();
	}

	/**
	 * Called on Destroying the activity, ends the Flurry session and the player's polling thread
	 */
	@Override
	protected void onDestroy() {

		FlurryAgent.onEndSession(getBaseContext());
		mMediaPlayer.release();
		super.onDestroy();
	}
	
	/**************************************** Drag Listener ***********************************/
	
	/**
	 * View Listener to Accept the Drag which pushes the file to the Playlist
	 */
	private class MyDragListener implements View.OnDragListener {
		/**
		 * focus belongs to this listener instance and is only switched on when v is mDropBox. The
		 * listeners added to the flippers on long press therefore never add media. Media is added
		 * when a drag entered the box and ended without leaving it.
		 */
		int focus = MA_NOT_FOCUSING;

		@Override
		public boolean onDrag(View v, DragEvent event) {
			switch (event.getAction()) {
			case DragEvent.ACTION_DRAG_STARTED:
				break;
			case DragEvent.ACTION_DRAG_ENTERED:
				if (v.equals(mDropBox)) {
					// The handler is made here on the UI thread, so the colour changes posted from
					// the worker thread run there while the sleeps stay off it. Fading in takes 50
					// steps of 8 ms, about 0.4 s.
					final Handler handler = new Handler();
					Thread t = new Thread() {
						@Override
						public void run() {
							for (int i = 0; i < 50; i++) {
								final int grey = i;
								handler.post(new Runnable() {
									@Override
									public void run() {
										mDropBox.setBackgroundColor(Color.argb(255, grey, grey, grey));
									}
								});
								try {
									Thread.sleep(8);
								} catch (InterruptedException e) {
									break;
								}
							}
						}
					};
					t.start();
					focus = MA_FOCUSING;
				}
				break;
			case DragEvent.ACTION_DRAG_EXITED:
				if (v.equals(mDropBox)) {
					// Fading out takes 49 steps of 20 ms, about 1 s, from grey 49 down to 1.
					final Handler handler = new Handler();
					Thread t = new Thread() {
						@Override
						public void run() {
							for (int i = 49; i >= 1; i--) {
								final int grey = i;
								handler.post(new Runnable() {
									@Override
									public void run() {
										mDropBox.setBackgroundColor(Color.argb(255, grey, grey, grey));
									}
								});
								try {
									Thread.sleep(20);
								} catch (InterruptedException e) {
									break;
								}
							}
						}
					};
					t.start();
					focus = MA_NOT_FOCUSING;
				}
				break;
			case DragEvent.ACTION_DROP:
				mDropBox.setBackgroundColor(Color.TRANSPARENT);
				break;
			case DragEvent.ACTION_DRAG_ENDED:
				if (focus == MA_FOCUSING) {
					ImageView imgView = new ImageView(getBaseContext());
					if (mDraggedMediaType == MA_TYPE_IMAGE) {
						MediaModel mImageModel = mImageList.get(mImageIndex);
						boolean isAlreadyPresentInList = false;
						for (int check = 0; check < mSelectedList.size(); check++) {
							MediaModel mMediaModel = mSelectedList.get(check);
							if (mMediaModel.uri.equals(mImageModel.uri)) {
								isAlreadyPresentInList = true;
								break;
							}
						}
						if (!isAlreadyPresentInList) {
							mSelectedList.add(mImageModel);
							imgView.setImageBitmap(Bitmap.createScaledBitmap(mImageModel.bitmap,MA_BITMAP_WIDTH, MA_BITMAP_HEIGHT, true));
							mPlayList.setAdapter(null);
							PlayListAdapter adapter = new PlayListAdapter(getBaseContext());
							mPlayList.setAdapter(adapter);
							fillPlayerFlipper();
							// As with view-all selections, only the first entry starts playback.
							if (mSelectedList.size() == 1) {
								playerHandler.sendEmptyMessage(MA_PLAY_NEXT);
							}
						} else {
							Toast.makeText(getBaseContext(),R.string.image_already_present,Toast.LENGTH_LONG).show();
						}
					} else if (mDraggedMediaType == MA_TYPE_VIDEO) {
						MediaModel mVideoModel = mVideoList.get(mVideoIndex);
						boolean isAlreadyPresentInList = false;
						for (int check = 0; check < mSelectedList.size(); check++) {
							MediaModel mMediaModel = mSelectedList.get(check);
							if (mMediaModel.uri.equals(mVideoModel.uri)) {
								isAlreadyPresentInList = true;
								break;
							}
						}
						if (!isAlreadyPresentInList) {
							mSelectedList.add(mVideoModel);
							imgView.setImageBitmap(Bitmap
									.createScaledBitmap(mVideoModel.bitmap,	MA_BITMAP_WIDTH,MA_BITMAP_HEIGHT, true));
							mPlayList.setAdapter(null);
							PlayListAdapter adapter = new PlayListAdapter(getBaseContext());
							mPlayList.setAdapter(adapter);
							fillPlayerFlipper();
							if (mSelectedList.size() == 1) {
								playerHandler.sendEmptyMessage(MA_PLAY_NEXT);
							}
						} else {
							Toast.makeText(getBaseContext(),R.string.video_already_present, Toast.LENGTH_LONG).show();
						}
					}
					try {
						mDropBox.removeView(MainActivity.this.findViewById(R.id.textView2));
					} catch (NullPointerException e) {
						e.printStackTrace();
					}
					mDropBox.setBackgroundColor(Color.TRANSPARENT);
					focus = MA_NOT_FOCUSING;
				}
				break;
			default:
				break;

			}
			return true;
		}
	}
	
	
}
