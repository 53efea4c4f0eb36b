/*
 * Holds a directory for cached objects and creates it when constructed: either "cache/obj/" under
 * the system data directory or a path the caller passes in.
 */
package com.landetia.chuangge.tracking.cache;

import android.os.Environment;

import java.io.File;

public class ObjectCache {

	private String cacheDir = "";

	public ObjectCache() {
		cacheDir = Environment.getDataDirectory().toString() + File.separator + "cache/obj/";
		new File(cacheDir).mkdirs();
	}

	public ObjectCache(String cacheDir) {
		this.cacheDir = cacheDir;
		new File(cacheDir).mkdirs();
	}

}
