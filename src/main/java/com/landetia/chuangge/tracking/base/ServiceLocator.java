/*
 * Lazily builds and caches app-wide singletons, one for each of a fixed set of names, in a shared
 * static map so later lookups return the same instance. The image cache is built on top of the
 * picture file cache, which it fetches through a recursive lookup. The object cache lives under
 * the context's cache directory, so init must run before "objectCache" is first requested.
 */
package com.landetia.chuangge.tracking.base;

import android.content.Context;

import com.landetia.chuangge.tracking.api.impl.AsyncApiImpl;
import com.landetia.chuangge.tracking.app.ChuangGeTrackingApp;
import com.landetia.chuangge.tracking.cache.ImageCache;
import com.landetia.chuangge.tracking.cache.ObjectCache;
import com.landetia.chuangge.tracking.cache.PicFileCache;

import java.io.File;
import java.util.Hashtable;
import java.util.Map;

public class ServiceLocator {

    private static Context context;

    /**
     * Each name maps to at most one instance, and no entry is ever removed, so a built bean lasts
     * as long as this class stays loaded.
     */
    private static Map<String, Object> cache = new Hashtable<>();

    public static Object getService(String beanName) {
        Object bean = null;
        try {
            if ("imageCache".equals(beanName)) {
                // 图片缓存处理
                bean = cache.get("imageCache");
                if (bean == null) {
                    PicFileCache fileCache = (PicFileCache) getService("picFileCache");
                    bean = new ImageCache(fileCache);
                    cache.put("imageCache", bean);
                }
                return bean;

            } else if ("picFileCache".equals(beanName)) {
                // 图片文件缓存处理
                bean = cache.get("picFileCache");
                if (bean == null) {
                    bean = new PicFileCache(ChuangGeTrackingApp.picDir);
                    cache.put("picFileCache", bean);
                }
                return bean;
            } else if ("objectCache".equals(beanName)) {
                // 对象缓存
                bean = cache.get("objectCache");
                if (bean == null) {
                    // With a null context this line throws; the catch below prints the exception
                    // and the call ends in the error thrown at the bottom.
                    String cacheDirPath = context.getCacheDir() + File.separator + "obj/";
                    bean = new ObjectCache(cacheDirPath);
                    cache.put("objectCache", bean);
                }
                return bean;
            } else if ("apiManager".equals(beanName)) {
                bean = cache.get("apiManager");
                if (bean == null) {
                    bean = new AsyncApiImpl();
                    cache.put("apiManager", bean);
                }
                return bean;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached for any name outside the four handled ones and after any exception while
        // building a bean, so callers get an Error, never null.
        throw new UnsupportedClassVersionError("Bean名称:" + beanName);
    }

    /**
     * 初始化Context
     */
    public static void init(Context applicationContext) {
        context = applicationContext;
    }

}
