/*
 * Holds a PicFileCache and a shared static map of soft-referenced bitmaps keyed by string.
 */
package com.landetia.chuangge.tracking.cache;

import android.graphics.Bitmap;

import com.landetia.chuangge.tracking.log.Logger;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 图片缓存类
 */
public class ImageCache {

    private static final Logger logger = Logger.getLogger(ImageCache.class);

    /**
     * Initial capacity 25, load factor 0.75, and true for access order, so reads as well as writes
     * move an entry to the newest end. removeEldestEntry is consulted after each insertion and
     * acts only once the size passes 50.
     */
    private static HashMap<String, SoftReference<Bitmap>> softCache = new LinkedHashMap<String, SoftReference<Bitmap>>(25,
            0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, SoftReference<Bitmap>> eldest) {
            if (size() > 50) {//超过50 就添加进去
              softCache.put(eldest.getKey(), eldest.getValue());
                return true;//真正删除
            }
            return false;
        }
    };

    private PicFileCache picFileCache;

    public ImageCache(PicFileCache picFileCache) {
        this.picFileCache = picFileCache;
    }
}
