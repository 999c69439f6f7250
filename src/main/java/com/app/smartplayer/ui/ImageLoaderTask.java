package com.app.smartplayer.ui;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.app.smartplayer.interfaces.IMediaLoader;

/**
 * Loads every image in external MediaStore on a background thread and passes each one to the
 * listener. The true argument in listener calls marks images; VideoLoaderTask passes false.
 */
public class ImageLoaderTask extends AsyncTask<Void, Void, Void> {

    private Context mContext;
    private IMediaLoader mListener ;
    private Cursor mImageCursor ;
    private int mCount;

    //Constructor which sets the context and listener
    public ImageLoaderTask(Context context, IMediaLoader listener){
        mContext = context;
        mListener = listener;
    }

    //Show the loading screen
    @Override
    protected void onPreExecute(){
        super.onPreExecute();
        // Runs on the UI thread before doInBackground, so the progress view is already shown
        // before the first addMedia call.
        mListener.showProgress(true);       //true indicates Image loading animation
        mListener.hideNoImageVideo(true);   //Make the "no images" text invisible
    }

    //Background function to retrieve the images.
    @Override
    protected Void doInBackground(Void... arg0) {
        String[] projection = new String[] {
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media._ID,
        };
        // Sorted by _ID, so items reach the listener in ascending id order.
        this.mImageCursor = this.mContext.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                MediaStore.Images.Media._ID);
        // Kept as a field so onPostExecute can show the "no images" text when the query returns
        // zero rows.
        mCount = this.mImageCursor.getCount();
        int idColumnIndex = this.mImageCursor
                .getColumnIndex(MediaStore.Images.Media._ID);
        for (int i = 0; i < mCount; i++) {
            this.mImageCursor.moveToPosition(i);
            int id = this.mImageCursor.getInt(idColumnIndex);
            MediaModel mImageModel = new MediaModel();
            int dataColumnIndex = this.mImageCursor
                    .getColumnIndex(MediaStore.Images.Media.DATA);
            mImageModel.uri = ContentUris.withAppendedId(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
            // An image without a thumbnail, such as a file that can't be read, is left out.
            Bitmap thumbnail = MediaStore.Images.Thumbnails.getThumbnail(
                    this.mContext.getContentResolver(), id,
                    MediaStore.Images.Thumbnails.MICRO_KIND, null);
            if (thumbnail == null) {
                continue;
            }
            // The bordered thumbnail is stretched to 200x200 whatever its aspect ratio. For
            // example, a w x h thumbnail becomes (w+4) x (h+4), then 200x200.
            mImageModel.bitmap = Bitmap.createScaledBitmap(overlay(thumbnail),200,200,true);
            mImageModel.mediaPath = this.mImageCursor.getString(dataColumnIndex);
            mImageModel.isImage = true;
            // This is called on the background thread, so the listener must accept addMedia calls
            // off the UI thread.
            mListener.addMedia(mImageModel, true);
        }
        this.mImageCursor.close();

        return null;
    }

    //After the images are retrieved start populating the flippers anf perform other necessary changes in UI
    @Override
    protected void onPostExecute(Void nothing) {
        super.onPostExecute(nothing);
        mListener.hideProgress(true);
        if (mCount == 0)
            mListener.showNoImageVideo(true);
        mListener.startFillFlipper(true,true);
    }

    //Function to overlay image with a small border. Input to this function is a bitmap
    private Bitmap overlay(Bitmap mBitmap) {
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(10);
        paint.setStyle(Paint.Style.STROKE);
        // The canvas is 4 px larger than the input. The white stroke is 10 px wide and centred on
        // the canvas edge. The bitmap drawn afterwards at (2,2) covers everything inside, so only
        // a 2 px white frame is visible.
        Bitmap bmOverlay = Bitmap.createBitmap(mBitmap.getWidth()+4, mBitmap.getHeight()+4,
                mBitmap.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawRect(0,0,mBitmap.getWidth()+4,mBitmap.getHeight()+4,paint);
        canvas.drawBitmap(mBitmap, 2, 2, null);
        return bmOverlay;
    }
}
