/*
 * Prepares the Robolectric host for a run. setUp records the media folder in the media.dir
 * property, empties the cursor record, installs the media provider, sets Wi-Fi on or off and
 * registers metadata for the sample videos. Tests then build each activity with next, which
 * follows the intent last started, and wait with idleUntil for work on other threads. setUp must
 * run before the first activity is built, because it installs the provider that media queries
 * reach.
 */
package com.app.smartplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import com.android.providers.media.MediaProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The host's part, shared by the start and the tests: the media provider on a folder, Wi-Fi, the
 * video frames and durations that the host's MediaMetadataRetriever gives, and the activities that
 * the app starts.
 */
public class Host {

    /** The sample videos and their lengths in ms, as made. */
    public static final String[][] SAMPLE_VIDEOS = {{"city.mp4", "5000"}, {"waves.mp4", "8000"}};

    /** Every cursor that the media provider gave since the last setUp. */
    public static final List<Cursor> CURSORS = new CopyOnWriteArrayList<>();

    /** The media provider, keeping the cursors that it gives. */
    public static class Media extends MediaProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String order) {
            // Records each cursor as it is handed out, so tests can later check that every one was
            // closed.
            Cursor cursor = super.query(uri, projection, selection, selectionArgs, order);
            CURSORS.add(cursor);
            return cursor;
        }
    }

    public static void setUp(String mediaDir, boolean wifi) {
        // Kept as a system property, so code outside this class can read the same folder.
        System.setProperty("media.dir", mediaDir);
        // Emptied first, so a test sees only the cursors from its own run.
        CURSORS.clear();
        Robolectric.setupContentProvider(Media.class, "media");
        Context context = RuntimeEnvironment.getApplication();
        // The detailed state is taken by name from the plain one; CONNECTED and DISCONNECTED exist
        // in both enums.
        NetworkInfo.State state = wifi ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                        NetworkInfo.DetailedState.valueOf(state.name()), ConnectivityManager.TYPE_WIFI, 0, true, state));
        for (String[] video : SAMPLE_VIDEOS) {
            // Metadata is keyed by absolute path, so only a request for that same path finds it.
            video(new File(mediaDir, video[0]).getAbsolutePath(), video[1], true);
        }
    }

    /** What the host's MediaMetadataRetriever gives for a video: its length and, if asked, a frame. */
    public static void video(String path, String durationMs, boolean frame) {
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, durationMs);
        if (frame) {
            // A blank 160 by 120 frame, registered for time 5000.
            ShadowMediaMetadataRetriever.addFrame(path, 5000, Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888));
        }
    }

    /** Builds and shows the activity that the given one started last, resolved through the manifest. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // An explicit intent names its class. An implicit one, such as ACTION_VIEW, is resolved
        // through the manifest's intent filters.
        String name = (intent.getComponent() != null) ? intent.getComponent().getClassName()
                : from.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        // Builds the activity with the same intent, so it sees its extras, and runs it up to
        // resumed and visible.
        return (T) Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name), intent).setup().get();
    }

    /** Lets the main looper run until the condition holds, while background work goes on. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 400 rounds of 25 ms, about 10 s, after which it returns anyway, so callers must
        // still check the condition themselves.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Sleeping lets background threads make progress between runs of the main looper.
            Thread.sleep(25);
        }
        // One last idle delivers whatever the final background step posted.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
