/*
 * Shows a personal feed as a RecyclerView with one header row above the posts. Position 0 is the
 * header, bound by setheadlayout from the background URL and the optional friend name and avatar.
 * Every later position p binds post p - 1 of the inherited datas list in setbodylayout.
 * setBackgroudUrl and setFriendname store header state and call notifyDataSetChanged so the header
 * rebinds. Tapping a post's image opens ImagePagerActivity with all its image URLs, tapping the
 * post opens CirclealldetailActivity, and header taps go to OnbackgroudClickListenler.
 */
package com.cn.zalsarex.uis.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cn.zalsarex.R;
import com.cn.zalsarex.entities.MyCircleItem;
import com.cn.zalsarex.mvp.modle.PhotoInfo;
import com.cn.zalsarex.uis.activities.CirclealldetailActivity;
import com.cn.zalsarex.uis.activities.ImagePagerActivity;
import com.cn.zalsarex.utils.ToolsUtils;
import com.yuyh.library.utils.GlideUtils;
import com.yuyh.library.utils.TimeUtil;
import com.yuyh.library.view.image.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import mabeijianxi.camera.util.StringUtils;

public class MycircleAdapter extends BaseRecycleViewAdapter {

    /**
     * getItemViewType returns TYPE_HEAD only for position 0 and TYPE_BODY for every other
     * position.
     */
    public static final int TYPE_HEAD = 0;
    public static final int TYPE_BODY = 1;

    private LayoutInflater inflater;
    private Context context;
    private String backgroudUrl;
    /**
     * Empty defaults mean no friend is set, so the header shows the current user until
     * setFriendname supplies both a name and a URL.
     */
    private String friendname="";
    private String friendurl="";

    private OnbackgroudClickListenler onbackgroudClickListenler;
    /**
     * Stores the header background URL; a null or empty value leaves the background image
     * untouched in setheadlayout.
     */
    public void setBackgroudUrl(String url){
        this.backgroudUrl=url;
        notifyDataSetChanged();
    }

    public void setOnbackgroudClickListenler(OnbackgroudClickListenler onbackgroudClickListenler) {
        this.onbackgroudClickListenler = onbackgroudClickListenler;
    }

