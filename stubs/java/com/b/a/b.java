/*
 * Stand-in for com.b.a.b, an analytics service's agent under an obfuscated name (the app calls it on
 * start and on every activity's pause and resume). Plain stand-in: nothing is recorded or sent.
 */
package com.b.a;

import android.content.Context;

public class b {

    // 统计场景类型
    public enum a {
        E_UM_NORMAL
    }

    // 初始化, with the scenario type
    public static void a(Context context, a type) {
    }

    // 页面暂停 (Activity.onPause)
    public static void a(Context context) {
    }

    // 页面恢复 (Activity.onResume)
    public static void b(Context context) {
    }

    public static void a(boolean enabled) {
    }

    public static void b(boolean enabled) {
    }
}
