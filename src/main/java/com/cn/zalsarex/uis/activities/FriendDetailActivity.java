/*
 * Shows a person first from the locally saved friend row and then from the server, and offers the
 * actions that fit the relationship. initViews looks up friend by id and shows it at once.
 * loadPerson then replaces shown with the server's answer and refreshes the saved row. showPerson
 * sets all texts and button visibility, so each action updates friend, saves it, then calls
 * showPerson or finishes. Remarks are edited in AlterNickSign and sent to the server in
 * onActivityResult.
 */
package com.cn.zalsarex.uis.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.zalsarex.R;
import com.cn.zalsarex.app.App;
import com.cn.zalsarex.entities.AddFriendEntity;
import com.cn.zalsarex.entities.ImFriendEntivity;
import com.cn.zalsarex.entities.ValidateEntivity;
import com.cn.zalsarex.nets.PGService;
import com.cn.zalsarex.utils.ToolsUtils;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;
import com.yuyh.library.utils.GlideUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * A person's profile (extras "id" long, "type" int). A friend can be messaged, given a remark,
 * blocked or unblocked and deleted; anyone else can be asked to become a friend. The person's
 * moments open from here too. Changes to the friend list are posted as "1001".
 */
public class FriendDetailActivity extends BaseSwipeBackActivity {

    /**
     * Request code for the remark editor, checked in onActivityResult.
     */
    private static final int REQUEST_REMARK = 1;

    /**
     * The person's user id from the "id" extra, 0 when absent. It is sent to the server as text.
     */
    private long id;
    private String myId;
    /** The friend row of the logged-in user, or null when this person is not a friend. */
    private ImFriendEntivity friend;
    /** What the server says about the person; the friend row until it answers. */
    private ImFriendEntivity shown;
    private PGService mPGservice;

    private ImageView headImg;
    private TextView tvName, tvNick, tvMobile, tvSign, tvRemark;
    private View layoutRemark;
    private Button btSend, btAdd, btDelete, btBlack;

