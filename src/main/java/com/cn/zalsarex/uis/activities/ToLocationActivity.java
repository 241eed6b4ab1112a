/*
 * Shows a destination passed in by intent extras as a marker on an AMap map, and offers to hand
 * the trip to the Baidu or Gaode (AMap) navigation app. init forwards onCreate to the MapView,
 * reads the extras into lat, lut and addr, and places the marker and camera. It then builds a
 * chooser dialog once. Each row in that dialog is enabled or swapped for a market download link
 * depending on whether that app's package is installed. The locatbt button shows the dialog, and
 * onClick turns a choice into a navigation or market intent built from the same lat, lut and addr
 * fields.
 */
package com.cn.zalsarex.uis.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.cn.zalsarex.R;
import com.yuyh.library.uis.activitys.BaseActivity;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class ToLocationActivity extends BaseActivity implements AMap.OnMapLoadedListener {

    @BindView(R.id.pre_v_back)
    ImageView preVBack;
    @BindView(R.id.pre_tv_title)
    TextView preTvTitle;
    @BindView(R.id.right)
    ImageView right;
    @BindView(R.id.amapview)
    MapView amapview;
    @BindView(R.id.tv_location)
    TextView tvLocation;
    @BindView(R.id.tv_addr)
    TextView tvAddr;
    @BindView(R.id.locatbt)
    Button locatbt;
    /**
     * Filled from the "lat" and "lut" extras, which default to 0 when absent; lut is used
     * everywhere as latitude and lat as longitude.
     */
    private double lat, lut;
    private String addr;
    ImageView mapIcon1;
    ImageView mapIcon2;
    TextView download1;
    TextView download2;
    CheckBox imgCheck1;
    CheckBox imgCheck2;
    RelativeLayout baiduitem;
    RelativeLayout gaodeitem;
    private AMap aMap;


    /**
     * Handle to the single marker added in getlocationIntent; later code does not read it.
     */
    private Marker marker = null;
    /**
     * Built once by initDialog and reused each time locatbt is tapped.
     */
    private AlertDialog dialog = null;

    @Override
    public int getContentViewId() {
        return R.layout.activity_to_location;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        preTvTitle.setText("位置信息");
        // The MapView must receive the activity's lifecycle calls, starting with this onCreate,
        // before its map is used; onResume, onPause and onDestroy below forward the rest.
        amapview.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = amapview.getMap();
        }
        // Without a map no marker is placed and tvAddr stays empty, but the dialog is still built.
        if (aMap != null) {
            getlocationIntent();

        }
        // The dialog is built after the map setup, so its rows are ready before locatbt can show
        // it.
        initDialog();
    }

    /**
     * Inflates the chooser layout and routes every clickable part through this activity's onClick.
     * Each app gets either an enabled row and check box or a visible, enabled download link.
     */
    private void initDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.location_dialog, null);
        mapIcon1 = (ImageView) view.findViewById(R.id.map_icon1);
        mapIcon2 = (ImageView) view.findViewById(R.id.map_icon2);
        download1 = (TextView) view.findViewById(R.id.download1);
        download2 = (TextView) view.findViewById(R.id.download2);
        imgCheck1 = (CheckBox) view.findViewById(R.id.img_check1);
        imgCheck2 = (CheckBox) view.findViewById(R.id.img_check2);
        baiduitem = (RelativeLayout)view.findViewById(R.id.baiduitem);
        gaodeitem = (RelativeLayout)view.findViewById(R.id.gaodeitem);
        download1.setOnClickListener(this);
        download2.setOnClickListener(this);
        imgCheck1.setOnClickListener(this);
        imgCheck2.setOnClickListener(this);
        baiduitem.setOnClickListener(this);
        gaodeitem.setOnClickListener(this);
        // Checked once here, so an app installed while this screen is open still shows its
        // download link until the activity is recreated.
        if (!isAvilible(this, "com.baidu.BaiduMap")) {
            download1.setVisibility(View.VISIBLE);
            imgCheck1.setVisibility(View.GONE);
            baiduitem.setEnabled(false);
            imgCheck1.setEnabled(false);
            download1.setEnabled(true);
        } else {
            download1.setVisibility(View.GONE);
            imgCheck1.setVisibility(View.VISIBLE);
            imgCheck1.setEnabled(true);
            download1.setEnabled(false);
            baiduitem.setEnabled(true);

        }
        if (!isAvilible(this, "com.autonavi.minimap")) {
            download2.setVisibility(View.VISIBLE);
            imgCheck2.setVisibility(View.GONE);
            imgCheck2.setEnabled(false);
            download2.setEnabled(true);
            gaodeitem.setEnabled(false);
        } else {
            download2.setVisibility(View.GONE);
            imgCheck2.setVisibility(View.VISIBLE);
            imgCheck2.setEnabled(true);
            download2.setEnabled(false);
            gaodeitem.setEnabled(true);
        }
        builder.setView(view);
        dialog = builder.create();
    }

    /**
     * Reads the extras, writes the address label, adds the marker and centres the camera on it at
     * zoom level 15.
     */
    private void getlocationIntent() {
        Intent intent = getIntent();
        lat = intent.getDoubleExtra("lat", 0);
        lut = intent.getDoubleExtra("lut", 0);
        addr = intent.getStringExtra("addr");
        // LatLng takes latitude first, so lut is passed first. The Baidu and Gaode intents below
        // keep the same pairing.
        LatLng latLng = new LatLng(lut, lat);
        tvAddr.setText(addr);
        marker = aMap.addMarker(new MarkerOptions().position(latLng).snippet("DefaultMarker")
                .visible(true));
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
    }

    @OnClick({R.id.pre_v_back, R.id.locatbt})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.pre_v_back:
                finish();
                break;
            case R.id.locatbt:
                Window window = dialog.getWindow();
                window.setGravity(Gravity.CENTER);
                dialog.show();
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                // Two thirds of the display width, with integer division done first: a 1000 px
                // display gives 1000/3 = 333, times 2 = 666 px. The attributes are applied after
                // show(), on the dialog's live window.
                lp.width = (window.getWindowManager().getDefaultDisplay().getWidth() / 3) * 2;

                dialog.getWindow().setAttributes(lp);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The inherited isRestartApp flag skips forwarding onResume, and in onDestroy skips
        // onDestroy, to the MapView.
        if (!isRestartApp) {
            amapview.onResume();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        amapview.onPause();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!isRestartApp) {
            amapview.onDestroy();
        }
    }

    @Override
    public void onMapLoaded() {
        // Only the zoom is reset to 15; the centre set in getlocationIntent is kept.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
    }

    @Override
    public void onClick(View view) {
        // The base class handles the click first; the cases below cover only the dialog's own
        // views.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.baiduitem:
            case R.id.img_check1:
                // Tapping the Baidu row or box marks it and clears the Gaode box, then launches
                // navigation.
                imgCheck1.setChecked(true);
                imgCheck2.setChecked(false);
                try {
                    // An intent URI for the Baidu app, with the destination as "lut,lat" plus the
                    // address name. A malformed URI is only printed, so nothing launches.
                    Intent baidulocatintent = Intent.getIntent("intent://map/direction?destination=latlng:" + lut + "," + lat + "|name:" + addr +
                            "&mode=driving&region=成都&src=慧医#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                    startActivity(baidulocatintent);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.download1:
                // Opens the store page for the package through a market: URI.
                Uri baiduuri = Uri.parse("market://details?id=com.baidu.BaiduMap");
                Intent dowIntentbaidu = new Intent("android.intent.action.VIEW", baiduuri);
                startActivity(dowIntentbaidu);
                break;
            case R.id.gaodeitem:
            case R.id.img_check2:
                imgCheck1.setChecked(false);
                imgCheck2.setChecked(true);
                try {
                    // Gaode navigation URI, with poiname from addr and the same lut/lat pairing as
                    // the Baidu intent.
                    Intent gaointent = Intent.getIntent("androidamap://navi?sourceApplication=EazyIm&poiname=" + addr + "&lat=" + lut + "&lon=" + lat + "&dev=0&style=0");
                    startActivity(gaointent);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.download2:
                Uri gaodeuri = Uri.parse("market://details?id=com.autonavi.minimap");
                Intent gaodeintent = new Intent("android.intent.action.VIEW", gaodeuri);
                startActivity(gaodeintent);
                break;
        }
    }

    /**
     * 检测是否安装
     */
    public static boolean isAvilible(Context context, String packageName) {
        // Lists every installed package, flags 0, and collects their package names.
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        // An exact name match is required; a null package list gives an empty list and so false.
        return pName.contains(packageName);
    }
}
