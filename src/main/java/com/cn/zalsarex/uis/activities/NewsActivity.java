/*
 * Shows a paged list of notices fetched from PGService, fifteen rows per request, in a ListView
 * wrapped by a SpringView that supports pull-down refresh and pull-up load-more. The datas list is
 * shared with the adapter: initdata's callback mutates it and then notifies the adapter, and
 * pageno tracks which page the next request asks for. A refresh restarts at page 1 and replaces
 * the rows, while a load-more appends. A short or empty page switches load-more off, and no rows
 * at all swaps the list for an empty view. Tapping a row opens NewsDetailActivity with the
 * notice's id and title.
 */
package com.cn.zalsarex.uis.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cn.zalsarex.R;
import com.cn.zalsarex.app.App;
import com.cn.zalsarex.entities.MessageEntivity;
import com.cn.zalsarex.entities.NewsBean;
import com.cn.zalsarex.nets.PGService;
import com.cn.zalsarex.view.YJImageview;
import com.liaoinstan.springview.widget.SpringView;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;
import com.yuyh.library.utils.GlideUtils;
import com.yuyh.library.utils.TimeUtil;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NewsActivity extends BaseSwipeBackActivity {
    @BindView(R.id.pre_v_back)
    ImageView preVBack;
    @BindView(R.id.pre_tv_title)
    TextView preTvTitle;
    @BindView(R.id.ok)
    TextView ok;
    @BindView(R.id.edittext)
    EditText edittext;
    @BindView(R.id.right)
    ImageView right;
    @BindView(R.id.spring_view)
    SpringView springView;
    @BindView(R.id.listview)
    ListView listview;

    private static final String TAG = "NewsActivity";
    @BindView(R.id.emptyView)
    QMUIEmptyView emptyView;

    /**
     * The adapter reads straight from datas, so every change to datas must be followed by
     * notifyDataSetChanged.
     */
    CommonAdapter<NewsBean.ListBean> adapter;//数据
    List<NewsBean.ListBean> datas = new ArrayList<>();
    /**
     * Both values are sent to the service as strings; pageno is 1-based and is the page the next
     * request asks for.
     */
    int pagesize = 15;//分页
    int pageno = 1;

    @Override
    public int getContentViewId() {
        return R.layout.activity_news;
    }

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.gonggaonews);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Each row loads its preview image with Glide, shows the title and the formatted creation
        // time, and opens the detail screen on tap.
        listview.setAdapter(adapter = new CommonAdapter<NewsBean.ListBean>(NewsActivity.this, R.layout.news_list_item, datas) {
            @Override
            protected void convert(ViewHolder viewHolder, final NewsBean.ListBean item, int position) {
                YJImageview imageView = viewHolder.getView(R.id.img);
                String title = item.getTitle();
                String previewImg = item.getPreviewImg();
                String createTime = item.getCreateTime();
                // createTime must be a numeric millisecond string, since Long.parseLong throws on
                // null or non-numeric text.
                String allTime = TimeUtil.getAllTime(Long.parseLong(createTime));

                GlideUtils.loadImage(getApplicationContext(),previewImg,imageView);
                viewHolder.setText(R.id.tv_title, title);
                viewHolder.setText(R.id.chat_time, allTime);

                viewHolder.setOnClickListener(R.id.line_layout, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String id = item.getId();
                        Bundle bundle = new Bundle();
                        // NewsDetailActivity reads these two extras under the same keys "id" and
                        // "title".
                        bundle.putString("id",id);
                        bundle.putString("title",item.getTitle());
                        startActivity(NewsDetailActivity.class,bundle);
                    }
                });
            }
        });

        springView.setListener(new SpringView.OnFreshListener() {//下拉刷新

            @Override
            public void onRefresh() {
                Log.i(TAG, "run: 刷新");
                // Refresh restarts at page 1 and turns load-more back on, because an earlier short
                // page may have limited the view to pull-down only.
                pageno = 1;
                springView.setGive(SpringView.Give.BOTH);
                initdata(1);
            }

            @Override
            public void onLoadmore() {
                // The page number is advanced before the request, so the request asks for the next
                // page.
                pageno++;
                initdata(2);
            }
        });
        // The first page is requested with type 1, which replaces the rows and also clears the
        // message count below.
        initdata(1);
        // The empty view starts hidden; onNext shows it only when the first page brings no rows.
        emptyView.hide();
    }

    private void initdata(final int type) {

        PGService.getInstance()
                .getTongzhi(pagesize+"", pageno+"")
                .subscribe(new AbsAPICallback<NewsBean>() {
                    @Override
                    public void onNext(NewsBean newsBean) {
                        // Both the refresh and load-more animations are ended before the result is
                        // handled, whatever it contains.
                        springView.onFinishFreshAndLoad();
                        if (newsBean != null) {
                            Log.i(TAG, "onNext: 新闻列表："+newsBean.toString());

                            List<NewsBean.ListBean> list = newsBean.getList();
                            // Type 1 is a refresh and drops the old rows once its page came. Type 2
                            // appends to them.
                            if (type == 1) {
                                datas.clear();
                                adapter.notifyDataSetChanged();
                            }
                            if (list!=null && list.size()>0){
                                datas.addAll(list);
                                adapter.notifyDataSetChanged();
                                // A short page means the last page, for example 9 rows when 15
                                // were asked for, so load-more is switched off; pull-down refresh stays.
                                if (list.size() < pagesize){
                                    springView.setGive(SpringView.Give.TOP);
                                }
                            }else{
                                springView.setGive(SpringView.Give.TOP);
                                // A load-more that finds no further page keeps the rows shown.
                                if (datas.isEmpty()) {
                                    springView.setVisibility(View.GONE);
                                    emptyView.show("暂无公告","");
                                }
                            }
                        }
                        Log.i(TAG, "onNext: :" + newsBean);
                    }

                    @Override
                    protected void onResultError(ApiException ex) {
                       // On an error only the animation is stopped, so the current rows and pageno
                       // stay as they are.
                       springView.onFinishFreshAndLoad();
                    }
                });

        // Only a refresh, type 1, touches the local messages. It runs on its own thread so the
        // database query stays off the UI thread, in parallel with the network request.
        if (type == 1){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Rows with the current user's id and type "51" are fetched newest first, so
                    // index 0 is the latest.
                    List<MessageEntivity> messageEntivities = MessageEntivity.find(MessageEntivity.class, "fromid=? and type=?", new String[]{App.getInstance().myuserid, "51"}, null, "time desc", null);
                    if (messageEntivities.size() > 0) {
                        MessageEntivity newest = messageEntivities.get(0);
                        // Only the newest matching row has its count reset to 0; event 1003 is
                        // then posted for subscribers, and nothing is posted when no row matches.
                        newest.setMessageNum(0L);
                        MessageEntivity.save(newest);
                        EventBus.getDefault().post(1003);
                    }
                }
            }).start();
        }

    }

    @OnClick(R.id.pre_v_back)
    public void onViewClicked() {
        finish();
    }
}
