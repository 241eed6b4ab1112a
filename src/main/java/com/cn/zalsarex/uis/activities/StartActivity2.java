/*
 * Serves as the launch screen that routes the user either into an automatic login or to
 * LoginActivity. onCreate marks the app status normal, goes fullscreen, binds the views and reads
 * the stored "intotag" flag, then saves "1" for it once initView has run. initView goes straight
 * to goToSelect, which uses the stored user and openid to choose between weixinLogin, token login
 * and the login screen. initViewOld builds a three-page guide with dot indicators and an enter
 * button. updateVersion, updataStatus and showdialog form an update check whose dialogs are built
 * on the UI thread.
 */
package com.cn.zalsarex.uis.activities;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cn.zalsarex.R;
import com.cn.zalsarex.app.App;
import com.cn.zalsarex.entities.LoginEntivity;
import com.cn.zalsarex.entities.UserEntivity;
import com.cn.zalsarex.nets.PGService;
import com.cn.zalsarex.uis.adapters.FragmentAdapter;
import com.cn.zalsarex.uis.fragments.Gaidfragment1;
import com.cn.zalsarex.uis.fragments.Gaidfragment2;
import com.cn.zalsarex.uis.fragments.Gaidfragment3;
import com.cn.zalsarex.updateversion.UpdateVersionService;
import com.cn.zalsarex.utils.NetworkUtil;
import com.cn.zalsarex.utils.ToolsUtils;
import com.yuyh.library.manager.AppStatusManager;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class StartActivity2 extends BaseFragmentActivity{

    /**
     * What open() posts to handler, after a 2000 ms delay.
     */
    private static final int DO_SOME_THING =1000;

    private Gaidfragment1 gaidfragment1;
    private Gaidfragment2 gaidfragment2;
    private Gaidfragment3 gaidfragment3;
    private ViewPager viewPager;
    private MyPagerAdapter adapter;
    private Button tvInto;
    private FragmentAdapter fragmentAdapter;
    private PGService mPgService;
    private UserEntivity userEntivity;

    private ImageView img1,img2,img3;
    private LinearLayout line_img;

    /**
     * Page images for MyPagerAdapter; their count (three) is the pager's page count, and index 2
     * is the last page.
     */
    private int[] imgs = new int[]{
            R.mipmap.gaide01,
            R.mipmap.gaide02,
            R.mipmap.gaide03,
    };

    /**
     * Private preference file "mytag"; only the key "tag" is read from it here, with "0" as the
     * default.
     */
    private SharedPreferences preferences;

    private String tag;

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * Guide pages in display order, filled only by initViewOld; a list index matches the ViewPager
     * position handled in onPageSelected.
     */
    private List<Fragment> fragments=new ArrayList<>();
    int tag1=0;
    /**
     * tag2 and tag3 become 1 once the matching guide page has played its animation, so showanima
     * runs at most once per page for each activity instance.
     */
    int tag2=0;
    int tag3=0;

    /**
     * Defaults to "0" and is replaced in onCreate by the stored value; initViewOld skips the guide
     * pages only when that value equals "1".
     */
    private String intotag="0";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate, so the status is already in place while the base class's
        // onCreate runs.
        AppStatusManager.getInstance().setAppStatus(AppStatusManager.STATUS_NORMAL);

        Log.i("StartActivity2", "onCreate TestRestart");
        super.onCreate(savedInstanceState);
        // The fullscreen flags are applied before setContentView, so the first layout pass already
        // has no status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_start2);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tvInto = (Button) findViewById(R.id.tv_into);
        line_img = (LinearLayout) findViewById(R.id.line_img);
        img1 = (ImageView) findViewById(R.id.img1);
        img2 = (ImageView) findViewById(R.id.img2);
        img3 = (ImageView) findViewById(R.id.img3);
        preferences = getSharedPreferences("mytag",Context.MODE_PRIVATE);
        tag = preferences.getString("tag","0");
        // Read before "1" is saved below, so this value reflects earlier launches and not the
        // current one.
        intotag = ToolsUtils.getsb(this,"intotag");

        initView();

        ToolsUtils.savesb(this,"intotag","1");
    }

    /**
     * Posts DO_SOME_THING after a 2000 ms delay; updateVersion and showdialog take this path when
     * there is no network, no update, or the optional update is cancelled.
     */
    public void open(){
        handler.sendEmptyMessageDelayed(DO_SOME_THING, 2000);
        Log.e("",4+"");
    }
    /**
     * Skips both the guide and the update check and routes at once through goToSelect.
     */
    protected  void initView(){

        goToSelect();
    }

    protected  void initViewOld(){
        // When intotag is "1", the dot row is hidden and routing happens at once; any other value,
        // including null or empty, shows the three guide pages.
        if(!TextUtils.isEmpty(intotag) && (intotag.equals("1"))){
            line_img.setVisibility(View.GONE);
            goToSelect();
        }else{
            gaidfragment1=new Gaidfragment1();
            gaidfragment2=new Gaidfragment2();
            gaidfragment3=new Gaidfragment3();
            fragments.add(gaidfragment1);
            fragments.add(gaidfragment2);
            fragments.add(gaidfragment3);


            // The adapter gets the fragment list built just above, so pager positions 0 to 2 map
            // to gaidfragment1 to gaidfragment3.
            fragmentAdapter=new FragmentAdapter(getSupportFragmentManager(),fragments);
            viewPager.setAdapter(fragmentAdapter);

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Each case marks the selected page's dot with shape_yuandian_y and the other
                    // two with shape_yuandian_n; page 0 has no animation flag.
                    switch (position){
                        case 0:
                            img1.setImageResource(R.drawable.shape_yuandian_y);
                            img2.setImageResource(R.drawable.shape_yuandian_n);
                            img3.setImageResource(R.drawable.shape_yuandian_n);
                            break;
                        case 1:
                            if(tag2==0){
                                gaidfragment2.showanima();
                                tag2=1;
                            }
                            img1.setImageResource(R.drawable.shape_yuandian_n);
                            img2.setImageResource(R.drawable.shape_yuandian_y);
                            img3.setImageResource(R.drawable.shape_yuandian_n);
                            break;
                        case 2:
                            if(tag3==0){
                                gaidfragment3.showanima();
                                tag3=1;
                            }
                            img1.setImageResource(R.drawable.shape_yuandian_n);
                            img2.setImageResource(R.drawable.shape_yuandian_n);
                            img3.setImageResource(R.drawable.shape_yuandian_y);
                            // The enter button is revealed and animated only while it is GONE, so
                            // swiping away from the last page and back does not replay the
                            // animation.
                            if(tvInto.getVisibility()==View.GONE){
                                tvInto.setVisibility(View.VISIBLE);

                                AnimatorSet set=new AnimatorSet();

                                // Slides the button up from 300 px below its place while fading it
                                // in.
                                set.playTogether(
                                        ObjectAnimator.ofFloat(tvInto, "translationY", new float[]{300.0F, 0.0F}),
                                        ObjectAnimator.ofFloat(tvInto, "alpha", new float[]{0.0F, 1.0F}).setDuration(300)
                                );
                                // AnimatorSet.setDuration applies to every child, so the fade's
                                // 300 ms is replaced and both animations run for 500 ms.
                                set.setDuration(500);
                                set.start();

                            }
                            break;
                    }

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });


            // Tapping the enter button leaves the guide through the same routing that is used when
            // the guide is skipped.
            tvInto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToSelect();
                }
            });
        }
    }


    /**
     * Applies the same routing test as goToSelect, but when the test passes it always uses token
     * login and never checks the stored openid.
     */
    protected void initViews() {
        mPgService = PGService.getInstance();
        userEntivity = ToolsUtils.getUser();

        // Requires both a stored user and a true result from saveLoginstate(this, false, 2);
        // otherwise LoginActivity is started and this screen finishes.
        if ((userEntivity != null)&&(ToolsUtils.saveLoginstate(StartActivity2.this,false,2))) {
            ToolsUtils.doTokenLogin(mPgService,userEntivity.getMobilePrefix(),StartActivity2.this);
        } else {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }
    /**
     * Type codes for updataStatus: 0 shows the optional update dialog and 1 shows the forced one.
     */
    public static final int st_版本更新=0;
    public static final int st_强制更新=1;
    /**
     * Created by updateVersion; showdialog reads updateContent and showDownloadDialog from it, so
     * this field must be set before any dialog is shown.
     */
    UpdateVersionService updateVersionService =null;
    boolean isFirstFocus=true;
    public void updateVersion(){
        // Without a network, the update check is skipped entirely.
        if(NetworkUtil.isNoNet(this)){
            open();
        }else {
            updateVersionService =new UpdateVersionService(this);
            if(updateVersionService.checkUpdate()){
                // The forced flag is a static field on UpdateVersionService, read only after
                // checkUpdate returns true.
                if(UpdateVersionService.is_强制更新){
                    updataStatus(st_强制更新);
                }else{
                    updataStatus(st_版本更新);
                }
            }else{
                open();
            }
        }
    }


    private void showdialog(boolean is_强制更新) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(updateVersionService.updateContent);
        // The forced dialog offers only exit or download; the optional one lets the user cancel
        // and carry on through open().
        if(is_强制更新){
            builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        }else{
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    open();
                }
            });
        }
        // Both kinds of dialog share this confirm action, which opens the download dialog.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                updateVersionService.showDownloadDialog();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if(hasFocus){
            if(isFirstFocus){
                isFirstFocus=false;
            }
        }
    }
    /**
     * Can be called from any thread because the dialog is built in a Runnable on the UI thread; a
     * type other than the two constants shows nothing.
     */
    public void updataStatus(final int type) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any exception while building or showing the dialog is printed and swallowed, so
                // it does not end the activity.
                try {

                    switch (type){
                        case st_版本更新:
                            showdialog(false);
                            break;
                        case st_强制更新:
                            showdialog(true);
                            break;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }




    private void goToSelect() {

        Log.i("==", "goToSelect: ");

        // The user and the service are fetched fresh on each call, so a user saved since onCreate
        // is picked up.
        userEntivity = ToolsUtils.getUser();
        mPgService = PGService.getInstance();
        // A non-empty stored openid selects weixinLogin; an empty or missing one falls back to
        // token login with the user's mobile prefix.
        final String openid = ToolsUtils.getpf(this,"openid");

        // Same gate as in initViews: a stored user plus a true result from saveLoginstate(this,
        // false, 2).
        if ((userEntivity != null)&&(ToolsUtils.saveLoginstate(StartActivity2.this,false,2))) {

            if(!TextUtils.isEmpty(openid)){
                Log.i("StartActivity2", " TestRestart---restartApp----weixinLogin");

                // The result arrives through the AbsAPICallback subscriber, and nothing after
                // subscribe waits for it.
                mPgService.weixinLogin(openid).subscribe(new AbsAPICallback<LoginEntivity>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        // On failure, LoginActivity is opened and the stored "wxlogin" marker is
                        // cleared; error code 2 also shows a "user name does not exist" toast.
                        startActivity(new Intent(StartActivity2.this, LoginActivity.class));

                        ToolsUtils.savesb(StartActivity2.this,"wxlogin","");

                        switch (ex.getCode()) {
                            case 2:
                                ToolsUtils.showToast(StartActivity2.this, "用户名不存在");
                                break;
                        }
                    }

                    @Override
                    public void onNext(LoginEntivity loginEntivity) {
                        // The login result is stored on App before the socket and ready steps run.
                        ToolsUtils.isDoLogin = true;
                        App.token = loginEntivity.getToken();
                        Log.i("AppException", "onNext: 微信登录"+loginEntivity.toString());


                        App.loginUrl = "http://" + loginEntivity.getImServerUrl() + "/wms/";
                        App.getInstance().initSocket(loginEntivity.getImServerUrl(), loginEntivity.getToken());

                        // Continues with a fixed "+86" prefix and empty strings, then records the
                        // login state as (true, 1) and sets "wxlogin" to "yes".
                        ToolsUtils.ready(mPgService, "+86", "", "", loginEntivity, StartActivity2.this);
                        ToolsUtils.saveLoginstate(StartActivity2.this, true, 1);
                        ToolsUtils.savesb(StartActivity2.this,"wxlogin","yes");
                    }
                });


            }else{
                Log.i("StartActivity2", " TestRestart---restartApp----autoLogin");
                Log.i("StartActivity2", " getMobilePrefix----" + userEntivity.getMobilePrefix());
                ToolsUtils.doTokenLogin(mPgService, userEntivity.getMobilePrefix(), StartActivity2.this);
            }

        } else {
            Log.i("StartActivity2", " TestRestart---restartApp----jumpTo LoginActivity");
            // The activity is finished after starting LoginActivity, so Back does not return to
            // this screen.
            startActivity(new Intent(this, LoginActivity.class));

            finish();
        }
    }



    /**
     * Image-only pager with one FIT_XY ImageView for each entry in imgs; each page's key object is
     * its own view.
     */
    class MyPagerAdapter extends PagerAdapter{
        @Override
        public int getCount() {
            return imgs.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the view itself as the key, so an identity comparison is
            // enough.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView img = new ImageView(StartActivity2.this);
            img.setImageResource(imgs[position]);
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            container.addView(img);
            // Creating the last page (position 2) shows the enter button; ViewPager may create
            // that page ahead of time, before it is selected.
            if(position==2){
                tvInto.setVisibility(View.VISIBLE);
            }
            return img;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added, using the key it returned.
            container.removeView((ImageView)object);
        }
    }
}
