/*
 * Lists the device's phone contacts in pages of 40 and marks which of them are registered users
 * and which are already friends. initViews starts a worker thread that reads the first page from
 * the contacts provider. Each page is posted to the main-thread handler as a REFRESH message, and
 * its numbers then go to queryUserList, whose reply sets the registered and friend flags on
 * matching rows. The adapter calls showMore to raise showCount and read the next page from the
 * same cursor, which stays open between pages. Tapping a row opens either the plain contact
 * details or a server lookup that leads to the friend detail screen.
 */
package com.cn.zalsarex.uis.activities;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cn.zalsarex.R;
import com.cn.zalsarex.app.App;
import com.cn.zalsarex.entities.ImFriendEntivity;
import com.cn.zalsarex.entities.PhoneUserEntivity;
import com.cn.zalsarex.entities.PhoneUserEntivity2;
import com.cn.zalsarex.entities.SearchUserEntity;
import com.cn.zalsarex.entities.UserEntivity;
import com.cn.zalsarex.entities.ValuePhoneUserEntivity;
import com.cn.zalsarex.nets.PGService;
import com.cn.zalsarex.uis.adapters.PhoneUsersAdpter;
import com.cn.zalsarex.utils.ToolsUtils;
import com.cn.zalsarex.utils.WrapContentLinearLayoutManager;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;
import com.yuyh.library.utils.DividerItemDecorationUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements PhoneUsersAdpter.IShowMore so the adapter can ask for the next page through showMore.
 */
public class ContactActivity extends BaseSwipeBackActivity implements PhoneUsersAdpter.IShowMore {

    private static final String TAG = ContactActivity.class.getSimpleName();
    /**
     * The column order here must match the four index constants below, because the read loop uses
     * those indexes instead of looking columns up by name.
     */
    private static final String[] PHONES_PROJECTION = new String[]{Phone.DISPLAY_NAME, Phone.NUMBER, Photo.PHOTO_ID, Phone.CONTACT_ID};
    //联系人显示名称
    private static final int PHONES_DISPLAY_NAME_INDEX = 0;
    //电话号码
    private static final int PHONES_NUMBER_INDEX = 1;
    //头像ID
    private static final int PHONES_PHOTO_ID_INDEX = 2;
    //联系人的ID
    private static final int PHONES_CONTACT_ID_INDEX = 3;
    @BindView(R.id.list_phone_user)
    RecyclerView list_friend;
    @BindView(R.id.pre_v_back)
    ImageView pre_v_back;
    private PhoneUsersAdpter mAdapter;
    /**
     * Backing list shared with the adapter; rows are only appended in the handler's REFRESH case,
     * and queryUserList updates flags on its entries in place.
     */
    private List<PhoneUserEntivity> mPhoneUsers = new ArrayList<>();
    private PGService mPGservice;
    PhoneUserEntivity mPhoneUserEntivity;
    /**
     * Opened on the first read and kept across pages, so each showMore continues from the row
     * where the last page stopped; reads and the close in onDestroy both hold this activity's
     * monitor.
     */
    private Cursor phoneCursor;
    private static final int REFRESH = 1000;

    private static final int HIDEPROGRESS = 0x100;

    /**
     * showCount is the cursor row up to which the current read may go, and nowCount is the number
     * of rows already consumed, skipped rows included; with 40 per page, the second page reads
     * rows 41 to 80.
     */
    private int showCount = 40, nowCount = 0;
    /**
     * Set once the cursor is closed; it stops further showMore reads and is passed on to the
     * adapter at the next REFRESH.
     */
    private boolean showFinish = false;

    /**
     * Local friend records for the current user, loaded by initFriendData and searched by
     * isFriend.
     */
    List<ImFriendEntivity> imFriendEntivities = new ArrayList<>();

