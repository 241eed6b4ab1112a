/*
 * Detects a shake through the accelerometer, plays a short open-and-close animation with vibration
 * and sound, then asks the server for a nearby match and shows that user in a popup. initViews
 * starts a location client. Its first successful fix is stored under "lat" and "lnt" in
 * preferences and sent with uplocation, and then the client stops. yaoyiyao later reads those same
 * keys, so a shake before the first fix sends whatever getSf returns for them. The isShake flag
 * allows one shake sequence at a time. The sensor listener is registered in onResume and removed
 * in onPause, and onDestroy dismisses the popup, tears down the location client and releases both
 * media players.
 */
package com.cn.zalsarex.uis.activities;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.cn.zalsarex.R;
import com.cn.zalsarex.app.App;
import com.cn.zalsarex.entities.ValidateEntivity;
import com.cn.zalsarex.entities.YaoyiYao;
import com.cn.zalsarex.nets.PGService;
import com.cn.zalsarex.utils.ToolsUtils;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;
import com.yuyh.library.utils.ScreenUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import mabeijianxi.camera.util.StringUtils;

//摇一摇
public class ShakeActivity extends BaseSwipeBackActivity implements SensorEventListener, AMapLocationListener {

	@BindView(R.id.pre_v_back)
	ImageView preVBack;
	@BindView(R.id.pre_tv_title)
	TextView preTvTitle;
	@BindView(R.id.shake_top_line)
	ImageView topLineIv;
	@BindView(R.id.shake_top_layout)
	LinearLayout topLayout;
	@BindView(R.id.shake_bottom_line)
	ImageView bottomLineIv;
	@BindView(R.id.shake_bottom_layout)
	LinearLayout bottomLayout;
	@BindView(R.id.linear)
	LinearLayout linearLayout;
	@BindView(R.id.img_bottom)
	ImageView imgbottom;
	@BindView(R.id.setting)
	TextView tvSetting;
	/**
	 * Obtained in initViews and used by onResume and onPause to add and remove this activity as
	 * the accelerometer listener.
	 */
	private SensorManager sensorManager = null;
	private Vibrator vibrator = null;
	/**
	 * True from the moment a reading crosses the shake threshold until the last UI step of that
	 * sequence runs, about one second later; readings in between are ignored.
	 */
	private boolean isShake = false;
	/**
	 * Holds the latest match popup; it is dismissed before each new request and in onDestroy.
	 */
	private PopupWindow mPopWindow = null;
	private MediaPlayer shakeSound, matchSound;
	private PGService pgService;
	public AMapLocationClientOption mLocationOption = null;  //声明AMapLocationClientOption对象
	/**
	 * Created in getlocation; onLocationChanged stops it after the first good fix and restarts it
	 * after an error, and onDestroy tears it down.
	 */
	public AMapLocationClient mlocationClient = null;//声明AMapLocationClient类对象，一般声明成全局变量就行

	@Override
	public int getContentViewId() {
		return R.layout.activity_shake;
	}

	@Override
	protected String getTitleText() {
		return getString(R.string.yaoyiyao);
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		topLineIv.setVisibility(View.GONE);
		bottomLineIv.setVisibility(View.GONE);
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		pgService = PGService.getInstance();

		getlocation();
		initTitle();
	}

