package com.cn.zalsarex;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.cn.zalsarex.uis.activities.MainActivity;

import org.junit.Test;

import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wallet: its balance, bank cards, withdrawals and bills. */
public class WalletTest extends ServerTest {
    static final String CARD = "6222020000000000018";

    /** Logs in, sets the pay password 123456 and starts the app again; the account holds money. */
    static MainActivity withMoney(String mobile, String money, Phone... friends) throws Exception {
        Activity privacy = MeTest.open(GroupTest.loggedInWithFriends(mobile, friends), R.id.set_system);
        privacy.findViewById(R.id.alter_pay_psd).performClick();
        Activity pay = next(privacy);
        AccountTest.smsCode(pay, mobile);
        type(pay, R.id.password, "123456");
        type(pay, R.id.again_password, "123456");
        pay.findViewById(R.id.sure).performClick();
        waitFor(pay::isFinishing);
        backend.wallet.move(MeTest.user(mobile).id, new BigDecimal(money), "转入");
        return (MainActivity) launch();
    }

    /** Binds the card from the wallet's bank card list. */
    static void bindCard(Activity wallet, String mobile) throws Exception {
        wallet.findViewById(R.id.layout_my_bankcard).performClick();
        Activity banks = next(wallet);
        RecyclerView list = banks.findViewById(R.id.recycler_view_mybanks);
        waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        Activity add = next(banks);
        type(add, R.id.et_real_name, "张三");
        type(add, R.id.et_bank_no, CARD);
        add.findViewById(R.id.btn_next).performClick();
        waitForScreen(add);
        Activity bind = next(add);
        waitFor(() -> shows(bind, "中国工商银行"));
        type(bind, R.id.et_id_card_no, "11010519491231002X");
        type(bind, R.id.et_phone, mobile);
        backend.accounts.codes.remove(mobile);
        bind.findViewById(R.id.tv_get_sign).performClick();
        latestDialog().findViewById(R.id.captcha_verify).performClick();
        waitFor(() -> backend.accounts.codes.containsKey(mobile));
        type(bind, R.id.et_auth_code, backend.accounts.codes.get(mobile));
        bind.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> backend.wallet.cards.containsKey(MeTest.user(mobile).id));
    }

    /** Withdraws amount to the bound card, picked on the withdraw screen, paying with password; returns that screen. */
    static Activity withdraw(Activity wallet, String amount, String password) throws Exception {
        wallet.findViewById(R.id.withdraw).performClick();
        Activity withdraw = next(wallet);
        withdraw.findViewById(R.id.btn_change).performClick();
        Intent started = shadowOf(withdraw).peekNextStartedActivity();
        Activity pick = next(withdraw);
        RecyclerView cards = pick.findViewById(R.id.recycler_view_mybanks);
        waitFor(() -> cards.getChildCount() == 2);
        cards.getChildAt(0).performClick();
        shadowOf(withdraw).receiveResult(started, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        type(withdraw, R.id.amount, amount);
        withdraw.findViewById(R.id.bt_tixian).performClick();
        pay(password);
        return withdraw;
    }

    @Test
    public void aBoundCardTakesAWithdrawalAndTheBalanceAndBillFollow() throws Exception {
        MainActivity main = withMoney("13400000001", "100");
        long me = MeTest.user("13400000001").id;
        Activity wallet = MeTest.open(main, R.id.set_wallet);
        waitFor(() -> shows(wallet, "¥ 100.00"));
        bindCard(wallet, "13400000001");

        Activity withdraw = withdraw(wallet, "50", "123456");
        waitFor(() -> backend.wallet.balance(me).compareTo(new BigDecimal("49.70")) == 0);
        waitForScreen(withdraw);
        assertEquals("com.cn.zalsarex.uis.activities.TixianResultActivity", shadowOf(withdraw).getNextStartedActivity().getComponent().getClassName());

        wallet.findViewById(R.id.layout_my_bill_record).performClick();
        Activity bills = next(wallet);
        waitFor(() -> shows(bills, "提现到中国工商银行(0018)"));
    }

    @Test
    public void aWrongPayPasswordIsRefused() throws Exception {
        MainActivity main = withMoney("13400000002", "20");
        long me = MeTest.user("13400000002").id;
        Activity wallet = MeTest.open(main, R.id.set_wallet);
        bindCard(wallet, "13400000002");
        withdraw(wallet, "10", "654321");
        waitFor(() -> latestDialog() != null && latestDialog().findViewById(R.id.passwordInputView) == null && latestDialog().isShowing());
        assertEquals(0, backend.wallet.balance(me).compareTo(new BigDecimal("20")));
        assertTrue(backend.wallet.bills.get(me).size() == 1);
    }

    /** Pays the open pay dialog with the password. */
    static void pay(String password) {
        ((EditText) latestDialog().findViewById(R.id.passwordInputView)).setText(password);
    }

    @Test
    public void aRedPacketToAFriendIsOpenedByTheFriend() throws Exception {
        Phone b = ChatTest.phone("13400000003");
        MainActivity main = withMoney("13400000004", "30", b);
        long me = MeTest.user("13400000004").id;
        com.cn.zalsarex.uis.activities.ChatlistActivity chat = FriendTest.chatWith(main, "用户0003");
        chat.findViewById(R.id.more_redpacket).performClick();
        Intent started = shadowOf(chat).peekNextStartedActivity();
        Activity send = next(chat);
        waitFor(() -> ((android.widget.TextView) send.findViewById(R.id.tv_balance)).getText().toString().contains("30"));
        type(send, R.id.edit_sendMoney, "8.8");
        type(send, R.id.edit_message, "生日快乐");
        send.findViewById(R.id.send).performClick();
        waitFor(() -> latestDialog() != null && latestDialog().findViewById(R.id.passwordInputView) != null);
        pay("123456");
        waitFor(send::isFinishing);
        shadowOf(chat).receiveResult(started, shadowOf(send).getResultCode(), shadowOf(send).getResultIntent());
        org.json.JSONObject packet = new org.json.JSONObject(ChatTest.received(b, 17).getString("content"));
        assertEquals("生日快乐", packet.getString("msg"));
        assertEquals(0, backend.wallet.balance(me).compareTo(new BigDecimal("21.20")));

        b.call("chat/openRedPacket", "redPacketId", packet.getString("redPacketId"), "userId", "" + b.id, "destType", "1", "groupId", "" + me);
        assertEquals(0, backend.wallet.balance(b.id).compareTo(new BigDecimal("8.80")));
        waitFor(() -> com.cn.zalsarex.entities.ImMessage.count(com.cn.zalsarex.entities.ImMessage.class, "message_type=?", new String[]{"19"}) > 0);
        b.close();
    }

    @Test
    public void aLuckyGroupPacketIsSplitUntilNoneIsLeft() throws Exception {
        Phone a = ChatTest.phone("13400000005");
        Phone c = ChatTest.phone("13400000006");
        Phone d = ChatTest.phone("13400000008");
        MainActivity main = withMoney("13400000007", "50");
        long groupId = ChatTest.group(a, main, "红包群");
        backend.chat.groups.get(groupId).members.add(c.id);
        com.cn.zalsarex.uis.activities.ChatGroupActivity chat = ChatTest.open(main, "红包群");
        GroupTest.settings(chat).finish();
        chat.findViewById(R.id.more_redpacket).performClick();
        Activity send = next(chat);
        type(send, R.id.red_packet_count, "2");
        type(send, R.id.edit_sendMoney, "10");
        send.findViewById(R.id.send).performClick();
        waitFor(() -> latestDialog() != null && latestDialog().findViewById(R.id.passwordInputView) != null);
        pay("123456");
        String id = new org.json.JSONObject(ChatTest.received(a, 17).getString("content")).getString("redPacketId");
        assertEquals(0, backend.wallet.balance(MeTest.user("13400000007").id).compareTo(new BigDecimal("40.00")));

        a.call("chat/openRedPacket", "redPacketId", id, "userId", "" + a.id, "destType", "2", "groupId", "" + groupId);
        c.call("chat/openRedPacket", "redPacketId", id, "userId", "" + c.id, "destType", "2", "groupId", "" + groupId);
        assertEquals(0, backend.wallet.balance(a.id).add(backend.wallet.balance(c.id)).compareTo(new BigDecimal("10.00")));
        backend.chat.groups.get(groupId).members.add(d.id);
        try {
            d.call("chat/openRedPacket", "redPacketId", id, "userId", "" + d.id, "destType", "2", "groupId", "" + groupId);
            org.junit.Assert.fail("a packet with no share left was opened");
        } catch (IllegalStateException refused) {
            assertTrue(refused.getMessage().contains("\"code\":3"));
        }
        d.close();
        a.close();
        c.close();
    }

    @Test
    public void aScannedReceiveCodeIsPaid() throws Exception {
        Phone b = ChatTest.phone("13400000011");
        MainActivity main = withMoney("13400000012", "30");
        long me = MeTest.user("13400000012").id;
        org.json.JSONObject receipt = b.call("transfer/createPayment", "userId", "" + b.id)
                .put("receiptId", "" + b.id).put("receiptName", "用户0011").put("qrcodeType", "1");
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        main.findViewById(R.id.plus_add).performClick();
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tb_saoyisao).performClick();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), 256, new Intent().putExtra("destid", "c_" + receipt));
        Activity amount = next(main);
        type(amount, R.id.ed_amout, "12.5");
        amount.findViewById(R.id.bt_sure).performClick();
        Activity pay = next(amount);
        waitFor(() -> "12.5".equals(((EditText) pay.findViewById(R.id.ed_amount)).getText().toString()));
        pay.findViewById(R.id.bt_pay).performClick();
        pay("123456");
        waitFor(() -> backend.wallet.balance(b.id).compareTo(new BigDecimal("12.50")) == 0);
        assertEquals(0, backend.wallet.balance(me).compareTo(new BigDecimal("17.50")));
        assertEquals("12.50", ChatTest.received(b, 39).getString("content"));
        b.close();
    }

    @Test
    public void aTopUpIsOrderedButStaysUnpaid() throws Exception {
        MainActivity main = MeTest.loggedIn("13400000013");
        long me = MeTest.user("13400000013").id;
        Activity wallet = MeTest.open(main, R.id.set_wallet);
        waitFor(() -> shows(wallet, "¥ 0.00"));
        wallet.findViewById(R.id.recharge).performClick();
        Activity recharge = next(wallet);
        type(recharge, R.id.ed_amount, "10");
        ((android.widget.RadioButton) recharge.findViewById(R.id.rb_weixin)).setChecked(true);
        recharge.findViewById(R.id.bt_next).performClick();
        Activity identity = next(recharge);
        type(identity, R.id.mobile, "13400000013");
        identity.findViewById(R.id.get_auth_code).performClick();
        waitFor(() -> backend.accounts.codes.containsKey("13400000013"));
        settle();
        type(identity, R.id.auth_code, backend.accounts.codes.get("13400000013"));
        waitFor(() -> identity.findViewById(R.id.next).performClick() && shadowOf(identity).peekNextStartedActivity() != null);
        Activity password = next(identity);
        for (int i = 0; i < 2; i++) {
            type(password, R.id.password_Input_View, "123456");
            password.findViewById(R.id.next_finish).performClick();
            settle();
        }
        waitForScreen(password);
        Intent code = shadowOf(password).getNextStartedActivity();
        assertEquals("com.cn.zalsarex.uis.activities.ShowQRcodeActivity", code.getComponent().getClassName());
        start(com.cn.zalsarex.uis.activities.ShowQRcodeActivity.class, code);
        assertEquals(1, backend.billing.orders.values().stream().filter(o -> Integer.valueOf(1000).equals(o.get("fen"))).count());
        assertEquals(Boolean.FALSE, backend.billing.orders.values().iterator().next().get("paid"));
        assertEquals(0, backend.wallet.balance(me).signum());
    }
}
