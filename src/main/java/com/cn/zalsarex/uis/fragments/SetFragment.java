/*
 * Shows the stored user from ToolsUtils.getUser on init and on every resume, and sends profile
 * edits to PGService. The avatar path runs from the image picker through onActivityResult to
 * uploadHead, which posts the file on a worker thread and then returns to the main thread for
 * updateHead. Name and sex edits both end in updateProfile. Each successful call writes the change
 * into the stored user and App.userEntivity before showUser redraws, and a failed call only shows
 * the server's message.
 */
package com.cn.zalsarex.uis.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cn.zalsarex.R;
import com.cn.zalsarex.app.App;
import com.cn.zalsarex.entities.UpdateProfileEntivity;
import com.cn.zalsarex.entities.UserEntivity;
import com.cn.zalsarex.entities.ValidateEntivity;
import com.cn.zalsarex.nets.PGService;
import com.cn.zalsarex.uis.activities.AboutUsActivity;
import com.cn.zalsarex.uis.activities.CustomerServiceActivity;
import com.cn.zalsarex.uis.activities.FanKuiActivity;
import com.cn.zalsarex.uis.activities.IdentityProvingActivity;
import com.cn.zalsarex.uis.activities.MyColactionActivity;
import com.cn.zalsarex.uis.activities.MyWalletActivity;
import com.cn.zalsarex.uis.activities.NewPasswordActivity;
import com.cn.zalsarex.uis.activities.PrivacyActivity;
import com.cn.zalsarex.uis.activities.SexSelectActivity;
import com.cn.zalsarex.utils.HttpAssist;
import com.cn.zalsarex.utils.ToolsUtils;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.fragments.BaseFragment;
import com.yuyh.library.utils.GlideUtils;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

/**
 * The main screen's "me" tab: the user's avatar, name and mobile on top, then one row per screen
 * of the account: wallet, real-name verification, identity check, system settings, feedback,
 * customer service and about. Tapping the avatar, the name or the sex row edits the profile
 * (updateHead / updateProfile).
 */
public class SetFragment extends BaseFragment {
    /**
     * Request codes matched in onActivityResult; any two different values work.
     */
    private static final int REQUEST_HEAD = 201;
    private static final int REQUEST_SEX = 202;

    @BindView(R.id.set_head)
    ImageView head;
    @BindView(R.id.set_name)
    TextView name;
    @BindView(R.id.set_mobile)
    TextView mobile;

    /**
     * Shared service used for both profile requests.
     */
    private PGService mPGservice;
    /** The sex last chosen here; the stored user does not keep it. */
    private String sex = "";

    @Override
    public int getContentViewId() {
        return R.layout.fragment_set;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        mPGservice = PGService.getInstance();
        showUser();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws on return from other screens, which may have changed the stored user.
        showUser();
    }

    private void showUser() {
        UserEntivity user = ToolsUtils.getUser();
        // head is null while the views are not bound, and a missing user leaves the old texts in
        // place.
        if (user == null || head == null) {
            return;
        }
        GlideUtils.loadHeadCircularImage(getActivity(), user.getHeadUrl(), head);
        name.setText(user.getName());
        // No mobile gives an empty line instead of the label alone.
        mobile.setText(user.getMobile() == null ? "" : "手机号：" + user.getMobile());
    }