    /**
     * Created on the main thread, so its messages run there; the worker thread uses it to hand
     * rows and progress changes back to the UI.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH:
                    // msg.obj is the page list built in getPhoneContacts; appending it here keeps
                    // every change to mPhoneUsers on the main thread.
                    mPhoneUsers.addAll((List<PhoneUserEntivity>) msg.obj);
                    if (showFinish) {
                        mAdapter.setShowFinish(true);
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
                case HIDEPROGRESS:
                    hideProgress();
                    break;
            }
        }
    };

    @Override
    public int getContentViewId() {
        return R.layout.activity_phone_users_list;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.add_mobile_linkman);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        mPGservice = PGService.getInstance();
        list_friend.setLayoutManager(new WrapContentLinearLayoutManager(getApplicationContext()));
        mAdapter = new PhoneUsersAdpter(getApplicationContext(), mPhoneUsers);
        mAdapter.setiShowMore(ContactActivity.this);
        // Unregistered contacts open a local details screen with their name and number; registered
        // ones go through queryUser, except a non-friend whose number equals the signed-in user's
        // mobile, which only shows a toast.
        mAdapter.setItemClickListener(new PhoneUsersAdpter.FriendListClickListener() {
            @Override
            public void onPhoneUserClick(View view, int position, int btnType) {
                PhoneUserEntivity phoneUserEntivity = mPhoneUsers.get(position);
                if (!phoneUserEntivity.isHave()) {
                    String phone = phoneUserEntivity.getNumber();
                    Bundle bundle = new Bundle();
                    bundle.putString("name", phoneUserEntivity.getName());
                    bundle.putString("number", phone);
                    startActivity(PhoneUserDetailsActivity.class, bundle);
                } else {
                    if (!phoneUserEntivity.isFriend()) {
                        UserEntivity personalEntivity = ToolsUtils.getUser();
                        // Prefixing "" turns a null on either side into the text "null", so this
                        // comparison never throws on a missing number.
                        if (("" + phoneUserEntivity.getNumber()).equals(("" + personalEntivity.getMobile()))) {
                            showToast(getResources().getString(R.string.conot_add_self_be_friend));
                        } else {
                            queryUser(phoneUserEntivity.getNumber());
                        }
                    } else {
                        queryUser(phoneUserEntivity.getNumber());
                    }

                }
            }
        });
        list_friend.setAdapter(mAdapter);
        list_friend.addItemDecoration(new DividerItemDecorationUtils(getApplicationContext(), 0, 1, getResources().getColor(R.color.black_divider)));

        // The progress dialog stays up until the worker thread sends HIDEPROGRESS after the first
        // page, or when reading it fails.
        showProgress(null);
        // Contact rows and photos are read off the main thread; if this read throws, the progress
        // dialog is still hidden so the screen is not left blocked.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    getPhoneContacts();
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(HIDEPROGRESS);
                }
            }
        }.start();

        initFriendData();//初始化联系人数据

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A phone book longer than the pages read so far leaves the cursor open; it is closed here.
        synchronized (this) {
            // Holding the same monitor as getPhoneContacts means the cursor is not closed while a
            // page is being read.
            if (phoneCursor != null) {
                phoneCursor.close();
            }
        }
    }

    /**
     * Loads the stored friend records whose currentid equals the signed-in user's id, passed to
     * the query as a string.
     */
    private void initFriendData() {
        UserEntivity personalEntivity = ToolsUtils.getUser();
        String ids = personalEntivity.getId() + "";
        imFriendEntivities = ImFriendEntivity.find(ImFriendEntivity.class, "currentid=?", ids);
    }

