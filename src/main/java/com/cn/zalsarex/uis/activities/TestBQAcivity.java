/*
 * Test screen for the BQMM emoji SDK. After ButterKnife binds the views, init hands the edit view,
 * keyboard and send button to the BQMM singleton and loads it. The send listener then shows each
 * sent emoji or mixed message in bvMessagetext rather than sending it anywhere. onDestroy releases
 * the SDK before the activity is torn down.
 */
package com.cn.zalsarex.uis.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cn.zalsarex.R;
import com.melink.bqmmsdk.bean.Emoji;
import com.melink.bqmmsdk.sdk.BQMM;
import com.melink.bqmmsdk.sdk.BQMMMessageHelper;
import com.melink.bqmmsdk.sdk.IBqmmSendMessageListener;
import com.melink.bqmmsdk.ui.keyboard.BQMMKeyboard;
import com.melink.bqmmsdk.widget.BQMMEditView;
import com.melink.bqmmsdk.widget.BQMMMessageText;
import com.melink.bqmmsdk.widget.BQMMSendButton;

import java.util.List;

import org.json.JSONArray;

public class TestBQAcivity extends AppCompatActivity {
    private BQMM bqmm;
    @BindView(R.id.chatbox_message)
    BQMMEditView chatboxMessage;
    @BindView(R.id.chatbox_send)
    BQMMSendButton chatboxSend;
    @BindView(R.id.chat_msg_input_box)
    BQMMKeyboard chatMsgInputBox;
    @BindView(R.id.bv_messagetext)
    BQMMMessageText bvMessagetext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_bqacivity);

        // Binding must happen before init, because init passes these bound views to BQMM.
        ButterKnife.bind(this);

        init();
    }

    private void init() {

        // The SDK receives its edit view, keyboard and send button before load is called.
        bqmm = BQMM.getInstance();
        bqmm.setEditView(chatboxMessage);
        bqmm.setKeyboard(chatMsgInputBox);
        bqmm.setSendButton(chatboxSend);
        bqmm.load();

        bqmm.setBqmmSendMsgListener(new IBqmmSendMessageListener() {
            // A single face is shown with the type "facetype" together with its JSON codes.
            @Override public void onSendFace(Emoji face) {
                // 将表情消息转化为json
                JSONArray msgCodes = BQMMMessageHelper.getFaceMessageData(face);
                // 显示此表情消息
                TestBQAcivity.this.bvMessagetext.showMessage(BQMMMessageHelper.getFaceMessageString(face), "facetype", msgCodes);

                Log.i("info", "这个啥");
            }

            @Override
            public void onSendMixedMessage(List<Object> emojis, boolean isMixedMessage) {
                // 将表情消息转化为字符串
                String msgString = BQMMMessageHelper.getMixedMessageString(emojis);
                // 检查消息是否是自定义表情与图文混排消息的集合
                if (isMixedMessage) {
                    // 将消息转化为json，用于消息发送与接收
                    JSONArray msgCodes = BQMMMessageHelper.getMixedMessageData(emojis);
                    // 显示此表情消息
                    TestBQAcivity.this.bvMessagetext.showMessage(msgString, "emojitype", msgCodes);//在这里显示

                    Log.i("info", "那个啥");
                } else {
                    Log.i("info", "这个那个啥");
                    TestBQAcivity.this.bvMessagetext.setText(msgString);//显示在这里
                }
            }
        });

    }

    @OnClick({R.id.chatbox_show_more, R.id.chatbox_show_key, R.id.bv_messagetext})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.chatbox_show_more:
                break;
            case R.id.chatbox_show_key:
                break;
            case R.id.bv_messagetext:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The SDK is destroyed before super.onDestroy, while the activity is still intact.
        bqmm.destroy();
        super.onDestroy();
    }
}