    @Override
    public int getContentViewId() {
        return R.layout.activity_friend_detail;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.friend_detail);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mPGservice = PGService.getInstance();
        id = getIntent().getLongExtra("id", 0);
        myId = App.getInstance().myuserid;
        headImg = (ImageView) findViewById(R.id.head_img);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvNick = (TextView) findViewById(R.id.tv_nick);
        tvMobile = (TextView) findViewById(R.id.tv_mobile);
        tvSign = (TextView) findViewById(R.id.tv_sign);
        tvRemark = (TextView) findViewById(R.id.tv_remark);
        layoutRemark = findViewById(R.id.layout_remark);
        btSend = (Button) findViewById(R.id.bt_send);
        btAdd = (Button) findViewById(R.id.bt_add);
        btDelete = (Button) findViewById(R.id.bt_delete);
        btBlack = (Button) findViewById(R.id.bt_black);
        // One listener serves the remark row, the moments row and the four buttons; onClick tells
        // them apart by id.
        for (View v : new View[]{layoutRemark, findViewById(R.id.layout_circle), btSend, btAdd, btDelete, btBlack}) {
            v.setOnClickListener(this);
        }
        friend = ToolsUtils.getMyFriendForId(id);
        shown = friend;
        // Cached data is drawn before the request, so a friend's profile appears without waiting
        // for the network.
        showPerson();
        loadPerson();
    }

    private boolean isMe() {
        // myId is a string, so the long id is compared as text: id 42 matches myId "42".
        return ("" + id).equals(myId);
    }

    private void showPerson() {
        // With nothing to show yet, such as a non-friend before the server answers, only the
        // buttons are set.
        if (shown != null) {
            GlideUtils.loadHeadCircularImage(this, shown.getHeadUrl(), headImg);
            // A remark exists only for friends, and when present it replaces the nickname in the
            // name line.
            String remark = friend != null ? friend.getMarkName() : null;
            tvName.setText(!TextUtils.isEmpty(remark) ? remark : ToolsUtils.getNick(shown));
            tvNick.setText(getString(R.string.nick) + "：" + ToolsUtils.getNick(shown));
            tvMobile.setText(getString(R.string.phone_number) + "：" + (shown.getMobile() == null ? "" : shown.getMobile()));
            tvSign.setText(TextUtils.isEmpty(shown.getSign()) ? getString(R.string.no_sign) : shown.getSign());
            tvRemark.setText(remark == null ? "" : remark);
        }
        boolean isFriend = friend != null;
        // isBlack "1" means blocked. Any other value, including null, counts as not blocked.
        boolean blocked = isFriend && "1".equals(friend.getIsBlack());
        layoutRemark.setVisibility(isFriend ? View.VISIBLE : View.GONE);
        // Messaging is offered only to unblocked friends, and adding only to non-friends who are
        // not the user.
        btSend.setVisibility(isFriend && !blocked ? View.VISIBLE : View.GONE);
        btDelete.setVisibility(isFriend ? View.VISIBLE : View.GONE);
        btBlack.setVisibility(isFriend ? View.VISIBLE : View.GONE);
        btBlack.setText(blocked ? R.string.remove_black : R.string.add_black);
        btAdd.setVisibility(!isFriend && !isMe() ? View.VISIBLE : View.GONE);
    }

    private void loadPerson() {
        mPGservice.getUserById(myId, "" + id).subscribe(new AbsAPICallback<ImFriendEntivity>() {
            @Override
            public void onNext(ImFriendEntivity person) {
                // A null answer leaves the cached view as it was.
                if (person == null) {
                    return;
                }
                shown = person;
                if (friend != null) {
                    // Keeps the saved friend up to date with the server's name, avatar and sign.
                    friend.setName(person.getName());
                    friend.setHeadUrl(person.getHeadUrl());
                    friend.setSign(person.getSign());
                    friend.save();
                }
                showPerson();
            }

            @Override
            protected void onResultError(ApiException ex) {
                // The error toast appears only when nothing was cached to display.
                if (shown == null) {
                    showToast(getString(R.string.net_visit_exception));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_send:
                // The chat gets the person's id under "destid". This screen then finishes, so
                // going back skips the profile.
                Bundle bundle = new Bundle();
                bundle.putLong("destid", id);
                startActivity(ChatlistActivity.class, bundle);
                finish();
                break;
            case R.id.bt_add:
                requestFriend();
                break;
            case R.id.bt_delete:
                new AlertDialog.Builder(this).setMessage(R.string.delete_friend_confirm)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteFriend();
                            }
                        }).setNegativeButton(R.string.cancel, null).show();
                break;
            case R.id.bt_black:
                toggleBlack();
                break;
            case R.id.layout_remark:
                // The editor's title and hint ask for a remark. Its answer comes back under
                // "resultStr".
                Intent intent = new Intent(this, AlterNickSign.class);
                intent.putExtra("title", getString(R.string.set_remark));
                intent.putExtra("hint", getString(R.string.please_input_remark));
                intent.putExtra("state", 1001);
                startActivityForResult(intent, REQUEST_REMARK);
                break;
            case R.id.layout_circle:
                Bundle circle = new Bundle();
                circle.putString("friendid", "" + id);
                // Name and avatar are passed only for someone else; for the user's own moments,
                // only the id is sent.
                if (!isMe() && shown != null) {
                    circle.putString("friendname", ToolsUtils.getNick(shown));
                    circle.putString("friendurl", shown.getHeadUrl());
                }
                startActivity(MyCircleActivity.class, circle);
                break;
        }
    }

    private void requestFriend() {
        showProgress(null);
        mPGservice.requestFriend("1", "" + id, myId).subscribe(new AbsAPICallback<AddFriendEntity>() {
            @Override
            public void onNext(AddFriendEntity addFriendEntity) {
                hideProgress();
                showToast(getString(R.string.friend_apply_already_commit));
                // On success the add button is dimmed and disabled, so the request cannot be sent
                // again from this screen.
                btAdd.setEnabled(false);
                btAdd.setAlpha(0.5f);
            }

            @Override
            protected void onResultError(ApiException ex) {
                hideProgress();
                showToast(getString(R.string.friend_apply_already_commitno));
            }
        });
    }

    private void deleteFriend() {
        showProgress(null);
        mPGservice.delFriend("" + id, myId).subscribe(new AbsAPICallback<ValidateEntivity>() {
            @Override
            public void onNext(ValidateEntivity validateEntivity) {
                hideProgress();
                // The local friend row is deleted only after the server confirms.
                if (friend != null) {
                    friend.delete();
                }
                EventBus.getDefault().post("1001");
                showToast(getString(R.string.deletesuccess));
                finish();
            }

            @Override
            protected void onResultError(ApiException ex) {
                hideProgress();
                showToast(getString(R.string.net_visit_exception));
            }
        });
    }

    private void toggleBlack() {
        // The current state picks both the call and the new value. A blocked friend ("1") is
        // unblocked and saved as "0"; otherwise the friend is blocked and saved as "1".
        final boolean blocked = "1".equals(friend.getIsBlack());
        AbsAPICallback<ValidateEntivity> callback = new AbsAPICallback<ValidateEntivity>() {
            @Override
            public void onNext(ValidateEntivity validateEntivity) {
                hideProgress();
                friend.setIsBlack(blocked ? "0" : "1");
                friend.save();
                EventBus.getDefault().post("1001");
                showToast(getString(R.string.set_success));
                showPerson();
            }

            @Override
            protected void onResultError(ApiException ex) {
                hideProgress();
                showToast(getString(R.string.net_visit_exception));
            }
        };
        showProgress(null);
        if (blocked) {
            mPGservice.removeBlack("" + id, myId).subscribe(callback);
        } else {
            mPGservice.setBlock("" + id, myId).subscribe(callback);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed result for an existing friend is sent; cancelling the editor changes
        // nothing.
        if (requestCode == REQUEST_REMARK && resultCode == RESULT_OK && data != null && friend != null) {
            final String remark = data.getStringExtra("resultStr");
            showProgress(null);
            mPGservice.updateRemark("" + id, myId, remark).subscribe(new AbsAPICallback<ValidateEntivity>() {
                @Override
                public void onNext(ValidateEntivity validateEntivity) {
                    hideProgress();
                    // The saved remark changes only after the server accepts it, and showPerson
                    // then shows it in the name line.
                    friend.setMarkName(remark);
                    friend.save();
                    EventBus.getDefault().post("1001");
                    showPerson();
                }

                @Override
                protected void onResultError(ApiException ex) {
                    hideProgress();
                    showToast(getString(R.string.net_visit_exception));
                }
            });
        }
    }
}
