/*
 * Lets the user enter an amount and passes it on according to the "key" extra of the starting
 * intent. For "pay" with a "money" JSON extra, the amount is written into that payload and sent to
 * PayActivity. For "pay" without that extra, the server creates a transfer and the result opens
 * QRcode with type -11. For "get", a receive request is sent and its result opens QRcode with type
 * -1. The screen stays registered on EventBus for its whole life, so a "付款成功" string event closes
 * it.
 */
package com.cn.zalsarex.uis.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cn.zalsarex.R;
import com.cn.zalsarex.app.App;
import com.cn.zalsarex.entities.CreatePaymentResult;
import com.cn.zalsarex.entities.GetmoneyEntivity;
import com.cn.zalsarex.nets.PGService;
import com.cn.zalsarex.utils.CashierInputFilter;
import com.cn.zalsarex.utils.ToolsUtils;
import com.google.gson.Gson;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;

import mabeijianxi.camera.util.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SetAmoutActivity extends BaseSwipeBackActivity {

    @BindView(R.id.pre_v_back)
    ImageView preVBack;
    @BindView(R.id.tv_describe)
    TextView tvDescribe;
    @BindView(R.id.bt_sure)
    Button btSure;
    @BindView(R.id.ed_amout)
    EditText edAmout;
    /**
     * Read once in initViews and used later by degetmoney to pick a branch; only "pay" and "get"
     * lead anywhere.
     */
    private String key;
    /**
     * JSON text of a GetmoneyEntivity, read only in "pay" mode. Whether it is empty decides
     * between the local PayActivity path and the server transfer path.
     */
    private String destmoney;
    private PGService pgService;

    @Override
    public int getContentViewId() {
        return R.layout.activity_set_amout;
    }

    @Override
    protected String getTitleText() {
        return "设置金额";
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Paired with the unregister in onDestroy, so the bus holds no reference to the activity
        // after it is destroyed.
        EventBus.getDefault().register(this);
        // The filter limits what can be typed; the 20000 ceiling is still checked separately on
        // the parsed value when confirming.
        InputFilter[] filters = {new CashierInputFilter()};
        edAmout.setFilters(filters);
        pgService = PGService.getInstance();
        key = getIntent().getStringExtra("key");
        if (key != null) {
            if (key.equals("pay")) {
                destmoney = getIntent().getStringExtra("money");
                tvDescribe.setText("付款金额");
            } else if (key.equals("get")) {
                tvDescribe.setText("收款金额");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventbean(String event) {
        // Events arrive on the main thread, so finish() is called directly; every other String
        // posted on the bus is ignored.
        if (event.equals("付款成功")) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.pre_v_back, R.id.bt_sure})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.pre_v_back:
                finish();
                break;
            case R.id.bt_sure:
                // Example: "150.5" parses to 150.5, which is within the limit, so the trimmed text
                // "150.5" (not the parsed number) goes to degetmoney. "20000.01" gets the
                // over-limit toast, and empty input gets the "cannot be empty" toast.
                String amount = edAmout.getText().toString().trim();
                if (!StringUtils.isEmpty(amount)) {
                    if (Double.parseDouble(amount) > 20000) {
                        showToast("单次金额不能大于20000元");
                    } else {
                        degetmoney(amount);
                    }

                } else {
                    ToolsUtils.showToast(this, "输入金额不能为空");
                }

                break;
        }
    }

    /**
     * Routes the validated amount text by mode. No branch here sends the amount for "pay" to the
     * server; it is only attached locally to the payload or to the returned result.
     */
    private void degetmoney(String amout) {
        switch (key) {
            case "pay":
                if (!TextUtils.isEmpty(destmoney)) {
                    Log.i("===", "degetmoney: " + destmoney);
                    try {
                        // The stored payload is parsed, its amount replaced and then serialized
                        // again. Any exception is only printed, so the user sees nothing happen.
                        GetmoneyEntivity getmoneyEntivity = new Gson().fromJson(destmoney, GetmoneyEntivity.class);
                        getmoneyEntivity.setAmount(amout);
                        Bundle bundle = new Bundle();
                        bundle.putString("money", new Gson().toJson(getmoneyEntivity));
                        startActivity(PayActivity.class, bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Asks the server to create a payment for the current user id; the typed
                    // amount is set on the returned object afterwards.
                    pgService.paytransfer(App.getInstance().myuserid)
                            .subscribe(new AbsAPICallback<CreatePaymentResult>() {
                                @Override
                                protected void onResultError(ApiException ex) {
                                    ToolsUtils.showToast(SetAmoutActivity.this, "请求失败");
                                }

                                @Override
                                public void onNext(CreatePaymentResult payTransferEntivity) {
                                    // A null result starts nothing and shows no message.
                                    if (payTransferEntivity != null) {
                                        payTransferEntivity.setAmount(amout);
                                        Log.i("info", "pay==" + payTransferEntivity.toString());
                                        Intent intent = new Intent(SetAmoutActivity.this, QRcode.class);
                                        intent.putExtra("paymoney", payTransferEntivity);
                                        // The type tells QRcode which extra to read: -11 goes with
                                        // "paymoney" and -1 goes with "getmoney".
                                        intent.putExtra("type", -11);
                                        startActivity(intent);
                                    }
                                }
                            });
                }
                break;
            case "get":
                // In receive mode, both the amount and the user id are sent, and the returned
                // entity is forwarded unchanged.
                pgService.getmoney(amout, App.getInstance().myuserid)
                        .subscribe(new AbsAPICallback<GetmoneyEntivity>() {
                            @Override
                            protected void onResultError(ApiException ex) {
                                ToolsUtils.showToast(SetAmoutActivity.this, "请求失败");
                            }

                            @Override
                            public void onNext(GetmoneyEntivity getmoneyEntivity) {
                                if (getmoneyEntivity != null) {
                                    Intent intent = new Intent(SetAmoutActivity.this, QRcode.class);
                                    intent.putExtra("getmoney", getmoneyEntivity);
                                    intent.putExtra("type", -1);
                                    startActivity(intent);
                                }
                            }
                        });
                break;
        }
    }
}
