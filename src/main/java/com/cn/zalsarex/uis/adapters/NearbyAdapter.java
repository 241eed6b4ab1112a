/*
 * Renders nearby users as rows with a name, an optional signature, a sex icon, an avatar and the
 * distance from the device's saved position. Each bind reads the user's coordinates from the
 * entity and this device's coordinates from ToolsUtils.getSf. It then computes the distance with
 * ToolsUtils.getDistance and formats it in metres or kilometres. Tapping a row opens
 * FriendDetailActivity for that user's id.
 */
package com.cn.zalsarex.uis.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cn.zalsarex.R;
import com.cn.zalsarex.entities.NearbyEntivity;
import com.cn.zalsarex.uis.activities.FriendDetailActivity;
import com.cn.zalsarex.uis.adapters.holder.NearbyHolder;
import com.cn.zalsarex.utils.ToolsUtils;
import com.yuyh.library.utils.GlideUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import mabeijianxi.camera.util.StringUtils;

public class NearbyAdapter extends BaseRecycleViewAdapter {
    private Context context;

    private LayoutInflater inflater;

    /**
     * The initial empty list is replaced by the constructor argument, which must not be null,
     * since getItemCount calls size() on it.
     */
    private List<NearbyEntivity.ListBean> nearbyEntivities = new ArrayList<>();

    public NearbyAdapter(Context context, List<NearbyEntivity.ListBean> nearbyEntivities) {
        this.context = context;
        this.nearbyEntivities = nearbyEntivities;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.layout_nearby_item, parent, false);
        return new NearbyHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        NearbyEntivity.ListBean nearby = nearbyEntivities.get(position);
        NearbyHolder nearholder = (NearbyHolder) holder;

        final String id = nearby.getId();
        String headUrl = nearby.getHeadUrl();
        String name = nearby.getName();
        nearholder.tvName.setText(name);

        // A missing or empty signature hides the line with GONE, collapsing its space.
        if (nearby.getSign() == null || StringUtils.isEmpty(nearby.getSign())) {
            nearholder.tvSign.setVisibility(View.GONE);
        } else {
            nearholder.tvSign.setText("" + nearby.getSign());
            nearholder.tvSign.setVisibility(View.VISIBLE);
        }


        nearholder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //查看详情
                Intent intent = new Intent(context, FriendDetailActivity.class);
                // The id must be a numeric string; otherwise Long.parseLong throws
                // NumberFormatException.
                intent.putExtra("id", Long.parseLong(id));
                context.startActivity(intent);

            }
        });

        //计算距离
        final String latitude = nearby.getLatitude();
        final String longitude = nearby.getLongitude();
        // The entity's coordinates and the stored "lat" and "lnt" values must all parse as
        // numbers, or Double.valueOf throws.
        Double lat = Double.valueOf(latitude);
        Double lnt = Double.valueOf(longitude);

        String myLatitude = ToolsUtils.getSf(context, "lat");
        String myLongitude = ToolsUtils.getSf(context, "lnt");
        Double myLat = Double.valueOf(myLatitude);
        Double myLnt = Double.valueOf(myLongitude);
        // Arguments go longitude first, then latitude, for the other user and then for this
        // device.
        double distance = ToolsUtils.getDistance(lnt, lat, myLnt, myLat);
        // Example: 1534.2 becomes 1.5342 and shows as 1.53 in kilometres, while 999.9 is cast down
        // to 999 metres.
        if (distance >= 1000) {
            double kilometres = distance / 1000;

            DecimalFormat df = new DecimalFormat("######0.00");
            String format = df.format(kilometres);
            nearholder.tvLoction.setText("距您" + format + "公里");
        } else {
            int meters = (int) distance;
            nearholder.tvLoction.setText("距您" + meters + "米");
        }

        String sex = nearby.getSex();

        // Hides the divider only under the last row.
        if (position == (nearbyEntivities.size() - 1)) {
            nearholder.view.setVisibility(View.GONE);
        } else {
            nearholder.view.setVisibility(View.VISIBLE);
        }

        if (StringUtils.isEmpty(sex)) {
            nearholder.imgSex.setVisibility(View.GONE);
        } else {
            nearholder.imgSex.setVisibility(View.VISIBLE);
            // Sex is matched against the male and female string resources; any other non-empty
            // value leaves the icon INVISIBLE, so it keeps its space.
            if (sex.equals(context.getResources().getString(R.string.male))) {
                nearholder.imgSex.setVisibility(View.VISIBLE);
                nearholder.imgSex.setImageResource(R.drawable.manimg);
            } else if (sex.equals(context.getResources().getString(R.string.female))) {
                nearholder.imgSex.setVisibility(View.VISIBLE);
                nearholder.imgSex.setImageResource(R.drawable.womenimg);
            } else {
                nearholder.imgSex.setVisibility(View.INVISIBLE);
            }
        }

        GlideUtils.loadHeadCircularImage(context, headUrl, nearholder.imgIcon);
    }

    @Override
    public int getItemCount() {
        return nearbyEntivities.size();

    }

}
