/*
 * Hosts four fragments declared in the layout and shows one at a time, switched by the bottom
 * radio group. initViews hides all four in one transaction, shows the one at the pageId extra's
 * index (0 if absent) and checks the tab at the same index. initData attaches the tab listener.
 * Each tab change starts a new transaction that hides every fragment and shows the one mapped to
 * the checked id.
 */
package com.landetia.chuangge.tracking.module.main.ui;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.landetia.chuangge.tracking.R;
import com.landetia.chuangge.tracking.annotation.ActivityFragmentInject;
import com.landetia.chuangge.tracking.base.BaseActivity;
import com.landetia.chuangge.tracking.base.BasePresenter;
import com.landetia.chuangge.tracking.module.main.presenter.DevicePresenter;
import com.landetia.chuangge.tracking.module.main.view.DeviceView;

@ActivityFragmentInject(contentViewId = R.layout.activity_device,toolbarTitle = R.string.message)
@SuppressLint("CommitTransaction")
public class DeviceActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, DeviceView {


    private RadioGroup tabGroup;

    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    /**
     * Filled by initViews from the layout; onCheckedChanged depends on all four entries being set.
     */
    private Fragment[] fragments;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void initViews() {
        tabGroup = (RadioGroup) findViewById(R.id.bottom_title);
        // This order must match both the tab children and the indexes 0 to 3 in onCheckedChanged,
        // because pageId and each tab pick the fragment by index.
        int fragmentIds[] = {R.id.fragment_device_info, R.id.fragment_tracking,
                R.id.fragment_replay, R.id.fragment_device_set};
        fragments = new Fragment[fragmentIds.length];

        fragmentManager = getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();
        for (int i=0; i<fragmentIds.length; i++)
        {
            fragments[i] = fragmentManager.findFragmentById(fragmentIds[i]);
            transaction.hide(fragments[i]);
        }

        // pageId must be 0 to 3, since it indexes both fragments and tabGroup's children.
        int pageId = getIntent().getIntExtra("pageId", 0);
        transaction.show(fragments[pageId]).commit();

        RadioButton radioButton = (RadioButton)tabGroup.getChildAt(pageId);
        radioButton.setChecked(true);
    }

    @Override
    protected void initData() {
        tabGroup.setOnCheckedChangeListener(this);
    }

    protected DevicePresenter newPresenter() {
        return new DevicePresenter();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A new transaction is needed for each change because a committed FragmentTransaction
        // cannot be committed again.
        transaction = fragmentManager.beginTransaction();
        for (Fragment fragment : fragments)
        {
            transaction.hide(fragment);
        }
        switch (checkedId)
        {
            case R.id.device_info:
                transaction.show(fragments[0]).commit();
                break;
            case R.id.tracking:
                transaction.show(fragments[1]).commit();
                break;
            case R.id.replay:
                transaction.show(fragments[2]).commit();
                break;
            case R.id.device_set:
                transaction.show(fragments[3]).commit();
                break;
            // For any other id nothing is committed, so the hides never take effect and the
            // visible fragment stays as it was.
            default:
                break;
        }
    }
}
