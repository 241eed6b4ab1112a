/*
 * Lets the user send either feedback or a complaint/report as text. The "tag" extra picks the
 * mode: 11 means feedback, which changes the title and hides Line001, and any other value means a
 * report. A text watcher keeps a character counter up to date. The submit button sends the trimmed
 * text to the matching PGService call and closes the screen only when the request succeeds.
 */
package com.cn.zalsarex.uis.activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cn.zalsarex.R;
import com.cn.zalsarex.app.App;
import com.cn.zalsarex.app.AppConfig;
import com.cn.zalsarex.entities.ErrorEnvity;
import com.cn.zalsarex.nets.PGService;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseActivity;

public class FanKuiActivity extends BaseActivity {


    @BindView(R.id.pre_v_back)
    ImageView preVBack;
    @BindView(R.id.right)
    ImageView right;
    @BindView(R.id.pre_tv_title)
    TextView preTvTitle;
    @BindView(R.id.ok)
    TextView ok;
    @BindView(R.id.tv_text)
    EditText edittext;
    @BindView(R.id.tv_text_number)
    TextView textNumberTextView;
    @BindView(R.id.tb_tj)
    Button tbTj;
    @BindView(R.id.line001)
    LinearLayout Line001;
    /**
     * Mode taken from the "tag" intent extra; when the extra is missing it is 0, which selects the
     * report mode.
     */
    private int tag;


    @Override
    public int getContentViewId() {
        return R.layout.activity_fan_kui;
    }

    @Override
    public void init(Bundle savedInstanceState) {

        tag = getIntent().getIntExtra("tag", 0);
        if (tag == 11) {
            preTvTitle.setText("意见反馈");
            Line001.setVisibility(View.GONE);
        } else {
            preTvTitle.setText("投诉和举报");
        }


        edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
               // Shows the current length against 200, so 12 characters give "12/200"; this
               // counter only displays the count and does not cut the text.
               textNumberTextView.setText(s.length()+"/200");
            }
        });
    }

    @OnClick({R.id.pre_v_back,
            R.id.tv_jubao,
            R.id.tb_tj})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.pre_v_back:
                finish();
                break;
            // Opens TiaokuanActivity with a help page path appended to AppConfig.getHost().
            case R.id.tv_jubao:
                Bundle bundle = new Bundle();
                bundle.putString("url", AppConfig.getHost()+"/wmsMobile/help/page05.html");
                startActivity(TiaokuanActivity.class, bundle);
                break;
            case R.id.tb_tj:
                // The text is trimmed first, so input made only of whitespace counts as empty and
                // is not sent.
                String contend = edittext.getText().toString().trim();
                if (TextUtils.isEmpty(contend)) {
                    showToast("内容为空");
                    return;
                }
                // Feedback and reports go to different endpoints. On error, both show a toast and
                // keep the screen open so the user can retry; after success, both close it.
                if (tag == 11) {
                    PGService.getInstance().fankuiComment(App.getInstance().myuserid, contend)
                            .subscribe(new AbsAPICallback<ErrorEnvity>() {
                                @Override
                                protected void onResultError(ApiException ex) {
                                    showToast("请求失败，请稍后重试");
                                }

                                @Override
                                public void onNext(ErrorEnvity resultEntity) {
                                    showToast("感谢您的问题反馈,我们将尽快处理");
                                    finish();
                                }
                            });
                } else {
                    PGService.getInstance().jubaoCommit(App.getInstance().myuserid, contend)
                            .subscribe(new AbsAPICallback<ErrorEnvity>() {
                                @Override
                                protected void onResultError(ApiException ex) {
                                    showToast("请求失败，请稍后重试");
                                }

                                @Override
                                public void onNext(ErrorEnvity resultEntity) {
                                    showToast("感谢您的问题举报,我们将尽快处理");
                                    finish();
                                }
                            });
                }
                break;
        }
    }


}
