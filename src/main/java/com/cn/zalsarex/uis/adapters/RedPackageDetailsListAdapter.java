/*
 * A ListView BaseAdapter over a list of strings that inflates the received-red-packet row layout
 * for each row. It reuses convertView and keeps a ViewHolder of the row's views in the view's tag,
 * so the views are looked up once per inflated row.
 */
package com.cn.zalsarex.uis.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.zalsarex.R;

import java.util.ArrayList;
import java.util.List;

public class RedPackageDetailsListAdapter extends BaseAdapter {

    private List<String> data;

    private LayoutInflater inflater;
    public RedPackageDetailsListAdapter(List<String> data, Context context) {

        // A null list is replaced by an empty one, so getCount and getItem never work on null.
        this.data = data==null? new ArrayList<>() : data;
        inflater = LayoutInflater.from(context);
    }




    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are simply the positions, so an item's id changes if items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a new row is inflated and has its views looked up; a recycled row gets its holder
        // back from the tag set here.
        if (convertView==null){
            convertView = inflater.inflate(R.layout.item_receive_red_package_people, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        return convertView;
    }

    private class ViewHolder{
        ImageView headImg;
        TextView nickName;
        TextView receiveTime;
        TextView receiveMoney;

        public ViewHolder(View itemView) {
            headImg= (ImageView) itemView.findViewById(R.id.head_img);
            nickName= (TextView) itemView.findViewById(R.id.nick_name);
            receiveTime= (TextView) itemView.findViewById(R.id.receive_time);
            receiveMoney= (TextView) itemView.findViewById(R.id.receive_money);
        }
    }
}
