/*
 * Shows countries in an expandable list built from a JSON string resource and returns the chosen
 * one to the caller. initData parses the list, and the adapter displays it with every group
 * expanded. Group clicks are consumed, so the groups cannot be collapsed. A child tap reaches
 * itemClickDo, which sets the result and closes the screen.
 */
package com.cn.zalsarex.uis.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import butterknife.BindView;

import com.cn.zalsarex.R;
import com.cn.zalsarex.entities.model.CountryList;
import com.cn.zalsarex.uis.adapters.CountryExpandAdapter;
import com.google.gson.Gson;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;

public class CountrySelectActivity extends BaseSwipeBackActivity implements ExpandableListView.OnGroupClickListener, CountryExpandAdapter.IChildItemClick {
    private static final String TAG = CountrySelectActivity.class.getSimpleName();

    @BindView(R.id.expandable_listview)
    ExpandableListView mListView;
    private CountryExpandAdapter adapter;
    private CountryList countryList;

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.select_county_and_area);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        // Must run before the adapter is built, because the adapter takes countryList.
        initData();

        adapter = new CountryExpandAdapter(countryList, this);
        mListView.setAdapter(adapter);
        adapter.setiChildItemClick(this);

        mListView.setOnGroupClickListener(this);
        mListView.setGroupIndicator(null);//去掉默认带的箭头
        // 遍历所有group,将所有项设置成默认展开
        int groupCount = adapter.getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            mListView.expandGroup(i);
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_country_select;
    }

    private void initData() {
        String jsonStr = getResources().getString(R.string.country_list);
        // All spaces are removed before parsing, including any that appear inside values.
        String newstr = jsonStr.replace(" ", "");
        Gson mGson = new Gson();
        countryList = mGson.fromJson(newstr, CountryList.class);
    }

    /**
     * Returning true consumes the click, so the groups expanded in initViews stay open.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        //锁定按钮
        return true;
    }

    /**
     * Returns the name under "country" and the code with a leading plus sign under "mobileCode",
     * so code 86 gives "+86", then closes with RESULT_OK.
     */
    @Override
    public void itemClickDo(String countryName, String countryCode) {
        Intent intent = new Intent();
        intent.putExtra("country", countryName);
        intent.putExtra("mobileCode", "+" + countryCode);
        setResult(RESULT_OK, intent);

        finish();
    }
}
