/*
 * Covers the View all screens that MainActivity opens: ticking items in the grid of
 * ViewAllMediaActivity, then dragging them out or going back, and how MainActivity takes the
 * result. select builds the second activity from the intent MainActivity started and acts on its
 * grid. It then hands the result back by hand with callOnActivityResult, since an activity built
 * on its own does not return one to another.
 */
package com.app.smartplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.app.smartplayer.ui.MainActivity;
import com.app.smartplayer.ui.ViewAllMediaActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ViewAllTest {

    @After
    public void tearDown() {
        Phone.reset();
    }

    /** Follows a View all link, ticks the items, long-presses the first ticked and drops the drag. */
    private static ViewAllMediaActivity select(MainActivity main, int link, boolean drop, int... items) {
        Phone.click(main.findViewById(link));
        // Taking the started intent here also gives the request code needed when the result goes
        // back.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        ViewAllMediaActivity all = Robolectric.buildActivity(ViewAllMediaActivity.class, request.intent).setup().get();
        GridView grid = all.findViewById(R.id.gridView1);
        for (int item : items) {
            ((ViewGroup) grid.getChildAt(item)).getChildAt(1).performClick();
        }
        if (drop) {
            Phone.longPress(((ViewGroup) grid.getChildAt(items[0])).getChildAt(0));
            Phone.drop(all.findViewById(R.id.imageLayout));
        } else {
            // Back closes the screen without a drop, and its result still goes to MainActivity
            // below.
            all.onBackPressed();
        }
        // Whatever result code and intent the screen set reach MainActivity as if the screen had
        // returned on its own.
        shadowOf(main).callOnActivityResult(request.requestCode, shadowOf(all).getResultCode(),
                shadowOf(all).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return all;
    }

    @Test
    public void aSelectionDroppedOnTheDropAreaJoinsThePlaylist() throws Exception {
        MainActivity main = Phone.main("samples").get();
        // Items 1 and 2 are forest and sunset; both join the list, and forest, the first, shows at
        // once.
        ViewAllMediaActivity all = select(main, R.id.view_all_images, true, 1, 2);
        assertEquals("Select Images", all.getTitle());
        assertTrue(all.isFinishing());
        assertEquals(2, main.getListView().getCount());
        assertEquals(Arrays.asList("forest"), Phone.tv());
        // The drag shadow stacks the selected thumbnails 10 px apart, from the corner.
        ImageView shadow = all.findViewById(R.id.imageView11);
        String stack = shadowOf(((BitmapDrawable) shadow.getDrawable()).getBitmap()).getDescription();
        // With two items ticked, the second thumbnail lands at (10,10) and no third one is drawn
        // at (20,20).
        assertTrue(stack, stack.contains("at (10,10)") && !stack.contains("at (20,20)"));
    }

    @Test
    public void viewAllVideosListsTheVideosAndATapOpensOneAsVideo() throws Exception {
        // A new folder with two images and two videos; in name order waves.mp4 is the second
        // video, so it fills the grid's second cell.
        File dir = Files.createTempDirectory("media").toFile();
        for (String name : new String[] {"beach.jpg", "forest.png", "city.mp4", "waves.mp4"}) {
            Files.copy(new File("samples", name).toPath(), new File(dir, name).toPath());
        }
        MainActivity main = Phone.main(dir.getPath()).get();
        Phone.click(main.findViewById(R.id.view_all_videos));
        ViewAllMediaActivity all = Robolectric.buildActivity(ViewAllMediaActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("Select Videos", all.getTitle());
        View second = ((ViewGroup) ((GridView) all.findViewById(R.id.gridView1)).getChildAt(1)).getChildAt(0);
        Phone.tap(second);
        Intent open = shadowOf(all).getNextStartedActivity();
        assertEquals("file://" + new File(dir, "waves.mp4").getAbsolutePath(), open.getDataString());
        assertEquals("video/*", open.getType());
    }

    @Test
    public void backAddsNothingAndARepeatIsRefused() throws Exception {
        MainActivity main = Phone.main("samples").get();
        // Dropping video 0 adds it, and ticking video 1 then going back adds nothing; dropping
        // video 0 again is refused with a toast, and the count stays 1.
        select(main, R.id.view_all_videos, true, 0);
        select(main, R.id.view_all_videos, false, 1);
        assertEquals(1, main.getListView().getCount());
        select(main, R.id.view_all_videos, true, 0);
        assertEquals(main.getString(R.string.video_already_present), ShadowToast.getTextOfLatestToast());
        assertEquals(1, main.getListView().getCount());
    }
}