    /**
     * Returns true at the first stored friend whose mobile equals number exactly; a null or empty
     * friend list gives false. Callers pass numbers whose spaces were already removed.
     */
    private boolean isFriend(String number) {
        boolean result = false;
        if (imFriendEntivities != null && imFriendEntivities.size() != 0) {
            for (int i = 0; i < imFriendEntivities.size(); i++) {
                ImFriendEntivity entivity = imFriendEntivities.get(i);
                if (entivity.getMobile().equals(number)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Reads the next page of contacts, from row nowCount up to showCount, and builds an entry for
     * each valid mobile number. It then posts the page and the dialog hide to the handler and asks
     * the server which of the page's numbers are registered. Because the method is synchronized,
     * only one page read runs at a time, and onDestroy waits for it.
     */
    private synchronized void getPhoneContacts() throws Exception {
        // Comma-joined numbers of this page only; two kept numbers A and B give "A,B".
        String numbers = "";
        // The rows read here join the list on the main thread, where the adapter reads it.
        final List<PhoneUserEntivity> page = new ArrayList<>();
        ContentResolver resolver = getContentResolver();// 获取手机联系人
        if (phoneCursor == null) {//避免重复查询
            phoneCursor = resolver.query(Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);
        }
        Log.e(TAG, "getPhoneContacts: 这里开始查找信息----" + nowCount + "-----" + showCount);
        if (phoneCursor != null) {
            if (!phoneCursor.isClosed()) {
                // 先判断数量，避免多移动一行而漏掉联系人
                while (nowCount < showCount && phoneCursor.moveToNext()) {
                    // Counted before the checks below, so rows that are skipped still use up the
                    // page's quota.
                    nowCount++;
                    // 得到手机号码
                    String phoneNumber = phoneCursor.isNull(PHONES_NUMBER_INDEX) ? "" : phoneCursor.getString(PHONES_NUMBER_INDEX).replaceAll(" ", "");
                    // 当手机号码为空的或者为空字段 跳过当前循环
                    if (TextUtils.isEmpty(phoneNumber))
                        continue;
                    // Rows whose number fails ToolsUtils.isMobile are left out of both the list
                    // and the server query.
                    if (!ToolsUtils.isMobile(phoneNumber))
                        continue;
                    // 得到联系人名称
                    String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
                    // 得到联系人ID
                    Long contactid = phoneCursor.getLong(PHONES_CONTACT_ID_INDEX);
                    // 得到联系人头像ID
                    Long photoid = phoneCursor.getLong(PHONES_PHOTO_ID_INDEX);


                    // 得到联系人头像Bitamp
                    Bitmap contactPhoto = null;
                    // photoid 大于0 表示联系人有头像 如果没有给此人设置头像则给他一个默认的
                    if (photoid > 0) {
                        // The photo is opened by contact id, not by photo id; if the stream
                        // decodes to nothing, the check below falls back to the default avatar.
                        Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactid);
                        if (resolver != null) {
                            InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(resolver, uri);
                            contactPhoto = BitmapFactory.decodeStream(input);
                        }
                    } else {
                        contactPhoto = BitmapFactory.decodeResource(getResources(), R.drawable.ic_default_avatar);
                    }
                    if (contactPhoto == null) {
                        contactPhoto = BitmapFactory.decodeResource(getResources(), R.drawable.ic_default_avatar);
                    }

                    // mPhoneUserEntivity keeps only the last entry built; the page list is what
                    // gets posted.
                    mPhoneUserEntivity = new PhoneUserEntivity(contactName, phoneNumber, contactPhoto);
                    page.add(mPhoneUserEntivity);
                    if (numbers.equals("")) {
                        numbers += phoneNumber;
                    } else {
                        numbers += "," + phoneNumber;
                    }
                }

                // Compares the cursor's total row count with the page limit. With 30 rows, the
                // first page closes the cursor. With 100 rows, it closes when showCount reaches
                // 120, after the last 20 rows are read.
                if (phoneCursor.getCount() < showCount) {
                    phoneCursor.close();
                    showFinish = true;
                }
                //请求合适后 发送hide指令并更新adapter

                handler.sendMessage(handler.obtainMessage(REFRESH, page));
                handler.sendEmptyMessage(HIDEPROGRESS);

                // Runs after the page is posted; the reply is matched against the whole
                // mPhoneUsers list, not just this page.
                queryUserList(numbers);
            }

        }
    }


    @Override
    @OnClick({R.id.pre_v_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pre_v_back:
                scrollToFinishActivity();
                break;
        }
    }

    /**
     * Sends the comma-joined numbers to the server. For each registered user in the reply, every
     * contact whose space-free number matches is marked as registered, takes that user's head URL,
     * and gets its friend flag from isFriend. Both success and error hide the progress dialog.
     */
    private void queryUserList(String numbers) {

        mPGservice.queryUserList(numbers).subscribe(new AbsAPICallback<ValuePhoneUserEntivity>() {
            @Override
            protected void onResultError(ApiException ex) {
                handler.sendEmptyMessage(HIDEPROGRESS);
            }

            @Override
            public void onNext(ValuePhoneUserEntivity data) {
                handler.sendEmptyMessage(HIDEPROGRESS);
                if (data.getInfo() != null && data.getInfo().size() > 0) {
                    for (int i = 0; i < data.getInfo().size(); i++) {
                        PhoneUserEntivity2 registeredUser = data.getInfo().get(i);

                        for (int k = 0; k < mPhoneUsers.size(); k++) {
                            PhoneUserEntivity phoneUser = mPhoneUsers.get(k);
                            if (registeredUser.getMobile().replaceAll(" ", "").equals(phoneUser.getNumber().replaceAll(" ", ""))) {
                                phoneUser.setHave(true);
                                phoneUser.setHeadUrl(registeredUser.getHeadUrl());
                                if (isFriend(phoneUser.getNumber())) {
                                    phoneUser.setFriend(true);
                                } else {
                                    phoneUser.setFriend(false);
                                }

                            }
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();

            }
        });
    }

    /**
     * Sends numbers together with the id from ToolsUtils.getPhpUid(); either outcome only hides
     * the progress dialog.
     */
    private void importPhone(String numbers) {

        mPGservice.importPhone(numbers, ToolsUtils.getPhpUid()).subscribe(new AbsAPICallback<ValuePhoneUserEntivity>() {
            @Override
            protected void onResultError(ApiException ex) {
                handler.sendEmptyMessage(HIDEPROGRESS);
            }

            @Override
            public void onNext(ValuePhoneUserEntivity data) {
                handler.sendEmptyMessage(HIDEPROGRESS);
            }
        });
    }

    @Override
    public void showMore() {
        if (!showFinish) {
            showCount += 40;
            try {
                getPhoneContacts();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Shows a progress dialog and looks up the mobile number for the signed-in user. An empty
     * result shows a failure toast; otherwise the first match's id opens FriendDetailActivity with
     * type 0.
     */
    private void queryUser(String mobile) {
        showProgress("正在查询中");
        mPGservice.queryUser(App.getInstance().myuserid, mobile).subscribe(new AbsAPICallback<SearchUserEntity>() {
            @Override
            public void onNext(SearchUserEntity friendEntivity) {
                hideProgress();
                List<ImFriendEntivity> friendEntivities = friendEntivity.getInfo();
                if (friendEntivities.size() == 0) {
                    showToast(getResources().getString(R.string.query_fail));
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), FriendDetailActivity.class);
                    Log.e("AAAAAAAAAAAAA", "bbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbb");
                    intent.putExtra("id", friendEntivities.get(0).getId());
                    intent.putExtra("type", 0);
                    startActivity(intent);
                }

            }

            @Override
            protected void onResultError(ApiException ex) {
                hideProgress();
            }
        });
    }

}
