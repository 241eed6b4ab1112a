/*
 * Hosts the app's main tabbed screen: a view pager of five fragments (messages, friends, an
 * embedded web page, discovery and profile) driven by a bottom tab bar and a title bar with two
 * action buttons. init wires everything up in order: it registers for EventBus events, opens a
 * chat if the app was launched from a push, builds the fragments and both popup menus, and sets up
 * location and two repeating Timer tasks. From then on, EventBus subscribers and server callbacks
 * keep the local database and the tab badges in step with incoming chat, friend and group events.
 * A single Handler, myhandler, brings timer ticks, download progress and version checks back onto
 * the UI thread. The activity also parses scanned QR codes, asks for camera and storage
 * permissions, and exits the process on a second back press.
 */
package com.cn.zalsarex.uis.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bilibili.magicasakura.widgets.TintImageView;
import com.cn.zalsarex.R;
import com.cn.zalsarex.app.App;
import com.cn.zalsarex.constant.Constant;
import com.cn.zalsarex.entities.AddFriendEntity;
import com.cn.zalsarex.entities.AddFriendResultEntivity;
import com.cn.zalsarex.entities.CircleNums;
import com.cn.zalsarex.entities.EventEntity;
import com.cn.zalsarex.entities.GetmoneyEntivity;
import com.cn.zalsarex.entities.Hallsbean;
import com.cn.zalsarex.entities.ImFriendEntivity;
import com.cn.zalsarex.entities.ImGroupEntivity;
import com.cn.zalsarex.entities.ImMessage;
import com.cn.zalsarex.entities.MessageEntivity;
import com.cn.zalsarex.entities.SearchUserEntity;
import com.cn.zalsarex.entities.UserEntivity;
import com.cn.zalsarex.entities.ValidateEntivity;
import com.cn.zalsarex.entities.VersionEntivity;
import com.cn.zalsarex.nets.PGService;
import com.cn.zalsarex.service.IMIntentService;
import com.cn.zalsarex.uis.adapters.FixedSpeedScroller;
import com.cn.zalsarex.uis.adapters.FragmentAdapter;
import com.cn.zalsarex.uis.fragments.FindFragment;
import com.cn.zalsarex.uis.fragments.FriendFragment;
import com.cn.zalsarex.uis.fragments.MessageFragment;
import com.cn.zalsarex.uis.fragments.SetFragment;
import com.cn.zalsarex.uis.fragments.WebFragment;
import com.cn.zalsarex.utils.NetworkConnectChangedReceiver;
import com.cn.zalsarex.utils.ToolsUtils;
import com.cn.zalsarex.view.AutoSplitTextView;
import com.cn.zalsarex.view.MylimitViewPager;
import com.google.gson.Gson;
import com.liaoinstan.springview.utils.DensityUtil;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseActivity;
import com.yuyh.library.utils.DownUtils;
import com.yuyh.library.utils.ScreenUtil;
import com.yuyh.library.view.progress.SVProgressHUD;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also serves as the AMap location listener; getlocation builds the client, and every
 * START_LOCATION message on myhandler asks it for a fix.
 */
