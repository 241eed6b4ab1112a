/*
 * Shows the about page: a version label built from the installed version, a fixed feature
 * description, and several tappable items. Four items open help pages on the configured host in
 * TiaokuanActivity. The contact item opens a list dialog whose callbacks copy, dial or view a
 * string. The check item asks the server for the newest version. getVersion uses the PGService
 * instance taken in initViews, so initViews must run before a tap reaches the version check.
 */
package com.cn.zalsarex.uis.activities;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cn.zalsarex.R;
import com.cn.zalsarex.app.AppConfig;
import com.cn.zalsarex.entities.VersionEntivity;
import com.cn.zalsarex.nets.PGService;
import com.cn.zalsarex.updateversion.UpdateVersionUtil;
import com.cn.zalsarex.utils.ToolsUtils;
import com.cn.zalsarex.utils.VersionUtils;
import com.cn.zalsarex.view.AutoSplitTextView;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;

public class AboutUsActivity extends BaseSwipeBackActivity {


    @BindView(R.id.logo)
    ImageView logo;
    @BindView(R.id.current_version)
    TextView currentVersion;
    @BindView(R.id.tv_xuke)
    TextView tvXuke;
    @BindView(R.id.tv_guifan)
    TextView tvGuifan;
    @BindView(R.id.tv_shejiaoquan)
    TextView tvShejiaoquan;
    @BindView(R.id.tv_yinsi)
    TextView tvYinsi;
    @BindView(R.id.tv_jiance)
    TextView tvJiance;
    @BindView(R.id.tv_lianxi)
    TextView tvlianxi;
    @BindView(R.id.tvContent)
    AutoSplitTextView autoSplitTextView;
    private PGService mPGservice;

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.about_us);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mPGservice = PGService.getInstance();
        // ToolsUtils.getVersion supplies the version text, which is shown after a fixed name and a
        // space.
        String current = ToolsUtils.getVersion(AboutUsActivity.this);
        currentVersion.setText("聊玩 " + current);
        autoSplitTextView.setText("APP名称：聊玩－社交聊天、购物、服务、娱乐全不误" +
                "\n● 组群聊天：可组建高达10000人的群聊，是移动电商、商会、协会等团体的新体验，一人广播，万人同时接听。" +
                "\n● 可以发送文本、图片、视频、语音消息社交聊天。" +
                "\n● 群关键词搜索及添加入群。" +
                "\n● 安全发送照片，启用照片阅后即焚功能。" +
                "\n● 通过手机通讯录可邀请加入聊玩、同城人、摇一摇交新朋友。" +
                "\n● 小视频和美景与好友分享精彩，记录生活点点滴滴。\n");
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_about_us;
    }


    @OnClick({R.id.tv_lianxi, R.id.tv_xuke, R.id.tv_yinsi, R.id.tv_guifan, R.id.tv_shejiaoquan, R.id.tv_jiance})
    public void onViewClicked(View view) {
        // One empty Bundle serves every branch. Only the help-page items put a "url" key in it,
        // and the check after the switch uses that key to decide whether to open TiaokuanActivity.
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.tv_lianxi:
                // The dialog gets the contact item's current text. Each callback below receives a
                // string from the dialog and acts on it with a system service or an Intent.
                ToolsUtils.showdialoglist(AboutUsActivity.this, tvlianxi.getText().toString(), new ToolsUtils.OnDialogClickLisenler() {
                    @Override
                    public void copy(String content) {
                        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setText(content);
                        showToast("已复制到剪贴板");
                    }

                    @Override
                    public void call(String content) {
                        //用intent启动拨打电话
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + content));
                        // ACTION_DIAL only opens the dialer with the number filled in; the user
                        // still places the call. The new-task flag lets the dial screen start in a
                        // task of its own.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);

                    }

                    @Override
                    public void fangwen(String content) {
                        // The string is parsed as a URI as it is and opened with ACTION_VIEW, so
                        // which app handles it depends on its scheme; for example, an http link
                        // goes to a browser.
                        Uri uri = Uri.parse(content);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                });
                break;
            case R.id.tv_xuke:
                bundle.putString("url", AppConfig.getHost() + "/wmsMobile/help/page02.html");
                break;
            case R.id.tv_yinsi:
                bundle.putString("url", AppConfig.getHost() + "/wmsMobile/help/page04.html");
                break;
            case R.id.tv_guifan:
                bundle.putString("url", AppConfig.getHost() + "/wmsMobile/help/page01.html");
                break;
            case R.id.tv_shejiaoquan:
                bundle.putString("url", AppConfig.getHost() + "/wmsMobile/help/page03.html");
                break;
        }
        // Only the four help-page items reach this with a key set. The contact and check items
        // leave the bundle empty, so no page opens for them.
        if (bundle.containsKey("url")) {
            startActivity(TiaokuanActivity.class, bundle);
        }
        if (view.getId() == R.id.tv_jiance) {
            getVersion();
        }
    }

    /**
     * 请求版本更新信息接口
     */
    private void getVersion() {
        // The progress indicator is hidden in both the success callback and the error callback.
        showProgress("正在查询中");
        mPGservice.getVersion()
                .subscribe(new AbsAPICallback<VersionEntivity>() {
                    @Override
                    public void onNext(VersionEntivity data) {
                        hideProgress();
                        // The server version string is parsed as an integer and must be strictly
                        // greater than the installed version code. Server 12 against local 11
                        // opens the update dialog, while 12 against 12 only shows the up-to-date
                        // toast. A non-numeric value makes parseInt throw NumberFormatException.
                        if (Integer.parseInt(data.getVersions()) > VersionUtils.getVersionCode(AboutUsActivity.this))
                            update(data);
                        else
                            showToast("已经是最新版本了");
                    }

                    @Override
                    protected void onResultError(ApiException ex) {
                        hideProgress();
                        showErrorMsgToast(ex);
                    }
                });
    }

    /**
     * A new UpdateVersionUtil is built for each check and given the server's version data before
     * its dialog is shown.
     */
    void update(VersionEntivity data) {
        UpdateVersionUtil mUpdateVersionUtil = new UpdateVersionUtil(AboutUsActivity.this);
        mUpdateVersionUtil.setVersionInfo(data);
        mUpdateVersionUtil.showUpdateVersionDialog();
    }
}
