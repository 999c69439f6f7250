/*
 * Plays media on the one test TV through the real MainActivity and checks both the screen and what
 * the TV was told. Each test builds the activity over the samples folder, queues entries by
 * dragging carousel items onto the list, and lets time pass with Phone.waitSeconds. It then
 * compares the TV's history from Phone.tv with the order expected. The sample images come up in
 * carousel order as beach, forest and sunset, and the video as city.
 */
package com.app.smartplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.app.smartplayer.ui.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    @After
    public void tearDown() {
        // Runs after every test, pass or fail, so the TV setting and the polling threads do not
        // reach the next one.
        Phone.reset();
    }

    /** Queues the samples' images in order, then the first video. */
    private static MainActivity queueAll(MainActivity main) {
        // Each round queues the current image and swipes left to the next: beach, forest, sunset,
        // then city gives four entries.
        for (int i = 0; i < 3; i++) {
            Phone.queue(main, R.id.viewflipper);
            Phone.swipe(main.findViewById(R.id.viewflipper), -100, 0);
        }
        Phone.queue(main, R.id.viewflipperVideo);
        return main;
    }

    /** Plays the first sample video, made this long (ms), with an image queued after it. */
    private static MainActivity videoThenImage(String length) throws InterruptedException {
        MainActivity main = Phone.main("samples").get();
        Host.video(new File("samples/city.mp4").getAbsolutePath(), length, true);
        // The video is queued first, so it starts on the TV at once and the image waits as the
        // next entry.
        Phone.queue(main, R.id.viewflipperVideo);
        Phone.queue(main, R.id.viewflipper);
        return main;
    }

    /** Queues the first two sample images: the first shows on the TV. */
    private static MainActivity twoImages() throws InterruptedException {
        MainActivity main = Phone.main("samples").get();
        Phone.queue(main, R.id.viewflipper);
        // The left swipe moves the carousel on to forest before it is queued second.
        Phone.swipe(main.findViewById(R.id.viewflipper), -100, 0);
        Phone.queue(main, R.id.viewflipper);
        return main;
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static int icon(MainActivity main, int button) {
        // Compares by the resource id Robolectric records for a drawable it created from a
        // resource.
        return shadowOf(((ImageButton) main.findViewById(button)).getDrawable()).getCreatedFromResId();
    }

    private static String last() {
        // The latest thing the TV showed; this throws if it has shown nothing yet.
        return Phone.tv().get(Phone.tv().size() - 1);
    }

    /** Opens the playlist drawer and taps or long-presses the row. */
    private static void row(MainActivity main, int row, boolean remove) throws InterruptedException {
        ((SlidingDrawer) main.findViewById(R.id.drawer)).open();
        ListView list = main.getListView();
        // Measuring and laying out the list by hand at 480x800 makes its rows exist as child
        // views, so getChildAt finds them.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        if (remove) {
            // A long press opens the row's menu, and the dialog's first item is the one these
            // tests use to remove.
            list.showContextMenuForChild(list.getChildAt(row));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        } else {
            list.performItemClick(list.getChildAt(row), row, row);
        }
        // waitSeconds(0) runs no steps, only a final idle of the main looper.
        Phone.waitSeconds(0);
    }

    @Test
    public void anImageShowsOnTheTvAndTheNextFollowsAfter20s() throws Exception {
        MainActivity main = twoImages();
        // The first image shows at once and still shows after 18 s; at 20 s forest follows, and
        // the now-playing label gives its file name.
        assertEquals(Arrays.asList("beach"), Phone.tv());
        Phone.waitSeconds(18);
        assertEquals(Arrays.asList("beach"), Phone.tv());
        Phone.waitSeconds(2);
        assertEquals(Arrays.asList("beach", "forest"), Phone.tv());
        assertEquals("forest.png", text(main, R.id.video_name));
    }

    @Test
    public void aVideoPlaysOnTheTvWithItsTimeAndItsEndPlaysTheNextEntry() throws Exception {
        MainActivity main = videoThenImage("5000");
        // A 5000 ms length shows as 00:05. Two seconds in, both the label and the bar read 2, so
        // the bar counts whole seconds.
        assertEquals(Arrays.asList("city"), Phone.tv());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.progressBarBuffer).getVisibility());
        assertEquals("00:05", text(main, R.id.media_control_totaltime1));
        Phone.waitSeconds(2);
        assertEquals("00:02", text(main, R.id.media_control_starttime1));
        assertEquals(2, ((SeekBar) main.findViewById(R.id.seek_bar1)).getProgress());
        // Sliding to 3 seeks to 3 s; two more seconds reach the 5 s end, and beach follows.
        Phone.slide(main.findViewById(R.id.seek_bar1), 3);
        assertEquals("00:03", text(main, R.id.media_control_starttime1));
        Phone.waitSeconds(2);
        assertEquals(Arrays.asList("city", "beach"), Phone.tv());
    }

    @Test
    public void playPauseStopVolumeAndMuteActOnTheTv() throws Exception {
        MainActivity main = Phone.main("samples").get();
        Phone.queue(main, R.id.viewflipperVideo);
        // The first click pauses at 00:01, which still reads 00:01 two seconds later; the second
        // click resumes and reaches 00:02.
        Phone.waitSeconds(1.5);
        Phone.click(main.findViewById(R.id.imgPlayButton));
        Phone.waitSeconds(2);
        assertEquals("00:01", text(main, R.id.media_control_starttime1));
        Phone.click(main.findViewById(R.id.imgPlayButton));
        Phone.waitSeconds(1.5);
        assertEquals("00:02", text(main, R.id.media_control_starttime1));

        SeekBar volume = main.findViewById(R.id.volume1);
        Phone.slide(volume, 30);
        assertEquals(30, volume.getProgress());
        Phone.click(main.findViewById(R.id.volume_mute));
        assertEquals(R.drawable.audio_volume_muted, icon(main, R.id.volume_mute));
        // The icon follows the mute state that the TV answered.
        Phone.click(main.findViewById(R.id.volume_mute));
        assertEquals(R.drawable.audio_volume_high, icon(main, R.id.volume_mute));

        // Stop ends the entry: the playlist goes on with the next one, here the same video anew.
        Phone.click(main.findViewById(R.id.imgStopButton));
        // Only an idle is needed before the video reads 00:00 again as the next entry starts.
        Phone.waitSeconds(0);
        assertEquals("00:00", text(main, R.id.media_control_starttime1));
        assertEquals(Arrays.asList("city", "city"), Phone.tv());
    }

    @Test
    public void anImageShownOnTheTvEndsItsVideoForTheImagesWholeTime() throws Exception {
        MainActivity main = videoThenImage("5000");
        // After 1 s, next puts beach on the TV; 19 s later it still holds, and past its 20 s city
        // plays again as the list wraps.
        Phone.waitSeconds(1);
        Phone.click(main.findViewById(R.id.play_next));
        Phone.waitSeconds(19);
        assertEquals(Arrays.asList("city", "beach"), Phone.tv());
        Phone.waitSeconds(1.5);
        assertEquals(Arrays.asList("city", "beach", "city"), Phone.tv());
    }

    @Test
    public void theEndComesOneSecondBeforeAWholeMinuteTotal() throws Exception {
        // 120000 ms shows as 02:00. From 01:57, one second reaches about 01:58, short of the end
        // at 01:59; two more seconds pass it, and beach follows.
        MainActivity main = videoThenImage("120000");
        assertEquals("02:00", text(main, R.id.media_control_totaltime1));
        Phone.slide(main.findViewById(R.id.seek_bar1), 117);
        assertEquals("01:57", text(main, R.id.media_control_starttime1));
        Phone.waitSeconds(1);
        assertEquals(Arrays.asList("city"), Phone.tv());
        Phone.waitSeconds(2);
        assertEquals(Arrays.asList("city", "beach"), Phone.tv());
    }

    @Test
    public void aDragToTheLastSecondPlaysTheNextEntryOnly() throws Exception {
        // With a length of 8000 the bar's last second is 7, so the drag reaches the end at once
        // and beach plays, with no second city.
        MainActivity main = videoThenImage("8000");
        Phone.slide(main.findViewById(R.id.seek_bar1), 7);
        assertEquals(Arrays.asList("city", "beach"), Phone.tv());
    }

    @Test
    public void overAnHourTheTimeShowsHoursAndTheEndComesOneSecondBeforeTheTotal() throws Exception {
        // 3601000 ms is 1 h 0 min 1 s, hence 01:00:01 and a bar of 3601 seconds.
        MainActivity main = videoThenImage("3601000");
        assertEquals("01:00:01", text(main, R.id.media_control_totaltime1));
        Phone.waitSeconds(2);
        Phone.slide(main.findViewById(R.id.seek_bar1), 0);
        // On a bar of 3601 steps a pixel covers several seconds, so 3590 lands near 59:50 and the
        // check takes any 59:xx.
        Phone.slide(main.findViewById(R.id.seek_bar1), 3590);
        assertTrue(text(main, R.id.media_control_starttime1).matches("59:\\d\\d"));
        assertEquals(Arrays.asList("city"), Phone.tv());
        // 15 s later the time stops at 01:00:00, one second short of the total, and beach takes
        // over there.
        Phone.waitSeconds(15);
        assertEquals("01:00:00", text(main, R.id.media_control_starttime1));
        assertEquals(Arrays.asList("city", "beach"), Phone.tv());
    }

    @Test
    public void nextPreviousTapAndRemoveMoveThroughThePlaylist() throws Exception {
        // Four entries, beach, forest, sunset and city, with beach on the TV.
        MainActivity main = queueAll(Phone.main("samples").get());
        Phone.click(main.findViewById(R.id.play_next));
        assertEquals("forest", last());
        Phone.click(main.findViewById(R.id.play_prev));
        assertEquals("beach", last());
        row(main, 2, false);
        assertEquals("sunset", last());
        // Removing row 0, beach, leaves 3 rows. Row 1 is then sunset, the entry on the TV, and its
        // removal is refused with a toast.
        row(main, 0, true);
        assertEquals(3, main.getListView().getCount());
        row(main, 1, true);
        assertEquals(main.getString(R.string.playlist_remove_err), ShadowToast.getTextOfLatestToast());
        assertEquals(3, main.getListView().getCount());
        // Next after sunset is city.
        Phone.click(main.findViewById(R.id.play_next));
        assertEquals("city", last());
    }

    @Test
    public void thePlaylistWrapsAndPreviousOrATapReplaysTheFirstEntry() throws Exception {
        MainActivity main = twoImages();
        // Previous on the first entry replays beach and so does a tap on row 0; two nexts give
        // forest, then wrap to beach.
        Phone.click(main.findViewById(R.id.play_prev));
        row(main, 0, false);
        Phone.click(main.findViewById(R.id.play_next));
        Phone.click(main.findViewById(R.id.play_next));
        assertEquals(Arrays.asList("beach", "beach", "beach", "forest", "beach"), Phone.tv());
    }

    @Test
    public void leavingHoldsAnImageOrPausesAVideoUntilComingBack() throws Exception {
        ActivityController<MainActivity> controller = Phone.main("samples");
        MainActivity main = controller.get();
        Phone.queue(main, R.id.viewflipper);
        Phone.queue(main, R.id.viewflipperVideo);
        // Paused at once: 25 s is past an image's 20 s, yet city never starts, so the image holds
        // while the app is away.
        controller.pause();
        Phone.waitSeconds(25);
        assertEquals(Arrays.asList("beach"), Phone.tv());
        controller.resume();
        Phone.waitSeconds(1.5);
        assertEquals(Arrays.asList("beach", "city"), Phone.tv());
        // Pausing at 00:01 holds the video there; after the resume it goes on to 00:02.
        controller.pause();
        Phone.waitSeconds(2);
        assertEquals("00:01", text(main, R.id.media_control_starttime1));
        controller.resume();
        Phone.waitSeconds(1.5);
        assertEquals("00:02", text(main, R.id.media_control_starttime1));
        // A video that the user paused stays paused after coming back.
        Phone.click(main.findViewById(R.id.imgPlayButton));
        controller.pause();
        controller.resume();
        Phone.waitSeconds(2);
        assertEquals("00:02", text(main, R.id.media_control_starttime1));
    }
}
