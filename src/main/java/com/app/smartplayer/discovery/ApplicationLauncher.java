/*
 * Entry activity that needs Wi-Fi. When Wi-Fi is connected, it asks the AllShare ServiceConnector
 * for a service provider and stores the provider in Config once onCreated delivers it. It then
 * starts an activity for the REQUEST_AVPLAYER action, which DeviceSelector maps to AV players, and
 * kills the process on whatever result comes back. Without Wi-Fi it shows a toast and finishes; if
 * the AllShare framework is missing, it opens MainActivity instead.
 */
package com.app.smartplayer.discovery;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.Toast;

import com.app.smartplayer.R;
import com.app.smartplayer.allshare.BitmapCache;
import com.app.smartplayer.allshare.Config;
import com.app.smartplayer.ui.MainActivity;
import com.flurry.android.FlurryAgent;
import com.sec.android.allshare.ERROR;
import com.sec.android.allshare.ServiceConnector;
import com.sec.android.allshare.ServiceProvider;

public class ApplicationLauncher extends Activity {

    /**
     * Request code for the player pick; onActivityResult ignores it and reacts to any result.
     */
    protected final int SELECT_PLAYER = 101;
    private final String mFlurryLog = "Application Launcher";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FlurryAgent.onStartSession(this, getString(R.string.flurry_api_key));
        FlurryAgent.logEvent(mFlurryLog);

        ConnectivityManager conManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // Without a connectivity service or Wi-Fi info, onCreate returns here, neither connecting
        // nor finishing.
        if (conManager == null) {
            return;
        }

        NetworkInfo wifiNetwork = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetwork == null) {
            return;
        }

        if (wifiNetwork.isConnected()) {

            // The returned code tells whether the request could be made; the provider itself comes
            // only through onCreated.
            ERROR err = ServiceConnector.createServiceProvider(this,
            new ServiceConnector.IServiceConnectEventListener() {
                @Override
                public void onCreated(ServiceProvider sprovider, ServiceConnector.ServiceState state) {
                    // DeviceSelector reads this provider from Config in onCreate and onResume, so
                    // it is stored before the intent below is started.
                    Config.setServiceProvider(sprovider);
                    Intent intent = new Intent("allshare.intent.action.REQUEST_AVPLAYER");
                    startActivityForResult(intent, SELECT_PLAYER);
                }

                @Override
                public void onDeleted(ServiceProvider sprovider) {
                    if (!isFinishing())
                        Toast.makeText(ApplicationLauncher.this, getString(R.string.fail_to_connect_allshare_service), Toast.LENGTH_SHORT).show();
                }
            });

            // Only a missing framework is handled here; any other code leaves this activity open,
            // waiting on the listener.
            if (err == ERROR.FRAMEWORK_NOT_INSTALLED) {
                Intent i = new Intent(ApplicationLauncher.this, MainActivity.class);
                startActivity(i);
                this.finish();
            }
        } else {
            Toast.makeText(getBaseContext(), R.string.wifi_error, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
    }

    @Override
    protected void onDestroy() {
        BitmapCache.getBitmapCache().clear();
        FlurryAgent.onEndSession(getBaseContext());
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ends the analytics session and kills the whole process, whatever request or result code
        // arrives, so nothing after this runs.
        int pid = android.os.Process.myPid();
        FlurryAgent.onEndSession(getBaseContext());
        android.os.Process.killProcess(pid);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Config.reset();
    }
}
