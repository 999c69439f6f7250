/*
 * Checks that a BitmapCache with capacity two evicts the entry read least recently and treats a
 * recycled bitmap as absent.
 */
package com.app.smartplayer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;

import com.app.smartplayer.allshare.BitmapCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitmapCacheTest {

    private static Bitmap bitmap() {
        return Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void evictsTheLeastRecentlyReadAndDropsRecycledBitmaps() {
        BitmapCache cache = new BitmapCache(2);
        Bitmap first = bitmap();
        cache.put("first", first);
        cache.put("second", bitmap());
        // This read makes "second" the least recently used entry, so adding "third" past the
        // capacity of two evicts "second".
        cache.get("first");
        cache.put("third", bitmap());
        assertNull(cache.get("second"));
        assertSame(first, cache.get("first"));
        // Once the bitmap is recycled, get must return null and the key must be gone as well, so
        // the lookup itself drops the dead entry.
        first.recycle();
        assertNull(cache.get("first"));
        assertFalse(cache.containsKey("first"));
    }
}
