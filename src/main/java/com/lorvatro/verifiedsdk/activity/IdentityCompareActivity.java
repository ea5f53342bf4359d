/*
 * Asks the user to re-enter name and ID number, then compares them with ShareData.name and
 * ShareData.idcard. On an exact match it sets ivo_switch to "identitycompare" and opens
 * InputVerifyCodeActivity. The next button is enabled only while both fields hold text, and a
 * click validates both fields before comparing. A mismatch shows a toast and keeps the screen
 * open.
 */
package com.lorvatro.verifiedsdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.quavevik.library.utils.RegUtil;
import cn.quavevik.library.utils.ToastUtil;
import cn.quavevik.library.utils.ViewUtil;

import com.lorvatro.verifiedsdk.BaseActivity;
import com.lorvatro.verifiedsdk.R;
import com.lorvatro.verifiedsdk.ShareData;
import com.lorvatro.verifiedsdk.view.NavBar;

/**
 * identity compare activity
 */
public class IdentityCompareActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private NavBar navBar;

    private EditText etName, etIDcard;

    private Button btNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_activity_auth_compare);
        initViews();
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        navBar = ViewUtil.find(this, R.id.navbar);
        // The navigation bar from the layout is hidden on this screen.
        navBar.setVisibility(View.GONE);

        etName = ViewUtil.find(this, R.id.et_name);
        etName.addTextChangedListener(this);
        etIDcard = ViewUtil.find(this, R.id.et_idcard);
        etIDcard.addTextChangedListener(this);

        btNext = ViewUtil.find(this, R.id.bt_next);
        btNext.setOnClickListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        // Runs after edits in either field, since both fields register this activity as their
        // watcher.
        if (!TextUtils.isEmpty(etName.getText()) && !TextUtils.isEmpty(etIDcard.getText())) {
            btNext.setEnabled(true);
        } else {
            btNext.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {

        String name = etName.getText().toString();
        String idcard = etIDcard.getText().toString();

        // The ID check and its field error run only when the name passes, because the ||
        // short-circuits.
        if (!checkName(name) || !checkIDCard(idcard)) {
            return;
        }

        // 比对姓名 身份证号
        if (ShareData.name.equals(name) && ShareData.idcard.equals(idcard)) {
            Intent intent = new Intent(this, InputVerifyCodeActivity.class);
            ShareData.ivo_switch = "identitycompare";
            startActivity(intent);
            // Finishing removes this screen, so going back from the code screen does not return
            // here.
            finish();
        } else {
            ToastUtil.showToast(getString(R.string.sdk_re_input_info));
        }
    }

    /**
     * 姓名输入合法性检测
     * @param name 姓名
     * @return 合法性结果
     */
    private boolean checkName(String name) {
        boolean inputOK;

        // 姓名为空，提示输入
        if (TextUtils.isEmpty(name)) {
            etName.setError(getString(R.string.sdk_idcheck_name_hint));
            inputOK = false;
        } else {
            etName.setError(null);
            inputOK = true;
        }

        return inputOK;
    }

    /**
     * 身份证号输入合法性检测
     * @param idcard 身份证号
     * @return 合法性结果
     */
    private boolean checkIDCard(String idcard) {
        boolean inputOK = false;

        // Has three outcomes. An empty value shows the fill-in hint, a value passing
        // RegUtil.checkIDCard clears the error, and anything else shows the correct-ID message on
        // the field.
        if (TextUtils.isEmpty(idcard)) {
            etIDcard.setError(getString(R.string.sdk_idcheck_idcard_hint));
        } else if (RegUtil.checkIDCard(idcard)) {
            inputOK = true;
            etIDcard.setError(null);
        } else {
            etIDcard.setError(getString(R.string.sdk_input_correct_idcard));
        }

        return inputOK;
    }
}
