/*
 * Manages a directory of cached files. The default directory is under external storage when it is
 * mounted, otherwise under the download cache directory, and it is created if missing. The
 * constructor validates the path, creates the directory, and then trims it: once the directory
 * holds 1024 or more entries, the oldest half by modification time is deleted.
 */
package com.landetia.chuangge.tracking.cache;

import android.os.Environment;

import com.landetia.chuangge.tracking.log.Logger;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public class PicFileCache {
	
	private static Logger logger = Logger.getLogger(PicFileCache.class);
	
	private String cacheDir;

	/**
	 * 获取默认的文件缓存目录： digienginetek/cache/file/
	 */
	public static String getDefaultDir() {
		// The default path is computed on the first call and kept in the static field; later calls
		// return it unchanged.
		if (defaultDir == null || defaultDir.length() == 0) {
			File file;
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				// 有SD卡
				file = Environment.getExternalStorageDirectory();
			} else {
				// 无SD卡
				file = Environment.getDownloadCacheDirectory();
			}
			defaultDir = file.getAbsolutePath() + File.separator + "digienginetek/cache/file/";
			file = new File(defaultDir);
			if (!file.exists()) {
				file.mkdirs();
			}
		}
		return defaultDir;
	}

	private static String defaultDir;

	public PicFileCache() {
		this(getDefaultDir());
	}

	public PicFileCache(String cacheDir) {
		// A null path and an empty path are rejected with different exceptions before any file is
		// touched.
		if (cacheDir == null) {
			throw new NullPointerException("参数\"cacheDir\"不可为空！");
		}
		if (cacheDir.length() == 0) {
			throw new IllegalArgumentException("参数\"cacheDir\"长度为零！");
		}
		this.cacheDir = cacheDir;
		File file = new File(cacheDir);
		if (!file.exists()) {
			file.mkdirs();
		}
		trimCache();
	}

	/**
	 * 如果缓存文件数达到1024个，即清除最老的一半文件，以防占用太多存储空间
	 */
	public void trimCache() {
		// listFiles returns null when the directory is missing or cannot be read; count then stays
		// 0 and the method returns before sorting. Subdirectories are counted as entries too.
		File[] files = new File(cacheDir).listFiles();
		int count = 0;
		if (files != null) {
			count = files.length;
		}
		if (count < 1024) {
			return;// 缓存文件数没有达到限制值，不会进行修剪操作
		}
		// 缓存文件数超过限制进行修剪，按修改日期的先后顺序排序
		Arrays.sort(files, new Comparator() {
			@Override
			public int compare(Object object1, Object object2) {
				return compareByModified((File) object1, (File) object2);
			}

			private int compareByModified(File file1, File file2) {
				long time1 = file1.lastModified();
				long time2 = file2.lastModified();
				if (time1 < time2) {
					return -1;
				} else if (time1 == time2) {
					return 0;
				} else {
					return 1;
				}
			}
		});

		// Integer division rounds down; for example, 1025 entries gives 512 deletions, taken from
		// the oldest end of the ascending sort.
		count = count / 2;

		// 删除最旧的一半文件
		if (files != null && files.length > 0) {
			for (int i = 0; i < count; ++i) {
				files[i].delete();
			}
		}

		// The count logged is the number of deletions attempted; delete's results are not checked.
		logger.debug(count + " files are deleted.");
	}

}
