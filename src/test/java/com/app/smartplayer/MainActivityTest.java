/*
 * Drives MainActivity over the samples folder or over temporary folders, getting each activity
 * from Phone.main. The helpers read which child each carousel shows, the visibility of views and
 * the resource behind a button's icon, so a test can compare whole arrays at once. The tests cover
 * filling the carousels, empty and broken folders, flings and tilt, locks, taps, drops into the
 * playlist, repeats and the help texts.
 */
package com.app.smartplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.app.smartplayer.ui.MainActivity;
import com.app.smartplayer.ui.MediaList;
import com.app.smartplayer.ui.ViewAllMediaActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void tearDown() {
        Phone.reset();
    }

    /**
     * Index of the child on show for each flipper id, in argument order. For example, {1, 0} means
     * the first flipper moved one step and the second did not.
     */
    private static int[] shown(MainActivity main, int... flippers) {
        int[] shown = new int[flippers.length];
        for (int i = 0; i < flippers.length; i++) {
            shown[i] = ((ViewFlipper) main.findViewById(flippers[i])).getDisplayedChild();
        }
        return shown;
    }

    /**
     * Visibility constant for each view id in argument order, compared below against arrays of
     * VISIBLE and INVISIBLE.
     */
    private static int[] visibility(MainActivity main, int... views) {
        int[] visibility = new int[views.length];
        for (int i = 0; i < views.length; i++) {
            visibility[i] = main.findViewById(views[i]).getVisibility();
        }
        return visibility;
    }

    /**
     * The drawable resource id the button's icon was created from, which tells the lock and unlock
     * icons apart.
     */
    private static int icon(MainActivity main, int button) {
        return shadowOf(((ImageButton) main.findViewById(button)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void carouselsFillWithEveryImageAndVideo() throws Exception {
        MainActivity main = Phone.main("samples").get();
        // The previous and next carousels beside each main one hold as many children as it does:
        // three for the images, two for the videos.
        for (int id : new int[] {R.id.viewflipperPrev, R.id.viewflipper, R.id.viewflipperNext}) {
            assertEquals(3, ((ViewFlipper) main.findViewById(id)).getChildCount());
        }
        for (int id : new int[] {R.id.viewVideoFlipperPrev, R.id.viewflipperVideo, R.id.viewVideoFlipperNext}) {
            assertEquals(2, ((ViewFlipper) main.findViewById(id)).getChildCount());
        }
        int v = View.VISIBLE;
        int i = View.INVISIBLE;
        // Once loading is done, both spinners and both empty-folder notes are hidden, while the
        // view-all buttons, the drop list and the play buttons show.
        assertTrue(Arrays.equals(new int[] {i, i, i, i, v, v, v, v, v}, visibility(main, R.id.progressBarLayout,
                R.id.progressBarLayoutV, R.id.no_img, R.id.no_vid, R.id.view_all_images, R.id.view_all_videos,
                R.id.list, R.id.play_prev, R.id.play_next)));
        // Every cursor the media provider handed out must be closed by the time loading ends.
        for (Cursor cursor : Host.CURSORS) {
            assertTrue(cursor.isClosed());
        }
    }

    @Test
    public void anEmptyFolderShowsNoImagesAndNoVideos() throws Exception {
        // A fresh empty temporary folder, so only the no-image and no-video notes show.
        MainActivity main = Phone.main(Files.createTempDirectory("media").toString()).get();
        int v = View.VISIBLE;
        int i = View.INVISIBLE;
        assertTrue(Arrays.equals(new int[] {v, v, i, i}, visibility(main, R.id.no_img, R.id.no_vid,
                R.id.view_all_images, R.id.view_all_videos)));
    }

    @Test
    public void aVideoWithoutAFrameGetsTheDefaultIcon() throws Exception {
        File dir = Files.createTempDirectory("media").toFile();
        // Named clip.mp4, the copy matches none of the names Host registers metadata for, so no
        // frame is found for it.
        Files.copy(new File("samples/city.mp4").toPath(), new File(dir, "clip.mp4").toPath());
        Phone.main(dir.getPath());
        // Drawn on a canvas 10 px larger than the default icon (96 px), with no frame drawn in it.
        String thumbnail = shadowOf(MediaList.getVideoList().get(0).bitmap).getDescription();
        // The 5 px offset is half of the 10 px margin, which is where a frame would have been
        // drawn.
        assertTrue(thumbnail, thumbnail.startsWith("Bitmap (106 x 106)") && !thumbnail.contains("at (5,5)"));
    }

    @Test
    public void anImageWithoutAThumbnailIsLeftOut() throws Exception {
        File dir = Files.createTempDirectory("media").toFile();
        Files.copy(new File("samples/beach.jpg").toPath(), new File(dir, "beach.jpg").toPath());
        // Listed as an image, but it can't be opened for a thumbnail.
        Files.createDirectory(new File(dir, "folder.jpg").toPath());
        MainActivity main = Phone.main(dir.getPath()).get();
        // Only beach.jpg counts. The directory with an image name is dropped rather than shown
        // without a thumbnail, and the view-all button still shows for the one image left.
        assertEquals(1, MediaList.getImageList().size());
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_all_images).getVisibility());
    }

    @Test
    public void flingsAndTiltFlipTheCarousels() throws Exception {
        ActivityController<MainActivity> controller = Phone.main("samples");
        MainActivity main = controller.get();
        View images = main.findViewById(R.id.viewflipper);
        View videos = main.findViewById(R.id.viewflipperVideo);
        Phone.swipe(images, -40, 0);
        Phone.swipe(images, -20, 0);
        Phone.swipe(videos, -60, 0);
        // After these three swipes only the image carousel has moved, one step, and its previous
        // and next neighbours moved to the same index.
        assertTrue(Arrays.equals(new int[] {1, 1, 1, 0, 0, 0}, shown(main, R.id.viewflipper, R.id.viewflipperPrev,
                R.id.viewflipperNext, R.id.viewflipperVideo, R.id.viewVideoFlipperPrev, R.id.viewVideoFlipperNext)));
        // Swiping back returns the images to 0, and a longer swipe moves the videos to 1.
        Phone.swipe(images, 40, 0);
        Phone.swipe(videos, -100, 0);
        assertTrue(Arrays.equals(new int[] {0, 1}, shown(main, R.id.viewflipper, R.id.viewflipperVideo)));
        // A tilt of 0.5 steps both unlocked carousels back one, wrapping around: images go from 0
        // to 2 of three, videos from 1 to 0 of two.
        Phone.tilt(0.5f);
        assertTrue(Arrays.equals(new int[] {2, 0}, shown(main, R.id.viewflipper, R.id.viewflipperVideo)));
        // Tilting while MainActivity is away flips nothing, and does again on coming back.
        Thread.sleep(1200);
        shadowOf(Looper.getMainLooper()).idle();
        // While paused, the tilt is ignored and both indices stay at {2, 0}.
        controller.pause();
        Phone.tilt(0.5f);
        assertTrue(Arrays.equals(new int[] {2, 0}, shown(main, R.id.viewflipper, R.id.viewflipperVideo)));
        controller.resume();
        // Back in front, the same tilt steps both back again: images from 2 to 1, and videos from
        // 0 to 1 with wrap-around.
        Phone.tilt(0.5f);
        assertTrue(Arrays.equals(new int[] {1, 1}, shown(main, R.id.viewflipper, R.id.viewflipperVideo)));
    }

    @Test
    public void aLockHoldsItsCarouselAndTiltFlipsAtMostTwiceASecond() throws Exception {
        MainActivity main = Phone.main("samples").get();
        // Locks the image carousel; its button switches to the lock icon.
        main.findViewById(R.id.image_lock).performClick();
        assertEquals(R.drawable.lock, icon(main, R.id.image_lock));
        // Two tilts of -0.5 in a row: the locked images stay at 0, and the videos move only once,
        // from 0 to 1, because the second tilt comes too soon after the first.
        Phone.tilt(-0.5f);
        Phone.tilt(-0.5f);
        assertTrue(Arrays.equals(new int[] {0, 1}, shown(main, R.id.viewflipper, R.id.viewflipperVideo)));
        Thread.sleep(1200);
        shadowOf(Looper.getMainLooper()).idle();
        // After 1.2 s a tilt counts again, and the videos wrap forward from 1 to 0.
        Phone.tilt(-0.5f);
        assertTrue(Arrays.equals(new int[] {0, 0}, shown(main, R.id.viewflipper, R.id.viewflipperVideo)));
        main.findViewById(R.id.image_lock).performClick();
        assertEquals(R.drawable.unlock, icon(main, R.id.image_lock));
    }

    @Test
    public void aTapOpensTheItemOnThePhone() throws Exception {
        MainActivity main = Phone.main("samples").get();
        // A tap on the centre carousel opens the item on show, beach.jpg at index 0, through
        // ACTION_VIEW with a file URI and a wildcard type.
        Phone.tap(main.findViewById(R.id.viewflipper));
        Intent image = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, image.getAction());
        assertEquals(Uri.parse("file://" + new File("samples/beach.jpg").getAbsolutePath()), image.getData());
        assertEquals("image/*", image.getType());
        // One swipe moves the videos to waves.mp4 at index 1, which the next tap opens.
        Phone.swipe(main.findViewById(R.id.viewflipperVideo), -100, 0);
        Phone.tap(main.findViewById(R.id.viewflipperVideo));
        Intent video = shadowOf(main).getNextStartedActivity();
        assertEquals(Uri.parse("file://" + new File("samples/waves.mp4").getAbsolutePath()), video.getData());
        assertEquals("video/*", video.getType());
    }

    @Test
    public void aDroppedItemJoinsThePlaylistAndTheFirstStartsPlaying() throws Exception {
        MainActivity main = Phone.main("samples").get();
        Phone.queue(main, R.id.viewflipper);
        // After the first drop, the TV list holds only beach.
        assertEquals(Arrays.asList("beach"), Phone.tv());
        Phone.queue(main, R.id.viewflipperVideo);
        // The second drop joins both the list and the play carousel but does not replace what
        // plays, and the name shown keeps its extension.
        assertEquals(2, main.getListView().getCount());
        assertEquals(2, ((ViewFlipper) main.findViewById(R.id.viewflipperPlay)).getChildCount());
        assertEquals(Arrays.asList("beach"), Phone.tv());
        assertEquals("beach.jpg", ((TextView) main.findViewById(R.id.video_name)).getText().toString());
    }

    @Test
    public void aRepeatIsRefusedWithAToast() throws Exception {
        MainActivity main = Phone.main("samples").get();
        Phone.queue(main, R.id.viewflipper);
        // The same image dropped twice is refused with a toast, and likewise the video, so the
        // list ends with two items.
        Phone.queue(main, R.id.viewflipper);
        assertEquals(main.getString(R.string.image_already_present), ShadowToast.getTextOfLatestToast());
        Phone.queue(main, R.id.viewflipperVideo);
        Phone.queue(main, R.id.viewflipperVideo);
        assertEquals(main.getString(R.string.video_already_present), ShadowToast.getTextOfLatestToast());
        assertEquals(2, main.getListView().getCount());
    }

    @Test
    public void aboutAndHelpShowTheirText() throws Exception {
        MainActivity main = Phone.main("samples").get();
        // About and help each open a dialog with their own text. The view-all screen has its own
        // help but shares the main about text.
        shadowOf(main).clickMenuItem(R.id.about);
        assertEquals(main.getString(R.string.main_about), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        shadowOf(main).clickMenuItem(R.id.help);
        assertEquals(main.getString(R.string.main_help), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        Phone.click(main.findViewById(R.id.view_all_images));
        // Builds ViewAllMediaActivity from the intent that the view-all images click started.
        ViewAllMediaActivity all = Robolectric.buildActivity(ViewAllMediaActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(all).clickMenuItem(R.id.help);
        assertEquals(main.getString(R.string.viewall_help), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        shadowOf(all).clickMenuItem(R.id.about);
        assertEquals(main.getString(R.string.main_about), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }
}
