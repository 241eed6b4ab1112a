/*
 * Pages full-screen pictures in a ViewPager whose adapter creates one ImageView per page and loads
 * it with Glide. Without a moment, a tap on a picture closes the screen and the moment's bars are
 * hidden. With one, a tap shows or hides the title and detail bars instead. Likes and comments go
 * straight to the server, and the local counters move on success. praised and both counters start
 * at false and 0 and change only through actions here.
 */
package com.cn.zalsarex.uis.activities;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.cn.zalsarex.R;
import com.cn.zalsarex.app.App;
import com.cn.zalsarex.entities.MyCircleItem;
import com.cn.zalsarex.entities.ValidateEntivity;
import com.cn.zalsarex.nets.PGService;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Full-screen pictures to swipe through: the String list extra "imgurls", starting at the int
 * extra "position" (chat pictures). With the extra "circlebean" (a moment, MyCircleItem.ListBean)
 * the moment's text and date are shown too, with like, comment, detail and delete.
 */
public class ImagePagerActivity extends AppCompatActivity {

    /**
     * Filled by ButterKnife.bind in onCreate. Clicks on six of these ids go to onViewClicked.
     */
    @BindView(R.id.pre_v_back)
    ImageView preVBack;
    @BindView(R.id.tv_year)
    TextView tvYear;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.activity_title)
    RelativeLayout activityTitle;
    @BindView(R.id.bt_parise)
    TextView btParise;
    @BindView(R.id.bt_comment)
    TextView btComment;
    @BindView(R.id.tv_comment)
    TextView tvComment;
    @BindView(R.id.tv_parise)
    TextView tvParise;
    @BindView(R.id.dtail)
    RelativeLayout dtail;
    @BindView(R.id.tvtext)
    TextView tvtext;
    @BindView(R.id.title_nums)
    TextView titleNums;
    @BindView(R.id.img_prasise)
    ImageView imgPrasise;
    @BindView(R.id.parise_layout)
    LinearLayout pariseLayout;
    @BindView(R.id.img_pinlun)
    ImageView imgPinlun;
    @BindView(R.id.pinglun_layout)
    LinearLayout pinglunLayout;
    @BindView(R.id.detail_layout)
    RelativeLayout detailLayout;
    @BindView(R.id.img_delete)
    ImageView imgDelete;
    @BindView(R.id.delete_layout)
    RelativeLayout deleteLayout;
    @BindView(R.id.tv_change)
    TextView tvChange;

    /**
     * Never null: it stays empty when the extra is missing, so the adapter reports zero pages.
     */
    private List<String> urls = new ArrayList<>();
    /**
     * The moment, or null for plain picture viewing. Whether it is null decides which bars and
     * taps are active.
     */
    private MyCircleItem.ListBean circle;
    private boolean praised;
    /**
     * Changed only after a successful request on this screen.
     */
    private int praiseCount;
    private int commentCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        ButterKnife.bind(this);
        List<String> extra = getIntent().getStringArrayListExtra("imgurls");
        if (extra != null) {
            urls = extra;
        }
        circle = (MyCircleItem.ListBean) getIntent().getSerializableExtra("circlebean");
        ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key is its ImageView itself, so identity decides the match.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(ImagePagerActivity.this);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Glide fills the view asynchronously. The tap listener is set per page.
                Glide.with(ImagePagerActivity.this).load(urls.get(position)).into(image);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (circle == null) {
                            finish();
                        } else {
                            toggleBars();
                        }
                    }
                });
                // The adapter must add the page to the container itself. destroyItem later removes
                // the same object.
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showNumber(position);
            }
        });
        // The start index is clamped into range. Position 5 with 3 pictures gives 2, and an empty
        // list gives max(0, -1) = 0.
        int start = Math.max(0, Math.min(getIntent().getIntExtra("position", 0), urls.size() - 1));
        pager.setCurrentItem(start);
        // setCurrentItem does not report a page that is already current, such as 0, so the counter
        // is set directly.
        showNumber(start);
        if (circle == null) {
            tvYear.setVisibility(View.GONE);
            tvTime.setVisibility(View.GONE);
            dtail.setVisibility(View.GONE);
            deleteLayout.setVisibility(View.GONE);
            tvChange.setVisibility(View.GONE);
        } else {
            // The text and date come from the moment; the counters show the local values.
            tvtext.setText(circle.getFeedText());
            showDate(circle.getCreateTime());
            showCounts();
        }
    }

    private void showNumber(int position) {
        // The counter is 1-based: the third of five pictures reads "3/5". No pictures shows
        // nothing.
        titleNums.setText(urls.isEmpty() ? "" : (position + 1) + "/" + urls.size());
    }

    private void showDate(String createTime) {
        try {
            // createTime is read as epoch milliseconds. Anything that fails to parse is shown
            // unchanged on the date line, with an empty time.
            Date date = new Date(Long.parseLong(createTime));
            tvYear.setText(new SimpleDateFormat("yyyy年M月d日", Locale.CHINA).format(date));
            tvTime.setText(new SimpleDateFormat("HH:mm", Locale.CHINA).format(date));
        } catch (Exception e) {
            tvYear.setText(createTime);
            tvTime.setText("");
        }
    }

    private void showCounts() {
        tvParise.setText("" + praiseCount);
        tvComment.setText("" + commentCount);
        btParise.setText(praised ? R.string.cancel_praise : R.string.praise);
    }

    private void toggleBars() {
        // The detail bar's state drives both bars, so they stay in step whether a picture or
        // tv_change toggled them.
        int visibility = dtail.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
        dtail.setVisibility(visibility);
        activityTitle.setVisibility(visibility);
    }

    @OnClick({R.id.pre_v_back, R.id.parise_layout, R.id.pinglun_layout, R.id.detail_layout, R.id.img_delete, R.id.tv_change})
    public void onViewClicked(View view) {
        final PGService service = PGService.getInstance();
        final String me = App.getInstance().myuserid;
        switch (view.getId()) {
            case R.id.pre_v_back:
                finish();
                break;
            case R.id.parise_layout:
                (praised ? service.delparise(circle.getFeedId(), me) : service.getparise(me, circle.getFeedId()))
                        .subscribe(new AbsAPICallback<ValidateEntivity>() {
                            @Override
                            public void onNext(ValidateEntivity result) {
                                // Only after the server accepts is the state flipped and the count
                                // moved by one. For example, 3 becomes 4 on a like and back to 3
                                // on the next tap.
                                praised = !praised;
                                praiseCount += praised ? 1 : -1;
                                showCounts();
                            }

                            @Override
                            protected void onResultError(ApiException ex) {
                                toast(ex.getInfo());
                            }
                        });
                break;
            case R.id.pinglun_layout: {
                // The dialog creates its input field on the fly. Empty text closes it without
                // sending.
                final EditText input = new EditText(this);
                new AlertDialog.Builder(this).setTitle(R.string.comment).setView(input)
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.sure, new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(android.content.DialogInterface dialog, int which) {
                                String text = input.getText().toString().trim();
                                if (TextUtils.isEmpty(text)) {
                                    return;
                                }
                                // An empty reply id makes this a new comment rather than an
                                // answer.
                                service.getconmment(me, "", circle.getFeedId(), text).subscribe(new AbsAPICallback<ValidateEntivity>() {
                                    @Override
                                    public void onNext(ValidateEntivity result) {
                                        // Only the count is raised locally; the comment text is
                                        // not shown on this screen.
                                        commentCount++;
                                        showCounts();
                                    }

                                    @Override
                                    protected void onResultError(ApiException ex) {
                                        toast(ex.getInfo());
                                    }
                                });
                            }
                        }).show();
                break;
            }
            case R.id.detail_layout:
                // Opens the full moment by its feedid; this pager stays open beneath it.
                startActivity(new android.content.Intent(this, CirclealldetailActivity.class).putExtra("feedid", circle.getFeedId()));
                break;
            case R.id.img_delete:
                // Sent on tap. Success shows the server's info text, reports RESULT_OK to the
                // caller and closes the pager.
                service.deletecircle(circle.getFeedId(), me).subscribe(new AbsAPICallback<ValidateEntivity>() {
                    @Override
                    public void onNext(ValidateEntivity result) {
                        toast(result.getInfo());
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    protected void onResultError(ApiException ex) {
                        toast(ex.getInfo());
                    }
                });
                break;
            case R.id.tv_change:
                toggleBars();
                break;
        }
    }

    private void toast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
}
