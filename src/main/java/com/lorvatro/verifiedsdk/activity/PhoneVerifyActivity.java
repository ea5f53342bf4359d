/*
 * Screen that asks security questions for ShareData.phone and ShareData.idcard. onCreate loads the
 * questions into the adapter, and Next submits every answer. When the answers are right, the page
 * goes to SetVerifyCodeActivity, calling regist first to get yhid when the phone is not
 * registered. Outcomes that end the flow go through fail. Network errors after loading, and wrong
 * answers with tries left, only show a toast so the user can try again.
 */
package com.lorvatro.verifiedsdk.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import cn.quavevik.library.utils.ProgressUtil;
import cn.quavevik.library.utils.ServerUtil;
import cn.quavevik.library.utils.ToastUtil;
import cn.quavevik.library.utils.ViewUtil;

import com.lorvatro.verifiedsdk.BaseActivity;
import com.lorvatro.verifiedsdk.R;
import com.lorvatro.verifiedsdk.SDKUtils;
import com.lorvatro.verifiedsdk.ShareData;
import com.lorvatro.verifiedsdk.adapter.QuestionAdapter;
import com.lorvatro.verifiedsdk.dto.CheckQuestionDTO;
import com.lorvatro.verifiedsdk.dto.QuestionDTO;
import com.lorvatro.verifiedsdk.dto.RegistDTO;
import com.lorvatro.verifiedsdk.httpCallback.GsonCallback;
import com.lorvatro.verifiedsdk.view.NavBar;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.List;

import okhttp3.Call;

/**
 * 手机号持有人验证页面：回答问题
 */
public class PhoneVerifyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the dialog of the request in flight; each request replaces it, and every path that
     * ends a request dismisses it.
     */
    private ProgressDialog dialog;
    private QuestionAdapter adapter;
    /**
     * Stays null until the question list loads; onClick uses that as its not-ready signal.
     */
    private List<QuestionDTO.InfoBean> questions;

    // 手机号是否已注册；未注册时答对后先注册
    private boolean hasRegisted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_activity_phone_verify);
        // A missing extra counts as false, so the registration step runs.
        hasRegisted = getIntent().getBooleanExtra("hasRegisted", false);
        initViews();
        loadQuestions();
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // The Up arrow enabled here is handled by BaseActivity, which finishes the page.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        NavBar navBar = ViewUtil.find(this, R.id.navbar);
        navBar.setVisibility(View.GONE);

        // Starts with no questions; loadQuestions fills it once the reply arrives.
        adapter = new QuestionAdapter(this, null);
        ListView lvQuestions = ViewUtil.find(this, R.id.lv_questions);
        lvQuestions.setAdapter(adapter);

        Button btNext = ViewUtil.find(this, R.id.bt_next);
        btNext.setOnClickListener(this);
    }

    private void loadQuestions() {
        dialog = ProgressUtil.showLoadingDialog(this, R.string.sdk_net_loading);
        OkHttpUtils.post().url(ServerUtil.url("https://app.idverify.example/msjw/androidSdk/appUserAuth/getQuestions"))
                .addParams("sjh", ShareData.phone).addParams("sfzh", ShareData.idcard)
                .build().execute(new GsonCallback<QuestionDTO>(QuestionDTO.class) {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed load ends the flow with the network error text, unlike later errors,
                // which leave the page open.
                fail(getString(R.string.sdk_network_error));
            }

            @Override
            public void onResponse(QuestionDTO response, int id) {
                ProgressUtil.dismiss(dialog);
                if ("true".equals(response.getRESULT())) {
                    questions = response.getInfo();
                    adapter.setQuestions(questions);
                } else {
                    fail(response.getMSG());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Nothing is sent until the questions have loaded and adapter.checkAnswers accepts them.
        if (questions == null || !adapter.checkAnswers()) {
            ToastUtil.showToast(getString(R.string.sdk_answer_all));
            return;
        }
        dialog = ProgressUtil.showLoadingDialog(this, R.string.sdk_net_loading);
        OkHttpUtils.PostFormBuilder builder = OkHttpUtils.post()
                .url(ServerUtil.url("https://app.idverify.example/msjw/androidSdk/appUserAuth/checkQuestions"))
                .addParams("sjh", ShareData.phone).addParams("sfzh", ShareData.idcard);
        // 每个问题的答案以 answer+问题id 提交
        for (QuestionDTO.InfoBean info : questions) {
            builder.addParams("answer" + info.getId(), info.getAnswer());
        }
        builder.build().execute(new GsonCallback<CheckQuestionDTO>(CheckQuestionDTO.class) {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network error here keeps the page and its answers, so the user can press Next
                // again.
                ProgressUtil.dismiss(dialog);
                ToastUtil.showToast(getString(R.string.sdk_network_error));
            }

            @Override
            public void onResponse(CheckQuestionDTO response, int id) {
                // Outcomes in order: a RESULT other than "true" ends the flow, and isTrue "true"
                // moves on. Otherwise remainTimes 2 shows the server message and the count and
                // allows a retry, while remainTimes 0 or below ends the flow.
                if (!"true".equals(response.getRESULT())) {
                    fail(response.getMSG());
                } else if ("true".equals(response.getIsTrue())) {
                    // The loading dialog stays up through regist and is dismissed by
                    // toSetVerifyCode or fail.
                    if (hasRegisted) {
                        toSetVerifyCode();
                    } else {
                        regist();
                    }
                } else if (response.getRemainTimes() > 0) {
                    ProgressUtil.dismiss(dialog);
                    ToastUtil.showToast(getString(R.string.sdk_answer_wrong, response.getMSG(), response.getRemainTimes()));
                } else {
                    fail(response.getMSG());
                }
            }
        });
    }

    /**
     * 注册手机号，取得用户id
     */
    private void regist() {
        OkHttpUtils.post().url(ServerUtil.url("https://app.idverify.example/msjw/androidSdk/appUserAuth/regist"))
                .addParams("xm", ShareData.name).addParams("sfzh", ShareData.idcard).addParams("sjh", ShareData.phone)
                .build().execute(new GsonCallback<RegistDTO>(RegistDTO.class) {
            @Override
            public void onError(Call call, Exception e, int id) {
                // As with the answer check, a network error leaves the page open for another try.
                ProgressUtil.dismiss(dialog);
                ToastUtil.showToast(getString(R.string.sdk_network_error));
            }

            @Override
            public void onResponse(RegistDTO response, int id) {
                // Only a RESULT of "true" stores the new yhid and moves on; anything else ends the
                // flow with the server's MSG.
                if ("true".equals(response.getRESULT())) {
                    ShareData.yhid = response.getYHID();
                    toSetVerifyCode();
                } else {
                    fail(response.getMSG());
                }
            }
        });
    }

    /**
     * Finishing removes this page from the back stack, so Back on the next screen doesn't return
     * to the questions.
     */
    private void toSetVerifyCode() {
        ProgressUtil.dismiss(dialog);
        startActivity(new Intent(this, SetVerifyCodeActivity.class));
        finish();
    }

    /**
     * The page starts finishing before exitSDK, so the host's callback runs after this screen is
     * closing.
     */
    private void fail(String msg) {
        ProgressUtil.dismiss(dialog);
        finish();
        SDKUtils.exitSDK(4098, msg);
    }
}
