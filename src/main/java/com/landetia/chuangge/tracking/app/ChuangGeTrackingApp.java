/*
 * Starts the application. It resolves the storage folders and creates them, then sets up the
 * service locator, the activity stack and the Baidu map SDK, and records the screen size. Static
 * fields expose the application context, the folder paths and the screen-size string to the rest
 * of the app.
 */
package com.landetia.chuangge.tracking.app;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.b.a.b;
import com.baidu.mapapi.SDKInitializer;
import com.landetia.chuangge.tracking.base.ServiceLocator;
import com.landetia.chuangge.tracking.util.DisplayUtil;
import com.landetia.chuangge.tracking.util.LogUtil;

import java.io.File;

public class ChuangGeTrackingApp extends Application {

    /**
     * Starts as a relative path. createDirs puts the external storage root in front of it when
     * that storage is mounted.
     */
    public static String appDir = "ChuangGe/ChuangGeTracking";
    public static String picDir;
    public static String videoDir;
    public static String audioDir;
    private static final String TAG = "ChuangGeTrackingApp";

    public static Context appContext;
    public static String screenSize;

    static {
        // Relative defaults with no trailing separator. createDirs replaces all three with paths
        // that end in File.separator.
        picDir = appDir + "/pic";
        videoDir = appDir + "/video";
        audioDir = appDir + "/audio";
    }

    private void createDirs() {
        // When external storage is not mounted, appDir stays relative, and the folders are
        // resolved against the process's working directory. This prefixing happens on each call,
        // and onCreate calls it once.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            appDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + appDir;
        }
        try {
            File fappDir = new File(appDir);
            // flag is ANDed with each mkdirs result, so any failed creation produces a single log
            // line. Folders that already exist are not checked and do not affect flag.
            boolean flag = true;
            if (!fappDir.exists()) {
                flag &= fappDir.mkdirs();
            }
            picDir = appDir + File.separator + "pic" + File.separator;
            File fpicDir = new File(picDir);
            if (!fpicDir.exists()) {
                flag &= fpicDir.mkdirs();
            }
            videoDir = appDir + File.separator + "video" + File.separator;
            File fvideoDir = new File(videoDir);
            if (!fvideoDir.exists()) {
                flag &= fvideoDir.mkdirs();
            }
            audioDir = appDir + File.separator + "audio" + File.separator;
            File faudioDir = new File(audioDir);
            if (!faudioDir.exists()) {
                flag &= faudioDir.mkdirs();
            }
            if (!flag) {
                LogUtil.d(TAG, "create folder failed!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The context is stored before the remaining setup steps, so any code they reach can
        // already use it.
        appContext=this;
        createDirs();
        ServiceLocator.init(this);
        ActivityStack.init(this.getApplicationContext());
        SDKInitializer.initialize(this);//初始化百度地图

        //获取分辨率
        DisplayMetrics dm = DisplayUtil.getDisplayMetrics(this);
        // Height comes first; for example, a portrait screen 1080 pixels wide and 1920 tall gives
        // "1920x1080".
        screenSize = dm.heightPixels + "x" + dm.widthPixels;


        b.a(this, b.a.E_UM_NORMAL);


        b.b(true);
        b.a(true);

    }
}
