package com.app.smartplayer.ui;

import android.os.AsyncTask;

import com.app.smartplayer.interfaces.IMediaLoader;

/**
 * Waits 500 ms off the UI thread, then calls changeFlipStatus on the UI thread.
 */
public class TiltSensorFlipTimerTask extends AsyncTask<Void, Void, Void>{
    private IMediaLoader mMediaLoader;

    //Constuctor
    public TiltSensorFlipTimerTask(IMediaLoader loader){
        mMediaLoader = loader;
    }

    //Sleeps for 500ms before the flip status is changed
    @Override
    protected Void doInBackground(Void... arg0) {
        try {
            Thread.sleep(500);                //1000 milliseconds is one second.
        } catch(InterruptedException ex) {
            // If the sleep is interrupted, the status still changes, only sooner.
            ex.printStackTrace();
        }
        return null;
    }

    //Change the tilt status after 500ms
    @Override
    protected void onPostExecute(Void nothing) {
        mMediaLoader.changeFlipStatus();
        super.onPostExecute(nothing);
    }
}
