/*
 * Exercises DeviceSelector as ApplicationLauncher opens it, with the TVs on the network named by
 * the allshare.devices setting. AsyncTask work goes into mTimers instead of running, so each test
 * decides when the picker's 30-second search ends by calling thirtySecondsLater. Rows are read
 * back through the adapter and taps go through the ListView. Results are checked in Config, the
 * title, the started activity and the alert dialogs.
 */
package com.app.smartplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.smartplayer.allshare.Config;
import com.app.smartplayer.discovery.ApplicationLauncher;
import com.app.smartplayer.discovery.DeviceSelector;
import com.app.smartplayer.ui.MainActivity;
import com.sec.android.allshare.media.AVPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceSelectorTest {
    /**
     * Tasks the picker hands to AsyncTask, held here until thirtySecondsLater runs them on the
     * test thread.
     */
    private final List<Runnable> mTimers = new ArrayList<>();

    @Before
    public void setUp() {
        // Every AsyncTask submitted during a test lands in mTimers, so no timer ever fires on its
        // own.
        ShadowPausedAsyncTask.overrideExecutor(mTimers::add);
    }

    @After
    public void tearDown() {
        // Runs after every test, failed ones included, because Config and the system properties
        // outlive a single test.
        Phone.reset();
    }

    /** The picker as the launcher opens it, with these TVs on the network. */
    private static ActivityController<DeviceSelector> picker(String tvs) throws Exception {
        // Comma-separated TV names; the empty string gives a network with no TV.
        System.setProperty("allshare.devices", tvs);
        Host.setUp("samples", true);
        ApplicationLauncher launcher = Robolectric.buildActivity(ApplicationLauncher.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Built from the intent the launcher started, so the picker gets the extras a real start
        // would pass.
        ActivityController<DeviceSelector> picker = Robolectric.buildActivity(DeviceSelector.class,
                shadowOf(launcher).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return picker;
    }

    /** Name, model and address of each row shown. */
    private static List<String> rows(DeviceSelector picker) {
        List<String> rows = new ArrayList<>();
        ListView list = picker.getListView();
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.title)).getText() + ", "
                    + ((TextView) row.findViewById(R.id.model)).getText() + ", "
                    + ((TextView) row.findViewById(R.id.ip)).getText());
        }
        return rows;
    }

    /** The picker's timers end, as 30 s later: their sleep is cut short. */
    private void thirtySecondsLater() {
        // Iterates over a copy, so a timer that queues another task while running cannot disturb
        // the loop.
        for (Runnable timer : new ArrayList<>(mTimers)) {
            // With the interrupt flag set, a sleep inside the timer throws at once instead of
            // waiting 30 s.
            Thread.currentThread().interrupt();
            timer.run();
        }
        // Drops the tasks just run so a later call does not run them again. Tasks queued during
        // the loop are dropped too.
        mTimers.clear();
        // Delivers what the timers posted to the main thread, such as the no-device prompt.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The wait dialog shows. */
    private static boolean searching(DeviceSelector picker) {
        DialogFragment wait = (DialogFragment) picker.getFragmentManager().findFragmentByTag("Device_wait");
        return wait != null && wait.getDialog() != null && wait.getDialog().isShowing();
    }

    @Test
    public void twoTapsKeepTheTvsAndOpenMainActivity() throws Exception {
        DeviceSelector picker = picker("Living Room,Bedroom").get();
        // Two TVs are found in the first search, so the spinner is already gone.
        assertFalse(searching(picker));
        assertEquals(picker.getString(R.string.image_viewer), picker.getTitle());
        assertEquals(Arrays.asList("Living Room, Model: Stand-in TV, IP: 127.0.0.1",
                "Bedroom, Model: Stand-in TV, IP: 127.0.0.2"), rows(picker));
        ListView list = picker.getListView();
        // Tapping the second row picks Bedroom as image viewer and turns the same list into the AV
        // player choice, still with both TVs.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("Bedroom", Config.getImageViewer().getName());
        assertEquals(picker.getString(R.string.av_player), picker.getTitle());
        assertEquals(2, list.getCount());
        shadowOf(Looper.getMainLooper()).idle();
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("Living Room", Config.getAvPlayer().getName());
        assertEquals(MainActivity.class.getName(),
                shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void noTvAfter30sPromptsAndRefreshSearchesAgain() throws Exception {
        DeviceSelector picker = picker("").get();
        assertTrue(searching(picker));
        // Nothing has been found by the time the timer ends, so the spinner is dismissed and the
        // no-device prompt appears.
        thirtySecondsLater();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(searching(picker));
        assertEquals(picker.getString(R.string.no_device), shadowOf(prompt).getMessage());
        // The next search will find exactly one TV, Den.
        System.setProperty("allshare.devices", "Den");
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rows(picker).size());
        thirtySecondsLater();
        AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
        // The second timer must not bring back the no-device prompt now that a TV was found. Only
        // a dialog that is showing with that message fails the check.
        assertFalse(latest.isShowing() && picker.getString(R.string.no_device).equals(shadowOf(latest).getMessage()));
    }

    @Test
    public void aPickerLeftGetsThePromptWhenTheTimeIsUpAndOneClosedGetsNone() throws Exception {
        ActivityController<DeviceSelector> left = picker("");
        // Paused, saved and stopped, as when the user leaves the app. The prompt must still come
        // when the timer ends.
        left.pause().saveInstanceState(new Bundle()).stop();
        thirtySecondsLater();
        assertEquals(left.get().getString(R.string.no_device),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // A second picker, this time closed before its timer ends.
        ActivityController<DeviceSelector> closed = picker("");
        closed.get().onBackPressed();
        closed.pause().stop().destroy();
        thirtySecondsLater();
        assertNotEquals(closed.get().getString(R.string.no_device),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void noTvPromptsQuitToEndTheProcess() throws Exception {
        picker("");
        thirtySecondsLater();
        // The positive button quits by killing the app's own process, which Robolectric records
        // instead of carrying out.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void menuRefreshAndTvsThatComeOrGoRebuildTheList() throws Exception {
        DeviceSelector picker = picker("Den").get();
        System.setProperty("allshare.devices", "Den,Kitchen");
        // Menu item 0 refreshes the search. With Kitchen added, the list grows to two rows.
        shadowOf(picker).clickMenuItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, rows(picker).size());
        System.setProperty("allshare.devices", "Kitchen");
        // A refresh through the shared provider rather than the menu: Den has left, so Kitchen is
        // the only row.
        Config.getServiceProvider().getDeviceFinder().refresh();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Kitchen, Model: Stand-in TV, IP: 127.0.0.2"), rows(picker));
        // After the first tap, TVs that come or go rebuild the list of AV players.
        picker.getListView().performItemClick(null, 0, 0);
        // Hall joins while the AV player choice is shown. The list keeps that title and holds two
        // items, both AVPlayer.
        System.setProperty("allshare.devices", "Kitchen,Hall");
        Config.getServiceProvider().getDeviceFinder().refresh();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(picker.getString(R.string.av_player), picker.getTitle());
        assertEquals(2, rows(picker).size());
        assertTrue(picker.getListView().getItemAtPosition(1) instanceof AVPlayer);
    }
}
