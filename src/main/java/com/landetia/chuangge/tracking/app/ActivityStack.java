/*
 * Static registry of BaseActivity instances. init must run before the other methods, because it
 * creates the stack and the other methods dereference it. Activities are added and removed one at
 * a time. finishAll calls finish on each activity that is not already finishing and then empties
 * the stack.
 */
package com.landetia.chuangge.tracking.app;

import android.content.Context;

import com.landetia.chuangge.tracking.base.BaseActivity;

import java.util.Stack;

public class ActivityStack {

    // Activity堆栈
    private static Stack<BaseActivity> activities;

    // 将栈中的所有Activity退出
    public static void finishAll() {
        for (BaseActivity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    // 初始化代码实例
    public static void init(Context context) {
        activities = new Stack<>();
    }

    // 添加一个Activity到堆栈中
    public static void addActivity(BaseActivity activity) {
        activities.add(activity);
    }

    // 从堆栈中移除Activity
    public static void removeActivity(BaseActivity baseActivity) {
        if (baseActivity != null) {
            activities.remove(baseActivity);
        }
    }
}
