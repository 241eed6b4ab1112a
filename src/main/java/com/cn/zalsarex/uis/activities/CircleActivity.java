package com.cn.zalsarex.uis.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.zalsarex.R;
import com.cn.zalsarex.app.App;
import com.cn.zalsarex.entities.CircleNums;
import com.cn.zalsarex.entities.MyCircleItem;
import com.cn.zalsarex.nets.PGService;
import com.cn.zalsarex.utils.WrapContentLinearLayoutManager;
import com.cn.zalsarex.utils.circleutils.IDataRequestListener;
import com.cn.zalsarex.view.PullToRefreshListener;
import com.cn.zalsarex.view.PullToRefreshRecyclerView;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;
import com.yuyh.library.utils.DividerItemDecorationUtils;
import com.yuyh.library.utils.GlideUtils;
import com.yuyh.library.utils.TimeUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * Moments of the user and the friends, newest first, page by page (pull down reloads, the end
 * loads the next page). A tap opens the moment; the title's right button posts a new one. Opening
 * the screen marks the friends' new moments seen ("朋友动态已读"); a bar shows the unread likes
 * and comments on the user's moments and opens the newest of them.
 */
public class CircleActivity extends BaseSwipeBackActivity implements PullToRefreshListener {

    /** Posted after a moment was posted or deleted, to reload the list. */
    public static final String REFRESH = "刷新朋友圈";

    private PullToRefreshRecyclerView list;
    private TextView tvEmpty, tvNotice;
    private View layoutNotice;
    private final List<MyCircleItem.ListBean> moments = new ArrayList<>();
    private MomentAdapter adapter;
    private int pageNo = 1;
    private String myId;

    @Override
    public int getContentViewId() {
        return R.layout.activity_circle;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.friend_circle);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        myId = App.getInstance().myuserid;
        ImageView right = (ImageView) findViewById(R.id.right);
        right.setImageResource(R.drawable.more_camera);
        right.setVisibility(View.VISIBLE);
        right.setOnClickListener(this);
        tvEmpty = (TextView) findViewById(R.id.tv_empty);
        tvNotice = (TextView) findViewById(R.id.tv_notice);
        layoutNotice = findViewById(R.id.layout_notice);
        layoutNotice.setOnClickListener(this);
        list = (PullToRefreshRecyclerView) findViewById(R.id.circle_list);
        list.setLayoutManager(new WrapContentLinearLayoutManager(this));
        list.addItemDecoration(new DividerItemDecorationUtils(this, 0, 1, getResources().getColor(R.color.black_divider)));
        adapter = new MomentAdapter(this);
        list.setAdapter(adapter);
        list.setPullToRefreshListener(this);

        for (CircleNums seen : CircleNums.find(CircleNums.class, "unicid=? and isread=? and type=?", myId, "0", "36")) {
            seen.setIsread("1");
            seen.save();
        }
        EventBus.getDefault().post("朋友动态已读");
        showNotices();
        load(1);
    }

    private List<CircleNums> unreadNotices() {
        return CircleNums.find(CircleNums.class, "unicid=? and isread=? and type!=?", new String[]{myId, "0", "36"}, null, "creattime desc", null);
    }

    private void showNotices() {
        int count = unreadNotices().size();
        layoutNotice.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        tvNotice.setText(getString(R.string.circle_new_notice, count));
    }

    private void load(int page) {
        loadMoments(PGService.getInstance().getcircle("" + page, myId), page, list, moments, new IDataRequestListener() {
            @Override
            public void loadSuccess(Object loadedPage) {
                pageNo = (Integer) loadedPage;
                adapter.notifyDataSetChanged();
                tvEmpty.setVisibility(moments.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Loads a page of moments for a circle list (this one and MyCircleActivity's): a first page
     * replaces moments and a later one adds to them, and the list's refresh or load-more ends.
     * listener then hears the last page that brought moments (page, or page - 1 when it was empty).
     */
    static void loadMoments(Observable<MyCircleItem> request, final int page, final PullToRefreshRecyclerView list,
                            final List<MyCircleItem.ListBean> moments, final IDataRequestListener listener) {
        request.subscribe(new AbsAPICallback<MyCircleItem>() {
            @Override
            public void onNext(MyCircleItem item) {
                list.setRefreshComplete();
                list.setLoadMoreComplete();
                if (page == 1) {
                    moments.clear();
                }
                boolean some = item != null && item.getList() != null && !item.getList().isEmpty();
                if (some) {
                    moments.addAll(item.getList());
                }
                listener.loadSuccess(some ? page : page - 1);
            }

            @Override
            protected void onResultError(ApiException ex) {
                list.setRefreshComplete();
                list.setLoadMoreComplete();
                Toast.makeText(list.getContext(), R.string.net_visit_exception, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onRefresh() {
        load(1);
    }

    @Override
    public void onLoadMore() {
        load(pageNo + 1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMomentsChanged(String action) {
        if (REFRESH.equals(action)) {
            load(1);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.right) {
            startActivity(PostImagesActivity.class);
        } else if (v.getId() == R.id.layout_notice) {
            List<CircleNums> notices = unreadNotices();
            for (CircleNums notice : notices) {
                notice.setIsread("1");
                notice.save();
            }
            EventBus.getDefault().post("动态已读");
            showNotices();
            if (!notices.isEmpty() && !TextUtils.isEmpty(notices.get(0).getFeedid())) {
                Bundle bundle = new Bundle();
                bundle.putString("feedid", notices.get(0).getFeedid());
                startActivity(CirclealldetailActivity.class, bundle);
            }
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** A moment row: author, text, the first picture with the number of pictures, and the time. */
    private class MomentAdapter extends RecyclerView.Adapter<MomentAdapter.Holder> {
        private final Context context;

        MomentAdapter(Context context) {
            this.context = context;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(context).inflate(R.layout.item_circle, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            final MyCircleItem.ListBean moment = moments.get(position);
            GlideUtils.loadHeadCircularImage(context, moment.getHeadUrl(), holder.head);
            holder.name.setText(moment.getName());
            holder.text.setText(moment.getFeedText());
            holder.text.setVisibility(TextUtils.isEmpty(moment.getFeedText()) ? View.GONE : View.VISIBLE);
            String[] images = TextUtils.isEmpty(moment.getFeedImgs()) ? new String[0] : moment.getFeedImgs().split(",");
            holder.image.setVisibility(images.length > 0 ? View.VISIBLE : View.GONE);
            holder.count.setVisibility(images.length > 1 ? View.VISIBLE : View.GONE);
            if (images.length > 0) {
                GlideUtils.loadImage(context, images[0], holder.image);
                holder.count.setText(getString(R.string.allis) + images.length + getString(R.string.nums));
            }
            try {
                holder.time.setText(TimeUtil.getAllTime(Long.parseLong(moment.getCreateTime())));
            } catch (NumberFormatException e) {
                holder.time.setText(moment.getCreateTime());
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("feedid", moment.getFeedId());
                    startActivity(CirclealldetailActivity.class, bundle);
                }
            });
        }

        @Override
        public int getItemCount() {
            return moments.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final ImageView head, image;
            final TextView name, text, count, time;

            Holder(View view) {
                super(view);
                head = (ImageView) view.findViewById(R.id.head_img);
                image = (ImageView) view.findViewById(R.id.img_first);
                name = (TextView) view.findViewById(R.id.tv_name);
                text = (TextView) view.findViewById(R.id.tv_text);
                count = (TextView) view.findViewById(R.id.tv_count);
                time = (TextView) view.findViewById(R.id.tv_time);
            }
        }
    }
}
