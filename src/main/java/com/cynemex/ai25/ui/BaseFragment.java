/*
 * Base for data-bound fragments that keep one root view for the fragment's whole life: the first
 * onCreateView inflates and binds the layout from initContentView and may create an AdControl, and
 * later calls detach and return that same view. EventBus registration happens in onCreateView, but
 * releasing and unregistering wait for onDestroy, so both outlive a destroyed view. After each
 * view creation initData runs, and a loading dialog can be shown and hidden.
 */
package com.cynemex.ai25.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;

import com.mylhyl.circledialog.BaseCircleDialog;

import org.greenrobot.eventbus.EventBus;

import ad.AdControl;

import circle.CircleDialogParams;

import login.OneKeyLoginUtils;

public abstract class BaseFragment<V extends ViewDataBinding> extends Fragment {
    public View rootView;
    public V viewBinding;

    public AdControl adControl;

    /**
     * 是否已经初始化
     */
    public boolean mFlagInit;
    public Context context;

    /**
     * 是否用自己的广告
     */
    public boolean useAdControl() {
        return false;
    }

    public boolean useEventBus() {
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 复用已创建的视图，先从旧父布局中移除
        if (rootView != null) {
            ViewGroup mViewGroup = (ViewGroup) rootView.getParent();
            if (mViewGroup != null) {
                mViewGroup.removeView(rootView);
            }
        } else {
            // Inflated with attachToRoot set to false, because the fragment manager adds the
            // returned view itself.
            rootView = inflater.inflate(initContentView(inflater, container, savedInstanceState), container, false);
            viewBinding = DataBindingUtil.bind(rootView);
            if (useAdControl()) {
                adControl = new AdControl();
            }
        }
        // Runs on every view creation, so the isRegistered guard keeps repeat calls from
        // registering twice.
        if (useEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        context = getContext();
        mFlagInit = true;
        // Same object as rootView, since the binding was created from it.
        return viewBinding.getRoot();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adControl != null) {
            adControl.release();
            adControl=null;
        }
        if (useEventBus() && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public abstract int initContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    public void initData() {

    }

    public OneKeyLoginUtils oneKeyLoginUtils;

    private BaseCircleDialog circleDialog;

    /**
     * Every call creates a new dialog and overwrites circleDialog, so hideLoadDialog closes only
     * the most recent one.
     */
    public void showLoadDialog(boolean cancel) {

        circleDialog = new CircleDialogParams.Builder()
                .setWidth(0.5f)
                .setCanceledOnTouchOutside(cancel)
                .setCancelable(cancel)
                .setProgressText("努力加载中")
                .setProgressStyle(1)
                .show(getChildFragmentManager());

    }

    public void hideLoadDialog() {
        if (circleDialog != null) {
            circleDialog.dismiss();
        }
    }
}
