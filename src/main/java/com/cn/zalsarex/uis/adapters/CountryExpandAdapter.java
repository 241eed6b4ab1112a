/*
 * Backs an expandable country picker. Each entry of countryList.getData() is a heading showing its
 * title, and each country in that heading's getList() is a child row with its name and code. Row
 * views are inflated only when there is none to reuse, then refilled on every call. A tap on a
 * country passes its name and bare code to the listener set with setiChildItemClick.
 */
package com.cn.zalsarex.uis.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.cn.zalsarex.R;
import com.cn.zalsarex.entities.model.CountryList;

/** Country list grouped under headings; tapping a country reports its name and dialling code. */
public class CountryExpandAdapter extends BaseExpandableListAdapter {

    public interface IChildItemClick {
        void itemClickDo(String countryName, String countryCode);
    }

    private final CountryList countryList;
    private final LayoutInflater inflater;
    private IChildItemClick iChildItemClick;

    public CountryExpandAdapter(CountryList countryList, Context context) {
        this.countryList = countryList;
        this.inflater = LayoutInflater.from(context);
    }

    public void setiChildItemClick(IChildItemClick iChildItemClick) {
        this.iChildItemClick = iChildItemClick;
    }

    @Override
    public int getGroupCount() {
        return countryList.getData().size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return getGroup(groupPosition).getList().size();
    }

    @Override
    public CountryList.DataBean getGroup(int groupPosition) {
        return countryList.getData().get(groupPosition);
    }

    @Override
    public CountryList.CountryBean getChild(int groupPosition, int childPosition) {
        return getGroup(groupPosition).getList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are just positions, and hasStableIds returns false, so the list does not treat them
        // as stable across data changes.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled heading view is reused as is; only its title is rewritten below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_country_group, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_country_group)).setText(getGroup(groupPosition).getTitle());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_country_child, parent, false);
        }
        final CountryList.CountryBean country = getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.tv_country_name)).setText(country.getName());
        ((TextView) convertView.findViewById(R.id.tv_country_code)).setText("+" + country.getCode());
        // Set on every call, not only at inflation, so a reused row reports the country it now
        // shows; country is final so the listener captures this row's entry.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iChildItemClick != null) {
                    iChildItemClick.itemClickDo(country.getName(), country.getCode());
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
