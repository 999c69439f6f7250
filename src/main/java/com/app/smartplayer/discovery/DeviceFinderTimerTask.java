/*
 * Timer for DeviceSelector: it sleeps 30 s (1000 * 30 ms) on a background thread, then calls
 * showDialog on the UI thread.
 */
package com.app.smartplayer.discovery;

import android.os.AsyncTask;

public class DeviceFinderTimerTask extends AsyncTask<Void, Void, Void> {
    private DeviceSelector deviceSelector;

    public DeviceFinderTimerTask(DeviceSelector selector) {
        deviceSelector = selector;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // cancel(true) interrupts this sleep, and a cancelled AsyncTask skips onPostExecute,
            // so a cancelled timer never shows the prompt.
            Thread.sleep(1000 * 30);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        deviceSelector.showDialog();
        super.onPostExecute(result);
    }

}
