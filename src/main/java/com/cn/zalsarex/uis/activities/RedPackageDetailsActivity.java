/*
 * Shows the details of one red packet passed in the launching Intent: the packet, its sender and
 * the list of people who claimed it. initViews reads the "type" extra and the serialized entity
 * stored under "redPacketId", sets up the list adapter, and then calls getRedPacketHistory once.
 * getRedPacketHistory reverses the claims into redPacketUserEntivities and fills the header texts
 * and visibilities. What it shows depends on the type, whether anyone has claimed, whether the
 * viewer is the sender and whether every packet is taken. It then hands the same list to the
 * adapter, so the adapter must exist before that call.
 */
package com.cn.zalsarex.uis.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.cn.zalsarex.R;
import com.cn.zalsarex.app.App;
import com.cn.zalsarex.entities.RedPacketHistoryEntivity;
import com.cn.zalsarex.entities.RedPacketUserEntivity;
import com.cn.zalsarex.nets.PGService;
import com.cn.zalsarex.uis.adapters.RedPackageDetailsAdapter;
import com.cn.zalsarex.utils.ToolsUtils;
import com.cn.zalsarex.utils.WrapContentLinearLayoutManager;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;
import com.yuyh.library.utils.GlideUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class RedPackageDetailsActivity extends BaseSwipeBackActivity {
    @BindView(R.id.already_get_count)
    TextView alreadyGetCount;

    @BindView(R.id.recycler_view)
    RecyclerView mListView;

    @BindView(R.id.head_img)
    ImageView headImg;

    @BindView(R.id.nick_name)
    TextView nickName;

    @BindView(R.id.text_view)
    TextView textView;

    @BindView(R.id.money)
    TextView money;

    @BindView(R.id.isget)
    TextView tvisget;

    @BindView(R.id.txt_pin)
    TextView txt_pin;

    @BindView(R.id.pre_v_back)
    ImageView preVBack;

    @BindView(R.id.pre_tv_title)
    TextView preTvTitle;

    @BindView(R.id.right)
    ImageView right;

    @BindView(R.id.activity_red_package_details)
    RelativeLayout activityRedPackageDetails;

    @BindView(R.id.red_bag)
    TextView redBag;

    @BindView(R.id.scroll_view)
    ScrollView scrollView;

    @BindView(R.id.tv_all_open_time)
    TextView allOpenTime;

    private RedPacketHistoryEntivity redPacketHistoryEntivity;

    private RedPackageDetailsAdapter adapter;

    private PGService mPgService;

    /**
     * Starts empty and is filled only by getRedPacketHistory, which prepends each claim and never
     * clears the list; calling that method a second time would add every claim again.
     */
    private List<RedPacketUserEntivity> redPacketUserEntivities = new ArrayList<>();

    /**
     * Taken from the "type" extra, default 0. The value 0 selects the single-amount texts in
     * getRedPacketHistory; any other value selects the count-and-total texts with best-luck
     * marking.
     */
    private int type = 0;

    @Override
    public int getContentViewId() {
        return R.layout.activity_red_package_details;
    }

    @Override
    protected String getTitleText() {
        return this.getResources().getString(R.string.red_packet_details);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mPgService = PGService.getInstance();
        setWindowStatusBarColor(this, R.color.red9);
        type = getIntent().getIntExtra("type", 0);
        // getRedPacketHistory dereferences this entity and its getRedPacket() without a null
        // check, so the launching Intent must carry it under this key.
        redPacketHistoryEntivity = (RedPacketHistoryEntivity) getIntent().getSerializableExtra("redPacketId");
        // The adapter is created and attached before getRedPacketHistory runs, because that method
        // ends with adapter.refresh.
        adapter = new RedPackageDetailsAdapter(this);
        mListView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        mListView.setAdapter(adapter);

        ToolsUtils.getUser().getId().longValue();
        getRedPacketHistory();
        // Scrolls back to the top after the content has been filled in.
        scrollView.scrollTo(0,0);

        // Opens MyRedPacketHistoryActivity with no extras.
        redBag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RedPackageDetailsActivity.this, MyRedPacketHistoryActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Reads only redPacketHistoryEntivity, type and the current user's id in App. Amounts, counts
     * and times arrive as strings and are parsed here, so a non-numeric value throws
     * NumberFormatException.
     */
    private void getRedPacketHistory() {

            GlideUtils.loadHeadCircularImage(this, redPacketHistoryEntivity.getRedPacket().getHeadUrl(), headImg);
            //倒序排列领取记录
        for (int i=0;i< redPacketHistoryEntivity.getRedPacketHistory().size();i++){
            // Inserting at index 0 reverses the order: claims [A, B, C] become [C, B, A]. Indexes
            // used further down refer to this reversed list.
            redPacketUserEntivities.add(0,redPacketHistoryEntivity.getRedPacketHistory().get(i));
        }
        if (type == 0) {
            // With no claims, status "1" gets the waiting text and any other status the returned
            // text. Both cases hide money and redBag.
            if (redPacketUserEntivities == null || redPacketUserEntivities.size() == 0) {
                if("1".equals(redPacketHistoryEntivity.getRedPacket().getStatus())){
                    alreadyGetCount.setText(this.getString(R.string.red_package_money) + redPacketHistoryEntivity.getRedPacket().getRedPacketAmount() + this.getString(R.string.yuan_wait_other_receive));
                    money.setVisibility(View.GONE);
                    redBag.setVisibility(View.GONE);
                }else {
                    alreadyGetCount.setText(this.getString(R.string.red_package_money) + redPacketHistoryEntivity.getRedPacket().getRedPacketAmount() + this.getString(R.string.yuan_already_overtime_back));
                    money.setVisibility(View.GONE);
                    redBag.setVisibility(View.GONE);
                }
            } else {
                alreadyGetCount.setText(this.getString(R.string.one_red_package_common) + redPacketHistoryEntivity.getRedPacket().getRedPacketAmount() + this.getString(R.string.yuan));
                // The ids are compared as strings, so myuserid is turned into text by
                // concatenation. The sender sees no amount; anyone else sees the packet amount and
                // the claimed label.
                if (redPacketHistoryEntivity.getRedPacket().getUserId().equals(App.getInstance().myuserid + "")) {
                    money.setVisibility(View.GONE);
                    tvisget.setVisibility(View.GONE);
                }else {
                    money.setText(redPacketHistoryEntivity.getRedPacket().getRedPacketAmount());
                    money.setVisibility(View.VISIBLE);
                    redBag.setVisibility(View.VISIBLE);
                    tvisget.setVisibility(View.VISIBLE);
                }
            }
        } else {

            String redNum = redPacketHistoryEntivity.getRedPacket().getRedPacketCount();//红包数
            int getNum = redPacketUserEntivities == null ? 0 : redPacketUserEntivities.size();//已抢
            // Parsed as a double, so when it is concatenated into text, an amount of "10" shows as
            // "10.0".
            double summoney = Double.parseDouble(redPacketHistoryEntivity.getRedPacket().getRedPacketAmount());//总金额
            if(redPacketHistoryEntivity.getRedPacket().getRedPacketType().equals("1")) {
                //显示为拼手气红包
                txt_pin.setVisibility(View.VISIBLE);
            }
            double qiang=0;                                //已领金额
            double maxAmount=0;                            //最大领取金额
            int bestLuckIndex=0;                           //手气最佳位置
            boolean isMyGet=false;                         //我是否抢过

            // The loop does three things in one pass. It records the viewer's own amount, adding
            // up every claim into qiang, and keeps the first index holding the largest amount.
            // Because the comparison is strict, ties keep the earlier index: amounts 0.50, 1.20,
            // 1.20 give maxAmount 1.20 and bestLuckIndex 1. If every amount is 0, the index stays
            // 0.
            if (redPacketUserEntivities != null && getNum>0) {
                for (int i = 0; i <getNum; i++) {
                    //显示自己领取的金额
                    if (redPacketUserEntivities.get(i).getUserId().equals(App.getInstance().myuserid + "")) {
                        money.setText(redPacketUserEntivities.get(i).getAmount());
                        isMyGet=true;
                    }

                    qiang+=Double.parseDouble(redPacketUserEntivities.get(i).getAmount());//已领总金额

                    if (maxAmount<Double.parseDouble(redPacketUserEntivities.get(i).getAmount())){
                        maxAmount=Double.parseDouble(redPacketUserEntivities.get(i).getAmount());
                        bestLuckIndex=i;
                    }
                }

            }

            //已领完
            if (redPacketUserEntivities != null && redPacketUserEntivities.size() >= Integer.parseInt(redNum)){
                //是否为自己发送的红包
                if (redPacketHistoryEntivity.getRedPacket().getUserId().equals(App.getInstance().myuserid + "")) {
                    // The entity's time string is read as a long and formatted by
                    // ToolsUtils.getTimeString.
                    long time = Long.parseLong(redPacketHistoryEntivity.getTime());
                    if("1".equals(redPacketHistoryEntivity.getRedPacket().getRedPacketType())){//拼手气红包
                        // For example, redNum "5" and summoney 10.0 give "共5个，金额10.0元".
                        alreadyGetCount.setText("共"+redNum+"个，金额"+summoney+"元");
                    }else {
                        alreadyGetCount.setText(redNum + this.getString(R.string.entrie_red_package_common) + summoney+ this.getString(R.string.yuan)+ "，" + ToolsUtils.getTimeString(time) + this.getString(R.string.kill_and_loot));
                    }
                }else {
                    redBag.setVisibility(View.VISIBLE);
                    long time = Long.parseLong(redPacketHistoryEntivity.getTime());
                    alreadyGetCount.setText(redNum + this.getString(R.string.entrie_red_package) + ToolsUtils.getTimeString(time) + this.getString(R.string.kill_and_loot));
                }
                // Best luck is marked only for type "1" packets. The object at bestLuckIndex gets
                // isZui "1", so the adapter receives the flag through the shared list.
                if ("1".equals(redPacketHistoryEntivity.getRedPacket().getRedPacketType()) && redPacketUserEntivities != null && getNum>0) {
                    for (int i = 0; i <getNum; i++) {
                        if (i==bestLuckIndex) {
                            RedPacketUserEntivity bestLuck=redPacketUserEntivities.get(i);
                            bestLuck.setIsZui("1");
                            redPacketUserEntivities.set(i, bestLuck);
                        }
                    }
                }
                // finishTime is treated as epoch milliseconds. A packet finished 90000 ms ago
                // passes 90 seconds to getRedPacketFinishTimeString. A value of 0 or less hides
                // nothing and shows nothing.
                long finishTime = Long.parseLong(redPacketHistoryEntivity.getRedPacket().getFinishTime());
                if (finishTime > 0) {
                    allOpenTime.setVisibility(View.VISIBLE);
                    long nowTime = System.currentTimeMillis();
                    allOpenTime.setText(ToolsUtils.getRedPacketFinishTimeString((nowTime - finishTime) / 1000) + this.getString(R.string.kill_and_loot));
                }
            } else { //没有领完
                // While packets remain, every path shows the same count-and-amount text. Only a
                // viewer who is not the sender also gets redBag shown.
                if (redPacketHistoryEntivity.getRedPacket().getUserId().equals(App.getInstance().myuserid + "")) {
                    if("1".equals(redPacketHistoryEntivity.getRedPacket().getRedPacketType())){//拼手气红包
                        double count=summoney-qiang;
                        DecimalFormat df = new DecimalFormat("0.00");//格式化小数
                        String.valueOf(df.format(count));
                        alreadyGetCount.setText("共"+redNum+"个，金额"+summoney+"元");
                    }else {
                        double count=(Integer.parseInt(redNum)*summoney)-qiang;
                        DecimalFormat df = new DecimalFormat("0.00");//格式化小数
                        String.valueOf(df.format(count));
                        alreadyGetCount.setText("共"+redNum+"个，金额"+summoney+"元");
                    }
                }else {
                    redBag.setVisibility(View.VISIBLE);
                    alreadyGetCount.setText("共"+redNum+"个，金额"+summoney+"元");
                }
            }
            // A viewer who claimed sees the claimed label and redBag. Otherwise only the label is
            // hidden, so a redBag made visible above stays visible.
            if (isMyGet){
                redBag.setVisibility(View.VISIBLE);
                tvisget.setVisibility(View.VISIBLE);
            }else {
                tvisget.setVisibility(View.GONE);
            }
        }
        String name;
        // The sender id must parse as a long. Friends are shown by the nickname ToolsUtils
        // returns; anyone else by the name stored on the packet.
        if (ToolsUtils.isMyFriendForId(Long.parseLong(redPacketHistoryEntivity.getRedPacket().getUserId()))) {
            name = ToolsUtils.getNick(ToolsUtils.getFriendById(redPacketHistoryEntivity.getRedPacket().getUserId()));
        } else {
            name = redPacketHistoryEntivity.getRedPacket().getName();
        }

        nickName.setText(name);
        textView.setText(redPacketHistoryEntivity.getRedPacket().getRedPacketContent());
        // The adapter gets the reversed list, including any best-luck flag set above.
        adapter.refresh(redPacketUserEntivities);

    }

}
