package com.app.smartplayer.ui;

import android.content.ContentUris;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.app.smartplayer.R;
import com.app.smartplayer.interfaces.IMediaLoader;

import java.io.IOException;

/**
 * Loads every video in external MediaStore in the background and passes each one to the listener
 * with false, which marks videos.
 */
public class VideoLoaderTask extends AsyncTask<Void, Void, Void> {
    private Context mContext;
    private IMediaLoader mListener ;
    private Cursor mVideoCursor ;
    private Bitmap mVideoBitmap;                //bitmap of image if the first frame of the video
    private Bitmap mBackGround;                 //bitmap of background image
    private Bitmap mVideoIcon;                  //bitmap of video icon
    private Bitmap mDefaultVideoFrame;          //bitmap of default video image which is used when video load fails
    private int mCount;
    /**
     * mBitmapStatus, mVideoBitmap and mVideoTitle hold state for the current item only. They must
     * be set before overlayVideo runs for that item.
     */
    private int mBitmapStatus;                  //Status to define if thumbnail is successfully loaded
    private String mVideoTitle;                 //Title of the video

    private final int FVB_BITMAP_RETRIEVED = 0;
    private final int FVB_BITMAP_NOT_RETRIEVED = 1;

    //Constructor
    public VideoLoaderTask(Context context, IMediaLoader listener){
        mContext = context;
        mListener = listener;
        // The three resource bitmaps are decoded once here and reused for every video.
        mBackGround = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bg);     //loading the background image
        mVideoIcon = BitmapFactory .decodeResource(mContext.getResources(), R.drawable.video_icon);//loading the video icon
        mDefaultVideoFrame = BitmapFactory .decodeResource(mContext.getResources(), R.drawable.allshare_icon); //loading the default icon if thumbnail not loaded
    }

    //Before starting the loading of videos call relevant listener functions
    @Override
    protected void onPreExecute(){
        super.onPreExecute();
        mListener.hideNoImageVideo(false);  //Make the "no videos" text invisible
        mListener.showProgress(false);      //Show the loading screen
    }

    //Background function to retrieve the videos
    @Override
    protected Void doInBackground(Void... arg0) {
        String[] projection = new String[] {
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media._ID,
        };
        this.mVideoCursor = this.mContext.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                MediaStore.Video.Media._ID);
        // Kept as a field so onPostExecute can show the "no videos" text when the query returns
        // zero rows.
        mCount = this.mVideoCursor.getCount();

        int idColumnIndex = this.mVideoCursor
                .getColumnIndex(MediaStore.Video.Media._ID);


        for (int i = 0; i < mCount; i++) {
            this.mVideoCursor.moveToPosition(i);
            int dataColumnIndex = this.mVideoCursor
                    .getColumnIndex(MediaStore.Video.Media.DATA);
            int id = this.mVideoCursor.getInt(idColumnIndex);
            MediaModel mVideoModel = new MediaModel();
            mVideoModel.uri = ContentUris.withAppendedId(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
            mVideoModel.mediaPath = this.mVideoCursor.getString(dataColumnIndex);

            //Retrieving video thumbnail image using metadata retriever
            try {
                // Reset for each item, so a failure on the previous video does not carry over.
                mBitmapStatus =  FVB_BITMAP_RETRIEVED;
                mVideoBitmap = getVideoFrame(mVideoModel.mediaPath);
                mVideoModel.bitmap = Bitmap.createScaledBitmap(overlayVideo(),200,200,true);
            }catch(NullPointerException nullpointer){   //When thumnail is not retrieved due to any fault the default image is used
                mBitmapStatus = FVB_BITMAP_NOT_RETRIEVED;
                mVideoBitmap = mDefaultVideoFrame;
                // The title is the last path segment cut to at most 8 characters. For example,
                // "holiday_clip.mp4" becomes "holiday_".
                mVideoTitle = Uri.parse(mVideoModel.mediaPath).getLastPathSegment();    //Get the title from the uri
                mVideoTitle = mVideoTitle.substring(0, Math.min(8, mVideoTitle.length()));
                mVideoModel.bitmap = Bitmap.createScaledBitmap(overlayVideo(),200,200,true); //Title is added to the icon
            }
            mVideoModel.isImage = false;
            mListener.addMedia(mVideoModel, false);
        }
        this.mVideoCursor.close();
        return null;
    }

    //After the videos are retrieved start populating the flippers anf perform other necessary changes in UI
    @Override
    protected void onPostExecute(Void nothing) {
        super.onPostExecute(nothing);
        mListener.hideProgress(false);
        if (mCount == 0)
            mListener.showNoImageVideo(false);
        mListener.startFillFlipper(true,false);
    }

    //Function to get the thumbnail image from the video
    protected Bitmap getVideoFrame(String dataSource)
    {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try
        {
            retriever.setDataSource(dataSource);     //Data source to the metadata retriever

            // The time is in microseconds, so 5000 is 5 ms into the video.
            return retriever.getFrameAtTime(5000);   //Retrieving thumbnail image at 5000 microseconds into the video
        }
        catch (IllegalArgumentException ex)
        {
            // Assume this is a corrupt video file
            ex.printStackTrace();
        }
        finally
        {
            // Runs on both the return path and the exception path, so the retriever is released
            // for every call.
            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    //Drawing the video icon over the thumbnails
    private Bitmap overlayVideo(){
        // The canvas is 10 px larger than the frame. The frame drawn at (5,5) leaves a 5 px band
        // of background on each side.
        Bitmap bmOverlay = Bitmap.createBitmap(mVideoBitmap.getWidth() + 10, mVideoBitmap.getHeight() + 10, mVideoBitmap.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(mBackGround, 0,0, null);
        if (mBitmapStatus == FVB_BITMAP_RETRIEVED) {
            canvas.drawBitmap(mVideoBitmap, 5, 5, null);
            // The icon is centred using the frame's size rather than the canvas size, so it sits 5
            // px up and to the left of the canvas centre.
            canvas.drawBitmap(mVideoIcon, mVideoBitmap.getWidth()/2 - mVideoIcon.getWidth()/2,
                    mVideoBitmap.getHeight()/2 - mVideoIcon.getHeight()/2, null);
        }
        else{
            Resources r = mContext.getResources();                                  //Getting the resources of context
            // The text size scales with screen density. For example, density 2.0 gives 24 px.
            float scaledPx = 12 * r.getDisplayMetrics().density;                    //Setting the size of text

            Paint paint = new Paint();
            paint.setColor(Color.GRAY);
            paint.setTextSize((int) (scaledPx));
            paint.setShadowLayer(1f, 0f, 1f, Color.BLACK);

            Rect bounds = new Rect();                           //setting the boundaries of text
            paint.getTextBounds(mVideoTitle, 0, mVideoTitle.length(), bounds);      //reading the suggested bounds from the system

            // x and y centre the text on the canvas. For example, a 110 px canvas with 40 px wide
            // text gives x = 35.
            int x = (bmOverlay.getWidth() - bounds.width())/2;
            int y = (bmOverlay.getHeight() + bounds.height())/2;
            canvas.drawText(mVideoTitle, x, y, paint);
            canvas.drawBitmap(mVideoIcon, mVideoBitmap.getWidth()/2 - mVideoIcon.getWidth()/2,
                    mVideoBitmap.getHeight()/2 - mVideoIcon.getHeight()/2, null);
        }
        // Returns 300x300, which the caller then scales to 200x200.
        return Bitmap.createScaledBitmap(bmOverlay,300,300,true);
    }
}
