/*
 * Lists points of interest from the map search library as selectable rows in a RecyclerView.
 * refresh swaps the whole list and setShowPosition marks one row as chosen, and both trigger a
 * full rebind. In that rebind only the row at showPosition shows its select_address marker.
 */
package com.cn.zalsarex.uis.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.services.core.PoiItem;
import com.cn.zalsarex.R;
import com.cn.zalsarex.uis.adapters.holder.NearLocationHolder;

import java.util.List;

public class NearLocationAdpter extends RecyclerView.Adapter<NearLocationHolder> {

    private Context context;
    private List<PoiItem> mPoiInfos = null;
    private NearListClickListener mItemClickListener;

    private int type = 0;

    /**
     * -1 matches no position, so no row is marked until setShowPosition is called.
     */
    private int showPosition = -1;

    public NearLocationAdpter(Context context) {
        this.context = context;

    }

    public NearLocationAdpter(Context context, List<PoiItem> pois) {
        this.context = context;
        this.mPoiInfos = pois;

    }

    public NearLocationAdpter(Context context, List<PoiItem> pois, int type) {
        this.context = context;
        this.mPoiInfos = pois;
        this.type = type;

    }

    public void setShowPosition(int position) {
        this.showPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Replaces the list reference; passing null empties the view, since getItemCount then returns
     * 0.
     */
    public void refresh(List<PoiItem> pois) {
        this.mPoiInfos = pois;
        notifyDataSetChanged();
    }

    public void setItemClickListener(NearLocationAdpter.NearListClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    @Override
    public NearLocationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Replaces the constructor's context with the parent's on each inflation.
        context = parent.getContext();
        View view =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.nearby_item_layout, parent, false);
        // The listener is passed in at creation, so it must be set before rows are first inflated.
        return new NearLocationHolder(view, mItemClickListener);

    }

    @Override
    public void onBindViewHolder(NearLocationHolder holder, int position) {

        PoiItem poiItem = mPoiInfos.get(position);
        Log.i("info", "适配器中 item== " + poiItem.getTitle());
        holder.address.setText(poiItem.getTitle());
        // Province, city, ad name and snippet are joined with no separator.
        holder.addr.setText(poiItem.getProvinceName() + poiItem.getCityName()
                + poiItem.getAdName() + poiItem.getSnippet());
        if (showPosition == position) {
            holder.select_address.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the marker's space, so rows do not shift when the
            // selection moves.
            holder.select_address.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return mPoiInfos != null ? mPoiInfos.size() : 0;
    }

    public interface NearListClickListener {

        void onSelectClick(View v, int position);
    }
}
