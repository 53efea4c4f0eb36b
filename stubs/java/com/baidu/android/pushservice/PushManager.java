// Stand-in for Baidu's push service client (PushManager). There is no push service: startWork records
// its arguments, so a test can see that push was started and with which API key.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {
    public static boolean started;
    public static int loginType;
    public static String apiKey;

    public static void startWork(Context context, int loginType, String apiKey) {
        started = true;
        PushManager.loginType = loginType;
        PushManager.apiKey = apiKey;
    }
}
