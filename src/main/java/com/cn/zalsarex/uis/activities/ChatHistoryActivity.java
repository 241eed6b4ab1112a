/*
 * Shows past messages of one chat, fetched from the server in pages of msgSize and put into the
 * datas list that the chosen adapter draws. onCreate registers on EventBus, then initViews reads
 * the intent extras, wires the list and search box, and getMsgHistory picks an adapter by isGroup
 * and asks for the first page. Each pull-to-refresh asks for the next page, using lastMsgId as the
 * cursor. After a page is added, the string "11cc" is posted, and getString then redraws the
 * adapter and ends the refresh indicator on the main thread. Enter in the search box scrolls to
 * the first loaded match, and translation results are written onto a message and redrawn.
 */
package com.cn.zalsarex.uis.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.zalsarex.R;
import com.cn.zalsarex.app.App;
import com.cn.zalsarex.entities.FanYiBean;
import com.cn.zalsarex.entities.HttpMsgBean;
import com.cn.zalsarex.entities.ImMessage;
import com.cn.zalsarex.entities.MsgEntity;
import com.cn.zalsarex.nets.PGService;
import com.cn.zalsarex.uis.adapters.ChatGroupRecyclerAdapter;
import com.cn.zalsarex.uis.adapters.ChatRecyclerAdapter;
import com.cn.zalsarex.utils.ToolsUtils;
import com.cn.zalsarex.utils.WrapContentLinearLayoutManager;
import com.cn.zalsarex.view.PullToRefreshListener;
import com.cn.zalsarex.view.PullToRefreshRecyclerView;
import com.google.gson.Gson;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.utils.StringUtils;
import com.yuyh.library.utils.data.safe.MD5;
import com.yuyh.library.utils.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatHistoryActivity extends Activity implements View.OnClickListener{

    EditText search;
    /**
     * Looked up in initNeedData, which must run before getMsgHistory sets a layout manager and
     * adapter on it.
     */
    PullToRefreshRecyclerView pullList;

    private static final String TAG = ChatHistoryActivity.class.getSimpleName();
    private PGService mPGservice;
    /**
     * Destination id from the "uid" extra, sent as a string in each history request; a missing
     * extra becomes the text "null" there.
     */
    private String uid;

    /**
     * The same list object is handed to the adapter, so changes here show after a notify call;
     * items of each page go in at index 0, one by one in response order, so the last item of a
     * response ends at the top.
     */
    private List<ImMessage> datas = new ArrayList<ImMessage>();
    private ChatRecyclerAdapter tbAdapter;
    private ChatGroupRecyclerAdapter groupAdapter;


    /**
     * Value 1 selects ChatRecyclerAdapter, any other value ChatGroupRecyclerAdapter; it is 1 when
     * the extra is absent.
     */
    private int isGroup = 1;
    public ArrayList<String> imageList = new ArrayList<>();
    private String startMsgId;
    /**
     * Empty for the first request; after each non-empty page it holds the id of that response's
     * last item, which is the cursor for the next request.
     */
    private String lastMsgId="";
    private int freshsize;
    /**
     * Page size asked of the server.
     */
    int msgSize = 15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_history);
        // Registered before any request starts so that the post sent after a page is added reaches
        // getString; unregistered in onDestroy.
        EventBus.getDefault().register(this);
        initViews();
    }

    /**
     * Order matters: getPassData sets uid and isGroup, and initNeedData finds pullList, both
     * before getMsgHistory uses them.
     */
    protected  void initViews(){
        mPGservice = PGService.getInstance();
        ((TextView)findViewById(R.id.pre_tv_title)).setText(R.string.chat_history);
        ImageView imageView = (ImageView)findViewById(R.id.pre_v_back);
        imageView.setOnClickListener(this);
        getPassData();
        initNeedData();
        getMsgHistory();
    }

    /**
     * Receives every String posted on the default bus, but acts only on "11cc"; ThreadMode.MAIN
     * makes the adapter and indicator updates run on the UI thread whatever thread posted it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public  void getString(String msg){
        if(msg.equals("11cc")){
            if(tbAdapter != null){
                tbAdapter.notifyDataSetChanged();
            }
            if(groupAdapter!= null) {
                groupAdapter.notifyDataSetChanged();
            }
            pullList.setRefreshComplete();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private  void initNeedData() {
        search = (EditText) findViewById(R.id.search);
        pullList = (PullToRefreshRecyclerView) findViewById(R.id.content_lv);
        // A pull asks for the next page; load-more does nothing and is turned off in
        // getMsgHistory.
        pullList.setPullToRefreshListener(new PullToRefreshListener() {
            @Override
            public void onRefresh() {
                getmsghistory();
            }

            @Override
            public void onLoadMore() {

            }
        });
        ChatHistoryActivity.this.search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the ACTION_DOWN of Enter is acted on, so one key press runs one search;
                // returning true consumes Enter so no newline goes into the box.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    String keyword = ChatHistoryActivity.this.search.getText().toString().trim();
                    // trim() never returns null, so in effect only emptiness is checked here.
                    if (keyword != null && !StringUtils.isEmpty(keyword)){
                        ChatHistoryActivity.this.searchHistomsg(keyword);
                    }else {
                        ToolsUtils.showToast(ChatHistoryActivity.this,"搜索内容为空");
                    }
                    return true;
                }
                return false;
            }
        });
    }
    /**
     * Scans only the messages already loaded, from index 0 down, and scrolls to the first hit.
     * Only message types 2 and 34 are checked: the content is parsed as a MsgEntity and its
     * msgString is searched. If parsing or reading throws, the raw content is searched instead.
     * Example: keyword "world" with datas[3] parsing to msgString "hello world" scrolls to index 3
     * and stops.
     */
    private void searchHistomsg(String keyword){
        int size = datas.size();
        for (int i = 0; i < size; i++) {
            ImMessage imm = datas.get(i);
            Integer messageType = imm.getMessageType();
            boolean type = false;
            type |= messageType.intValue() == 2;
            type |= messageType.intValue() == 34;
            String body = imm.getContent();
            if (type){
                try {
                    MsgEntity msgEntity = new Gson().fromJson(body, MsgEntity.class);
                    String msgStr = msgEntity.getMsgString();
                    if (msgStr.contains(keyword)){
                        pullList.getLayoutManager().scrollToPosition(i);
                        return;
                    }
                } catch (Exception e) {
                    // Also reached when msgString is null, since contains on it throws inside the
                    // try.
                    if (body.contains(keyword)){
                        pullList.getLayoutManager().scrollToPosition(i);
                        return;
                    }
                }
            }

        }
        // Shown when no checked message matched, including when datas is empty.
        Toast.makeText(this,R.string.none_find_chat_history,Toast.LENGTH_SHORT).show();
    }

    private void getPassData(){

        Intent intent = getIntent();
        uid=intent.getStringExtra("uid");
        startMsgId = intent.getStringExtra("startMsgId");
        isGroup = intent.getIntExtra("isGroup",1);

    }

    /**
     * Requests msgSize messages from the server starting at the lastMsgId cursor. An error ends
     * the refresh indicator and is shown.
     */
    private void getmsghistory() {
        long newnums = this.getIntent().getLongExtra("newnums",0);

        Log.i(TAG, "getmsghistory: "+lastMsgId+"_"+App.getInstance().myuserid+"--"+uid);
        // msgSize, uid and isGroup are all sent as strings; lastMsgId selects which page comes
        // back.
        mPGservice.getMsgHistory(""+msgSize,""+uid,""+isGroup,App.getInstance().myuserid,lastMsgId)
                .subscribe(new AbsAPICallback<List<HttpMsgBean>>() {


                    @Override
                    protected void onResultError(ApiException ex) {
                        pullList.setRefreshComplete();
                        ToolsUtils.showToast(ChatHistoryActivity.this, getString(R.string.net_visit_exception));
                    }

                    @Override
                    public void onNext(List<HttpMsgBean> data) {
                        // A null or empty response ends the indicator and turns pull-to-refresh
                        // off, so no further requests are made.
                        if(data != null && data.size()>0) {
                            freshsize = data.size();

                            if(freshsize < msgSize){
                            }
                            if(ChatHistoryActivity.this.imageList!= null) {
                                ChatHistoryActivity.this.imageList.clear();
                            }
                            // The cursor is taken from the raw response before any conversion, so
                            // it advances even if items fail to convert.
                            lastMsgId = data.get(freshsize-1).getId();

                            for (int i = 0; i < freshsize; i++) {
                                Log.i(TAG, "onNext: "+data.get(i).toString());
                                // Each item is converted on its own: a failure is logged and only
                                // that item is skipped.
                                try{
                                    ImMessage mimm = ToolsUtils.httpToMsg(data.get(i));
                                    mimm.setSendState(1);
                                    // Type 3 contents are added to the adapter's image list only
                                    // when tbAdapter exists, which is only for isGroup 1; this
                                    // runs before the type-24 check below.
                                    if(mimm.getMessageType() == 3 && ChatHistoryActivity.this.tbAdapter != null){
                                        ChatHistoryActivity.this.tbAdapter.imageList.add(0,mimm.getContent());
                                    }
                                    // Messages whose type is 24 are left out of the list.
                                    if(mimm.getType() != 24) {
                                        datas.add(0, mimm);
                                    }
                                }catch(Exception e){
                                    Log.i(TAG, "onNext: 消息转化异常");
                                    e.printStackTrace();
                                }

                            }
                            // The redraw goes through getString rather than being done here, so it
                            // runs on the main thread and also ends the refresh indicator.
                            EventBus.getDefault().post("11cc");

                        }else{
                            pullList.setRefreshComplete();
                            pullList.setPullRefreshEnabled(false);
                        }
                    }

                });
    }



    /**
     * Both branches build their adapter over the shared datas list before calling getmsghistory,
     * so the redraw after the first page always finds an adapter.
     */
    private void getMsgHistory(){
        pullList.setLayoutManager(new WrapContentLinearLayoutManager(this));
        String myuserid = App.getInstance().myuserid;
        if (isGroup == 1) {
            tbAdapter = new ChatRecyclerAdapter(this,datas,new ChatRecyclerAdapter.OnreadMsgListenler(){
                @Override
                public void sendread(List<String> msgids) {
                }
            },new ChatRecyclerAdapter.OnlongclickMsgListenler() {
                @Override
                public void msgLongClick(int position, int type, View view) {

                }
            });
            tbAdapter.setOnclickDownloadListenler(new ChatRecyclerAdapter.OnclickDownloadListenler() {
                @Override
                public void clickDown(int positon, int type) {

                }
            });
            tbAdapter.setShowSendstate(false);//不显示发送状态
            pullList.setAdapter(tbAdapter);
            pullList.setLoadingMoreEnabled(false);
            // isrefresh 0 requests a translation of msg for datas index tag; 1 sets isShowFY to
            // "1", and any other value sets it to "0". Only that row is redrawn, e.g. isrefresh 2
            // with tag 5 sets datas[5] to "0" and redraws item 5.
            tbAdapter.setFanYiListener(new ChatRecyclerAdapter.FanYiOnClick() {
                @Override
                public void fanYiOnClick(String msg,int tag,int isrefresh) {
                    if(isrefresh == 0){
                        getFanYi(msg,tag);
                    }else{
                        ImMessage imm = datas.get(tag);
                        if (1==isrefresh) {
                            imm.setIsShowFY("1");
                        } else {
                            imm.setIsShowFY("0");
                        }
                        datas.set(tag, imm);
                        tbAdapter.notifyItemChanged(tag);
                    }

                }
            });

            getmsghistory();

        } else {// 群消息
            // Load-more is turned off here as in the other branch; only pull-to-refresh loads
            // pages.
            pullList.setLoadingMoreEnabled(false);
            groupAdapter = new ChatGroupRecyclerAdapter(this, datas, new ChatGroupRecyclerAdapter.onLongClickMsgListenler() {
                @Override
                public void longClick(View v, int position, int type) {
                }
            });
            pullList.setAdapter(groupAdapter);

            // Same rules as the other adapter's translation listener, but redrawing groupAdapter.
            groupAdapter.setFanYiListener(new ChatGroupRecyclerAdapter.FanYiOnClick() {
                @Override
                public void fanYiOnClick(String msg,int tag,int isrefresh) {
                    if(isrefresh == 0){
                        getFanYi(msg,tag);
                    }else{
                        ImMessage imm = datas.get(tag);
                        if(1==isrefresh){
                            imm.setIsShowFY("1");
                        }else{
                            imm.setIsShowFY("0");
                        }
                        datas.set(tag,imm);
                        groupAdapter.notifyItemChanged(tag);
                    }

                }
            });

            getmsghistory();

        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.pre_v_back:
                finish();
                break;
        }
    }


    /**
     * MD5, via the library's MD532, of fixed leading text, the content, the current user id and
     * fixed trailing text, in that order; it is sent with each translation request.
     */
    private String getMd5Text(String content){
        String mytext = "YOUR_APP_ID" + content +App.getInstance().myuserid+ "YOUR_SECRET_KEY";
        return MD5.MD532(mytext);
    }
    /**
     * Does nothing when there is no network. position is the datas index of the message the result
     * is written to.
     */
    private void getFanYi(final String text, final int position){

        if(ToolsUtils.currentNetState(this)) {
            Log.i(TAG, "getFanYi: getLanguage=" + Locale.getDefault().getCountry());

            // Only for "zh" is the country added, e.g. "zh" with "CN" gives "zhCN", so Chinese
            // variants get separate keys in the language map; other languages use the bare code
            // such as "en".
            String language = Locale.getDefault().getLanguage();

            if(language.equals("zh")){
                language = language+ Locale.getDefault().getCountry();
            }

            // position must be a valid datas index now; an invalid one throws before any request
            // is sent.
            final ImMessage imm = datas.get(position);
            // The source language is sent as "auto"; the target comes from the language map lookup
            // above.
            mPGservice.getTextFanYi(text, "auto",
                    ToolsUtils.getMyFanYiMap().get(language), "YOUR_APP_ID",
                    App.getInstance().myuserid, getMd5Text(text)).subscribe(new AbsAPICallback<FanYiBean>() {
                @Override
                protected void onResultError(ApiException ex) {
                    // On error only a toast is shown; the message keeps its earlier translation
                    // state.
                    new ToastUtils().showSingleToast(ChatHistoryActivity.this.getString(R.string.commit_translante_defeat));
                }

                @Override
                public void onNext(FanYiBean data) {
                    Log.i(TAG, "onNext: fanyi=" + data);
                    // The whole response is stored as JSON on the message asked for and marked
                    // as shown, wherever older pages have moved it since.
                    imm.setContent_fy(new Gson().toJson(data));
                    imm.setIsShowFY("1");
                    // The whole list is redrawn because the message's index may have changed since
                    // the request.
                    if(isGroup == 1)
                        tbAdapter.notifyDataSetChanged();
                    else
                        groupAdapter.notifyDataSetChanged();
                }
            });
        }

    }

}
