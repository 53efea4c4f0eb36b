/*
 * Base activity for screens paired with a presenter. onCreate reads the ActivityFragmentInject
 * annotation for the layout and toolbar title, sets the content view and binds it with
 * ButterKnife, wires the toolbar back arrow and registers in ActivityStack. It then creates and
 * attaches the presenter, loads the saved login name and password, and calls initViews and then
 * initData. onDestroy detaches the presenter, dismisses both dialogs and leaves ActivityStack. It
 * also supplies the loading and empty-page dialogs of BaseView, permission and settings prompts,
 * and hides the soft keyboard when a touch lands outside the focused EditText.
 */
package com.landetia.chuangge.tracking.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.landetia.chuangge.tracking.R;
import com.landetia.chuangge.tracking.annotation.ActivityFragmentInject;
import com.landetia.chuangge.tracking.app.ActivityStack;
import com.landetia.chuangge.tracking.widget.customview.CommonLoadingDialog;
import com.landetia.chuangge.tracking.widget.customview.PromptsDialog;

import permissions.dispatcher.PermissionRequest;

/**
 * Activity基础类<br/>
 * 泛型参数1表示View的类型 这里采用接口，泛型参数2表示Presenter类型
 */
public abstract class BaseActivity<V extends BaseView, T extends BasePresenter<V>>
        extends AppCompatActivity implements BaseView, PromptsDialog.PromptsActionListener {

    //  保存用户名和密码
    protected SharedPreferences loginPrefs, userListPrefs;
    /**
     * Read from the login_state preferences in loadLoginState, before initViews runs; each is an
     * empty string when nothing was saved.
     */
    protected String userName, userPwd;
    /**
     * Built lazily by showLoading and set back to null by hideLoading, so each show after a hide
     * makes a fresh dialog.
     */
    protected CommonLoadingDialog loadingDialog;
    /**
     * Created on the first showEmptyView with this activity as its listener; only hideEmptyView
     * clears it, while onConfirm and onCancel just dismiss it for reuse.
     */
    protected PromptsDialog tipView;
    /**
     * Both come from the ActivityFragmentInject annotation in onCreate; the title is a string
     * resource id.
     */
    protected int contentViewId;
    protected int toolbarTitleRes;
    /**
     * Null when the layout has no R.id.toolbar; toolbarTitle is assigned only when the toolbar is
     * found.
     */
    protected Toolbar toolbar;
    protected TextView toolbarTitle;
    /**
     * Assigned and attached in onCreate before initViews and initData, so subclasses may use it
     * there; detached in onDestroy.
     */
    protected T presenter;

    /**
     * @param source View
     * @param ev     Motion事件
     * @return 触摸点是否在EditText之外
     */
    private boolean isTouchOutsideEditText(View source, MotionEvent ev) {
        // Only an EditText counts; with null or any other focused view the method returns false
        // and the keyboard stays.
        boolean hasOneEditText = source != null && source instanceof EditText;
        if (hasOneEditText) {
            // 获取目前得到焦点的View在窗口中的位置
            int[] coordinatesOfView = new int[]{0, 0};
            source.getLocationInWindow(coordinatesOfView);
            // 取出左上角的坐标
            int left = coordinatesOfView[0], top = coordinatesOfView[1];
            // 计算底部和右侧的坐标
            int bottom = top + source.getHeight(), right = left + source.getWidth();
            // Inside means strictly between the edges, so a touch on an edge counts as outside.
            // Example: left 10, top 100, size 200 by 50 gives right 210 and bottom 150; a touch at
            // (50, 120) returns false, one at (50, 160) returns true.
            return !(ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom);
        } else {
            return false;
        }
    }

    /**
     * 隐藏软键盘
     *
     * @param windowToken token
     */
    private void hideKeyboard(IBinder windowToken) {
        // A null token does nothing; HIDE_NOT_ALWAYS does not hide a keyboard that was shown with
        // SHOW_FORCED.
        if (windowToken != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 创建Presenter
     *
     * @return 需要使用的Presenter
     */
    protected abstract T createPresenter();

    /**
     * 显示权限请求说明对话框
     *
     * @param content 需要显示的文字
     * @param request 用户的选择（确定或取消）
     */
    protected void showPermissionDialog(int content, final PermissionRequest request) {
        // The dialog cannot be dismissed without a button, so the PermissionRequest gets either
        // proceed or cancel.
        new AlertDialog.Builder(this)
                .setPositiveButton(R.string.default_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@NonNull DialogInterface dialog, int which) {
                        request.proceed();
                    }
                })
                .setNegativeButton(R.string.default_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@NonNull DialogInterface dialog, int which) {
                        request.cancel();
                    }
                })
                .setCancelable(false)
                .setTitle(R.string.attention)
                .setMessage(content)
                .show();
    }

    /**
     * 页面跳转
     */
    protected void navigateTo(Class<?> clazz) {
        navigateTo(clazz, null);
    }

    /**
     * 带参数的页面跳转 {@link BaseActivity#navigateTo(Class)}
     *
     * @param clazz    目的地
     * @param bundle   携带的参数
     */
    protected void navigateTo(Class<?> clazz, Bundle bundle) {
        // A null bundle, which the one-argument form passes, adds no extras.
        Intent intent = new Intent();
        intent.setClass(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * @param msg 自定义文字提示
     */
    protected void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }


    /**
     * 初始化所有的View
     */
    protected abstract void initViews();

    /**
     * 跳转到权限设置界面
     * @param content 提示文字
     */
    protected void showSettingsDialog(String content) {
        // The positive button opens this app's system details page through openAppSettings; the
        // negative one shows a toast that login is not possible. content fills the placeholder in
        // the default_warn_text format string.
        new AlertDialog.Builder(this)
                .setPositiveButton(R.string.default_ensure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        openAppSettings();
                    }
                })
                .setNegativeButton(R.string.default_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        showToast(getString(R.string.can_not_login_by_permission_denied));
                    }
                })
                .setCancelable(false)
                .setTitle(R.string.default_title)
                .setMessage(String.format(getString(R.string.default_warn_text), content))
                .show();
    }

    protected abstract void initData();

    /**
     * 显示加载进度
     */
    @Override
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new CommonLoadingDialog(BaseActivity.this);
        }
        loadingDialog.show();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, so a drag or lift never hides the keyboard. getCurrentFocus
        // may return null, but isTouchOutsideEditText then returns false, so v.getWindowToken is
        // never reached with null.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 获取当前获得焦点的View
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, ev)) {
                // 触摸点在EditText之外则隐藏软键盘
                hideKeyboard(v.getWindowToken());
            }
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 隐藏加载进度
     */
    @Override
    public void hideLoading() {
        // Does nothing when no dialog exists, which lets onDestroy call it unconditionally.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * 空页面提示
     */
    public void showEmptyView() {
        if (tipView == null) {
            tipView = new PromptsDialog(BaseActivity.this);
            tipView.setListener(BaseActivity.this);
        }
        tipView.show();
    }

    public void hideEmptyView() {
        if (tipView != null) {
            tipView.dismiss();
            tipView = null;
        }
    }

    @Override
    public void onConfirm() {
        // Keeps tipView, so the next showEmptyView shows the same dialog again.
        tipView.dismiss();
    }

    @Override
    public void onCancel() {
        tipView.dismiss();
    }

    /**
     * 跳转到App的详细设置界面
     */
    protected void openAppSettings() {
        Intent intent = new Intent();
        // NEW_TASK plus a package URI of this app open its page in the system application
        // settings.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 所有的Activity都需要加载相应的标注作为基类的Tool bar
        if (!this.getClass().isAnnotationPresent(ActivityFragmentInject.class)){
            throw new RuntimeException("Class must add annotation of ActivityFragmentInitParams.class");
        }
        ActivityFragmentInject annotation = this.getClass().getAnnotation(ActivityFragmentInject.class);
        contentViewId = annotation.contentViewId();
        toolbarTitleRes = annotation.toolbarTitle();

        // The content view must be set before ButterKnife.bind and findViewById, which look views
        // up in it.
        setContentView(contentViewId);
        ButterKnife.bind(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.back_button);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
            toolbarTitle.setText(getString(toolbarTitleRes));
        }

        // From here the order matters: the presenter is attached and the login state is loaded
        // before the two hooks, so both can use presenter, userName and userPwd.
        ActivityStack.addActivity(this);
        presenter = createPresenter();
        // Unchecked cast: a subclass must itself implement its view type V.
        presenter.attachView((V) this);
        //  加载用户名和密码
        loadLoginState();
        //  初始化View
        initViews();
        //  加载数据
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy: the presenter is detached first, then both dialogs are
        // dropped and the activity leaves ActivityStack.
        presenter.detachView();
        hideLoading();
        hideEmptyView();
        ActivityStack.removeActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.b.a.b.a(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.b.a.b.b(this);
    }

    /**
     * 读取登录信息
     */
    private void loadLoginState() {
        loginPrefs = getSharedPreferences("login_state", MODE_PRIVATE);
        // user_list is only opened here for subclasses; nothing in this class reads it.
        userListPrefs = getSharedPreferences("user_list", MODE_PRIVATE);
        //  读取用户名和密码
        userName = loginPrefs.getString("user_name", "");
        userPwd = loginPrefs.getString("user_pwd", "");
    }
}