	//设置菜单
	private void initTitle() {
		tvSetting = findViewById(R.id.setting);
		tvSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ShakeActivity.this, PostImagesActivity.class));
			}
		});
	}

	@OnClick(R.id.pre_v_back)
	public void onViewClicked() {
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		sensorManager.unregisterListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When the inherited isRestartApp flag is true, the listener is not registered, so shaking
		// does nothing after this resume.
		if (!isRestartApp)
			sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
	}


	/**
	 * Builds a fresh popup for the matched user each time with avatar, name, distance and sex
	 * icon; tapping the card opens FriendDetailActivity for that user. The width is 7/8 of the
	 * screen, e.g. 1080 px gives 945 px, and the height is 100 dp.
	 */
	private void showPopupWindow(final YaoyiYao yaoyiyao) {

		// 利用layoutInflater获得View
		LayoutInflater inflater = LayoutInflater.from(this);
		View contentView = inflater.inflate(R.layout.pup_yaoyiyao, null);
		mPopWindow = new PopupWindow(this);

		mPopWindow.setContentView(contentView);
		// 设置宽度
		int width = ScreenUtil.getScreenWidth(this) * 7 / 8;
		mPopWindow.setWidth(width);
		// 设置高度
		mPopWindow.setHeight(ScreenUtil.dp2px(100));
		YaoyiYao.UserBean user = yaoyiyao.getUser();
		QMUIRadiusImageView qmuiRadiusImageView = contentView.findViewById(R.id.img_icon);
		TextView tvName = contentView.findViewById(R.id.tv_name);
		TextView tvDistance = contentView.findViewById(R.id.tv_location);
		ImageView imgsex = contentView.findViewById(R.id.img_sex);
		RelativeLayout relative_pop = contentView.findViewById(R.id.relative_pop);

		relative_pop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(ShakeActivity.this, FriendDetailActivity.class);
				// The user id arrives as a string and is parsed to long only when tapped; a
				// non-numeric id throws NumberFormatException at that point.
				intent.putExtra("id", Long.parseLong(yaoyiyao.getUser().getId()));
				intent.putExtra("type", 0);
				startActivity(intent);
			}
		});

		Glide.with(this).load(user.getHeadUrl()).into(qmuiRadiusImageView);//加载头像
		tvName.setText(user.getName());
		// The distance in metres is divided by 1000 and truncated, e.g. "3500" gives 3 and "500" gives 0,
		// which shows the "within 1 km" text. A non-numeric string throws NumberFormatException.
		int km = (int) (Float.parseFloat(yaoyiyao.getDistance()) / 1000);
		String distanceText;
		if (km == 0) {
			distanceText = "距您1公里内";
		} else {
			distanceText = "距您" + km + "公里";
		}
		tvDistance.setText(distanceText);

		getResources().getString(R.string.female);
		// An empty sex hides the icon; a value matching neither the male nor the female string
		// leaves the icon visible with its layout image unchanged.
		if (!StringUtils.isEmpty(user.getSex())) {
			imgsex.setVisibility(View.VISIBLE);
			if (user.getSex().equals(getResources().getString(R.string.male))) {
				imgsex.setImageResource(R.drawable.manimg);
			} else if (user.getSex().equals(getResources().getString(R.string.female))) {
				imgsex.setImageResource(R.drawable.womenimg);
			}
		} else imgsex.setVisibility(View.GONE);//未设置


		// Color 0 has zero alpha, so the popup's own background is fully transparent and only the
		// inflated layout is drawn.
		ColorDrawable dw = new ColorDrawable(0b00000000);
		mPopWindow.setBackgroundDrawable(dw);

		// Placed at the bottom of the window that holds imgbottom, with a y offset of -80 passed
		// as raw pixels, unlike the 100 dp height.
		mPopWindow.showAtLocation(imgbottom, Gravity.BOTTOM, 0, -80);
	}

	/**
	 * 添加黑色半透明背景
	 */
	public void backgroundAlpha(float bgAlpha) {
		// Sets the alpha of the whole activity window, from 0.0 fully transparent to 1.0 opaque.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; //0.0-1.0
		getWindow().setAttributes(lp);
	}


	@Override
	public void onSensorChanged(SensorEvent event) {
		int sensorType = event.sensor.getType();
		float[] values = event.values;
		if (sensorType == Sensor.TYPE_ACCELEROMETER) {
			if ((Math.abs(values[0]) > 10 || Math.abs(values[1]) > 10 || Math.abs(values[2]) > 15) && !isShake) {
				isShake = true;

				// A background thread handles the timing. It posts three steps to the UI thread
				// with 500 ms sleeps between them: the open animation at about 0 ms, a second
				// vibration at 500 ms, and the closing animation with the server request at 1000
				// ms, without blocking the UI.
				new Thread() {
					public void run() {
						try {
							//菜单弹出
							ShakeActivity.this.runOnUiThread(new Runnable() {
								public void run() {
									vibrator.vibrate(300);
									topLineIv.setVisibility(View.VISIBLE);
									bottomLineIv.setVisibility(View.VISIBLE);
									// false moves the halves apart; the true call in the third
									// step brings them back.
									startAnimation(false);
									if (shakeSound != null) shakeSound.release();
									shakeSound = MediaPlayer.create(ShakeActivity.this, R.raw.shake_sound_male);
									shakeSound.start();
									Log.i("info", "11111");
								}
							});
							Thread.sleep(500);

							ShakeActivity.this.runOnUiThread(new Runnable() {
								public void run() {
									vibrator.vibrate(300);
									Log.i("info", "22222");
								}
							});
							Thread.sleep(500);
							//菜单弹回
							ShakeActivity.this.runOnUiThread(new Runnable() {
								public void run() {
									// Cleared here rather than at the start, so no new shake is
									// accepted until this sequence closes. If the thread is
									// interrupted while sleeping, this step never runs and isShake
									// stays true.
									isShake = false;
									startAnimation(true);
									Log.i("info", "33333");
									yaoyiyao();
								}
							});


						} catch (InterruptedException e) {
							e.printStackTrace();
						}

					}
				}.start();


			}
		}
	}

	/**
	 * Sends the saved lat, lnt and current user id to the server. A reply with a user plays the
	 * match sound and shows the popup. A null reply, a reply without a user, or an API error shows
	 * the no-match text.
	 */
	private void yaoyiyao() {
		// Closes the previous match's popup first, because showPopupWindow replaces mPopWindow
		// without dismissing the old one.
		if (mPopWindow != null) mPopWindow.dismiss();
		String lat = ToolsUtils.getSf(this, "lat");
		String lnt = ToolsUtils.getSf(this, "lnt");
		AbsAPICallback<YaoyiYao> subscriber = new AbsAPICallback<YaoyiYao>() {
			@Override
			protected void onResultError(ApiException ex) {
				ToolsUtils.showToast(ShakeActivity.this, getString(R.string.noyaoyiyao));

			}

			@Override
			public void onNext(YaoyiYao yaoyiYao) {
				if (yaoyiYao != null) {
					if (yaoyiYao.getUser() == null)
						showToast(getString(R.string.noyaoyiyao));
					else {
						if (matchSound != null) matchSound.release();
						matchSound = MediaPlayer.create(ShakeActivity.this, R.raw.shake_match);
						matchSound.start();
						showPopupWindow(yaoyiYao);
					}
				} else {
					showToast(getString(R.string.noyaoyiyao));
				}


			}
		};
		pgService.yaoyiyao(lat, lnt, App.getInstance().myuserid).subscribe(subscriber);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * isBack false moves the top layout up and the bottom layout down by half their own heights
	 * over 200 ms; true moves them from those offsets back to 0. fillAfter keeps each at its end
	 * position. With a 400 px tall top layout, opening shifts it to -200 px and closing returns it
	 * to 0.
	 */
	private void startAnimation(boolean isBack) {
		float topFromYValue;
		float topToYValue;
		float bottomFromYValue;
		float bottomToYValue;

		if (isBack) {
			topFromYValue = -0.5f;
			topToYValue = 0.0f;
			bottomFromYValue = 0.5f;
			bottomToYValue = 0.0f;
		} else {
			topFromYValue = 0.0f;
			topToYValue = -0.5f;
			bottomFromYValue = 0.0f;
			bottomToYValue = 0.5f;
		}

		//从自身位置的0%位置移动到自身的-50%位置，也就是从0变成-height的50%，以此达到自身高度的-50%位置，值得注意的是，移动后的View已经和父布局没有关系了，因为它已经脱离了父布局，所以不会对底部的View造成影响
		TranslateAnimation topAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, topFromYValue, Animation.RELATIVE_TO_SELF, topToYValue);
		topAnimation.setDuration(200);
		topAnimation.setFillAfter(true);

		//原理和上面一样
		TranslateAnimation bottomAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, bottomFromYValue, Animation.RELATIVE_TO_SELF, bottomToYValue);
		bottomAnimation.setDuration(200);
		bottomAnimation.setFillAfter(true);

		//当是合拢的时候监听其中一个动画（这里监听下方的动画），在动画结束后，还原上下view的位置
		if (isBack) {
			bottomAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					//由于当前view已经脱离了父布局，所以不可以用setY了，那样一是闪退，二是会修改layout之后的位置
					topLineIv.setVisibility(View.GONE);
					bottomLineIv.setVisibility(View.GONE);

				}
			});
		}

		// Both start together with equal 200 ms durations, so the end of the bottom animation also
		// marks the end of the top one.
		bottomLayout.startAnimation(bottomAnimation);
		topLayout.startAnimation(topAnimation);
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (amapLocation != null) {

			if (amapLocation.getErrorCode() == 0) {
				//可在其中解析amapLocation获取相应内容。
				amapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
				amapLocation.getLatitude();//获取纬度
				amapLocation.getLongitude();//获取经度
				amapLocation.getAccuracy();//获取精度信息

				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date date = new Date(amapLocation.getTime());
				df.format(date);
				Log.i("info", "定位成功==" + amapLocation.getLatitude() + "  " + amapLocation.getLongitude());
				mlocationClient.stopLocation();

				//保存定位地址
				HashMap<String, String> maps = new HashMap<String, String>();
				// Stored as text through string concatenation under the same keys that yaoyiyao
				// reads back.
				maps.put("lat", "" + amapLocation.getLatitude());
				maps.put("lnt", "" + amapLocation.getLongitude());
				ToolsUtils.saveSf(this, maps);
				hideProgress();


				PGService.getInstance().uplocation("" + amapLocation.getLatitude(), "" + amapLocation.getLongitude(), App.getInstance().myuserid).subscribe(new AbsAPICallback<ValidateEntivity>() {

							@Override
							protected void onResultError(ApiException ex) {

							}

							@Override
							public void onNext(ValidateEntivity validateEntivity) {
								if (validateEntivity != null) {
									Log.i("info", "位置提交成功==" + validateEntivity.getInfo());
								}


							}
						}

				);


			} else {
				//定位失败，重新定位
				mlocationClient.stopLocation();
				mlocationClient.startLocation();
				Log.e("AmapError", "location Error, ErrCode:"
						+ amapLocation.getErrorCode() + ", errInfo:"
						+ amapLocation.getErrorInfo());
			}
		}
	}

	/**
	 * onLocationChanged calls mlocationClient, so this must run first; initViews calls it. High
	 * accuracy mode with a 2000 ms interval repeats fixes until the first success stops the
	 * client.
	 */
	public void getlocation() {//异步获取定位结果

		mlocationClient = new AMapLocationClient(this);
		//初始化定位参数
		mLocationOption = new AMapLocationClientOption();
		//设置定位监听
		mlocationClient.setLocationListener(this);
		//设置定位模式为Hight_Accuracy高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		//设置定位间隔,单位毫秒
		mLocationOption.setInterval(2000);
		//给定位客户端对象设置定位参数
		mlocationClient.setLocationOption(mLocationOption);
		//启动定位
		mlocationClient.startLocation();
	}


	@Override
	protected void onDestroy() {
		// Dismissing the popup here keeps it from outliving the activity window; the base class
		// onDestroy runs last.
		hideProgress();
		if (mPopWindow != null) mPopWindow.dismiss();
		// Leaving before a good fix would otherwise keep the client locating for this screen.
		if (mlocationClient != null) mlocationClient.onDestroy();
		// Only the last player of each kind is held here (a new one releases the one before); each
		// one is stopped if it is still playing, then released.
		if (shakeSound != null) {
			if (shakeSound.isPlaying())
				shakeSound.stop();
			shakeSound.release();
		}
		if (matchSound != null) {
			if (matchSound.isPlaying())
				matchSound.stop();
			matchSound.release();
		}

		super.onDestroy();
	}
}
