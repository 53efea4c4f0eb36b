/*
 * Holds the image cache, object cache and async API manager in static fields. Each is fetched by
 * name from ServiceLocator and cast once, when the class initializes, and every subclass shares
 * them.
 */
package com.landetia.chuangge.tracking.base;

import com.landetia.chuangge.tracking.api.AsyncApi;
import com.landetia.chuangge.tracking.cache.ImageCache;
import com.landetia.chuangge.tracking.cache.ObjectCache;

public abstract class CachedBase {
    protected static ImageCache imageCache = (ImageCache) ServiceLocator.getService("imageCache");
    protected static ObjectCache objectCache = (ObjectCache) ServiceLocator.getService("objectCache");
    protected static AsyncApi apiManager = (AsyncApi) ServiceLocator.getService("apiManager");

}
