/*
 * Drives the app under Robolectric the way a user would. main prepares the host and adds an
 * accelerometer and a magnetometer to the shadow sensor manager. It names one TV in the
 * allshare.devices setting, puts that TV's image viewer and AV player into Config once the service
 * provider arrives, then builds MainActivity and waits until its list shows. The gesture helpers
 * dispatch made-up touch and drag events, then idle the main looper so that posted work runs
 * before a test checks anything. tv reads back what the TV was told from the log under its name,
 * and reset must run after every test.
 */
package com.app.smartplayer;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.SeekBar;

import com.app.smartplayer.allshare.Config;
import com.app.smartplayer.ui.MainActivity;
import com.sec.android.allshare.Device;
import com.sec.android.allshare.DeviceFinder;
import com.sec.android.allshare.ServiceConnector;
import com.sec.android.allshare.ServiceProvider;
import com.sec.android.allshare.media.AVPlayer;
import com.sec.android.allshare.media.ImageViewer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** What the tests do as the phone's user: the TV picked, touches, drags and time going by. */
public class Phone {

    /** MainActivity on the media folder, after the TV was picked, with its carousels filled. */
    public static ActivityController<MainActivity> main(String mediaDir) throws InterruptedException {
        Host.setUp(mediaDir, true);
        Context context = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Both sensors are added before the activity is built, so a lookup made while it starts
        // finds them; tilt later sends its readings as these same two.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        // The device finder reads this setting on refresh; the same name is the log tag that tv()
        // reads back.
        System.setProperty("allshare.devices", "Living Room");
        ServiceConnector.createServiceProvider(context, new ServiceConnector.IServiceConnectEventListener() {
            @Override
            public void onCreated(ServiceProvider provider, ServiceConnector.ServiceState state) {
                DeviceFinder finder = provider.getDeviceFinder();
                // get(0) takes the first TV of each type and throws IndexOutOfBoundsException if
                // none was found, so a missing TV fails the setup here rather than later.
                Config.setImageViewer((ImageViewer) finder.getDevices(Device.DeviceType.DEVICE_IMAGEVIEWER).get(0));
                Config.setAvPlayer((AVPlayer) finder.getDevices(Device.DeviceType.DEVICE_AVPLAYER).get(0));
            }

            @Override
            public void onDeleted(ServiceProvider provider) {
            }
        });
        // Idling runs whatever the connection posted to the main looper before MainActivity is
        // created and reads Config.
        shadowOf(Looper.getMainLooper()).idle();
        // setup() takes the activity through create, start and resume and makes it visible.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Host.idleUntil(() -> main.get().findViewById(R.id.list).getVisibility() == View.VISIBLE);
        return main;
    }

    /** A drag over the window that is dropped near the view's top left corner, as the window routes it. */
    public static void drop(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // A point 5 px inside the view's top-left corner, in window coordinates, since the root
        // view picks the drag target by position.
        float x = at[0] + 5;
        float y = at[1] + 5;
        // The four actions of a whole drag, in the order Android sends them; a view only gets the
        // later events if it accepted ACTION_DRAG_STARTED.
        for (int action : new int[] {DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DRAG_LOCATION,
                DragEvent.ACTION_DROP, DragEvent.ACTION_DRAG_ENDED}) {
            view.getRootView().dispatchDragEvent(
                    DragEvent.obtain(action, x, y, 0, 0, 0, null, null, null, null, null, true));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger going down, moving dx to the right within held ms, and up. */
    public static void swipe(View view, float dx, long held) {
        long down = SystemClock.uptimeMillis();
        // Down at (100, 50) in the view's own coordinates, because the event goes straight to the
        // view and not through its parent.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 50, 0));
        if (held > 0) {
            // Advancing the main looper's clock by the hold lets a long-press callback posted on
            // down fire before the move and up arrive.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(held));
        }
        // Move halfway, then up at the full distance: dx -100 moves to x 50 and lifts at x 0, 20
        // and 40 ms after the hold ends, so the gesture reads as a quick leftward swipe.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + held + 20, MotionEvent.ACTION_MOVE, 100 + dx / 2, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + held + 40, MotionEvent.ACTION_UP, 100 + dx, 50, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Long-presses the carousel's item and drops it on MainActivity's drop box. */
    public static void queue(MainActivity main, int carousel) {
        // The long press starts the carousel item's drag, and the drop on the list completes it.
        longPress(main.findViewById(carousel));
        drop(main.findViewById(R.id.list));
    }

    /** Slides the bar's thumb from where it is to the given progress. */
    public static void slide(SeekBar bar, int progress) {
        long now = SystemClock.uptimeMillis();
        // Down where the thumb is now, then move and up at the target, so the bar sees a drag of
        // the thumb and not a tap on the track.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x(bar, bar.getProgress()), 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, x(bar, progress), 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, x(bar, progress), 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Maps a progress to its x in the padded track: width 200, padding 10 on each side and max 10
     * put progress 3 at 10 + 180 * 3 / 10 = 64. A bar that has not been laid out has width 0, so
     * every progress maps to the left padding.
     */
    private static float x(SeekBar bar, int progress) {
        return bar.getPaddingLeft()
                + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * (float) progress / bar.getMax();
    }

    public static void click(View view) {
        // performClick calls the listener directly and skips touch handling; the idle then runs
        // anything the listener posted.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void tap(View view) {
        // A swipe with no distance and no hold: down, move and up at one point within 40 ms.
        swipe(view, 0, 0);
    }

    public static void longPress(View view) {
        // Holding 100 ms past the system long-press timeout makes sure the long press fires before
        // the finger lifts.
        swipe(view, 0, ViewConfiguration.getLongPressTimeout() + 100);
    }

    /** Tilts the phone: the screen's top leans towards the user by the given sine of pitch. */
    public static void tilt(float lean) {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The magnetic reading is sent first, so a listener that combines both sensors already has
        // one when the gravity reading arrives.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)).setValues(new float[] {0, 20, -40}).build());
        // Splits gravity between y and z so the vector stays 9.8 long: lean 0.5 gives y 4.9 and z
        // about 8.49. A lean above 1 makes the square root NaN.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[] {0, 9.8f * lean, 9.8f * (float) Math.sqrt(1 - lean * lean)}).build());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the TV has shown or played, oldest first. */
    public static List<String> tv() {
        List<String> shown = new ArrayList<>();
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("Living Room")) {
            // Keeps the second space-separated word of each message; a message with no space
            // throws ArrayIndexOutOfBoundsException.
            shown.add(log.msg.split(" ")[1]);
        }
        return shown;
    }

    /** Ends what a test left: its settings, and the polling threads of its players. */
    public static void reset() {
        // System properties belong to the whole JVM and would otherwise carry into the next test
        // in the same process.
        System.clearProperty("allshare.devices");
        System.clearProperty("allshare.framework");
        // Quits every live thread named POSITION_THREAD, whichever test started it; the cast
        // throws if a thread of that name is not a HandlerThread.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("POSITION_THREAD")) {
                ((HandlerThread) thread).quit();
            }
        }
    }

    /** Lets seconds go by, with the player's polling thread answered on the main looper. */
    public static void waitSeconds(double seconds) throws InterruptedException {
        // Ten steps of 100 ms of looper time per second: 1.5 gives 15 steps, 1.55 gives 16 and 0
        // gives none. The 10 ms real sleep gives the polling thread, which runs in real time, room
        // to post its answers between steps.
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // A last idle runs what the final sleep let the polling thread post, so waitSeconds(0) is
        // one plain idle.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
