// Stand-in for Baidu's push service client (PushManager). There is no push service: startWork records
// the API key, so a test can see that push was started and with which key.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {
    public static String apiKey;

    public static void startWork(Context context, int loginType, String apiKey) {
        PushManager.apiKey = apiKey;
    }
}
