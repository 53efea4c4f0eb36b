/*
 * Screen that shows the app version in one TextView, keeping MenuActivity's presenter and click
 * handlers while replacing its list setup.
 */
package com.landetia.chuangge.tracking.module.setting.ui;

import android.widget.TextView;

import butterknife.Bind;

import com.landetia.chuangge.tracking.R;
import com.landetia.chuangge.tracking.annotation.ActivityFragmentInject;
import com.landetia.chuangge.tracking.util.DeviceInfo2;

@ActivityFragmentInject(contentViewId = R.layout.activity_about,
        toolbarTitle = R.string.about)
public class AboutActivity extends MenuActivity {
    @Bind(R.id.app_version) TextView mAppVersion;

    @Override protected void initViews() {
        // Prefixes the version name with V, so a name of 1.2 is shown as V1.2.
        String version = "V" + DeviceInfo2.getVersionName();
        mAppVersion.setText(version);
    }

    @Override protected void initData() {

    }

}
