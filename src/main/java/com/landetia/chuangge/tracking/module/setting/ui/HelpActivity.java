/*
 * Help and feedback screen that shows only its layout and toolbar title; both setup hooks are
 * empty, so MenuActivity's list is not built.
 */
package com.landetia.chuangge.tracking.module.setting.ui;

import com.landetia.chuangge.tracking.R;
import com.landetia.chuangge.tracking.annotation.ActivityFragmentInject;

@ActivityFragmentInject(contentViewId = R.layout.activity_help,
        toolbarTitle = R.string.help_and_feedback)
public class HelpActivity extends MenuActivity {

    @Override protected void initViews() {

    }

    @Override protected void initData() {

    }

}
