/*
 * Checks ApplicationLauncher's three ways out. With Wi-Fi it sets up the service provider and
 * starts DeviceSelector for a result, and a cancelled result ends the process. Without Wi-Fi it
 * toasts and finishes. Without the framework it goes straight to MainActivity.
 */
package com.app.smartplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.Process;

import com.app.smartplayer.allshare.Config;
import com.app.smartplayer.discovery.ApplicationLauncher;
import com.app.smartplayer.discovery.DeviceSelector;
import com.app.smartplayer.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Before
    public void setUp() {
        // The picker's 30 s timer is held: nothing here waits for it.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
    }

    @After
    public void tearDown() {
        Phone.reset();
    }

    private static ApplicationLauncher launch(boolean wifi) {
        Host.setUp("samples", wifi);
        ApplicationLauncher launcher = Robolectric.buildActivity(ApplicationLauncher.class).setup().get();
        // Runs the work the launcher posted while starting, so its next step is decided before the
        // test looks.
        shadowOf(Looper.getMainLooper()).idle();
        return launcher;
    }

    @Test
    public void connectsThenOpensThePickerWhoseResultEndsTheProcess() throws Exception {
        ApplicationLauncher launcher = launch(true);
        assertNotNull(Config.getServiceProvider());
        // Read before Host.next takes the started intent, so the request code can be handed back
        // below.
        int request = shadowOf(launcher).peekNextStartedActivityForResult().requestCode;
        assertTrue(Host.next(launcher) instanceof DeviceSelector);
        // Delivers a cancelled result for the picker's request. The launcher answers by killing
        // its own process.
        shadowOf(launcher).callOnActivityResult(request, Activity.RESULT_CANCELED, null);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void wifiOffToastsAndFinishes() {
        ApplicationLauncher launcher = launch(false);
        assertEquals(launcher.getString(R.string.wifi_error), ShadowToast.getTextOfLatestToast());
        assertTrue(launcher.isFinishing());
        // Nothing was started, so the run ends at the toast.
        assertEquals(null, shadowOf(launcher).peekNextStartedActivity());
    }

    @Test
    public void withoutTheFrameworkMainActivityOpensAtOnce() {
        // System properties last for the whole JVM, so later tests see this value unless something
        // resets it.
        System.setProperty("allshare.framework", "missing");
        ApplicationLauncher launcher = launch(true);
        assertEquals(MainActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }
}
