/*
 * Two-step AllShare device picker. It first lists image viewers; the first pick is stored in
 * Config as the image viewer and the list switches to AV players, and the second pick stores the
 * AV player and opens MainActivity. A wait dialog fragment stays up while nothing acceptable is
 * listed, and a no-device prompt offers quitting or a refresh. onResume chooses the device type
 * from the intent action, registers mDiscoveryListener, and rebuilds the list, and every add or
 * remove event rebuilds it again. Config must already hold a service provider when onCreate runs.
 */
package com.app.smartplayer.discovery;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.app.smartplayer.R;
import com.app.smartplayer.allshare.Config;
import com.app.smartplayer.allshare.DeviceArrayAdapter;
import com.app.smartplayer.ui.MainActivity;
import com.app.smartplayer.ui.WaitDialog;
import com.flurry.android.FlurryAgent;
import com.sec.android.allshare.Device;
import com.sec.android.allshare.DeviceFinder;
import com.sec.android.allshare.ERROR;
import com.sec.android.allshare.media.AVPlayer;
import com.sec.android.allshare.media.FileReceiver;
import com.sec.android.allshare.media.ImageViewer;
import com.sec.android.allshare.media.Provider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceSelector extends ListActivity{
    
    /**
     * Same action string that ApplicationLauncher sends.
     */
    public static final String ACTION_REQUEST_AVPLAYER = "allshare.intent.action.REQUEST_AVPLAYER";
    private final String ACTION_REQUEST_IMAGEVIEWER = "allshare.intent.action.REQUEST_IMAGEVIEWER";
    private final String ACTION_REQUEST_RECEIVER = "allshare.intent.action.REQUEST_RECEIVER"; 
    private final String ACTION_REQUEST_GENERAL_FILE_RECEIVER = "allshare.intent.action.REQUEST_GENERAL_FILE_RECEIVER";
    private final String ACTION_REQUEST_VIEW_CONTROL_PLAYER = "allshare.intent.action.REQUEST_VIEW_CONTROL_PLAYER";
    private final String INTENT_EXTRA_REQUEST_TITLE = "INTENT_EXTRA_REQUEST_TITLE";
    /**
     * Sized to the total of both device lists; each listed device sets the next slot, indexed by
     * m_deviceCount, to true.
     */
    private boolean[] isImgDevice;
    /**
     * True only between onResume and onPause; updateDeviceList does nothing otherwise, so
     * discovery events while paused are dropped until the next resume.
     */
    private boolean mIsShowing;
    /**
     * Action of the current intent, read by isAcceptableDevice and by onDestroy to unregister the
     * listener.
     */
    private String mActionString;
    /**
     * The receiver and general file receiver actions have no entry, so onResume finishes the
     * activity for them.
     */
    private Map<String, Device.DeviceType> mActionDeviceTypeMap;
    /**
     * Set once an acceptable device is listed; only refreshDeviceList clears it, so later removals
     * leave it true.
     */
    private boolean mDeviceFound = false;
    private final String FRAGMENT_TAG = "Device_wait";
    private WaitDialog m_fragment;
    private FragmentTransaction ft;
    private FragmentManager fragmentManager;
    private WaitDialog prev;
    /**
     * clickCount is 0 before any pick, 1 after the image viewer, and 2 after the AV player, which
     * opens MainActivity.
     */
    private int clickCount = 0,m_deviceCount = 0;
    /**
     * Null until the first updateDeviceList; the first click iterates it to fill the AV player
     * list.
     */
    private ArrayList<Device> deviceListVideo = null;
    private DeviceFinderTimerTask deviceFinderTimerTask;

    private final String mFlurryLog = "Device Selector";

    /**
     * Both the image viewer and view-control actions map to DEVICE_IMAGEVIEWER.
     */
    public DeviceSelector() {
        mActionDeviceTypeMap = new HashMap<String, Device.DeviceType>();
        mActionDeviceTypeMap.put(ACTION_REQUEST_AVPLAYER, Device.DeviceType.DEVICE_AVPLAYER);
        mActionDeviceTypeMap.put(ACTION_REQUEST_IMAGEVIEWER, Device.DeviceType.DEVICE_IMAGEVIEWER);
        mActionDeviceTypeMap.put(ACTION_REQUEST_VIEW_CONTROL_PLAYER, Device.DeviceType.DEVICE_IMAGEVIEWER);
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FlurryAgent.onStartSession(this, getString(R.string.flurry_api_key));
        setListAdapter(new DeviceArrayAdapter(this));
        
        m_fragment = new WaitDialog();
        m_fragment.setArguments(null);
        fragmentManager = getFragmentManager();
        ft = fragmentManager.beginTransaction();
        // Removing any fragment already under the tag keeps a single wait dialog on screen.
        prev = (WaitDialog) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if(prev!=null) {
            ft.remove(prev);
        }

        m_fragment.show(ft, FRAGMENT_TAG);
        m_fragment.setCancelable(false);
        
        // Started together with the wait dialog. After 30 s it shows the no-device prompt unless
        // mDeviceFound is set; a refresh replaces it and the picker's end cancels it.
        deviceFinderTimerTask = new DeviceFinderTimerTask(this);
        deviceFinderTimerTask.execute();
        
        Intent i = getIntent();
        String title = i.getStringExtra(INTENT_EXTRA_REQUEST_TITLE);
        if (title != null) {
            setTitle(title);
        }
        // Throws if Config has no service provider yet.
        final DeviceFinder deviceFinder = Config.getServiceProvider().getDeviceFinder();

        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> aView, View v, int pos,
                    long id) {

                Device device = (Device) getListView().getItemAtPosition(pos);
                if (device != null)
                {
                    // First pick: the device is looked up again as an image viewer, then the list
                    // is replaced by acceptable AV players from the last rebuild.
                    if(clickCount == 0)
                    {
                        Config.setImageViewer((ImageViewer) deviceFinder.getDevice(device.getID(), Device.DeviceType.DEVICE_IMAGEVIEWER));                    
                        ((DeviceArrayAdapter) getListAdapter()).clear();
                        for (Device dev : deviceListVideo) {
                            setTitle(R.string.av_player);
                            if (isAcceptableDevice(dev))
                            {
                                ((DeviceArrayAdapter) getListAdapter()).add(dev);
                            }
                        }
                    }
                    else
                    {
                        // Any later pick is looked up as an AV player; for example, picks at
                        // clickCount 0 then 1 reach 2 below.
                        Config.setAvPlayer((AVPlayer) deviceFinder.getDevice(device.getID(),Device.DeviceType.DEVICE_AVPLAYER));                        
                    }
                    clickCount++;
                }
                // Checked even when the clicked row is null, but clickCount only grows on a real
                // device.
                if(clickCount == 2)
                {
                    Intent i = new Intent(DeviceSelector.this, MainActivity.class);
                    startActivity(i);
                    finish();
                }
            }
        });
    }

    /**
     * Called from the timer's onPostExecute; does nothing once a device has been found.
     * dismissAllowingStateLoss lets the dismissal go through even after the activity state has
     * been saved.
     */
    public void showDialog() {
        if (!mDeviceFound) {
            m_fragment.dismissAllowingStateLoss();
            new AlertDialog.Builder(this)
            .setTitle(R.string.device_search)
            .setMessage(R.string.no_device)
            .setPositiveButton(R.string.quit, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    int pid = android.os.Process.myPid();                    
                    android.os.Process.killProcess(pid);
                }
            })
            .setNegativeButton(R.string.refresh_device_list, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    refreshDeviceList();
                }
            }).setCancelable(false)
            .show();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so the next onResume reads its action.
        setIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsShowing = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsShowing = true;
        Intent i = getIntent();
        mActionString = i.getAction();
        // An action with no map entry finishes the activity before any listener is registered.
        Device.DeviceType targetDeviceType = mActionDeviceTypeMap.get(mActionString);
        if (targetDeviceType == null) {
            finish();
        } else {
            DeviceFinder deviceFinder = Config.getServiceProvider().getDeviceFinder();
            // Events are registered for the mapped type only, though updateDeviceList queries both
            // image viewers and AV players.
            deviceFinder.setDeviceFinderEventListener(targetDeviceType, mDiscoveryListener);  // this registers a listener to listen for when devices come and go.
            updateDeviceList();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only one item exists, and onMenuItemSelected refreshes for any selection.
        menu.add(getString(R.string.refresh_device_list));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        refreshDeviceList();
        return super.onMenuItemSelected(featureId, item);
    }

    /**
     * device scan method called.
     */
    public void refreshDeviceList() {
        // Clearing mDeviceFound lets the new countdown show the prompt if the refresh finds
        // nothing.
        deviceFinderTimerTask.cancel(true);
        deviceFinderTimerTask = new DeviceFinderTimerTask(this);
        deviceFinderTimerTask.execute();        
        mDeviceFound = false;
        DeviceFinder deviceFinder = Config.getServiceProvider().getDeviceFinder();
        ft = fragmentManager.beginTransaction();
        prev = (WaitDialog)fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (prev != null) {
            ft.remove(prev);
            }
        // The same WaitDialog instance is shown again under the same tag.
        m_fragment.show(ft, FRAGMENT_TAG);
        m_fragment.setCancelable(false);
        // Rescans, then rebuilds the list from the finder's current results.
        deviceFinder.refresh();
        updateDeviceList();
    }
    
    private void updateDeviceList() {

        // Restarts the isImgDevice index on every rebuild.
        m_deviceCount = 0;

        if (mIsShowing) 
        {
            ((DeviceArrayAdapter) getListAdapter()).clear();

            DeviceFinder deviceFinder = Config.getServiceProvider().getDeviceFinder();
            List<Device> deviceList = null;
            // A non-empty interface name limits both queries to that interface; otherwise all
            // interfaces are queried.
            final String ifName = Config.getProviderInterface();
                if  ((ifName != null) && (ifName.length() > 0)) 
                {
                    deviceList = deviceFinder.getDevices(mActionDeviceTypeMap.get(ACTION_REQUEST_IMAGEVIEWER), ifName);
                    deviceListVideo = deviceFinder.getDevices(mActionDeviceTypeMap.get(ACTION_REQUEST_AVPLAYER), ifName);
                    // Example: 2 viewers and 3 players give 5 slots, while at most 3 are written,
                    // since one list is iterated.
                    isImgDevice = new boolean[deviceList.size()+deviceListVideo.size()];                    
                }
                else 
                {
                    deviceList = deviceFinder.getDevices(mActionDeviceTypeMap.get(ACTION_REQUEST_IMAGEVIEWER));
                    deviceListVideo = deviceFinder.getDevices(mActionDeviceTypeMap.get(ACTION_REQUEST_AVPLAYER));
                    isImgDevice = new boolean[deviceList.size()+deviceListVideo.size()];  
                }            
                // Image viewers are listed until the first pick, and AV players from
                // deviceListVideo after it.
                setTitle((clickCount == 0) ? R.string.image_viewer : R.string.av_player);
                for ( Device dev : (clickCount == 0) ? deviceList : deviceListVideo ) 
                {
                    if (isAcceptableDevice(dev)) 
                    {
                        // Set only when an acceptable device is actually listed.
                        mDeviceFound = true;
                        isImgDevice[m_deviceCount]=true;
                        m_deviceCount++;
                        ((DeviceArrayAdapter) getListAdapter()).add(dev);
                    }
                }
                if(mDeviceFound)
                {
                    // Without a listed device the wait dialog stays until the timer's prompt
                    // replaces it.
                    m_fragment.dismiss();
                }               
        }
    }

    /**
     * Accepts every device unless the action asks for more: for the view-control action an
     * ImageViewer needs a view controller, and for the general file receiver action the device
     * must be a FileReceiver. A null action accepts all devices.
     */
    private boolean isAcceptableDevice(Device dev) {

        boolean result = true;
        
        if (ACTION_REQUEST_RECEIVER.equals(ACTION_REQUEST_AVPLAYER) ||
                ACTION_REQUEST_RECEIVER.equals(ACTION_REQUEST_IMAGEVIEWER)) {
            if (!(dev instanceof Provider) ||
                    ((Provider)dev).getReceiver() == null) {
                result = false;
            }
        } else if (ACTION_REQUEST_VIEW_CONTROL_PLAYER.equals(mActionString)) {
            if (dev instanceof ImageViewer &&
                    ((ImageViewer)dev).getViewController() == null) {
                result = false;
            }
        } else if (ACTION_REQUEST_GENERAL_FILE_RECEIVER.equals(mActionString)) {
            if (!(dev instanceof FileReceiver)) {
                result = false;
            }
        }
        
        return result;
    }

    /**
     * Each add or remove event rebuilds the whole list, ignoring the event's device, type and
     * error.
     */
    private final DeviceFinder.IDeviceFinderEventListener mDiscoveryListener = new DeviceFinder.IDeviceFinderEventListener() {

        public void onDeviceAdded(Device.DeviceType deviceType, Device device, ERROR err) {
            updateDeviceList();
        }

        public void onDeviceRemoved(Device.DeviceType deviceType, Device device, ERROR err) {
            updateDeviceList();
        }
    };

    @Override
    protected void onDestroy() {
        // Cancelling stops a pending showDialog on a destroyed activity; the listener is
        // unregistered by setting null for the type registered in onResume.
        deviceFinderTimerTask.cancel(true);
        Device.DeviceType targetDeviceType = mActionDeviceTypeMap.get(mActionString);
        if (targetDeviceType != null) {
            Config.getServiceProvider().getDeviceFinder().setDeviceFinderEventListener(targetDeviceType, null);
        }
        FlurryAgent.onEndSession(getBaseContext());
        super.onDestroy();
    }
}
