/*
 * Shows the shared image or video list as a grid of thumbnails. The intent's view_all_key extra
 * picks the list from MediaList. Checkboxes update mThumbnailSelection and mSelectedCount. A tap
 * on a thumbnail opens its file in a viewer. A long press shows the drop area and drags one image
 * made by stacking the selected thumbnails. When that drag ends, the indexes of the selected items
 * go back to the caller as a result, and the activity finishes. Pressing back returns
 * RESULT_CANCELED instead.
 */
package com.app.smartplayer.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.DragEvent;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.smartplayer.R;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;

public class ViewAllMediaActivity extends Activity {
	
	/**
	 * Compared with the view_all_key extra; any other value selects videos.
	 */
	private final int VAA_TYPE_IMAGE = 0;
	/**
	 * Values of MyDragListener.focus, telling whether the drag is inside mLayout.
	 */
	private final int VAA_FOCUSING = 1;
	private final int VAA_NOT_FOCUSING = 0;
	/**
	 * Result code passed to setResult when a drag ends, instead of RESULT_OK.
	 */
	private final int VAMA_VIEW_ALL_REQUEST = 99;
	/**
	 * Extra keys in the result intent: the number of selected items and the int array of their
	 * indexes.
	 */
	private final String VAMA_SELECTED_COUNT = "selectedCount";
	private final String VAMA_SELECTED_ARRAY = "selectedArray";
	private final String mImageTitle = "Select Images";
	private final String mVideoTitle = "Select Videos";
	private final String mFlurryKey = "YOUR_FLURRY_API_KEY";
	private final String mFlurryLog = "View All Media";
	
	/**
	 * Same length and order as mMediaModel; it is allocated in the ImageAdapter constructor.
	 */
	private boolean[] mThumbnailSelection; 					//boolean array to help select multiple thumbnails
	/**
	 * Filled from index 0 when a drag ends; its length comes from the COUNT extra, which must be
	 * at least the number of items selected.
	 */
	private int[] mSelectedMediaIndex;						//selected media inedxes are stored here
	private ArrayList<MediaModel> mMediaModel;
	private GestureDetector gdt;
	/**
	 * Set by each thumbnail's touch listener just before the event reaches gdt, so the gesture
	 * callbacks read the touched item's position from its id.
	 */
	private View mView;												//variable to pass the current view to gesture listener
	/**
	 * Moved by checkbox clicks; when a drag ends it is reset and recounted from
	 * mThumbnailSelection.
	 */
	private int mSelectedCount;										//selected images/videos count
	private int mViewValue;
	private RelativeLayout mLayout;
	private GridView mImageGrid;
	
	

	public class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapUp(MotionEvent ev) {
			// getView sets each ImageView's id to its adapter position, so the id indexes
			// mMediaModel.
			int id = mView.getId();
			Intent intent = new Intent();
			intent.setAction(android.content.Intent.ACTION_VIEW);
			if (mViewValue == VAA_TYPE_IMAGE){
				String imagePath = mMediaModel.get(id).mediaPath.replace(" ",
						"%20");
				intent.setDataAndType(Uri.parse("file://" + imagePath), "image/*");
			}
			else {
				String videoPath = mMediaModel.get(id).mediaPath.replace(" ", "%20");
				intent.setDataAndType(Uri.parse("file://" + videoPath), "video/*"); 
			}
			startActivity(intent);
			return true;
			
		};
		
		@Override
		public void onLongPress (MotionEvent e){
			// The drop target becomes visible before the drag starts, so it can receive the drag
			// events.
			mLayout.setVisibility(View.VISIBLE);
			ImageView i = findViewById(R.id.imageView11);
			i.setImageBitmap(getSelectedBitmap());
			i.invalidate();
			// The clip carries nothing; the result is built from mThumbnailSelection when the drag
			// ends.
			ClipData data = ClipData.newPlainText("", "");
			View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(i);
			i.startDrag(data, shadowBuilder, i, 0);
			i.setOnDragListener(new MyDragListener());
			
		}

