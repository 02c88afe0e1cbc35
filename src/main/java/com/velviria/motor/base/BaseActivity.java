package com.velviria.motor.base;

import android.app.Dialog;
import android.os.Bundle;

import com.velviria.motor.R;
import com.velviria.motor.ui.LoadingDialog;

/**
 * Base of the template screens: onCreate calls initView, initData, setupView and setupData in
 * that order, and one loading dialog can be shown and dismissed.
 */
public class BaseActivity extends com.velviria.motor.activity.BaseActivity {

    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        setupView();
        setupData();
    }

    public void initView() {
    }

    public void initData() {
    }

    public void setupView() {
    }

    public void setupData() {
    }

    public void showDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog().createLoadingDialog(this, getString(R.string.loading));
        }
        if (!loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.show();
        }
    }

    public void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