public class MainActivity extends BaseActivity implements AMapLocationListener {
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * The what code sent by the periodic location TimerTask; myhandler turns it into a
     * startLocation call on the UI thread.
     */
    private static final int START_LOCATION = 999;
    private static boolean isOne = true;
    static long startTime = 0, consumingTime = 0;

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.plus_add)
    TintImageView plusAdd;
    @BindView(R.id.plus_back)
    TintImageView plusBack;
    @BindView(R.id.plus_search)
    TintImageView plusSearch;
    @BindView(R.id.id_viewpager)
    MylimitViewPager idViewpager;
    @BindView(R.id.message)
    TextView message;
    @BindView(R.id.message_num)
    TextView message_num;
    @BindView(R.id.friend_num)
    TextView friend_num;
    @BindView(R.id.find_news)
    TextView findnews;
    @BindView(R.id.friend)
    TextView friend;
    @BindView(R.id.group)
    TextView group;
    @BindView(R.id.set)
    TextView set;
    @BindView(R.id.find)
    TextView find;
    @BindView(R.id.message_layout)
    RelativeLayout messageLayout;
    @BindView(R.id.friend_layout)
    RelativeLayout friendLayout;
    @BindView(R.id.find_layout)
    RelativeLayout find_layout;
    @BindView(R.id.set_layout)
    RelativeLayout set_layout;
    @BindView(R.id.main_layout)
    RelativeLayout mainLayout;
    @BindView(R.id.rich_scan)
    ImageView rich_scan;
    @BindView(R.id.img_shangcheng)
    ImageView imgshangcheng;
    @BindView(R.id.mall_layout)
    RelativeLayout mall_layout;

    private FindFragment findFragment;
    private WebFragment webFragment;
    private MessageFragment messageFragment;

    /**
     * The HTTP client handed to DownUtils.downApk when the user accepts a version update in
     * showUpdateDialog.
     */
    private OkHttpClient mOkHttpClient;
    private AlertDialog updateDialog;
    private NetworkConnectChangedReceiver networkConnectChangedReceiver;

    private UserEntivity userEntivity;
    @BindView(R.id.find_num)
    TextView find_num;
    private PopupWindow popupWindow;
    private PopupWindow popupWindowurl;
    private PopupMenu popupMenu;
    /**
     * Lists App.getInstance().halls in the popup shown by plus_add while the web tab is current;
     * it is built once, in initMenuurl.
     */
    CommonAdapter<Hallsbean> urlAdapter;

    private boolean havegroup;

    /**
     * init assigns this singleton again, so both paths yield the same PGService instance.
     */
    private PGService mPgService = PGService
            .getInstance();
    private App mApp;
    private FragmentAdapter mAdapter;
    /**
     * The insertion order in initFragment fixes the page indexes: 0 messages, 1 friends, 2 web, 3
     * find, 4 set. onClick and TabOnPageChangeListener rely on these same indexes.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Running total used by setNums; showActivityMsgNum resets it to zero first so that unread
     * counts are not added twice.
     */
    private long newsnum;
    /**
     * Runs both the 20-minute location task and the 30-minute group-member task on one background
     * thread; onDestroy cancels it, which stops both.
     */
    Timer timer = new Timer();

    /**
     * Round-robin index into the user's local group list; each getGroupMembers tick fetches
     * members for one group and then moves this index on.
     */
    private int currentG = 0;
    private Menu menu;

    /**
     * Request code for CommonScanActivity; onActivityResult only reads a scan when this code comes
     * back with result code 256.
     */
    private int richScanCode = 1;
    /**
     * Read from the "int" intent extra in init; only the value 1 has an effect, which is to force
     * the pager to page 0.
     */
    private int tagint = -1;
    @BindView(R.id.mes_jiazai)
    ImageView mejiazai;
    private Animation animation;
    private SharedPreferences preferences;

    /**
     * Builds the web-tab popup that lists the app's hall links; it must run after initFragment
     * because the click handlers call webFragment.
     */
    public void initMenuurl() {
        View popupView = getLayoutInflater()
                .inflate(R.layout.layout_pup_url, null);
        // The window is 140 dp wide and focusable, and the transparent non-null background lets a
        // touch outside the window dismiss it.
        popupWindowurl = new PopupWindow(popupView, ScreenUtil.dp2px(140),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindowurl.setTouchable(true);
        popupWindowurl.setOutsideTouchable(true);
        popupWindowurl.setBackgroundDrawable(new ColorDrawable(0));
        ListView tv_add = (ListView) popupView.findViewById(R.id.listview);
        // Each row shows the hall's name; tapping it loads that hall's URL into the web fragment
        // and closes the popup.
        urlAdapter = new CommonAdapter<Hallsbean>(this, R.layout.layout_url_item, App.getInstance().halls) {
            @Override
            protected void convert(ViewHolder viewHolder, final Hallsbean item, int position) {
                viewHolder.setText(R.id.tvurl, item.getName());
                viewHolder.setOnClickListener(R.id.tvurl, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        webFragment.refresh(item.getUrl());
                        if (popupWindowurl != null) {
                            popupWindowurl.dismiss();
                        }
                    }
                });
            }
        };
        tv_add.setAdapter(urlAdapter);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_main;
    }

    /**
     * Called by BaseActivity to set up the screen; the order of the steps below matters, as noted
     * at each step.
     */
    @Override
    public void init(Bundle savedInstanceState) {
        Log.i("MainActivity", "TestRestart init");
        // Registers before anything else so that events posted while the fragments and timers
        // start are not missed; onDestroy unregisters.
        EventBus.getDefault().register(this);
        //从推送过来跳转到聊天界面
        if (App.getInstance().pushfromid != 0) {
            Bundle bundle = new Bundle();
            // Type 1 opens a one-to-one chat with the pushed id as "destid"; type 2 opens a group
            // chat with it as "groupid"; any other type opens nothing even though pushfromid is
            // set.
            if (App.getInstance().pushfromtype == 1) {
                bundle.putLong("destid", App.getInstance().pushfromid);
                startActivity(ChatlistActivity.class, bundle);
            } else if (App.getInstance().pushfromtype == 2) {
                bundle.putLong("groupid", App.getInstance().pushfromid);
                startActivity(ChatGroupActivity.class, bundle);
            }
        }
        mPgService = PGService.getInstance();
        mApp = App.getInstance();
        // A dedicated client for APK downloads; PGService requests do not use it.
        mOkHttpClient = new OkHttpClient();
        userEntivity = ToolsUtils.getUser();

        tagint = getIntent().getIntExtra("int", -1);
        // Three seconds after start, message 5 resets App.starttime to 0.
        myhandler.sendEmptyMessageDelayed(5, 3000);

        Log.i(TAG, "init: 注册别名：" + App.getInstance().myuserid);
        // Registers the user's id as the push alias, using 11 as the request sequence number.
        JPushInterface.setAlias(this, 11, App.getInstance().myuserid);
        /**
         * 初始化fragment
         *
         */
        initFragment();
        /**
         * 开启群消息同步定时器
         */
        TimingGetGroupMembers();
        // The "+" popup is built after the fragments so that its listeners find the pager and
        // fields already bound.
        initMenu();
        // Page 0 is already current after initFragment, so this call only matters if the pager has
        // been moved in between.
        if (tagint == 1) {
            idViewpager.setCurrentItem(0);
        }
        /**
         * 初始化定位
         */
        getlocation();
        // First tick 1 s after start, then every 1,200,000 ms (20 minutes); getlocation must
        // already have created mlocationClient because the START_LOCATION handler dereferences it.
        timer.schedule(task, 1000, 1200000);//1200000 20分钟上传一次位置
        //取出动态数字
        try {
            // Two queries over this user's unread circle records, one for type "36" and one for
            // every other type; the numeric badge counts the second set, and the plain news dot is
            // shown only when that set is empty and type-"36" records exist.
            List<CircleNums> circleNumses = CircleNums.find(CircleNums.class, "unicid=? and isread=? and type!=?", App.getInstance().myuserid, "0", "36");
            List<CircleNums> circleNumses2 = CircleNums.find(CircleNums.class, "unicid=? and isread=? and type=?", App.getInstance().myuserid, "0", "36");
            // For example, 3 unread non-36 records show "3" and hide the dot; 0 of those plus 2 of
            // type 36 show only the dot; none of either hides both. Any database error leaves both
            // views as the layout defines them.
            if (circleNumses != null && circleNumses.size() != 0) {
                find_num.setText("" + circleNumses.size());
                find_num.setVisibility(View.VISIBLE);
                findnews.setVisibility(View.GONE);
            } else {
                if (circleNumses2.size() > 0) {
                    find_num.setVisibility(View.GONE);
                    findnews.setVisibility(View.VISIBLE);
                } else {
                    find_num.setVisibility(View.GONE);
                    findnews.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
        }
        // A one-time flag: the intro dialog appears 1.5 s after the first launch, and the flag is
        // then stored as "yes", so later launches skip it.
        preferences = getSharedPreferences("mytag", Activity.MODE_PRIVATE);
        if (!preferences.getString("tag", "0").equals("yes")) {
            title.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showNewDilog();
                    SharedPreferences.Editor edit = preferences.edit();
                    edit.putString("tag", "yes");
                    // commit writes synchronously, so the flag is stored before the runnable
                    // returns.
                    edit.commit();
                }
            }, 1500);
        }
        // Built last; the adapter reads App.getInstance().halls as it is at this moment.
        initMenuurl();
    }


    /**
     * Starts IMIntentService; called each time the activity gets a new intent through onNewIntent.
     */
    public void startIntentService() {
        Intent intent = new Intent(this, IMIntentService.class);
        startService(intent);
    }

    /**
     * Builds the "+" popup used on every tab except the web tab, with five entries: search groups,
     * add contacts, create a group, scan and show the payment code.
     */
    public void initMenu() {
        View popupView = getLayoutInflater()
                .inflate(R.layout.main_pup_layout, null);
        popupWindow = new PopupWindow(popupView, ScreenUtil.dp2px(140),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        TextView tv_add = (TextView) popupView.findViewById(R.id.tb_addcontact);
        TextView tv_creat = (TextView) popupView.findViewById(R.id.tb_creatgroup);
        TextView tv_group = (TextView) popupView.findViewById(R.id.tb_group);
        TextView tv_saoyisao = (TextView) popupView.findViewById(R.id.tb_saoyisao);
        TextView tv_payment = (TextView) popupView.findViewById(R.id.tb_payment_code);
        // Reuses SeachFriendsActivity, passing tag "group" to put it into group-search mode.
        tv_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Bundle bundle = new Bundle();
                bundle.putString("tag", "group");
                startActivity(SeachFriendsActivity.class, bundle);

            }
        });
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                startActivity(PhoneConstantActivity.class);
            }
        });

        tv_creat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                startActivity(SelecteGroupFriendActivity.class);
            }
        });

        // From API 23 on, the scanner opens only after getPersimmions confirms camera and storage
        // access; on older versions it opens at once.
        tv_saoyisao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (Build.VERSION.SDK_INT >= 23) {
                    getPersimmions();
                } else {
                    startActivityForResult(CommonScanActivity.class, richScanCode);
                }
            }
        });
        tv_payment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Builds a receiving QR code for the current user from App.userEntivity's head URL
                // and name and the stored user id, with QR code type "1" and a type extra of -1.
                GetmoneyEntivity getmoneyEntivity = new GetmoneyEntivity();
                getmoneyEntivity.setReceiptHeadUrl(App.userEntivity.getHeadUrl());
                getmoneyEntivity.setReceiptId(App.getInstance().myuserid);
                getmoneyEntivity.setReceiptName(App.userEntivity.getName());
                getmoneyEntivity.setQrcodeType("1");
                Intent intent = new Intent(MainActivity.this, QRcode.class);
                intent.putExtra("getmoney", getmoneyEntivity);
                intent.putExtra("type", -1);
                startActivity(intent);
            }
        });
    }

    private boolean photopermiss = true;

    /**
     * Returns true when external storage can be read, i.e. before API 23 or when the permission is
     * already granted; otherwise it asks for it with request code 1006 and returns false, and the
     * answer arrives in onRequestPermissionsResult.
     */
    public boolean requestMail(Activity activity) {
        boolean tag = false;

        if (Build.VERSION.SDK_INT >= 23) {
            int hasCameraPermission = activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                //进入到这里代表没有权限.
                activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1006);
            } else {
                tag = true;
            }
        } else {
            tag = true;
        }
        return tag;
    }

    /**
     * Handles group events by their type string: "1" removes the current user from the given
     * group, "2" parses the JSON group content and creates the group locally; other types are
     * ignored, and a parse failure is swallowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setcirclenums(EventEntity eventEntity) {
        Gson gson = new Gson();
        switch (eventEntity.getType()) {
            case "1":
                ToolsUtils.backGroup(eventEntity.getGroupId(), App.getInstance().myuserid);
                break;
            case "2":
                try {
                    ImGroupEntivity groupEntivity = gson.fromJson(eventEntity.getGroupcontent(), ImGroupEntivity.class);
                    ToolsUtils.creatGroup(groupEntivity);
                } catch (Exception e) {

                }
                break;
        }
    }

    /**
     * Matches five fixed action strings: two clear the circle badges, two turn pager swiping off
     * or on, and one recounts the message badge. Any other string, including codes posted by this
     * class, falls through silently.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setcirclenums(String action) {
        if (action.equals("动态已读")) {
            find_num.setVisibility(View.GONE);
            // The second argument tells FindFragment which badge to set: 2 for the numeric count,
            // 1 for the news dot; 0 clears it.
            findFragment.setCircleNum(0, 2);
        } else if (action.equals("朋友动态已读")) {
            findnews.setVisibility(View.GONE);
            findFragment.setCircleNum(0, 1);
        } else if (action.equals("禁止滑动")) {
            Log.i(TAG, "setcirclenums: 禁止滑动");
            idViewpager.setNoScroll(true);
        } else if (action.equals("允许滑动")) {
            idViewpager.setNoScroll(false);
            Log.i(TAG, "setcirclenums: 允许滑动");
        } else if (action.equals("群头像更新")) {
            showActivityMsgNum();
        }
    }

    /**
     * Recounts the unread circle records that are not type "36" whenever a CircleNums event
     * arrives. A non-zero count is shown as a number; otherwise the news dot is shown and
     * FindFragment gets (1, 1).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getcircleNums(CircleNums circleNums) {
        if (circleNums != null) {
            List<CircleNums> circleNumses = CircleNums.find(CircleNums.class, "unicid=? and isread=? and type!=?", App.getInstance().myuserid, "0", "36");
            if (circleNumses != null && circleNumses.size() != 0) {
                find_num.setText("" + circleNumses.size());
                find_num.setVisibility(View.VISIBLE);
                findnews.setVisibility(View.GONE);
                findFragment.setCircleNum(circleNumses.size(), 2);
            } else {
                findFragment.setCircleNum(1, 1);
                find_num.setVisibility(View.GONE);
                findnews.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Shows connection state in the title bar: "1108" starts an endless spinning loader with the
     * connecting title, and "1115" stops it and restores the message title. "1106" and "1107" do
     * nothing. Because EventBus delivers every posted String to each String subscriber,
     * setcirclenums sees these same strings too.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void netState(String state) {
        if (state.equals("1107")) {
        } else if (state.equals("1106")) {
        } else if (state.equals("1108") && mejiazai != null) {
            animation = AnimationUtils.loadAnimation(this, R.anim.update_loading_progressbar_anim);
            LinearInterpolator lin = new LinearInterpolator(); // 匀速
            animation.setInterpolator(lin);
            // A repeat count of -1 (Animation.INFINITE) together with the linear interpolator
            // keeps the loader spinning at a steady speed until the "1115" branch cancels it.
            animation.setRepeatCount(-1);
            mejiazai.setBackgroundResource(R.mipmap.loading);
            mejiazai.startAnimation(animation);
            mejiazai.setVisibility(View.VISIBLE);
            animation.startNow();
            title.setText(getResources().getString(R.string.now_lianjie));
        } else if (state.equals("1115") && mejiazai != null) {
            // animation is null if "1115" arrives before any "1108", hence the check.
            if (animation != null) {
                animation.cancel();
            }
            title.setText(R.string.tabbar_message_title);
            mejiazai.setBackground(null);
            mejiazai.setVisibility(View.GONE);
        }
    }


    /**
     * Schedules getGroupMembers every 1,800,000 ms (30 minutes), first run after the same delay,
     * on the shared timer.
     */
    private void TimingGetGroupMembers() {
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                getGroupMembers();
            }
        }, 1800000, 1800000);
    }

    /**
     * A new intent for the already running activity restarts IMIntentService; init does not run
     * again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        startIntentService();
        Log.i("MainActivity", "TestRestart onNewIntent");
    }

    /**
     * 重启完成app
     */
    public void restartApp() {
        // Opens StartActivity2 and finishes this activity so that it is not left underneath.
        Log.i("MainActivity", " TestRestart---restartApp----");
        Intent intent = new Intent(this, StartActivity2.class);
        startActivity(intent);
        finish();
    }

    /**
     * Swaps the pager's private mScroller for a FixedSpeedScroller through reflection, which
     * changes how fast page scrolls animate; any reflection failure leaves the default scroller in
     * place.
     */
    private void setViewPagerScrollSpeed() {
        try {
            Field mScroller = null;
            // The field is looked up on ViewPager.class rather than on the subclass, because
            // getDeclaredField only finds fields declared by that exact class.
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(idViewpager.getContext());
            mScroller.set(idViewpager, scroller);
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }
    }

    /**
     * Receives every Integer posted on EventBus. Only 321132 and 1006 have branches, and both do
     * nothing, so codes such as the 1003 posted by getGroupMember are only logged here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showNum(Integer code) {
        Log.i(TAG, "showNum: " + code);
        if (code == 321132) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                }
            }).start();
        } else if (code == 1006) {
        }

    }

    /**
     * Recomputes the message badge from scratch by clearing the total and summing the message
     * counts held by MessageFragment.
     */
    public void showActivityMsgNum() {
        newsnum = 0;
        setNums();
    }

    /**
     * Adds each conversation's getMessageNum to newsnum, then updates the badge on the UI thread;
     * for example, counts 40 and 70 give 110, which is shown as "99+".
     */
    private void setNums() {
        for (int i = 0; i < messageFragment.messageEntivities.size(); i++) {
            long nums = messageFragment.messageEntivities.get(i).getMessageNum();
            newsnum += nums;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (0 == newsnum) {
                    message_num.setVisibility(View.GONE);
                } else {
                    message_num.setVisibility(View.VISIBLE);
                    message_num.setText(newsnum > 99 ? "99+" : "" + newsnum);
                }
            }
        });
    }

    /**
     * Sets the message badge from a count the caller already has: 0 hides it, 1 to 99 show the
     * number, and anything above 99 shows "99+".
     */
    public void showActivityMsgNum(int num) {
        if (num == 0) {
            message_num.setVisibility(View.GONE);
        } else {
            message_num.setVisibility(View.VISIBLE);
            message_num.setText(num > 99 ? "99+" : "" + num);
        }
    }


    /**
     * Sums the unread counts of the stored messages of type 11 or 13 and shows the total on the
     * contacts tab badge, using the same 0, number and "99+" rules.
     */
    public void showActivityFrdNum() {
        List<MessageEntivity> messageEntivities = MessageEntivity.find(MessageEntivity.class, "type=? or type=?", "11", "13");

        //查找是否有申请好友的消息提醒
        int num = 0;
        if (messageEntivities != null && messageEntivities.size() > 0) {
            for (int i = 0; i < messageEntivities.size(); i++) {
                // getMessageNum is turned into a string and parsed back into an int; a total above
                // Integer.MAX_VALUE would overflow the int sum.
                num += Integer.parseInt("" + messageEntivities.get(i).getMessageNum());
            }
        }
        //设置通讯录红点提示
        if (num == 0) {
            friend_num.setVisibility(View.GONE);
        } else {
            friend_num.setVisibility(View.VISIBLE);
            friend_num.setText(num > 99 ? "99+" : "" + num);
        }
    }

    /**
     * Each call, on a background thread, loads the user's groups and fetches members for the one
     * at index currentG. With three groups, successive ticks fetch groups 0, 1 and 2; the fourth
     * tick only resets the index to 0, and the fifth fetches group 0 again.
     */
    public void getGroupMembers() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Class<ImGroupEntivity> imGroupEntivityClass = ImGroupEntivity.class;
                String where = "currentid = ?";
                String id = App.getInstance().myuserid;
                List<ImGroupEntivity> entivityList = ImGroupEntivity.find(imGroupEntivityClass,
                        where, id);
                // If groups were removed and the list shrank below currentG, this branch resets
                // the index without fetching anything on that tick.
                if (currentG < entivityList.size()) {
                    getGroupMember(entivityList.get(currentG).getId(),
                            id);
                    currentG++;
                } else {
                    currentG = 0;
                }
            }
        }).start();
    }

    /**
     * Creates the five pages in the order that fixes their indexes, attaches them to the pager and
     * highlights the message tab.
     */
    private void initFragment() {
        messageFragment = new MessageFragment();
        fragments.add(messageFragment);
        fragments.add(new FriendFragment());
        webFragment = new WebFragment();
        fragments.add(webFragment);
        findFragment = new FindFragment();
        fragments.add(findFragment);
        fragments.add(new SetFragment());
        mAdapter = new FragmentAdapter(getSupportFragmentManager(),
                fragments);
        // The scroller is swapped before the adapter is set, so the first page change already uses
        // FixedSpeedScroller.
        setViewPagerScrollSpeed();
        idViewpager.setAdapter(mAdapter);
        // With five pages, the three pages on each side of the current one stay alive; from page
        // 0, pages 1 to 3 are kept and page 4 may be destroyed.
        idViewpager.setOffscreenPageLimit(3);
        idViewpager.addOnPageChangeListener(new TabOnPageChangeListener());
        // Setting the adapter does not call onPageSelected for page 0, so the tab bar and tabtag
        // are set by hand here.
        switchToCurrent(R.id.message);
    }

    /**
     * Handles incoming IM messages by fromType and messageType: 3/12 and 3/23 save the new friend,
     * 10 and 8 from any sender and 3/14 fetch and store the group named by fromid, and 3/25
     * updates an existing local group.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addFriend(final ImMessage imMessage) {
        Log.i(TAG, "addFriend: ==" + imMessage.toString());
        if (imMessage.getFromType() == 3
                && imMessage.getMessageType() == 12) {
            //如果是系统同意好友添加,就去服务器获取添加好友消息
            getUserById(imMessage.getDestid() + "", 10);
            // Besides saving the friend, this deletes, off the UI thread, the first stored type-11
            // record sent from this user to the accepting user; only one record is removed even if
            // several match.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    //删除一条同意添加好友的记录
                    List<MessageEntivity> messageEntivities = MessageEntivity.find(MessageEntivity.class,
                            "fromid = ? and destid = ? and type = ? ", userEntivity.getId() + ""
                            , imMessage.getDestid() + "", "11");
                    if (messageEntivities.size() > 0) {
                        messageEntivities.get(0).delete();
                    }
                }
            }).start();
        }

        if (imMessage.getFromType() == 3
                && imMessage.getMessageType() == 23) {
            getUserById(imMessage.getDestid() + "", 11);
        }
        //群信息有变化，重新获取群信息
        if (imMessage.getMessageType() == 10) {
            // havegroup is cleared, and the group is then fetched, stored and given its member
            // list by getGroupById.
            havegroup = false;
            Log.i(TAG, "addFriend: ===" + imMessage.toString());
            getGroupById("" + imMessage.getFromid());
        }

        if (imMessage.getMessageType() == 8) {
            getGroupById("" + imMessage.getFromid());
        }

        // Same refresh as type 10, preceded by a toast; only system messages (fromType 3) take
        // this path.
        if (imMessage.getFromType() == 3 &&
                imMessage.getMessageType() == 14) {
            showToast(getString(R.string.qunzhutongguo));
            havegroup = false;
            Log.i(TAG, "addFriend: ===" + imMessage.toString());
            getGroupById("" + imMessage.getFromid());
        }

        // Unlike the branches above, this updates an already stored group through getGroupByid and
        // does not add a new one.
        if (imMessage.getFromType() == 3 &&
                imMessage.getMessageType() == 25) {
            getGroupByid(imMessage.getFromid() + "", userEntivity.getId());
        }
    }

    /**
     * First resets all five tabs to gray text with their normal icons, then highlights the tab for
     * id and sets the title and the two title-bar buttons. The web page (mall_layout) is the only
     * case that sets tabtag to 21, shows the back button and turns the search icon into refresh.
     */
    public void switchToCurrent(int id) {
        message.setTextColor(getResources().getColor(
                R.color.gray_text_2));
        friend.setTextColor(getResources().getColor(
                R.color.gray_text_2));
        group.setTextColor(getResources().getColor(
                R.color.gray_text_2));
        set.setTextColor(getResources().getColor(
                R.color.gray_text_2));
        find.setTextColor(getResources().getColor(
                R.color.gray_text_2));

        message.setCompoundDrawables(null,
                getSwitchDrawable(R.mipmap.message), null, null);
        friend.setCompoundDrawables(null,
                getSwitchDrawable(R.mipmap.friend), null, null);
        group.setCompoundDrawables(null,
                getSwitchDrawable(R.mipmap.mall), null, null);
        find.setCompoundDrawables(null,
                getSwitchDrawable(R.mipmap.discover), null,
                null);
        set.setCompoundDrawables(null,
                getSwitchDrawable(R.mipmap.mine), null, null);
        // Ids not listed, and img_shangcheng (which only sets a fixed title), leave every tab
        // gray.
        switch (id) {
            case R.id.message:
                tabtag = 12;
                plusSearch.setImageResource(R.mipmap.plus_search);
                plusBack.setVisibility(View.GONE);
                title.setText(getResources().getString(
                        R.string.tabbar_message_title));
                message.setTextColor(getResources().getColor(
                        R.color.orange_text));
                message.setCompoundDrawables(
                        null,
                        getSwitchDrawable(R.mipmap.message_rest),
                        null, null);
                break;
            case R.id.friend:
                tabtag = 12;
                plusSearch.setImageResource(R.mipmap.plus_search);
                plusBack.setVisibility(View.GONE);
                title.setText(getResources().getString(
                        R.string.tabbar_friend_title));
                friend.setTextColor(getResources().getColor(
                        R.color.orange_text));
                friend.setCompoundDrawables(
                        null,
                        getSwitchDrawable(R.mipmap.friend_rest),
                        null, null);
                break;
            case R.id.mall_layout:
                tabtag = 21;
                plusSearch.setImageResource(R.mipmap.refresh);
                plusBack.setVisibility(View.VISIBLE);
                title.setText(getResources()
                        .getString(R.string.tabbar_mall_title));
                group.setTextColor(getResources().getColor(
                        R.color.orange_text));
                group.setCompoundDrawables(null,
                        getSwitchDrawable(R.mipmap.mall_rest), null,
                        null);
                break;
            case R.id.find_layout:
                tabtag = 12;
                plusSearch.setImageResource(R.mipmap.plus_search);
                plusBack.setVisibility(View.GONE);
                title.setText(getResources().getString(
                        R.string.tabbar_discover_title));
                find.setTextColor(getResources().getColor(
                        R.color.orange_text));
                find.setCompoundDrawables(
                        null,
                        getSwitchDrawable(R.mipmap.discover_rest),
                        null, null);
                break;
            case R.id.set_layout:
                tabtag = 12;
                plusSearch.setImageResource(R.mipmap.plus_search);
                plusBack.setVisibility(View.GONE);
                title.setText(getResources().getString(
                        R.string.tabbar_mine_title));
                set.setTextColor(getResources().getColor(
                        R.color.orange_text));
                set.setCompoundDrawables(null,
                        getSwitchDrawable(R.mipmap.mine_rest), null,
                        null);
                break;
            case R.id.img_shangcheng:
                title.setText("我们的商城");
                break;
            default:
                break;
        }

    }


    /**
     * 更新本地已有群的信息
     *
     * @param groupid
     * @param fromid
     */
    public void getGroupByid(final String groupid, final long fromid) {
        // Fetches the group from the server but changes a local row only if one already exists: it
        // keeps that row's receiveTip (defaulting it to 1 when null), takes only the server's name
        // and saves. "1101" is posted whether or not a local row was found.
        mPgService.getGroupById(groupid, fromid + "").subscribe(new AbsAPICallback<ImGroupEntivity>() {
            @Override
            public void onNext(ImGroupEntivity groupEntivity) {
                // groupid must be numeric; Long.parseLong throws otherwise, and that exception
                // would escape from onNext.
                ImGroupEntivity imGroupEntivity = ImGroupEntivity.findById
                        (ImGroupEntivity.class, Long.parseLong(groupid));
                if (imGroupEntivity != null) {
                    Log.i(TAG, "onNext: ==" + imGroupEntivity.toString());
                    imGroupEntivity.setCurrentid(fromid);
                    Integer receiveTip = imGroupEntivity.getReceiveTip();
                    if (receiveTip != null) {
                        imGroupEntivity.setReceiveTip(receiveTip);
                    } else {
                        imGroupEntivity.setReceiveTip(1);
                    }
                    imGroupEntivity.setName(groupEntivity.getName());
//                    不需要更新头像
                    imGroupEntivity.save();
                }
                EventBus.getDefault().post("1101");
            }

            @Override
            protected void onResultError(ApiException ex) {
                showToast(getResources().getString(R.string.please_import_right_phone_and_psd));
            }
        });
    }

    /**
     * Tab-layout clicks only move the pager; onPageSelected then updates the tab bar. plus_back
     * and plus_search act on the web fragment only when the web tab is current.
     */
    @Override
    @OnClick({R.id.message_layout, R.id.friend_layout, R.id.mall_layout,
            R.id.find_layout, R.id.set_layout, R.id.shangc_layout, R.id.plus_back, R.id.plus_add, R.id.plus_search})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.message_layout:
                idViewpager.setCurrentItem(0);
                break;
            case R.id.friend_layout:
                idViewpager.setCurrentItem(1);
                break;
            case R.id.mall_layout:
                idViewpager.setCurrentItem(2);
                break;
            case R.id.find_layout:
                idViewpager.setCurrentItem(3);
                break;
            case R.id.set_layout:
                idViewpager.setCurrentItem(4);
                break;
            case R.id.shangc_layout:
                startActivity(ShangChenActivity.class);
                break;
            case R.id.plus_back:
                webFragment.goBack();
                break;
            case R.id.plus_add:
                // While tabtag is 21 (web tab), the "+" button opens the hall-link popup, or shows
                // a toast if there are no halls; otherwise it opens the main action popup. Both
                // popups drop down 100 dp to the left and 12 dp below the button.
                try {
                    if (tabtag == 21) {
                        if (App.getInstance().halls.size() == 0) {
                            showToast("没有可用的大厅链接");
                        } else {
                            popupWindowurl.setAnimationStyle(R.style.anim_menu_bottombar);
                            popupWindowurl.showAsDropDown(plusAdd,
                                    -ScreenUtil.dp2px(100), ScreenUtil.dp2px(12));
                        }
                    } else {
                        popupWindow.setAnimationStyle(R.style.anim_menu_bottombar);
                        popupWindow.showAsDropDown(plusAdd,
                                -ScreenUtil.dp2px(100), ScreenUtil.dp2px(12));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.plus_search:
                // On the web tab this reloads the page; on any other tab it opens the local friend
                // search after a 100 ms delay.
                if (tabtag == 21) {
                    webFragment.refresh();
                } else {
                    mall_layout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startActivity(SelecteLocalFriendActivity.class);
                        }
                    }, 100);
                }
                break;

        }
    }

    /**
     * setCompoundDrawables uses the drawable's current bounds, so the bounds are set to its
     * minimum size here; without this the icons would have zero size.
     */
    private Drawable getSwitchDrawable(int id) {
        Drawable img_off = getResources().getDrawable(id);
        img_off.setBounds(0, 0, img_off.getMinimumWidth(),
                img_off.getMinimumHeight());
        return img_off;
    }

    /**
     * Clears all push notifications on each resume and reconnects the socket when needed.
     */
    @Override
    public void onResume() {
        Log.i("MainActivity", "TestRestart onResume");
        JPushInterface.clearAllNotifications(this);
        boolean islogining = ToolsUtils.saveLoginstate(this, false, 2);
        try {
            // Nothing happens when a socket exists and is either connected or not needed, because
            // the returned login flag is false. Otherwise the stored socket string is split on
            // "___" and its first two parts are passed to initSocket.
            if (App.socket != null && (App.socket.connected() || !islogining)) {
                Log.i("info", "socket==" + App.socket);
            } else {
                // A stored value with fewer than two parts throws on split[1]; the empty catch
                // below swallows this and any other failure, so resume still continues.
                String[] split = ToolsUtils.savesocketstr(this, "", "", 2).split("___");
                if (split != null)
                    App.getInstance().initSocket(split[0], split[1]);
            }
        } catch (Exception e) {
        }
        super.onResume();

    }

    @Override
    protected void onRestart() {
        Log.i("MainActivity", "TestRestart onRestart");
        super.onRestart();
    }

    /**
     * Undoes init: it unregisters from EventBus, cancels the shared timer (which stops both
     * periodic tasks) and releases the location client.
     */
    @Override
    protected void onDestroy() {
        Log.i("MainActivity", "TestRestart onDestroy");
        EventBus.getDefault().unregister(this);
        timer.cancel();
        fragments.clear();
        //结束定位
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
        mLocationOption = null;
        Log.i("info", "===mainactivity===");
        super.onDestroy();
    }

    /**
     * 请求好友
     *
     * @param content
     */
    private void requestFriend(String content) {
        // content is a one-letter type, one separator character, then an id. A leading "a" sends a
        // friend request (type "1"), anything else a group request (type "2"). For example, "b:77"
        // gives type "2" and destid "77".
        String type = "";
        if (content.substring(0, 1).equals("a")) {
            type = "1";
        } else {
            type = "2";
        }
        final String destid = content.substring(2);
        String fromid = App.getInstance().myuserid;
        final String requestType = type;
        mPgService.requestFriend(type, destid, fromid).subscribe(new AbsAPICallback<AddFriendEntity>() {
            @Override
            public void onNext(AddFriendEntity addFriendEntity) {
                // A successful group request goes straight on to fetching and storing the group; a
                // friend request only shows a toast.
                if ("2".equals(requestType)) {
                    getGroupById(destid);
                } else {
                    showToast(getResources().getString(
                            R.string.friend_apply_already_commit));
                }
            }

            @Override
            protected void onResultError(ApiException ex) {
                // The error message is parsed as JSON; code "2" leads to fetching and saving the
                // target user. If parsing fails, the "already committed" toast is shown instead.
                try {
                    AddFriendResultEntivity addFriendResultEntivity =
                            new Gson().fromJson(ex.getDisplayMessage(), AddFriendResultEntivity.class);
                    if ("2".equals(addFriendResultEntivity.getCode())) {
                        getUserById(destid);
                    }
                } catch (Exception e) {
                    showToast(getResources().getString(
                            R.string.friend_apply_already_commitno));
                }
            }
        });
    }

    /**
     * 获取好友信息
     *
     * @param destid
     */
    private void getUserById(final String destid) {
        // Saves the fetched user as a friend of the current user with isBlack "0", then posts
        // "1001" so that listeners can reload.
        String fromid = App.getInstance().myuserid;
        mPgService.getUserById(fromid, destid).subscribe(new AbsAPICallback<ImFriendEntivity>() {
            @Override
            public void onNext(ImFriendEntivity friendEntivity) {
                friendEntivity.setCurrentid(ToolsUtils.getUser()
                        .getId());
                friendEntivity.setIsBlack("0");
                friendEntivity.save();
                EventBus.getDefault().post("1001");
            }

            @Override
            protected void onResultError(ApiException ex) {
                Log.i("-----", "--001ex.getDisplayMessage()--" + ex.getDisplayMessage());
            }
        });
    }

    /**
     * 获取群信息
     *
     * @param groupId
     */
    private void getGroupById(final String groupId) {
        // Stores a newly joined group: owner set to the current user, receiveTip 1, and a group
        // message created for it. It then posts "1101" and chains into getGroupMember to store the
        // members.
        Log.i(TAG, "getGroupById: 被邀请加群");
        String fromid = App.getInstance().myuserid;
        mPgService.getGroupById(groupId, fromid).subscribe(new AbsAPICallback<ImGroupEntivity>() {
            @Override
            public void onNext(ImGroupEntivity groupEntivity) {
                Log.i(TAG, "onNext: " + groupEntivity.toString());
                groupEntivity.setCurrentid(Long.valueOf(App.getInstance().
                        myuserid));
                groupEntivity.setReceiveTip(1);
                groupEntivity.save();
                // groupId must parse as a long here and in the member fetch below; a non-numeric
                // id throws inside onNext.
                ToolsUtils.creatgroupmsg(groupEntivity.getName(),
                        groupEntivity.getHeadUrl(), Long.parseLong(groupId), 2);
                //发通知更新群列表
                EventBus.getDefault().post("1101");
                //接下来获取群成员列表
                getGroupMember(Long.parseLong(groupId), App.getInstance().myuserid);
            }

            @Override
            protected void onResultError(ApiException ex) {
                Log.i("-----", "--001ex.getDisplayMessage()--" + ex.getDisplayMessage());
            }
        });
    }

    /**
     * 获取好友信息
     *
     * @param destid
     */
    private void getUserById(final String destid, final int type) {
        // type 10 saves the user only if not already a friend and shows an "agreed to your
        // request" toast; type 11 saves in the same way without a toast; any other type does
        // nothing with the response.
        String fromid = App.getInstance().myuserid;
        mPgService.getUserById(fromid, destid).subscribe(new AbsAPICallback<ImFriendEntivity>() {
            @Override
            public void onNext(ImFriendEntivity friendEntivity) {
                if (type == 10) {
                    //如果没有存在联系人数据库
                    if (!ToolsUtils.isMyFriendForId(friendEntivity.getId())) {
                        UserEntivity userEntivity = ToolsUtils.getUser();
                        friendEntivity.setCurrentid(userEntivity.getId());
                        friendEntivity.setIsBlack("0");
                        friendEntivity.save();
                        EventBus.getDefault().post("1001");
                        //提示对方已同意好友申请
                        showToast(friendEntivity.getNickName() + getString(R.string.agree_your_friend_apply));
                    }
                } else if (type == 11) {
                    if (!ToolsUtils.isMyFriendForId(friendEntivity.getId())) {
                        UserEntivity userEntivity = ToolsUtils.getUser();
                        friendEntivity.setCurrentid(userEntivity.getId());
                        friendEntivity.setIsBlack("0");
                        friendEntivity.save();
                        EventBus.getDefault().post("1001");
                    }
                }
            }

            @Override
            protected void onResultError(ApiException ex) {
                Log.i("-----", "--001ex.getDisplayMessage()--" + ex.getDisplayMessage());
            }
        });
    }

    /**
     * Handles two kinds of results: scans (richScanCode with result 256) and request 1008 with
     * result 1008, which highlights the web tab.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The "destid" extra must be present when the scanner returns 256; a null value would
        // throw at the first substring.
        if (requestCode == richScanCode && resultCode == 256) {
            String scanResult = data.getStringExtra("destid");
            Log.i("info", "str==" + scanResult);
            // The first character picks the action and everything after the second character is
            // the payload. For example, "a_12345" gives type "a" and payload "12345"; Math.min
            // keeps a string shorter than two characters from throwing.
            String destid = scanResult.substring(Math.min(2, scanResult.length()));
            String typeStr = scanResult.substring(0, Math.min(1, scanResult.length()));
            // "a" opens a user's details only when the payload is all digits; "a" with a
            // non-numeric payload falls through to the later checks, which look at the whole
            // scanned text.
            if (typeStr.equals("a") && destid.matches("\\d+")) {
                Bundle bundle = new Bundle();
                bundle.putLong("id", Long.parseLong(destid));
                bundle.putInt("type", 0);
                startActivity(FriendDetailActivity.class, bundle);
            } else if (typeStr.equals("b")) {
                String fromid = App.getInstance().myuserid;
                showProgress("正在获取群详情");
                // "b" fetches the group first and opens its details with the result; a progress
                // indicator covers the request and is hidden on both outcomes.
                mPgService.getGroupById(destid, fromid).subscribe(new AbsAPICallback<ImGroupEntivity>() {
                    @Override
                    public void onNext(ImGroupEntivity groupEntivity) {
                        hideProgress();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("groupSeri", groupEntivity);
                        bundle.putLong("groupid", groupEntivity.getId());
                        startActivity(GroupDetailsActivity.class, bundle);
                    }

                    @Override
                    protected void onResultError(ApiException ex) {
                        hideProgress();
                        ToolsUtils.showToast(MainActivity.this, "网络异常");
                    }
                });
            } else if (typeStr.equals("c")) {
                // "c" opens the amount screen with the payload as "money" and key "pay"; "d"
                // passes the payload to PayActivity as "paymoney".
                Intent payintent = new Intent(this, SetAmoutActivity.class);
                payintent.putExtra("money", destid);
                payintent.putExtra("key", "pay");
                startActivity(payintent);
            }else if(typeStr.equals("d")){
                Intent payintent = new Intent(this, PayActivity.class);
                payintent.putExtra("paymoney",destid);
                startActivity(payintent);
            }else if (scanResult.contains("QR.ALIPAY.COM")) {
                startAlipay(this, scanResult);
            } else if (scanResult.contains("http")) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(scanResult);
                intent.setData(content_url);
                startActivity(intent);
            } else {
                showToast("无法识别的二维码");
            }
        } else if (requestCode == 1008 && resultCode == 1008) {
            switchToCurrent(R.id.mall_layout);
        }

    }


    /**
     * 支付宝付款页面的 intent 链接模板，{urlCode} 为支付宝二维码链接
     */
    private static final String URL_FORMAT = "intent://" +
            "platformapi/startapp?saId=10000007&" +
            "clientVersion=3.7.0.0718&qrcode={urlCode}%3F_s" +
            "%3Dweb-other&_t=1472443966571#Intent;" +
            "scheme=alipayqr;package=com.eg.android.AlipayGphone;end";

    /**
     * Puts the URI-encoded scan text in place of {urlCode} in URL_FORMAT and launches the
     * resulting intent URL.
     */
    public boolean startAlipay(Activity activity, String paycode) {
        String intenturl = URL_FORMAT.replace("{urlCode}", Uri.encode(paycode));
        return startIntentUrl(activity, intenturl);
    }

    /**
     * 使用intent的方式打开一个链接，需要应用本身对intent url进行解析
     *
     * @param intentUrl
     * @return
     */
    public boolean startIntentUrl(Activity activity, String intentUrl) {
        // Parses an intent: URI into an Intent and starts it. Parse errors and a missing target
        // activity are only printed, and the method returns true in every case.
        try {
            Log.i(TAG, "startIntentUrl: 跳转支付宝" + intentUrl);
            Intent intent = Intent.parseUri(intentUrl, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Adding BROWSABLE and clearing the component and selector means the target is
            // resolved from the intent's scheme, data and package, not from an explicit class
            // named in the URL.
            intent.setComponent(null);
            intent.setSelector(null);
            activity.startActivity(intent);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 版本更新弹窗
     *
     * @param versionEntivity
     */
    private void showUpdateDialog(final VersionEntivity versionEntivity) {
        // Shows a non-cancellable dialog with only the update button, since the cancel button and
        // its divider are hidden. Tapping update starts the APK download, which then reports
        // progress through myhandler message 4.
        View layout = LayoutInflater.from(this).inflate(R.layout.dialog_version_updata, null);
        TextView updateCancel = (TextView) layout.findViewById(R.id.update_cancel);
        TextView updateCommit = (TextView) layout.findViewById(R.id.update_commit);
        TextView versionTextView = (TextView) layout.findViewById(R.id.version);
        View partition = layout.findViewById(R.id.partition);
        versionTextView.setText(getResources().getString(
                R.string.have_usable_new_vsesion_V)
                + versionEntivity.getVersions());
        updateCancel.setVisibility(View.GONE);
        partition.setVisibility(View.GONE);
        updateCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDialog.dismiss();
                SVProgressHUD.showWithProgress(MainActivity.this, getResources().
                        getString(R.string.plan) + "0%", SVProgressHUD.SVProgressHUDMaskType.Black);
                // The file is saved as "Yxunite.apk", the same name that handler case 4 opens from
                // Constant.APK_URL once the download finishes.
                DownUtils.downApk(mOkHttpClient,
                        versionEntivity.getUrl(), "Yxunite.apk", myhandler, MainActivity.this);
            }
        });

        // The width can only be changed after show(), because the window's attributes apply once
        // it is displayed. On a 1080 px wide display, 85% gives 918 px.
        updateDialog = new AlertDialog.Builder(this).setView(layout).create();
        updateDialog.setCancelable(false);
        updateDialog.show();
        WindowManager.LayoutParams attributes = updateDialog.getWindow().getAttributes();
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        attributes.width = (int) (defaultDisplay.getWidth() * 0.85);
        updateDialog.getWindow().setAttributes(attributes);
    }


    /**
     * Fetches a group's members and stores them against groupId on a new thread, then posts the
     * Integer 1003.
     */
    private void getGroupMember(final long groupId, String fromid) {
        mPgService.getGroupMember(groupId + "", fromid).subscribe(new AbsAPICallback<SearchUserEntity>() {
            @Override
            public void onNext(final SearchUserEntity members) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final List<ImFriendEntivity> mFriendEntivities = members.getInfo();
                        ToolsUtils.saveGroupUserS(mFriendEntivities, groupId);
                        EventBus.getDefault().post(1003);
                    }
                }).start();
            }

            @Override
            protected void onResultError(ApiException ex) {
                Log.i("-----", "--001ex.getDisplayMessage()--" + ex.getDisplayMessage());
            }
        });
    }


    /**
     * Time of the last back press that showed the exit toast; 0 at first, so the first press
     * always shows the toast.
     */
    long exitTime;

    /**
     * Double back press to exit. A press at 10,000 ms shows the toast; another at 11,500 ms (1,500
     * ms later, within 2,000) moves the task to the back and ends the process, while one at 12,500
     * ms would show the toast again. Returning true stops the default back handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                showToast("再次点击退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                moveTaskToBack(false);
                //强行终止程序
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 这个指针很随意的直接关联到Viewpager
     * 所以如果改动Viewpager……
     */
    public class TabOnPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Maps page indexes back to tab ids; it must follow the fragment order set in
         * initFragment. Setting tabtag here repeats what switchToCurrent already sets.
         */
        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    tabtag = 12;
                    switchToCurrent(R.id.message);
                    break;
                case 1:
                    tabtag = 12;
                    switchToCurrent(R.id.friend);
                    break;
                case 2:
                    tabtag = 21;
                    switchToCurrent(R.id.mall_layout);
                    break;
                case 3:
                    tabtag = 12;
                    switchToCurrent(R.id.find_layout);
                    break;
                case 4:
                    tabtag = 12;
                    switchToCurrent(R.id.set_layout);
                    break;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * 自定义定位模式
     */
    public AMapLocationClientOption mLocationOption = null;
    /**
     * 声明定位回调监听器
     */
    public AMapLocationClient mlocationClient = null;

    /**
     * Created on the UI thread, so timer ticks and download callbacks that post to it run on the
     * UI thread. Codes: 3 shows the update dialog, 4 reports download progress or completion, 5
     * resets App.starttime, and START_LOCATION starts one location request.
     */
    private Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3://检测版本，是否更新版本
                    // A message 3 without a VersionEntivity object is ignored.
                    VersionEntivity versionEntivity = (VersionEntivity) msg.obj;
                    if (versionEntivity != null) {
                        showUpdateDialog(versionEntivity);
                    }
                    break;
                case 4:
                    // While downloading, arg1 drives the bar and obj is parsed as a float for the
                    // percentage text; an obj of "1" means the download is complete.
                    if (!msg.obj.equals("1")) {
                        SVProgressHUD.getProgressBar(MainActivity.this)
                                .setProgress(msg.arg1);
                        SVProgressHUD.setText(
                                MainActivity.this,
                                getResources().getString(R.string.plan)
                                        + Float.parseFloat(msg.obj.toString()
                                        + "") + "%");

                    } else {
                        SVProgressHUD.dismiss(MainActivity.this);
                        SVProgressHUD.getProgressBar(MainActivity.this)
                                .setProgress(0);
                        // Opens the downloaded file with the package-installer MIME type. NEW_TASK
                        // is added because this Intent is started from a Handler callback.
                        File file = new File(Constant.APK_URL,
                                "Yxunite.apk");
                        if (file != null) {
                            Intent intent = new Intent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.fromFile(file),
                                    "application/vnd.android.package-archive");
                            startActivity(intent);
                        }
                    }
                    break;
                // Sent once, 3 seconds after init.
                case 5:
                    App.starttime = 0;
                    break;
                // Needs mlocationClient, which getlocation creates during init before the first
                // timer tick.
                case START_LOCATION:
                    mlocationClient.startLocation();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 21 while the web tab is current and 12 for any other tab; onClick reads it to decide what
     * plus_add and plus_search do.
     */
    int tabtag = -1;

    /**
     * An error code of 0 means a fix was obtained. Either way, the client is stopped after this
     * first result, so each START_LOCATION tick yields at most one fix even though the 2,000 ms
     * interval would keep it running.
     */
    @Override
    public void onLocationChanged(final AMapLocation amapLocation) {
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                //可在其中解析amapLocation获取相应内容。
                amapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                // These getter calls discard their results; only the log line and the upload below
                // use the coordinates.
                amapLocation.getLatitude();//获取纬度
                amapLocation.getLongitude();//获取经度
                amapLocation.getAccuracy();//获取精度信息
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date(amapLocation.getTime());
                df.format(date);//定位时间
                Log.i("info", "定位成功==" + amapLocation.getLatitude() + "  " + amapLocation.getLongitude());
                mlocationClient.stopLocation();
                final HashMap<String, String> map = new HashMap<>();
                map.put("lat", amapLocation.getLatitude() + "");
                map.put("lnt", amapLocation.getLongitude() + "");
                // Latitude and longitude are stored locally under the keys "lat" and "lnt" before
                // the upload, so the saved values do not depend on the server call.
                ToolsUtils.saveSf(this, map);
                mPgService.uplocation(amapLocation.getLatitude() + "",
                        amapLocation.getLongitude() + "", App.getInstance().myuserid).subscribe(new AbsAPICallback<ValidateEntivity>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        // The map is cleared on both outcomes once the upload finishes; it is no
                        // longer needed after saveSf.
                        map.clear();
                    }

                    @Override
                    public void onNext(ValidateEntivity validateEntivity) {
                        if (validateEntivity != null) {
                            Log.i("info", "位置提交成功==" + validateEntivity.getInfo());
                        }
                        map.clear();
                    }
                });
            } else {
                // On an error the client is also stopped, and the next fix waits for the next
                // timer tick.
                mlocationClient.stopLocation();
                Log.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
            }
        }

    }

    /*定时位置*/
    TimerTask task = new TimerTask() {
        // Runs on the timer thread and only posts START_LOCATION, leaving the location request to
        // myhandler on the UI thread.
        @Override
        public void run() {
            Message message = new Message();
            message.what = START_LOCATION;
            myhandler.sendMessage(message);
        }
    };

    /**
     * 获取定位
     */
    public void getlocation() {
        //初始化定位
        mlocationClient = new AMapLocationClient(this);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位回调监听
        mlocationClient.setLocationListener(this);
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
    }

    //android 6.0 申请权限
    @TargetApi(23)
    protected void getPersimmions() {
        // Collects the camera and storage permissions that are not yet granted; if none are
        // missing it opens the scanner, otherwise it asks for them with SDK_PERMISSION_REQUEST,
        // and onRequestPermissionsResult decides whether to scan.
        if (Build.VERSION.SDK_INT >= 23) {
            ArrayList<String> permissions = new ArrayList<>();
            // 相机权限
            if (!addPermission(permissions, Manifest.permission.CAMERA)) {
                // addPermission returns false when a missing permission needs no rationale, which
                // covers both a first request and a permanent denial, so this toast also shows on
                // first use.
                showToast("请先允许相机使用权限");
            }
            // 读取存储权限
            if (!addPermission(permissions, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                showToast("请先允许读取内存权限");
            }

            if (permissions.size() > 0) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), SDK_PERMISSION_REQUEST);
            } else {
                startActivityForResult(CommonScanActivity.class, richScanCode);
            }
        }
    }

    /**
     * Request code shared by getPersimmions and the matching branch of onRequestPermissionsResult.
     */
    private static final int SDK_PERMISSION_REQUEST = 127;

    /**
     * Adds the permission to the list when it is not granted. It returns false only when it is
     * missing and shouldShowRequestPermissionRationale is false; a granted permission, or one
     * denied once before, returns true.
     */
    @TargetApi(23)
    private boolean addPermission(ArrayList<String> permissionsList, String permission) {
        boolean isdonot = true;
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) { // 如果应用没有获得对应权限,则添加到列表中,准备批量申请
            permissionsList.add(permission);
            if (!shouldShowRequestPermissionRationale(permission)) {
                isdonot = false;
            }
        }
        return isdonot;
    }

    /**
     * Shows the fixed introduction text in a 300 dp wide dialog with a close button; it is called
     * only from the first-launch runnable in init.
     */
    private void showNewDilog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.UIAlertViewStyle);
        View view = LayoutInflater.from(this).inflate(R.layout.newin_dialog, null);
        TextView tvClose = (TextView) view.findViewById(R.id.tv_close);
        AutoSplitTextView tvContent = (AutoSplitTextView) view.findViewById(R.id.tvContent);
        tvContent.setText("     APP名称：聊玩－社交聊天、购物、服务、娱乐全不误\n" +
                "     聊玩是一款全方位的社交聊天、生活购物、社交服务、娱乐为一体的手机应用。\n" +
                "● 组群聊天：可组建高达10000人的群聊，是移动电商、商会、协会等团体的新体验，一人广播，万人同时接听。\n" +
                "● 可以发送文本、图片、视频、语音消息社交聊天。\n" +
                "● 群关键词搜索及添加入群。\n" +
                "● 安全发送照片，启用照片阅后即焚功能。\n" +
                "● 通过手机通讯录可邀请加入聊玩、同城人、摇一摇交新朋友。\n" +
                "● 小视频和美景与好友分享精彩，记录生活点点滴滴。\n" +
                "● 万商云集聊玩，商家入驻，真实的社交电商，一个购物省钱、分享赚钱的新体验。\n" +
                "● 轻松链接全球好友，一键与分享地理位置。");
        tvContent.setAutoSplitEnabled(true);

        builder.setView(view);
        final AlertDialog dialog = builder.create();
        // The call is delayed by 1.5 s, so the activity may be finishing by then; showing a dialog
        // on a finishing activity would fail.
        if (!isFinishing()) {
            dialog.show();
            // setLayout works only after show(), once the dialog's window exists.
            dialog.getWindow().setLayout(DensityUtil.dip2px(this, 300), WindowManager.LayoutParams.WRAP_CONTENT);
            tvClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Both permissions start as granted and are then overwritten with the actual results, so a
     * permission that was not part of the request counts as granted. Only the camera result
     * decides whether the scanner opens or a settings hint is shown.
     */
    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Map<String, Integer> perms = new HashMap<>();
        switch (requestCode) {
            case SDK_PERMISSION_REQUEST:
                // Initial
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                // Fill with results
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                // 相机权限被拒绝，扫一扫打不开
                if (perms.get(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // The dialog's button does nothing beyond closing it; the user has to grant
                    // the camera permission in system settings before scanning again.
                    ToolsUtils.showDialog(this, "请在权限管理中允许本应用获取相应权限", "", "知道了", null,
                            new ToolsUtils.DialogpositiveCLicklistener() {
                                @Override
                                public void onclick() {
                                }
                            });
                } else {
                    startActivityForResult(CommonScanActivity.class, richScanCode);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
