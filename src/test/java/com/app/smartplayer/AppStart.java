/*
 * Drives the app from its launcher activity through every activity it starts in turn and prints
 * each screen as text. Host prepares the media folder and Wi-Fi first. Each pass builds the
 * activity that the previous one started, waits for MainActivity's background loading, and prints
 * the visible view tree. Last, log lines are kept only if their tag names a TV.
 */
package com.app.smartplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.app.smartplayer.discovery.ApplicationLauncher;
import com.app.smartplayer.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start, hosted by Robolectric (not a test): launches ApplicationLauncher as the phone's
 * launcher would, starts in turn each activity that the app starts, and prints what each screen
 * shows and what the TVs log. The settings allshare.devices, allshare.framework and media.dir
 * (default: samples) say what the phone finds. Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Wi-Fi is reported as connected, so the launcher gets past its connectivity check instead
        // of toasting and finishing.
        Host.setUp(System.getProperty("media.dir", "samples"), true);
        Activity screen = Robolectric.buildActivity(ApplicationLauncher.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // Runs work posted to the main thread, so whatever the launcher queued during setup is
        // done before the screen is printed.
        shadowOf(Looper.getMainLooper()).idle();
        print(screen);
        // Peeking leaves the intent queued for Host.next, which takes it. The loop ends at the
        // first screen that starts nothing.
        while (shadowOf(screen).peekNextStartedActivity() != null) {
            screen = Host.next(screen);
            Activity shown = screen;
            // MainActivity's drop box shows once its images and videos are loaded.
            Host.idleUntil(() -> !(shown instanceof MainActivity)
                    || shown.findViewById(R.id.list).getVisibility() == View.VISIBLE);
            print(screen);
        }
        for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
            // Substring match against the comma-separated setting, so tag "Den" matches
            // "Den,Kitchen", and a tag "Room" would match "Living Room" as well.
            if (System.getProperty("allshare.devices", "").contains(log.tag)) {
                System.out.println("TV " + log.tag + ": " + log.msg);
            }
        }
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName() + ": " + screen.getTitle()
                + (screen.isFinishing() ? " (finished)" : ""));
        // This is the latest toast of the whole run, so it may come from an earlier screen and be
        // printed again here.
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        // Uses the same tag that DeviceSelectorTest looks up. A fragment whose dialog is gone or
        // hidden prints nothing.
        DialogFragment wait = (DialogFragment) screen.getFragmentManager().findFragmentByTag("Device_wait");
        if (wait != null && wait.getDialog() != null && wait.getDialog().isShowing()) {
            System.out.println("  dialog: searching");
        }
        printViews(screen.getWindow().getDecorView(), "  ");
    }

    private static void printViews(View view, String indent) {
        // A hidden view hides its whole subtree, so none of its children are printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A carousel prints as a count of its children instead of their contents, e.g. three
        // images give "3 items".
        if (view instanceof ViewFlipper) {
            System.out.println(indent + "carousel " + view.getResources().getResourceEntryName(view.getId())
                    + ": " + ((ViewGroup) view).getChildCount() + " items");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children keep the parent's indent, so the output is a flat list in view-tree
                // order.
                printViews(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