		public Bitmap getSelectedBitmap(){
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.STROKE);
		    // The canvas is the first bitmap's size plus 10 px per selected item. Each selected
		    // bitmap is offset by 10 px times its order among the selected. mMediaModel must not
		    // be empty.
		    Bitmap bmOverlay = Bitmap.createBitmap(mMediaModel.get(0).bitmap.getWidth()+ mSelectedCount*10, 
		    		mMediaModel.get(0).bitmap.getHeight()+ mSelectedCount*10,
		    		mMediaModel.get(0).bitmap.getConfig());
		    Canvas canvas = new Canvas(bmOverlay);
		    // order counts the selected items drawn so far, e.g. with 3 selected and 200 px
		    // thumbnails the canvas is 230 px and they land at 0, 10 and 20.
		    int order = 0;
		    // Later selections are drawn over earlier ones, so the last selected item is on top.
		    for (int index= 0; index< mMediaModel.size();index++){
		    	if (mThumbnailSelection[index]){
		    		canvas.drawBitmap(mMediaModel.get(index).bitmap, order*10, order*10, null);
		    		order++;
		    	}
		    }
			return bmOverlay;
		}
		
		     
	}
	
	/**
	 * mMediaModel must be chosen before the ImageAdapter is built, because its constructor sizes
	 * mThumbnailSelection from the list.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_all);
		mMediaModel = new ArrayList<MediaModel>();
		Intent mainActivityIntent = getIntent();
		int count = mainActivityIntent.getIntExtra("COUNT", -1);
		mSelectedMediaIndex = new int[count];
		// mViewValue, the media type that MainActivity puts under view_all_key, chooses the list
		// and the MIME type used on tap.
		mViewValue = mainActivityIntent.getExtras().getInt(getString(R.string.view_all_key));
		if (mViewValue == VAA_TYPE_IMAGE){
			setTitle(mImageTitle);
			// This is the reference MediaList holds, not a copy; it must have been set before this
			// screen opens.
			mMediaModel = MediaList.getImageList();	
			
		}
		else{
			setTitle(mVideoTitle);
			mMediaModel = MediaList.getVideoList();
		}
		mImageGrid = findViewById(R.id.gridView1);
		mLayout = findViewById(R.id.imageLayout);
		// mLayout is the drop target; it stays invisible until a long press starts a drag.
		mLayout.setOnDragListener(new MyDragListener());
		mLayout.setVisibility(View.INVISIBLE);
		ImageAdapter adapt = new ImageAdapter();
		mImageGrid.setAdapter(adapt);
		Animation fly = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.push_left_in);
		findViewById(R.id.gridView1).setAnimation(fly);    
		fly.start();
		gdt = new GestureDetector(getBaseContext(), new GestureListener());
			
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.map_options, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnValue = true;
		switch (item.getItemId()) {
		case R.id.about:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setMessage(R.string.main_about)
	               .setCancelable(true)
	               .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
	                   public void onClick(final DialogInterface dialog, final int id) {
	                   }
	               });
	        AlertDialog alert = builder.create();
	        alert.show();
			break;
			
		case R.id.help:
			AlertDialog.Builder helpBuilder = new AlertDialog.Builder(this);
			helpBuilder.setMessage(R.string.viewall_help)
	               .setCancelable(true)
	               .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
	                   public void onClick(final DialogInterface dialog, final int id) {
	                   }
	               });
	        AlertDialog helpAlert = helpBuilder.create();
	        helpAlert.show();
	        break;
		default:
			returnValue = super.onOptionsItemSelected(item);
			break;
		}
		return returnValue;
	}
	
	/**
	 * Caches a grid cell's views so a recycled cell skips findViewById.
	 */
	private class ViewHolder {
		ImageView mImageView;
		CheckBox mCheckbox;
	}
	
	public class ImageAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public ImageAdapter() {
			int mMediaCount = mMediaModel.size();
			// One flag per item, all false, so nothing starts checked.
			mThumbnailSelection = new boolean[mMediaCount];
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public Object getItem(int position) {
			// The position itself stands for the item; handlers index mMediaModel with it.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// A cell is inflated only when there is none to reuse; a reused cell gets its holder
			// back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.galleryitem, null);
				holder.mImageView = convertView
						.findViewById(R.id.thumbImage);
				holder.mCheckbox = convertView
						.findViewById(R.id.itemCheckBox);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();
			// Ids are reset on every bind, since a recycled cell may have held another position;
			// click and gesture handlers read the position back from the id.
			holder.mCheckbox.setId(position);
			holder.mImageView.setId(position);
			holder.mCheckbox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					CheckBox cb = (CheckBox) v;
					int id = cb.getId();
					// Toggling reads the stored flag rather than the box, then sets the box to
					// match; mSelectedCount moves by one either way.
					if (mThumbnailSelection[id]) {
						cb.setChecked(false);
						mThumbnailSelection[id] = false;
						mSelectedCount--;
					} else {
						cb.setChecked(true);
						mThumbnailSelection[id] = true;
						mSelectedCount++;
					}
				}
			});
			holder.mImageView.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					mView = v;
					gdt.onTouchEvent(event);
					// Returning true keeps the touch stream coming to this view, so gdt sees whole
					// gestures such as a long press.
					return true;
				}
			});

			holder.mImageView.setImageBitmap(mMediaModel.get(position).bitmap);
			// The check state is restored from mThumbnailSelection, so a recycled cell doesn't
			// show another item's check.
			holder.mCheckbox.setChecked(mThumbnailSelection[position]);
			return convertView;
		}

		@Override
		public int getCount() {
			return mMediaModel.size();
		}

	}
	@Override
	protected void onStart(){
		// The analytics session opens here and is closed in onStop.
		FlurryAgent.onStartSession(this, mFlurryKey);
    	super.onStart();
	}
	@Override
	public void onBackPressed(){
		// RESULT_CANCELED tells the caller that nothing was selected.
		setResult(RESULT_CANCELED);
		FlurryAgent.logEvent("View All Media Nothing Selected");
		super.onBackPressed();
	}
	@Override
	protected void onStop(){
		FlurryAgent.onEndSession(this);
		super.onStop();
	}
	
	/**
	 * One instance is attached to mLayout in onCreate and another to the dragged image on each
	 * long press; each keeps its own focus.
	 */
	class MyDragListener implements View.OnDragListener {
		Drawable enterDrawable = getResources().getDrawable(
				R.drawable.drop_all);
		Drawable normalDrawable = getResources().getDrawable(
				R.drawable.drop_all_norm);
		int focus = VAA_NOT_FOCUSING;
		

		@Override
		public boolean onDrag(View v, DragEvent event) {
			switch (event.getAction()) {
			case DragEvent.ACTION_DRAG_STARTED:
				break;
			case DragEvent.ACTION_DRAG_ENTERED:
				// Only entering mLayout turns on focus and the highlight; exiting any view clears
				// both.
				if (v.equals(mLayout)){
					mLayout.setBackgroundDrawable(enterDrawable);
					focus = VAA_FOCUSING;
				}
				break;
			case DragEvent.ACTION_DRAG_EXITED:
				mLayout.setBackgroundDrawable(normalDrawable);
				focus = VAA_NOT_FOCUSING;
				break;
			case DragEvent.ACTION_DROP:
				mLayout.setBackgroundDrawable(normalDrawable);
				break;
			case DragEvent.ACTION_DRAG_ENDED:
				// Only mLayout's listener ends the activity: the dragged view's own listener gets
				// the end first, and its result would be the one delivered.
				if (!v.equals(mLayout)){
					break;
				}
				// The count is rebuilt from the flags rather than taken from the checkbox clicks.
				mSelectedCount = 0;
				mLayout.setVisibility(View.INVISIBLE);
				// If the drag ended outside mLayout, the result still goes out, with a count of 0,
				// and the activity finishes.
				if (focus == VAA_FOCUSING){
					FlurryAgent.logEvent(mFlurryLog);
					try {
						// Drops the hint text and the background; a NullPointerException here is
						// printed and the drop goes on.
						mLayout.removeView(findViewById(R.id.textView2));
						mLayout.setBackgroundColor(Color.TRANSPARENT);
					} catch (NullPointerException npe) {
						npe.printStackTrace();
					}
					for (int i = 0; i < mMediaModel.size(); i++) {
						if (mThumbnailSelection[i]){
							// Indexes are packed in ascending order, e.g. flags [true, false,
							// true] give {0, 2} and a count of 2.
							mSelectedMediaIndex[mSelectedCount] = i;
							mSelectedCount++;
						}
					}
				}
				Intent i = new Intent();
				i.putExtra(VAMA_SELECTED_COUNT, mSelectedCount);
				i.putExtra(VAMA_SELECTED_ARRAY , mSelectedMediaIndex);
				// The result code is VAMA_VIEW_ALL_REQUEST, with the count and the index array as
				// extras.
				setResult(VAMA_VIEW_ALL_REQUEST, i);
				finish();
			default:
				break;
			}
			return true;
		}
	}


}
