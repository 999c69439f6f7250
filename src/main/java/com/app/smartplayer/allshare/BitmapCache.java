/*
 * An access-ordered LinkedHashMap that evicts the least recently used bitmap once its size exceeds
 * its capacity, and treats recycled bitmaps as misses on lookup. One shared 50-entry instance,
 * wrapped in a synchronized map, is returned by the static getter.
 */
package com.app.smartplayer.allshare;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class BitmapCache extends LinkedHashMap<String, Bitmap> {
	
	private static final long serialVersionUID = -3816559757724495319L;
	private int mCapacity;
    private static Map<String, Bitmap> mCache = new BitmapCache(50);
    static{
    	mCache = Collections.synchronizedMap(mCache);
    }
	
    public BitmapCache(int capacity){
        // Passing true selects access order, so each get moves its entry to the end and the eldest
        // entry is the least recently used.
        super(capacity, 0.5f, true);
        mCapacity = capacity;
    }
   
    /**
     * Runs after each insertion, so with capacity 50 the 51st distinct put evicts the eldest
     * entry.
     */
    @Override
    protected boolean removeEldestEntry (Map.Entry<String, Bitmap> eldest){
        //remove the entry if the current size is greater than the cache capacity
        return size() > mCapacity;
    }

    @Override
    public Bitmap put(String key, Bitmap value) {
        // Returns the new value rather than the replaced one.
        super.put(key, value);
    
        return value;

    }

    @Override
    public Bitmap get(Object key) {
        Bitmap mBitMap = null;
        try{
            mBitMap = super.get(key);
            // A recycled bitmap can no longer be drawn, so its entry is removed and the lookup
            // returns null.
            if(mBitMap != null && mBitMap.isRecycled()){
                remove(key);
                mBitMap = null;
            }
        }catch(Exception e){
            e.printStackTrace();   
        }
        return mBitMap;
    }
    
    public static final Map<String, Bitmap> getBitmapCache(){
    	return mCache;
    }

}