    @OnClick({R.id.set_head, R.id.set_name, R.id.set_sex, R.id.set_wallet, R.id.set_colaction, R.id.set_real_name, R.id.set_identity,
            R.id.set_system, R.id.set_feedback, R.id.set_service, R.id.set_about})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.set_head:
                // The picker is opened with limit 1, and its answer comes back under REQUEST_HEAD.
                startActivityForResult(new Intent(getActivity(), ImageGridActivity.class).putExtra("limit", 1), REQUEST_HEAD);
                break;
            case R.id.set_name:
                showNameDialog();
                break;
            case R.id.set_sex:
                // Passes the sex last chosen here, which is "" until the first choice.
                startActivityForResult(new Intent(getActivity(), SexSelectActivity.class).putExtra("sex", sex), REQUEST_SEX);
                break;
            case R.id.set_wallet:
                startActivity(MyWalletActivity.class);
                break;
            case R.id.set_colaction:
                startActivity(MyColactionActivity.class);
                break;
            case R.id.set_real_name:
                // The real-name row opens NewPasswordActivity and tells it its purpose through the
                // type extra.
                Intent intent = new Intent(getActivity(), NewPasswordActivity.class);
                intent.putExtra("type", getString(R.string.real_name_approve));
                startActivity(intent);
                break;
            case R.id.set_identity:
                startActivity(IdentityProvingActivity.class);
                break;
            case R.id.set_system:
                startActivity(PrivacyActivity.class);
                break;
            case R.id.set_feedback:
                startActivity(new Intent(getActivity(), FanKuiActivity.class).putExtra("tag", 11));
                break;
            case R.id.set_service:
                startActivity(CustomerServiceActivity.class);
                break;
            case R.id.set_about:
                startActivity(AboutUsActivity.class);
                break;
        }
    }

    private void showNameDialog() {
        final UserEntivity user = ToolsUtils.getUser();
        if (user == null) {
            return;
        }
        final EditText editText = new EditText(getActivity());
        editText.setText(user.getName());
        // Puts the cursor after the current name, ready for editing.
        editText.setSelection(editText.getText().length());
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.please_import_nick)
                .setView(editText)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String newName = editText.getText().toString().trim();
                        // An empty name only shows a hint. The dialog still closes, because a
                        // plain AlertDialog button always dismisses it.
                        if (TextUtils.isEmpty(newName)) {
                            showToast(getString(R.string.please_import_nick));
                        } else {
                            // Sends the sex field as it is, so a name change made before any sex
                            // choice sends an empty sex.
                            updateProfile(newName, sex);
                        }
                    }
                }).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker answers with result code 1004 and puts its list under extra_result_items.
        // Only the first image is uploaded, and an empty list does nothing.
        if (requestCode == REQUEST_HEAD && resultCode == 1004 && data != null) {
            @SuppressWarnings("unchecked")
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
            if (images != null && images.size() > 0) {
                // Builds the File from the picked path, and uploadHead reads it on its worker
                // thread.
                uploadHead(new File(images.get(0).path));
            }
        } else if (requestCode == REQUEST_SEX && resultCode == Activity.RESULT_OK && data != null) {
            UserEntivity user = ToolsUtils.getUser();
            if (user != null) {
                // Stores the new sex before the call and keeps the stored name, so only the sex
                // differs from what the server had.
                sex = data.getStringExtra("sex");
                updateProfile(user.getName(), sex);
            }
        }
    }

    /** Uploads the picture, then makes its address the user's avatar. */
    private void uploadHead(final File file) {
        showToast("正在上传头像");
        // The upload blocks, so it runs on its own thread and the reply is brought back with
        // head.post.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = null;
                try {
                    JSONObject reply = new JSONObject(HttpAssist.uploadFile(file, "", false));
                    // Success needs code "1", and the address is the first entry of data.info. Any
                    // other code, or any network or JSON error, leaves url null.
                    if ("1".equals(reply.getString("code"))) {
                        url = reply.getJSONObject("data").getJSONArray("info").getString(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final String headUrl = url;
                // If the view is gone by now, the result is dropped and the avatar stays
                // unchanged.
                if (head != null) {
                    // post runs the rest on the main thread, where toasts and the next request may
                    // touch views.
                    head.post(new Runnable() {
                        @Override
                        public void run() {
                            if (headUrl == null) {
                                showToast(getString(R.string.net_visit_exception));
                            } else {
                                updateHead(headUrl);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    private void updateHead(final String headUrl) {
        // The server learns the new address first, and the stored user changes only after the
        // server accepts it.
        mPGservice.updateHead(headUrl, App.getInstance().myuserid).subscribe(new AbsAPICallback<ValidateEntivity>() {
            @Override
            public void onNext(ValidateEntivity validateEntivity) {
                UserEntivity user = ToolsUtils.getUser();
                if (user != null) {
                    user.setHeadUrl(headUrl);
                    // Saves the address and replaces the App copy, so showUser, which reads the
                    // stored user, draws the new avatar.
                    user.save();
                    App.userEntivity = user;
                }
                // showUser still runs without a stored user; it then just returns.
                showUser();
                showToast(getString(R.string.set_success));
            }

            @Override
            protected void onResultError(ApiException ex) {
                // On failure the server's message is shown and nothing local changes.
                showToast(ex.getInfo());
            }
        });
    }

    /** Sends name and sex with the stored signature; city and province are not known here and go empty. */
    private void updateProfile(final String newName, String newSex) {
        UserEntivity user = ToolsUtils.getUser();
        // The stored signature is resent unchanged. With no user or no signature, an empty one is
        // sent.
        String sign = user == null || user.getSign() == null ? "" : user.getSign();
        mPGservice.updateProfile("", newName, "", newSex, sign, App.getInstance().myuserid).subscribe(new AbsAPICallback<UpdateProfileEntivity>() {
            @Override
            public void onNext(UpdateProfileEntivity entivity) {
                UserEntivity user = ToolsUtils.getUser();
                if (user != null) {
                    // Only the name is written locally; the new sex lives in the sex field alone.
                    user.setName(newName);
                    user.save();
                    App.userEntivity = user;
                }
                showUser();
                showToast(getString(R.string.set_success));
            }

            @Override
            protected void onResultError(ApiException ex) {
                showToast(ex.getInfo());
            }
        });
    }
}
