/*
 * Lists the people who received a red packet, one item_receive_red_package_people row per
 * RedPacketUserEntivity. The list is supplied and replaced only through refresh, which redraws
 * every row. Each bind shows the name, amount and avatar, plus a time formatted by
 * TimeUtil.getAllTime from the numeric createTime string. The linear_zuijia view is shown when
 * isZui is "1".
 */
package com.cn.zalsarex.uis.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.zalsarex.R;
import com.cn.zalsarex.entities.RedPacketUserEntivity;
import com.yuyh.library.utils.GlideUtils;
import com.yuyh.library.utils.TimeUtil;

import java.util.List;

public class RedPackageDetailsAdapter extends RecyclerView.Adapter<RedPackageDetailsAdapter.ViewHolder> {

    private List<RedPacketUserEntivity> data;

    private Context context;
    private LayoutInflater inflater;
    public RedPackageDetailsAdapter(Context context) {
        this.context = context;
        // The inflater is built once from the constructor's context and reused for every row.
        inflater = LayoutInflater.from(context);
    }

    public void refresh(List<RedPacketUserEntivity> data) {
        this.data = data;
        notifyDataSetChanged();
    }


    @Override
    public RedPackageDetailsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_receive_red_package_people, parent, false);
        return new RedPackageDetailsAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RedPackageDetailsAdapter.ViewHolder holder, int position) {
        RedPacketUserEntivity receiver = data.get(position);
        // A null isZui, or any value other than "1", hides the view with INVISIBLE, which keeps
        // its layout space. Both states are set because holders are reused across rows.
        if (receiver.getIsZui()!=null && receiver.getIsZui().equals("1")){
            holder.linear_zuijia.setVisibility(View.VISIBLE);
        }else{
            holder.linear_zuijia.setVisibility(View.INVISIBLE);
        }
        holder.nickName.setText(receiver.getName());
        // createTime must be a numeric string, because Long.parseLong throws NumberFormatException
        // on null, empty or non-digit input.
        long createTime = Long.parseLong(receiver.getCreateTime());
        String time = TimeUtil.getAllTime(createTime);
        holder.receiveTime.setText(time);
        holder.receiveMoney.setText(receiver.getAmount());

        GlideUtils.loadCircleImage(context,receiver.getHeadUrl(),holder.headImg);
    }

    @Override
    public int getItemCount() {
        // Before the first refresh, data is null and the list shows no rows.
        return data==null ? 0 : data.size();
    }

    /**
     * Caches the five row views, which are looked up once per inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        ImageView headImg;
        TextView nickName;
        TextView receiveTime;
        TextView receiveMoney;
        LinearLayout linear_zuijia;
        public ViewHolder(View itemView) {
            super(itemView);
            headImg= (ImageView) itemView.findViewById(R.id.head_img);
            nickName= (TextView) itemView.findViewById(R.id.nick_name);
            receiveTime= (TextView) itemView.findViewById(R.id.receive_time);
            receiveMoney= (TextView) itemView.findViewById(R.id.receive_money);
            linear_zuijia= (LinearLayout) itemView.findViewById(R.id.linear_zuijia);
        }
    }


}
