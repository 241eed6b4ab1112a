/*
 * Settings screen for one chat with the user given by the "destid" extra: do-not-disturb and pin
 * switches, plus links to full history, complaint, friend details, group creation and clearing
 * chat data. initViews reads the local friend row and pin records to set the switches, then
 * attaches one shared checked-change listener. Switch changes call the server, and only on success
 * update local records, with pin changes also posting 1010 on EventBus. isChangeTr keeps the one
 * switch change made during setup from reaching the server. Clearing runs on a background thread
 * that deletes local messages and the conversation row, then posts "1103" and 1010.
 */
package com.cn.zalsarex.uis.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;

import butterknife.BindView;
import butterknife.OnClick;

import com.cn.zalsarex.R;
import com.cn.zalsarex.app.App;
import com.cn.zalsarex.entities.ImFriendEntivity;
import com.cn.zalsarex.entities.ImMessage;
import com.cn.zalsarex.entities.MessageEntivity;
import com.cn.zalsarex.entities.TipEntity;
import com.cn.zalsarex.entities.UserEntivity;
import com.cn.zalsarex.entities.ValidateEntivity;
import com.cn.zalsarex.nets.PGService;
import com.cn.zalsarex.utils.MyDialog;
import com.cn.zalsarex.utils.ToolsUtils;
import com.kyleduo.switchbutton.SwitchButton;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.entities.ResultEntity;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;
import com.yuyh.library.utils.GlideUtils;
import com.yuyh.library.utils.toast.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChatMgrActivity extends BaseSwipeBackActivity implements CompoundButton.OnCheckedChangeListener,MyDialog.DialogItemClickListener{


    @BindView(R.id.pre_v_back)
    ImageView pre_v_back;
    @BindView(R.id.is_not_disturb)
    Switch isNotDisturb;
    @BindView(R.id.is_top_chat)
    Switch isTopChat;
    @BindView(R.id.find_all_chat_message)
    LinearLayout find_all_chat_message;
    @BindView(R.id.clear_chat_message)
    LinearLayout clearChatMessage;
    @BindView(R.id.head_image)
    ImageView head_image;
    @BindView(R.id.create_group)
    ImageView create_group;
    private PGService mPGservice;

    /**
     * From the "destid" extra, 0 when absent; sent as a string in every server call and used to
     * find local rows.
     */
    private Long destid;
    ImFriendEntivity mFriendEntivity;
    private UserEntivity userEntivity;
    /**
     * 0 when do-not-disturb is on and 1 when it is off; set in onCheckedChanged before setIgnore
     * sends it.
     */
    private int receiveTip=0;
    //写此参数的目的在于判断是否是由用户主动行为引起的开关状态改变
    private boolean isChangeTr=true;

    @Override
    public int getContentViewId() {
        return R.layout.activity_chat_mgr;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.chat_info);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        mPGservice = PGService.getInstance();
        destid = getIntent().getLongExtra("destid",0);

        mFriendEntivity = ImFriendEntivity.findById(ImFriendEntivity.class, destid);

        userEntivity = ToolsUtils.getUser();
        // Pin records of this user for this chat with dest_type 1; if any also match in the loop,
        // the pin switch starts checked. This happens before its listener is attached, so no
        // server call follows.
        List<TipEntity> tipEntities = TipEntity.find(TipEntity.class, "user_id=? and dest_id =? " +
                "and dest_type=?", "" + userEntivity.getId(), "" + destid, "1");
        for (int i = 0; i < tipEntities.size(); i++) {
            TipEntity tipEntity = tipEntities.get(i);
            if (tipEntity.getDestId().equals("" + destid) && tipEntity.getUserId().equals
                    ("" + userEntivity.getId()) && tipEntity.getDestType() == 1) {
                isTopChat.setChecked(true);
            }
        }

        // Listeners are attached before the do-not-disturb switch is set below, which is why that
        // setting uses isChangeTr.
        isNotDisturb.setOnCheckedChangeListener(this);
        isTopChat.setOnCheckedChangeListener(this);

        if(mFriendEntivity != null){

            GlideUtils.loadHeadCircularImage(getApplicationContext(), mFriendEntivity.getHeadUrl(), head_image);

            // A null or empty receiveTip counts as "1". For "0", isChangeTr is cleared before
            // checking the switch, so the change event resets the flag without a server call.
            // Other numbers match no case, and non-numeric text makes parseInt throw.
            switch (Integer.parseInt("".equals(mFriendEntivity.getReceiveTip())? "1": mFriendEntivity.getReceiveTip() == null ? "1":mFriendEntivity.getReceiveTip())){
                case 0:
                    isChangeTr = false;
                    isNotDisturb.setChecked(true);
                    break;

                case 1:
                    isNotDisturb.setChecked(false);
                    break;
            }
        }
    }

    private void setbackcolor(SwitchButton switchButton) {
        if (switchButton.isChecked()) {
            switchButton.setBackColorRes(R.color.nomal_color);
        } else {
            switchButton.setBackColorRes(R.color.off_color);
        }
    }


    /**
     * 设置免打扰
     */
    public void setIgnore(String destId) {
        // On success the new receiveTip is saved to the local friend row if one exists, so the
        // next initViews shows the same state.
        mPGservice.setIgonre(destId, "1", String.valueOf(receiveTip),App.getInstance().myuserid).subscribe(new AbsAPICallback<ValidateEntivity>() {
            @Override
            protected void onResultError(ApiException ex) {
                new ToastUtils().showSingleToast(ex.getDisplayMessage
                        ());
            }

            @Override
            public void onNext(ValidateEntivity data) {
                new ToastUtils().showSingleToast(data.getInfo());
                ImFriendEntivity  imFriendEntivity = ImFriendEntivity.findById(ImFriendEntivity.class, destid);
                if(imFriendEntivity != null){
                    imFriendEntivity.setReceiveTip(""+receiveTip);
                    imFriendEntivity.save();
                }

            }
        });
    }

    /**
     * On success every matching conversation row gets istop 1, and a dest_type 1 pin record is
     * created unless one exists; 1010 is posted either way. That pin record is what initViews
     * reads next time.
     */
    public void setTop(final String destId) {
        final UserEntivity entivity = ToolsUtils.getUser();
        mPGservice.setTop(destId, "1", ""+entivity.getId()).subscribe(new AbsAPICallback<ValidateEntivity>() {
            @Override
            protected void onResultError(ApiException ex) {
                new ToastUtils().showSingleToast(ex.getDisplayMessage
                        ());
            }

            @Override
            public void onNext(ValidateEntivity data) {
                new ToastUtils().showSingleToast(data.getInfo());
                List<MessageEntivity> list = MessageEntivity.find(MessageEntivity.class, "fromid=? and destid =? and " +
                        "uniqueness=?", "" + entivity.getId(), destId, "_");
                for (int i = 0; i < list.size(); i++) {
                    MessageEntivity m = list.get(i);
                    m.setIstop(1);
                    m.save();
                }

                List<TipEntity> tipEntities = TipEntity.find(TipEntity.class, "user_id=? and dest_id =? " +
                        "and dest_type=?", "" + entivity.getId(), destId, "1");

                if (tipEntities.size() > 0) {
                    EventBus.getDefault().post(1010);
                } else {
                    TipEntity bean = new TipEntity();
                    bean.setDestId(destId);
                    bean.setUserId("" + entivity.getId());
                    bean.setDestType(1);
                    bean.save();
                    EventBus.getDefault().post(1010);
                }

            }
        });
    }

    /**
     * The reverse of setTop: on success all matching pin records are deleted, istop is set to 0,
     * 1010 is posted and the server's info is shown.
     */
    private void cancleTop(final String destId) {
        final UserEntivity entivity = ToolsUtils.getUser();
        mPGservice.cancleTop(destId, "1", ""+entivity.getId()).subscribe(new AbsAPICallback<ValidateEntivity>() {
            @Override
            protected void onResultError(ApiException ex) {
                showToast(ex.getDisplayMessage());
            }

            @Override
            public void onNext(ValidateEntivity data) {

                List<TipEntity> tipEntities = TipEntity.find(TipEntity.class, "user_id=? and dest_id =? " +
                        "and dest_type=?", "" + entivity.getId(), destId, "1");
                for (int i = 0; i < tipEntities.size(); i++) {
                    TipEntity tipEntity = tipEntities.get(i);
                    tipEntity.delete();
                }

                List<MessageEntivity> list = MessageEntivity.find(MessageEntivity.class, "fromid=? and " +
                        "destid =? and uniqueness=?", "" + entivity.getId(), destId, "_");
                for (int i = 0; i < list.size(); i++) {
                    MessageEntivity m = list.get(i);
                    m.setIstop(0);
                    m.save();
                }
                EventBus.getDefault().post(1010);
                showToast(data.getInfo());
            }
        });
    }

    /**
     * Both switches share this listener and are told apart by view id.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.is_not_disturb:
                if(isChecked){
                    receiveTip=0;
                }else{
                    receiveTip=1;
                }

                // The flag is false only after initViews checks the switch itself; that event
                // clears nothing on the server and sets the flag back, so later user toggles are
                // sent.
                if(isChangeTr){
                    // The chat partner's id, also without a local friend row.
                    setIgnore(""+destid);
                }else{
                    isChangeTr=true;
                }

                break;
            case R.id.is_top_chat:
                // isTopChat.isChecked() equals isChecked here, since this branch runs only for
                // that switch.
                if (isTopChat.isChecked()) {
                    setTop(""+destid);
                } else {
                    cancleTop(""+destid);
                }
                break;
        }
    }

    /**
     * ButterKnife routes clicks on the listed ids here.
     */
    @Override
    @OnClick({R.id.pre_v_back, R.id.find_all_chat_message, R.id.tv_complaint, R.id.clear_chat_message,
            R.id.head_image, R.id.create_group})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pre_v_back:
                scrollToFinishActivity();
                break;
            case R.id.find_all_chat_message:
                // Opens history for this chat with isGroup 1, which makes ChatHistoryActivity use
                // ChatRecyclerAdapter.
                Intent intent = new Intent(this,ChatHistoryActivity.class);
                intent.putExtra("uid",""+destid);
                intent.putExtra("startMsgId","");
                intent.putExtra("isGroup",1);
                startActivity(intent);
                break;
            case R.id.tv_complaint:
            case R.id.ll_tip_offs:
                Bundle tipOffBundle = new Bundle();
                tipOffBundle.putInt("tag", 12);//举报
                startActivity(FanKuiActivity.class, tipOffBundle);
                break;
            case R.id.clear_chat_message:
                MyDialog.ShowDialog(this, null, new String[]{"您确定清空聊天数据"}, this);
                break;
            case R.id.head_image:
                Bundle bundle = new Bundle();
                bundle.putLong("id", Long.parseLong(""+destid));
                bundle.putInt("type",0);
                startActivity(FriendDetailActivity.class, bundle);
                break;
            case R.id.create_group:// 创建群聊
                Bundle groupBundle = new Bundle();
                groupBundle.putInt("goGroup",1);
                groupBundle.putString("destid", "" + destid);
                // Request code 1008 is matched in onActivityResult.
                startActivityForResult(SelecteGroupFriendActivity.class,1008,groupBundle);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 1008:
                // When group creation returns 1008, this screen returns 1008 too and closes,
                // passing the result on to its caller.
                if(resultCode==1008){
                    setResult(1008);
                    scrollToFinishActivity();
                }
                break;
        }
    }

    @Override
    public void confirm(String gvTag) {
        // The tag is the dialog's own text, so this must match the string passed to
        // MyDialog.ShowDialog in onClick.
        if (gvTag.equals("您确定清空聊天数据")) {
            showProgress(getString(R.string.deletting));
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Local messages are keyed as user id, "_", destid, e.g. "7_42" for user 7 and
                    // chat 42.
                    ImMessage.deleteAll(ImMessage.class, "uniqueness=?", App.getInstance().myuserid + "_" +
                            String.valueOf(destid));
                    List<MessageEntivity> msgs = MessageEntivity.find(MessageEntivity.class, "fromid=? and destid=? and" +
                            " from_type=?",
                            "" + App.getInstance().myuserid, "" + String.valueOf(destid), "1");
                    if (msgs != null && msgs.size() > 0) {
                        // The server delete is started for the first matching conversation row and
                        // its result is ignored; the local row is deleted right after without
                        // waiting.
                        PGService.getInstance()
                                .deleteHuihua("" + msgs.get(0).getDestid(),
                                        "" + msgs.get(0)
                                                .getFromType())
                                .subscribe(new AbsAPICallback<ResultEntity>
                                        () {
                                    @Override
                                    protected void onResultError(ApiException ex) {

                                    }

                                    @Override
                                    public void onNext(ResultEntity data) {

                                    }
                                });
                        msgs.get(0).delete();
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The progress stays up for at least the one-second sleep; the posted "1103"
                    // is ignored by ChatHistoryActivity.getString, which acts only on "11cc".
                    hideProgress();
                    EventBus.getDefault().post("1103");
                    EventBus.getDefault().post(1010);
                }
            }).start();
        }
    }

}
