/*
 * Fragment counterpart of BaseActivity. onCreateView reads the ActivityFragmentInject annotation,
 * inflates and binds the layout, sets up a toolbar whose back arrow finishes the host activity,
 * and creates and attaches the presenter. It then loads the saved login data, runs initViews and
 * then initData, and returns the root view. Views are unbound in onDestroyView, while the
 * presenter is detached later, in onDestroy. getCachedUserBeans decodes a JSON user list stored in
 * the user_list preferences.
 */
package com.landetia.chuangge.tracking.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.landetia.chuangge.tracking.R;
import com.landetia.chuangge.tracking.annotation.ActivityFragmentInject;
import com.landetia.chuangge.tracking.bean.Users;
import com.landetia.chuangge.tracking.widget.customview.CommonLoadingDialog;
import com.landetia.chuangge.tracking.widget.customview.PromptsDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Fragment基础类
 * 泛型参数1表示View的类型 这里采用接口，泛型参数2表示Presenter类型
 */
public abstract class BaseFragment<V extends BaseView, T extends BasePresenter<V>>
        extends Fragment implements BaseView, PromptsDialog.PromptsActionListener {

    protected int toolbarTitleRes;
    protected int contentViewId;
    protected Toolbar toolbar;
    protected TextView toolbarTitle;
    //  持有的Presenter类型变量
    protected T presenter;
    //  保存用户名和密码
    protected SharedPreferences loginPrefs, userListPrefs;
    protected String userName, userPwd;
    protected int userId, deviceId;
    /**
     * Set in onCreateView; findView reads it, so findView only works after that point.
     */
    private View rootView;
    protected CommonLoadingDialog loadingDialog;
    protected PromptsDialog tipView;

    /**
     * 读取登录信息
     */
    private void loadLoginState() {
        // Needs an attached activity; it runs from onCreateView, where one exists.
        loginPrefs = getActivity().getSharedPreferences("login_state", Context.MODE_PRIVATE);
        userListPrefs = getActivity().getSharedPreferences("user_list", Context.MODE_PRIVATE);
        //  读取用户名和密码
        userName = loginPrefs.getString("user_name", "");
        userPwd = loginPrefs.getString("user_pwd", "");
    }

    public View findView(int id) {
        return rootView.findViewById(id);
    }

    /**
     * 创建Presenter
     *
     * @return 需要使用的Presenter
     */
    protected abstract T createPresenter();

    /**
     * 带参数的页面跳转
     *
     * @param clazz    目的地
     * @param bundle   携带的参数
     */
    protected void navigateTo(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent();
        // The host activity is the intent's context; a null bundle adds no extras.
        intent.setClass(getActivity(), clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * @param msg 自定义文字提示
     */
    protected void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 初始化所有的View
     */
    protected abstract void initViews();

    protected abstract void initData();

    /**
     * 显示加载进度
     */
    @Override
    public void showLoading() {
        if (loadingDialog == null) {
            // Created lazily with the host activity as context and set back to null by
            // hideLoading.
            loadingDialog = new CommonLoadingDialog(getActivity());
        }
        loadingDialog.show();
    }

    /**
     * 隐藏加载进度
     */
    @Override
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * 从本地取出存储的用户列表
     */
    protected List<Users.UserBean> getCachedUserBeans() {

        // Returns null, not an empty list, when user_bean_list was never saved. userListPrefs is
        // assigned in onCreateView, so call this only after that.
        List<Users.UserBean> cachedUserBeans = null;
        String json = userListPrefs.getString("user_bean_list", null);
        if (null != json) {
            Gson gson = new Gson();
            // The TypeToken subclass keeps the generic type List<Users.UserBean> at runtime, which
            // Gson needs to build UserBean elements instead of plain maps.
            cachedUserBeans = gson.fromJson(json, new TypeToken<List<Users.UserBean>>() {}.getType());
        }

        return cachedUserBeans;
    }

    @Override
    public void onConfirm() {
        tipView.dismiss();
    }

    @Override
    public void onCancel() {
        tipView.dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //  所有的Fragment也需要设置标注
        if (!this.getClass().isAnnotationPresent(ActivityFragmentInject.class)){
            throw new RuntimeException("Class must add annotation of ActivityFragmentInitParams.class");
        }
        // The annotation supplies the layout id and the toolbar title string id.
        ActivityFragmentInject annotation = this.getClass().getAnnotation(ActivityFragmentInject.class);
        contentViewId = annotation.contentViewId();
        toolbarTitleRes = annotation.toolbarTitle();
        // attachToRoot is false because the framework adds the returned view to container itself.
        rootView = inflater.inflate(contentViewId, container, false);
        ButterKnife.bind(this, rootView);

        // Unlike BaseActivity, neither the toolbar nor its R.id.toolbar_title is checked for null,
        // so each fragment layout must contain both.
        toolbar = (Toolbar) findView(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.back_button);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back finishes the whole host activity rather than popping this fragment.
                getActivity().finish();
            }
        });
        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getString(toolbarTitleRes));

        // The presenter and login state are set up before initViews and initData, so both hooks
        // can use presenter, userName and userPwd.
        presenter = createPresenter();
        presenter.attachView((V) this);
        //  加载用户名和密码
        loadLoginState();
        //  初始化View
        initViews();
        //  加载数据
        initData();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter outlives the view: views are unbound in onDestroyView, but detachView
        // waits until onDestroy. As in BaseActivity, the loading dialog does not outlive it.
        presenter.detachView();
        hideLoading();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with ButterKnife.bind in onCreateView; the bound view fields must not be used
        // after this.
        ButterKnife.unbind(this);
    }
}
