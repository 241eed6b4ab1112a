/*
 * Acts as the launch screen: it shows a three-page image guide, may put a fingerprint check in
 * front of entry, and sends the user either into an automatic login or to LoginActivity. onCreate
 * sets up the pager and its dot indicator. It then reaches goToSelect directly, after a successful
 * fingerprint scan, or later through the tv_into text that appears with the last page. Login
 * results update the static App token and URL, and ToolsUtils keeps the stored login flags. On the
 * first window focus it checks for a new version and may show an update dialog. A login code
 * delivered over EventBus with code 1 starts a second login path.
 */
package com.cn.zalsarex.uis.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.zalsarex.R;
import com.cn.zalsarex.app.App;
import com.cn.zalsarex.entities.LoginEntivity;
import com.cn.zalsarex.entities.MyEvent;
import com.cn.zalsarex.entities.UserEntivity;
import com.cn.zalsarex.nets.PGService;
import com.cn.zalsarex.updateversion.UpdateVersionService;
import com.cn.zalsarex.utils.NetworkUtil;
import com.cn.zalsarex.utils.ToolsUtils;
import com.jianyuyouhun.fingerprintscan.library.FingerprintScanHelper;
import com.jianyuyouhun.fingerprintscan.library.OnAuthResultListener;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StartActivity extends Activity {

    private ViewPager viewPager;
    private ImageView img1,img2,img3;
    private TextView tvInto;
    private MyPagerAdapter adapter;
    /**
     * Three guide images; the count has to match the three indicator dots img1..img3 and the
     * position-2 check in MyPagerAdapter.
     */
    private int[] imgs={R.mipmap.gaide01, R.mipmap.gaide02,R.mipmap.gaide03};
    private SharedPreferences preferences;
    private LinearLayout line_img;
    /**
     * Read from the "mytag" preferences key "tag", defaulting to "0"; only the value "yes" changes
     * anything, in initView.
     */
    private String tag;
    /**
     * Type codes for updataStatus: st_版本更新 (0) makes showdialog offer a cancel button that
     * continues through open(), while st_强制更新 (1) offers one that finishes the activity.
     */
    public static final int st_版本更新=0;
    public static final int st_强制更新=1;
    /**
     * The what code that open() posts to handler.
     */
    private static final int DO_SOME_THING = 1000;
    /**
     * Assigned only in goToSelect and initViews; getevent uses it, so it expects one of those to
     * have run first.
     */
    private PGService mPgService;
    private UserEntivity userEntivity;

    /**
     * Uses reflection to build LockPatternUtils with this context and call
     * getActivePasswordQuality. It returns true when the quality is anything other than
     * PASSWORD_QUALITY_UNSPECIFIED. The inner catch swallows failures of the method lookup or
     * invoke. The outer catches print failures of the class or constructor steps. In every failure
     * case the result stays false.
     */
    private boolean isPhoneHasLock() {
        boolean result = false;
        try {
            String LOCKSCREEN_UTILS = "com.android.internal.widget.LockPatternUtils";
            Class<?> lockUtilsClass = Class.forName(LOCKSCREEN_UTILS);
            Object lockUtils = lockUtilsClass.getConstructor(Context.class).newInstance(this);
            Method method = null;
            try {
                method = lockUtilsClass.getMethod("getActivePasswordQuality");
                // invoke boxes the int result to Integer; the comparison below unboxes it again.
                Integer mode = (Integer) method.invoke(lockUtils);
                if (mode != DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED) {
                    result = true;
                }
            } catch (Exception e) {

            }


        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Created during field initialisation on the main thread, so it is bound to the main looper;
     * handleMessage only calls super.
     */
    private Handler handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
    };

    final SendAuth.Req req = new SendAuth.Req();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy. getevent is the subscriber method, and
        // the pairing stops EventBus from delivering events to a destroyed instance.
        EventBus.getDefault().register(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_start);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tvInto = (TextView) findViewById(R.id.tv_into);
        line_img= (LinearLayout) findViewById(R.id.line_img);
        img1= (ImageView) findViewById(R.id.img1);
        img2= (ImageView) findViewById(R.id.img2);
        img3= (ImageView) findViewById(R.id.img3);
        preferences = getSharedPreferences("mytag", MODE_PRIVATE);
        tag = preferences.getString("tag", "0");
        adapter = new MyPagerAdapter();
        viewPager.setAdapter(adapter);
        // The fingerprint gate needs API 23 (M). Below that level, or when hardware or enrolled
        // prints are missing, goToSelect runs at once. If USE_FINGERPRINT is not granted, only a
        // log line is written and the user can move on only through tv_into.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(FINGERPRINT_SERVICE);
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
                Log.i("AppException", "onCreate: ===无权限");
            } else {
                boolean is_support = fingerprintManager.isHardwareDetected();
                boolean is_has_finger = fingerprintManager.hasEnrolledFingerprints();
                Log.i("AppException", "onCreate: "+is_support+is_has_finger);
                if (is_support && is_has_finger) {
                    try {
                        // onSuccess is the only callback that continues to goToSelect. Password
                        // input, failure and an unsupported device only toast or log, which leaves
                        // tv_into as the way forward. Exceptions from the helper or from startAuth
                        // are printed and swallowed, with the same result.
                        FingerprintScanHelper fingerprintScanHelper = new FingerprintScanHelper(this);
                        fingerprintScanHelper.startAuth(new OnAuthResultListener() {
                            @Override
                            public void onSuccess() {
                                Log.i("AppException", "onSuccess: ===");
                                goToSelect();
                            }

                            @Override
                            public void onInputPwd(final String pwd) {
                                // Posted to the UI thread so the toast is shown from the main
                                // thread, whichever thread delivers this callback.
                                StartActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(StartActivity.this, "暂不支持密码解锁", Toast.LENGTH_SHORT).show();
                                    }
                                });
                                Log.i("AppException", "onInputPwd");
                            }

                            @Override
                            public void onFailed(String msg) {
                                Log.i("AppException", "onFailed: " + msg);
                            }

                            @Override
                            public void onDeviceNotSupport() {
                                Log.i("AppException", "onDeviceNotSupport: ==");
                            }
                        }, false, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    goToSelect();
                }
            }
        }else {
            // goToSelect may call finish() here, but onCreate still runs the pager and click setup
            // below, because finish() does not end the current method.
            goToSelect();
        }
        // Keeps the dots in step with the page: exactly one of img1..img3 gets the _y shape.
        // Example: swiping to page 1 sets img2 to shape_yuandian_y and img1, img3 to
        // shape_yuandian_n. Positions outside 0..2 leave the dots unchanged.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position){
                    case 0:
                        img1.setImageResource(R.drawable.shape_yuandian_y);
                        img2.setImageResource(R.drawable.shape_yuandian_n);
                        img3.setImageResource(R.drawable.shape_yuandian_n);
                        break;
                    case 1:
                        img1.setImageResource(R.drawable.shape_yuandian_n);
                        img2.setImageResource(R.drawable.shape_yuandian_y);
                        img3.setImageResource(R.drawable.shape_yuandian_n);
                        break;
                    case 2:
                        img1.setImageResource(R.drawable.shape_yuandian_n);
                        img2.setImageResource(R.drawable.shape_yuandian_n);
                        img3.setImageResource(R.drawable.shape_yuandian_y);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // initView reads tag, so it has to follow the preferences lookup above.
        initView();
        tvInto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Uses the same routing as a successful fingerprint scan. Because this is a click
                // handler, goToSelect can run again after an earlier call from onCreate, for
                // example sending a second login request.
                goToSelect();

            }
        });
    }

    public void open(){
        // Posts DO_SOME_THING after 2000 ms (1000 * 2). It is reached when no update dialog is
        // needed or when the user picks "later" in the optional dialog.
        handler.sendEmptyMessageDelayed(DO_SOME_THING, 1000 * 2);
        Log.e("",4+"");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread per ThreadMode.MAIN. Only code 1 is handled, and its content is used
     * as the login code; other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getevent(MyEvent eventBean) {
        switch (eventBean.getCode()) {
            case 1:
                String code = eventBean.getContent();
                // weixinlogin (lower-case l) takes the code carried by the event, unlike
                // weixinLogin in goToSelect, which takes the stored openid. The success handling
                // mirrors goToSelect's.
                mPgService.weixinlogin(code).subscribe(new AbsAPICallback<LoginEntivity>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        Log.i("info","onResultError: ", ex);
                        ToolsUtils.savesb(StartActivity.this, "wxlogin", "");
                    }

                    @Override
                    public void onNext(LoginEntivity loginEntivity) {
                        ToolsUtils.isDoLogin=true;
                        App.token=loginEntivity.getToken();
                        App.loginUrl="http://"+loginEntivity.getImServerUrl()+"/wms/";
                        App.getInstance().initSocket(loginEntivity.getImServerUrl(),loginEntivity.getToken());
                        ToolsUtils.ready(mPgService,"+86","", "", loginEntivity, StartActivity.this);
                        ToolsUtils.saveLoginstate(StartActivity.this, true, 1);
                        ToolsUtils.savesb(StartActivity.this, "wxlogin", "yes");
                    }
                });

                break;
            default:
                break;
        }
    }

    /**
     * When tag is "yes", the indicator row line_img is hidden.
     */
    protected void initView() {
        if (tag.equals("yes")){
            line_img.setVisibility(View.GONE);
            new Handler().postDelayed(new Runnable(){
                public void run() {
                }
            }, 1000);
        }
    }

    /**
     * Makes the same decision as goToSelect but without the openid branch. A stored user plus a
     * saved login flag leads to doLogin; otherwise it opens LoginActivity and finishes.
     */
    protected void initViews() {
        mPgService = PGService.getInstance();
        userEntivity=ToolsUtils.getUser();
        // saveLoginstate is called with false and 2 only for its boolean result, the saved login
        // flag; after a successful login it is called with true and 1.
        if (userEntivity != null && ToolsUtils.saveLoginstate(StartActivity.this, false, 2)) {
            //直接登录
            ToolsUtils.doLogin(mPgService, userEntivity.getMobilePrefix(), StartActivity.this, userEntivity.getMobile(), userEntivity.getPassword());
        } else {
            StartActivity.this.startActivity(new Intent(StartActivity.this, LoginActivity.class));
            StartActivity.this.finish();
        }
    }

    /**
     * Makes the update check run only once per activity instance, on the first focus gain, rather
     * than every time the window regains focus, such as after a dialog closes.
     */
    boolean isFirstFocus=true;
    //自动更新版本
    UpdateVersionService updateVersionService = null;
    /**
     * With no network, or when checkUpdate reports nothing new, this goes straight to open().
     * Otherwise the service's is_强制更新 field picks the dialog type. It also sets the
     * updateVersionService that showdialog reads.
     */
    public void updateVersion() {
        if (!NetworkUtil.isNoNet(this)) {
            updateVersionService = new UpdateVersionService(this);
            if (updateVersionService.checkUpdate()) {
                if (updateVersionService.is_强制更新) {
                    updataStatus(st_强制更新);
                } else {
                    updataStatus(st_版本更新);
                }
            } else {
                open();
            }
        } else {
            open();
        }
    }

    /**
     * Needs updateVersionService from updateVersion, since it reads updateContent and calls
     * showDownloadDialog. With the flag true, the negative button finishes the activity. With the
     * flag false, it continues through open(). The positive button always starts the download
     * dialog.
     */
    private void showdialog(boolean is_强制更新) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.hint));
        builder.setMessage(updateVersionService.updateContent);
        if (is_强制更新){
            // 返回应用调用
            builder.setNegativeButton(R.string.backto,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            StartActivity.this.finish();
                        }
                    });
        }else {
            //以后再说
            builder.setNegativeButton(getResources().getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            open();
                        }
                    });
        }
        builder.setPositiveButton(getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        updateVersionService.showDownloadDialog();
                    }
                });
        builder.create().show();
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && isFirstFocus) {
            isFirstFocus = false;
            updateVersion();
        }
    }

    public void updataStatus(final int type) {
        // Wrapped in runOnUiThread so it can be called from any thread. A type other than the two
        // st_ constants shows nothing. Exceptions while building or showing the dialog are printed
        // and swallowed.
        StartActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    switch (type) {
                        case st_版本更新:
                            showdialog(false);
                            break;
                        case st_强制更新:
                            showdialog(true);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Re-reads the stored user and the "openid" preference on every call. With a stored user and a
     * saved login flag, it logs in by openid when one is stored, or else by the saved mobile
     * prefix, number and password. Without both, it opens LoginActivity.
     */
    private void goToSelect() {
        userEntivity=ToolsUtils.getUser();
        mPgService = PGService.getInstance();
        String openid= ToolsUtils.getpf(StartActivity.this,"openid");
        if (userEntivity != null && ToolsUtils.saveLoginstate(StartActivity.this, false, 2)) {
            if (!TextUtils.isEmpty(openid)){
                mPgService.weixinLogin(openid).subscribe(new AbsAPICallback<LoginEntivity>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        // Clears "wxlogin" to an empty string on failure and sets it to "yes" on
                        // success, so the preference records whether the last openid login worked.
                        ToolsUtils.savesb(StartActivity.this, "wxlogin", "");
                    }
                    @Override
                    public void onNext(LoginEntivity loginEntivity) {
                        ToolsUtils.isDoLogin=true;
                        App.token=loginEntivity.getToken();
                        Log.i("AppException", "onNext: 微信登录"+loginEntivity.toString());
                        App.loginUrl="http://"+loginEntivity.getImServerUrl()+"/wms/";
                        App.getInstance().initSocket(loginEntivity.getImServerUrl(),loginEntivity.getToken());
                        ToolsUtils.ready(mPgService,"+86","", "", loginEntivity, StartActivity.this);
                        ToolsUtils.saveLoginstate(StartActivity.this, true, 1);
                        ToolsUtils.savesb(StartActivity.this, "wxlogin", "yes");
                    }
                });
            }else{
                //直接登录
                ToolsUtils.doLogin(mPgService, userEntivity.getMobilePrefix(), StartActivity.this, userEntivity.getMobile(), userEntivity.getPassword());
            }
        } else {
            // finish() takes the start screen off the back stack, so going back from LoginActivity
            // does not return here.
            StartActivity.this.startActivity(new Intent(StartActivity.this, LoginActivity.class));
            StartActivity.this.finish();
        }
    }

    /**
     * Each page's ImageView is also its key object, so isViewFromObject is an identity check and
     * destroyItem can cast the key back to ImageView.
     */
    class MyPagerAdapter extends PagerAdapter{
        @Override
        public int getCount() {
            return imgs.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view==o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView img=new ImageView(StartActivity.this);
            img.setImageResource(imgs[position]);
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            container.addView(img);
            // ViewPager also builds the page next to the current one (offscreen limit 1 by
            // default). So position 2 may be created while page 1 is showing, which makes tv_into
            // visible then; nothing in the adapter hides it again.
            if (position==2){
                tvInto.setVisibility(View.VISIBLE);
            }
            return img;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((ImageView)object);
        }

    }

}
