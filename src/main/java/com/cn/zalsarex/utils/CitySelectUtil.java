/*
 * Chains two single-choice dialogs: a province list, then the city list of the chosen province.
 * Each list opens on the caller's current choice. A separate plain list offers overseas regions.
 * Both report the result through IOnCitySelectListener as a province and a city.
 */
package com.cn.zalsarex.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.cn.zalsarex.R;

import java.util.Arrays;

/** Region pickers: a province then one of its cities, or an overseas region. */
public class CitySelectUtil {

    public interface IOnCitySelectListener {
        void onCitySelect(String province, String city);
    }

    private static final String[] PROVINCES = {"北京", "上海", "天津", "重庆", "广东", "浙江", "江苏", "四川"};
    /**
     * Row i lists the cities of PROVINCES[i], so the two arrays must keep the same order and
     * length. The four municipalities list only themselves.
     */
    private static final String[][] CITIES = {
            {"北京"}, {"上海"}, {"天津"}, {"重庆"},
            {"广州", "深圳", "珠海", "东莞", "佛山"},
            {"杭州", "宁波", "温州", "绍兴"},
            {"南京", "苏州", "无锡", "常州"},
            {"成都", "绵阳", "宜宾"}};
    private static final String[] OVERSEAS = {"Hong Kong", "Macau", "Taiwan", "Singapore", "Malaysia", "Japan", "Korea", "USA", "UK", "Australia"};

    /** Asks for a province, then for a city in it (a municipality is its own city), starting at the current choice. */
    public static void showCitySelectDialog(final Context context, String province, final String city, final IOnCitySelectListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.select_province)
                .setSingleChoiceItems(PROVINCES, Arrays.asList(PROVINCES).indexOf(province), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Single-choice lists do not close on a tap, so each click dismisses its
                        // dialog before moving on.
                        dialog.dismiss();
                        final String chosen = PROVINCES[which];
                        final String[] cities = CITIES[which];
                        new AlertDialog.Builder(context)
                                .setTitle(R.string.select_city)
                                .setSingleChoiceItems(cities, Arrays.asList(cities).indexOf(city), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        listener.onCitySelect(chosen, cities[which]);
                                    }
                                }).show();
                    }
                }).show();
    }

    /** Asks for an overseas region and reports it as the province, with an empty city. */
    public static void showOverseasSelectDialog(Context context, final IOnCitySelectListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.select_region)
                .setItems(OVERSEAS, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A plain item list closes itself on a tap. The region goes out as the
                        // province, with "" as the city.
                        listener.onCitySelect(OVERSEAS[which], "");
                    }
                }).show();
    }
}