    /**
     * Switches the header to a friend's name and avatar; passing an empty name or URL makes the
     * next bind show the current user again.
     */
    public void setFriendname(String name,String url){
        this.friendname=name;
        this.friendurl=url;
        notifyDataSetChanged();
    }
    public MycircleAdapter(Context context){
            this.context=context;
            inflater=LayoutInflater.from(context);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder=null;

        // Only TYPE_HEAD gets the header layout; any other type gets the post layout.
        if(viewType==TYPE_HEAD){
            View view = inflater.inflate(R.layout.head_circle,parent,false);
            holder=new HeaderViewHolder(view);
        }else{
            View view=inflater.inflate(R.layout.activity_mycircle_activty,parent,false);
            holder =   new BodyViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if(getItemViewType(position)==TYPE_HEAD){
            setheadlayout((HeaderViewHolder)holder);
        }else{
            // Shifts by one so that adapter position 1 binds datas index 0.
            setbodylayout((BodyViewHolder)holder,position-1);
        }
    }

    private void setbodylayout(BodyViewHolder holder, int position) {
        // Casts the inherited datas list, so it must hold MyCircleItem.ListBean items.
        List<MyCircleItem.ListBean> data= (List<MyCircleItem.ListBean>) datas;
        Log.i("info", "MyCircleItem===="+data.toString());
        final MyCircleItem.ListBean  listBean=data.get(position);
        final String feedId=  listBean.getFeedId();
        String feedImgs=listBean.getFeedImgs();
        final String createTime=  listBean.getCreateTime();
        // createTime must be a numeric string holding a long timestamp, or parseLong throws
        // NumberFormatException.
        long lt = Long.parseLong(createTime );
        String allTimeNoSecond = TimeUtil.getYMdTime(lt );
        // The formatted time is split on dashes, and the code expects at least three parts, taking
        // part 1 as the month and part 2 as the day.
        String[] split = allTimeNoSecond.split("-");
        String day=split[2];
        String month=split[1]+"月";
        holder.tv_date.setText(day);
        holder.tv_mouth.setText(month);
        final List<PhotoInfo> photos = new ArrayList<>();
        // Builds one PhotoInfo per comma-separated URL, so "a,b,c" gives three entries.
        // String.split drops trailing empty parts, so "a,b," gives two. An empty feedImgs leaves
        // the list empty.
        if(!StringUtils.isEmpty(feedImgs)){

            if(feedImgs.contains(",")){
                String[] splitimg = feedImgs.split(",");
                for(int i=0;i<splitimg.length;i++){
                    PhotoInfo photoInfo=new PhotoInfo();
                    photoInfo.url=splitimg[i];
                    photos.add(photoInfo);
                }
            }else{
                PhotoInfo photoInfo=new PhotoInfo();
                photoInfo.url=feedImgs;
                photos.add(photoInfo);
            }

        }

        String feedText=listBean.getFeedText();
        // Posts with images show the first image centre-cropped with no animation, the image count
        // in tv_nums and the text in tv_content. Text-only posts show the text in tvTxt and hide
        // the image.
        if (photos != null && photos.size()>0) {
            holder.multiImageView.setVisibility(View.VISIBLE);
            RequestOptions options=new RequestOptions().centerCrop().dontAnimate();
            Glide.with(context).load(photos.get(0).url).apply(options).into(holder.multiImageView);
            // For three images the label is the allis string, then 3, then the nums string.
            holder.tv_nums.setText(context.getString(R.string.allis)+photos.size()+context.getString(R.string.nums));
            holder.tv_content.setText(feedText);
            holder.tv_content.setVisibility(View.VISIBLE);
            holder.tvTxt.setVisibility(View.GONE);
        } else {
            photos.clear();
            holder.tvTxt.setText(feedText);
            holder.tvTxt.setVisibility(View.VISIBLE);
            holder.tv_content.setVisibility(View.GONE);
            holder.multiImageView.setVisibility(View.GONE);
            holder.tv_nums.setText("");
        }
        // The listener is attached only when there are images. On a rebind with none,
        // multiImageView is GONE, so a listener kept from an earlier post cannot receive taps.
        if(photos.size()>0) {
            holder.multiImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The URL list is rebuilt at tap time from the photos captured for this bind.
                    List<String> photoUrls = new ArrayList<>();
                    for (PhotoInfo photoInfo : photos) {
                        photoUrls.add(photoInfo.url);
                    }
                  System.out.println("EEEEEEEEEEEEEEEEEEEEEE");
                    Intent intent=new Intent(context,ImagePagerActivity.class);
                    intent.putExtra("circlebean", listBean);
                    intent.putStringArrayListExtra("imgurls", (ArrayList<String>) photoUrls);
                    context.startActivity(intent);
                }
            });
        }
        // Set on every bind, so a recycled row always opens the detail screen of the post it
        // currently shows, keyed by the "feedid" extra.
        holder.layout_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("WWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWW");
                Intent intent=new Intent(context,CirclealldetailActivity.class);
                intent.putExtra("feedid",feedId);
                context.startActivity(intent);
            }
        });
    }

    private void setheadlayout(final HeaderViewHolder holder) {
        // Without both a friend name and a friend avatar URL, the header shows the current user
        // and enables the callbacks. Type 0 is a background click and type 1 is an avatar click,
        // and both pass imbg as the view. A friend's header takes no clicks.
        if(StringUtils.isEmpty(friendname)||StringUtils.isEmpty(friendurl)){
            holder.imbg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                if (onbackgroudClickListenler != null) {
                    onbackgroudClickListenler.backgroudclick(holder.imbg, 0);
                }
            }
            });
            holder.imicon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onbackgroudClickListenler != null) {
                        onbackgroudClickListenler.backgroudclick(holder.imbg,1);
                    }
                }
            });
            // The current user's name and avatar come from ToolsUtils.getUser(), read again on
            // each bind.
            holder.tvname.setText(ToolsUtils.getUser().getName());
            GlideUtils.loadCircleCacheImage(context,ToolsUtils.getUser().getHeadUrl(),holder.imicon);
        }else{
            // Listeners are cleared explicitly because the header holder may have had them set by
            // an earlier bind for the current user.
            holder.imbg.setOnClickListener(null);
            holder.imicon.setOnClickListener(null);
            holder.tvname.setText(friendname);
            GlideUtils.loadCircleCacheImage(context,friendurl,holder.imicon);
        }

        // Loads only for a non-empty URL; thumbnail(0.1f) first shows a copy at a tenth of the
        // size while the full centre-cropped image loads.
        if(backgroudUrl!=null&&!StringUtils.isEmpty(backgroudUrl)){

            RequestOptions  options=new RequestOptions().centerCrop();
            Glide.with(context).load(backgroudUrl).apply(options).thumbnail(0.1f).into(holder.imbg);
        }

    }

    @Override
    public int getItemCount() {
        // One extra for the header, so an empty feed still shows the header alone.
        return datas.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEAD : TYPE_BODY;
    }
    /**
     * Holder for a post row; its views are looked up once per inflation and reused across binds.
     */
    public class BodyViewHolder extends RecyclerView.ViewHolder{
        private TextView tv_date;
        private TextView tv_mouth;
        private TextView tv_content;
        private TextView tv_nums;
        private RelativeLayout layout_content;
        public TextView tvTxt;
        public ImageView multiImageView;


        public BodyViewHolder(View itemView) {
            super(itemView);
            layout_content=(RelativeLayout)itemView.findViewById(R.id.layout_content);
            tv_date= (TextView) itemView.findViewById(R.id.tv_ddate);
            tv_mouth=(TextView)itemView.findViewById(R.id.tv_mouth);
            tv_content=(TextView)itemView.findViewById(R.id.tv_content);
            tv_nums=(TextView)itemView.findViewById(R.id.tv_nums);
            multiImageView=(ImageView)itemView.findViewById(R.id.multiimg);
            tvTxt=(TextView)itemView.findViewById(R.id.tv_txt);
        }
    }
    class HeaderViewHolder extends RecyclerView.ViewHolder{
        ImageView imbg;
        CircleImageView imicon;
        TextView tvname;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            imbg=(ImageView)itemView.findViewById(R.id.img_bg);
            imicon=(CircleImageView)itemView.findViewById(R.id.imicon);
            tvname=(TextView)itemView.findViewById(R.id.tvname);
        }
    }
    public interface OnbackgroudClickListenler{
        void backgroudclick(View view,int type);
    }

}
