/*
 * Drives the wallet screens end to end and checks the results in the backend's wallet, accounts,
 * chat and billing state. Static helpers give a user money, a pay password and a bound card, and
 * each test then clicks through screens, reaching every started activity with next. Where a screen
 * returns a result, the test delivers it to the opener by hand with receiveResult. Helpers depend
 * on order: withMoney sets the password that pay types, and withdraw picks the card that bindCard
 * left as the list's first row. Balances are compared with compareTo, so 49.7 and 49.70 count as
 * equal.
 */
package com.cn.zalsarex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.cn.zalsarex.uis.activities.MainActivity;
import com.cn.zalsarex.uis.activities.MyWalletDetailsActivity;
import com.cn.zalsarex.view.PullToRefreshRecyclerView;
import com.yuyh.library.utils.data.safe.MD5;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wallet: its balance, bank cards, withdrawals and bills. */
public class WalletTest extends ServerTest {
    /**
     * Card number typed when binding; its last four digits, 0018, reappear in the withdrawal bill
     * text checked later.
     */
    static final String CARD = "6222020000000000018";

    /** Logs in, sets the pay password 123456 and starts the app again; the account holds money. */
    static MainActivity withMoney(String mobile, String money, Phone... friends) throws Exception {
        // Starts from the settings screen of a user who already has the given friends, then sets
        // the pay password through the SMS-code screen, whose code AccountTest.smsCode fills in.
        Activity privacy = MeTest.open(GroupTest.loggedInWithFriends(mobile, friends), R.id.set_system);
        privacy.findViewById(R.id.alter_pay_psd).performClick();
        Activity pay = next(privacy);
        AccountTest.smsCode(pay, mobile);
        type(pay, R.id.password, "123456");
        type(pay, R.id.again_password, "123456");
        pay.findViewById(R.id.sure).performClick();
        // The pay password screen closing is taken as the password being accepted, and only then
        // is money moved.
        waitFor(pay::isFinishing);
        // The money goes straight into the backend wallet as an incoming move, not through the
        // app; money is a decimal string such as "100".
        backend.wallet.move(MeTest.user(mobile).id, new BigDecimal(money), "转入");
        // Relaunching gives callers a main screen whose later screens load the new balance and
        // password.
        return (MainActivity) launch();
    }

    /** Gives the phone's user the pay password 123456 and 20 yuan. */
    static void withMoney(Phone phone, String mobile) throws Exception {
        // Sets the password over the phone's own api calls instead of the UI: the SMS request puts
        // a code into backend.accounts.codes, and setPayPwd sends that code back with the MD5 of
        // the password.
        phone.call("pay/sendPayPwdSms");
        phone.call("pay/setPayPwd", "validateNum", backend.accounts.codes.get(mobile), "pwd", MD5.MD532("123456"));
        // The 20 is added to whatever the balance holds; in the transfer test b starts at 0, gets
        // 20, pays 5 and ends at 15.
        backend.wallet.move(phone.id, new BigDecimal("20"), "转入");
    }

    /** Binds the card from the wallet's bank card list. */
    static void bindCard(Activity wallet, String mobile) throws Exception {
        wallet.findViewById(R.id.layout_my_bankcard).performClick();
        Activity banks = next(wallet);
        RecyclerView list = banks.findViewById(R.id.recycler_view_mybanks);
        // Before binding, the list has exactly one row, and clicking it opens the add-card screen;
        // after binding, the tests wait for two rows and use row 0 as the card.
        waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        Activity add = next(banks);
        type(add, R.id.et_real_name, "张三");
        type(add, R.id.et_bank_no, CARD);
        add.findViewById(R.id.btn_next).performClick();
        // Lets the card-number step finish before the next screen is taken from the add screen.
        waitForScreen(add);
        Activity bind = next(add);
        // The bind screen is filled only after it shows the bank name for the typed card.
        waitFor(() -> shows(bind, "中国工商银行"));
        type(bind, R.id.et_id_card_no, "11010519491231002X");
        type(bind, R.id.et_phone, mobile);
        // A code left over from setting the pay password is dropped, so the wait below passes only
        // once this request has produced a new one.
        backend.accounts.codes.remove(mobile);
        bind.findViewById(R.id.tv_get_sign).performClick();
        // Asking for the code opens a dialog whose verify button must be clicked before any code
        // is sent.
        latestDialog().findViewById(R.id.captcha_verify).performClick();
        waitFor(() -> backend.accounts.codes.containsKey(mobile));
        type(bind, R.id.et_auth_code, backend.accounts.codes.get(mobile));
        bind.findViewById(R.id.btn_ok).performClick();
        // Binding counts as done once the backend holds a card for this user.
        waitFor(() -> backend.wallet.cards.containsKey(MeTest.user(mobile).id));
        // The bound card's list opens once the app has the answer (and the user knows of the card).
        waitForScreen(bind);
        assertEquals("com.cn.zalsarex.uis.activities.MyBanksActivity", shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
    }

    /** Withdraws amount to the bound card, picked on the withdraw screen, paying with password; returns that screen. */
    static Activity withdraw(Activity wallet, String amount, String password) throws Exception {
        wallet.findViewById(R.id.withdraw).performClick();
        Activity withdraw = next(wallet);
        withdraw.findViewById(R.id.btn_change).performClick();
        // The started intent is kept before next so that the pick screen's result can be matched
        // to it and delivered back to the withdraw screen; Robolectric does not route results
        // between activities by itself.
        Intent started = shadowOf(withdraw).peekNextStartedActivity();
        Activity pick = next(withdraw);
        RecyclerView cards = pick.findViewById(R.id.recycler_view_mybanks);
        waitFor(() -> cards.getChildCount() == 2);
        // Clicking row 0, the bound card, sets the pick screen's result, which the next line hands
        // back to the withdraw screen.
        cards.getChildAt(0).performClick();
        shadowOf(withdraw).receiveResult(started, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        type(withdraw, R.id.amount, amount);
        withdraw.findViewById(R.id.bt_tixian).performClick();
        // The click opens the pay dialog that pay types into; callers check success or refusal
        // themselves.
        pay(password);
        return withdraw;
    }

    @Test
    public void aBoundCardTakesAWithdrawalAndTheBalanceAndBillFollow() throws Exception {
        MainActivity main = withMoney("13400000001", "100");
        long me = MeTest.user("13400000001").id;
        Activity wallet = MeTest.open(main, R.id.set_wallet);
        // The 100 put in by withMoney shows as ¥ 100.00 once the wallet has loaded.
        waitFor(() -> shows(wallet, "¥ 100.00"));
        bindCard(wallet, "13400000001");

        Activity withdraw = withdraw(wallet, "50", "123456");
        // Withdrawing 50 from 100 leaves 49.70, so 0.30 beyond the amount is taken; the wait ends
        // only on that exact value.
        waitFor(() -> backend.wallet.balance(me).compareTo(new BigDecimal("49.70")) == 0);
        // After the answer arrives, the withdraw screen opens TixianResultActivity.
        waitForScreen(withdraw);
        assertEquals("com.cn.zalsarex.uis.activities.TixianResultActivity", shadowOf(withdraw).getNextStartedActivity().getComponent().getClassName());
        // A lone dot is refused before any request, and the jinemeitianxie toast is shown.
        type(withdraw, R.id.amount, ".");
        withdraw.findViewById(R.id.bt_tixian).performClick();
        assertTrue(MeTest.toasted(withdraw.getString(R.string.jinemeitianxie)));
        settle();

        // The bill list is first opened with the api out of reach, then opened again normally
        // below.
        failsToLoad(wallet, R.id.layout_my_bill_record);
        wallet.findViewById(R.id.layout_my_bill_record).performClick();
        MyWalletDetailsActivity bills = (MyWalletDetailsActivity) next(wallet);
        // The withdrawal bill names the bank and the card's last four digits.
        waitFor(() -> shows(bills, "提现到中国工商银行(0018)"));

        // With more than a page, a failed load-more asks for its page again, as does the first load-more of a month picked anew.
        for (int i = 0; i < 10; i++) backend.wallet.move(me, BigDecimal.ONE, "转入");
        // total is read from the backend after the ten extra moves, so it is more than one page of
        // 10.
        int total = backend.wallet.bills.get(me).size();
        RecyclerView list = bills.findViewById(R.id.wallet_details_list_view);
        // Picking a month reloads the list from its first page, which holds 10 rows.
        bills.onDateSet(new java.util.Date(), 0);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        // With the api out of reach, the load-more that scrolling down triggers fails with a
        // toast. Scrolling up and down again must ask for that same page, or the list would never
        // reach total.
        outOfReach(() -> {
            ShadowToast.reset();
            list.scrollBy(0, 10000);
            waitFor(() -> MeTest.toasted(bills.getString(R.string.net_visit_exception)));
        });
        list.scrollBy(0, -10000);
        list.scrollBy(0, 10000);
        waitFor(() -> list.getAdapter().getItemCount() == total);
        // A month picked anew starts again from its first page, and its first load-more must also
        // reach total.
        bills.onDateSet(new java.util.Date(), 0);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        list.scrollBy(0, -10000);
        list.scrollBy(0, 10000);
        waitFor(() -> list.getAdapter().getItemCount() == total);
    }

    @Test
    public void aWrongPayPasswordIsRefusedAndTheRightOneUnbindsTheCard() throws Exception {
        MainActivity main = withMoney("13400000002", "20");
        long me = MeTest.user("13400000002").id;
        Activity wallet = MeTest.open(main, R.id.set_wallet);
        bindCard(wallet, "13400000002");
        // The wrong password 654321 is refused by a dialog. The balance stays 20, and the backend
        // holds only the one incoming bill from withMoney.
        withdraw(wallet, "10", "654321");
        waitFor(() -> dialogSays("支付密码错误"));
        assertEquals(0, backend.wallet.balance(me).compareTo(new BigDecimal("20")));
        assertTrue(backend.wallet.bills.get(me).size() == 1);

        wallet.findViewById(R.id.layout_my_bankcard).performClick();
        Activity banks = next(wallet);
        RecyclerView list = banks.findViewById(R.id.recycler_view_mybanks);
        // Two rows once a card is bound; row 0 is the card.
        waitFor(() -> list.getChildCount() == 2);
        list.getChildAt(0).performClick();
        // Unbinding from the card's screen asks for the pay password, and the right one removes
        // the card in the backend.
        next(banks).findViewById(R.id.btn_unbind).performClick();
        pay("123456");
        waitFor(() -> backend.wallet.cards.get(me).isEmpty());
    }

    /** Opens the list of the wallet's row while the api is out of reach: its first load fails, and its refresh ends. */
    static void failsToLoad(Activity wallet, int row) throws Exception {
        // The failing load runs inside outOfReach, so the steps after it reach the api again.
        outOfReach(() -> {
            wallet.findViewById(row).performClick();
            Activity list = next(wallet);
            waitFor(() -> MeTest.toasted(list.getString(R.string.net_visit_exception)));
            // The refresh header has no animator left, meaning pull-to-refresh ended after the
            // failed load instead of spinning on.
            assertNull(((PullToRefreshRecyclerView) list.findViewById(R.id.wallet_details_list_view)).refreshHeader.animator);
        });
    }

    /** Pays the open pay dialog with the password. */
    static void pay(String password) {
        ((EditText) latestDialog().findViewById(R.id.passwordInputView)).setText(password);
    }

    @Test
    public void aRedPacketToAFriendIsOpenedByTheFriend() throws Exception {
        Phone b = ChatTest.phone("13400000003");
        // The sender starts with 30 and has b as a friend.
        MainActivity main = withMoney("13400000004", "30", b);
        long me = MeTest.user("13400000004").id;
        com.cn.zalsarex.uis.activities.ChatlistActivity chat = FriendTest.chatWith(main, "用户0003");
        chat.findViewById(R.id.more_redpacket).performClick();
        // Kept so that the send screen's result can later be delivered back to the chat.
        Intent started = shadowOf(chat).peekNextStartedActivity();
        Activity send = next(chat);
        // The send screen is used only once it shows the balance of 30.
        waitFor(() -> ((android.widget.TextView) send.findViewById(R.id.tv_balance)).getText().toString().contains("30"));
        type(send, R.id.edit_sendMoney, "8.8");
        type(send, R.id.edit_message, "生日快乐");
        // Without a network nothing is sent, no progress is left showing, and the user is told why.
        offline(send, () -> {
            send.findViewById(R.id.send).performClick();
            assertNull(ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).findAny().orElse(null));
            assertEquals(send.getString(R.string.net_unavailable), ShadowToast.getTextOfLatestToast());
        });
        // Lets work queued while offline finish before the real send.
        settle();
        send.findViewById(R.id.send).performClick();
        // The pay dialog is ready once it holds the password field.
        waitFor(() -> latestDialog() != null && latestDialog().findViewById(R.id.passwordInputView) != null);
        pay("123456");
        waitFor(send::isFinishing);
        shadowOf(chat).receiveResult(started, shadowOf(send).getResultCode(), shadowOf(send).getResultIntent());
        // The message b receives carries the packet as JSON text in its content, with the wish
        // under msg and the packet id.
        org.json.JSONObject packet = new org.json.JSONObject(ChatTest.received(b, 17).getString("content"));
        assertEquals("生日快乐", packet.getString("msg"));
        // 30 minus the 8.8 sent leaves 21.20.
        assertEquals(0, backend.wallet.balance(me).compareTo(new BigDecimal("21.20")));

        // For a one-to-one packet (destType 1), the groupId field carries the sender's id.
        b.call("chat/openRedPacket", "redPacketId", packet.getString("redPacketId"), "userId", "" + b.id, "destType", "1", "groupId", "" + me);
        assertEquals(0, backend.wallet.balance(b.id).compareTo(new BigDecimal("8.80")));
        // Waits until a local message row of type 19 has been stored.
        waitFor(() -> com.cn.zalsarex.entities.ImMessage.count(com.cn.zalsarex.entities.ImMessage.class, "message_type=?", new String[]{"19"}) > 0);
        Activity wallet = MeTest.open(main, R.id.set_wallet);
        failsToLoad(wallet, R.id.layout_my_redpacket_record);
        wallet.findViewById(R.id.layout_my_redpacket_record).performClick();
        Activity history = next(wallet);
        history.findViewById(R.id.btn_red_packets_sent).performClick();
        // The sent tab shows the 8.80 packet with one of one share taken.
        waitFor(() -> shows(history, "¥ 8.80") && shows(history, history.getString(R.string.redpacket_already_finished) + "1/1" + history.getString(R.string.individual)));

        // With more than a page in each tab, the other tab's load-more goes on from its own second page.
        withMoney(b, "13400000003");
        Phone self = new Phone("13400000004", "secret");
        // Eleven rounds: in each round b sends a packet that self opens, and from the second round
        // on self also sends one to b. Counting the earlier 8.8 packet, that makes 11 sent and 11
        // received, one more than a page of 10.
        for (int i = 0; i < 11; i++) {
            if (i > 0) self.call("chat/sendRedPacket", "redPacketType", "2", "userId", "" + me, "redPacketCount", "1", "redPacketContent", "又一个",
                    "destId", "" + b.id, "destType", "1", "redPacketAmount", "0.1", "payPwd", MD5.MD532("123456"));
            String id = b.call("chat/sendRedPacket", "redPacketType", "2", "userId", "" + b.id, "redPacketCount", "1", "redPacketContent", "回一个",
                    "destId", "" + me, "destType", "1", "redPacketAmount", "0.1", "payPwd", MD5.MD532("123456")).getJSONObject("info").getString("redPacketId");
            self.call("chat/openRedPacket", "redPacketId", id, "userId", "" + me, "destType", "1", "groupId", "" + b.id);
        }
        RecyclerView list = history.findViewById(R.id.wallet_details_list_view);
        // Each tab must show a first page of 10 and then load the 11th. The second tab must go on
        // from its own second page, not from the first tab's.
        for (int tab : new int[]{R.id.btn_red_packets_received, R.id.btn_red_packets_sent}) {
            waitFor(() -> true);
            history.findViewById(tab).performClick();
            waitFor(() -> list.getAdapter().getItemCount() == 10);
            list.scrollBy(0, 10000);
            waitFor(() -> list.getAdapter().getItemCount() == 11);
        }
        self.close();
        b.close();
    }

    @Test
    public void aLuckyGroupPacketIsSplitUntilNoneIsLeft() throws Exception {
        Phone a = ChatTest.phone("13400000005");
        Phone c = ChatTest.phone("13400000006");
        Phone d = ChatTest.phone("13400000008");
        MainActivity main = withMoney("13400000007", "50");
        long groupId = ChatTest.group(a, main, "红包群");
        // c is made a member directly in the backend so that it may open the packet.
        backend.chat.groups.get(groupId).members.add(c.id);
        com.cn.zalsarex.uis.activities.ChatGroupActivity chat = ChatTest.open(main, "红包群");
        GroupTest.settings(chat).finish();
        chat.findViewById(R.id.more_redpacket).performClick();
        Activity send = next(chat);
        // Two shares of 10 in all.
        type(send, R.id.red_packet_count, "2");
        type(send, R.id.edit_sendMoney, "10");
        // Offline, the click only shows the net_unavailable toast.
        offline(send, () -> send.findViewById(R.id.send).performClick());
        assertEquals(send.getString(R.string.net_unavailable), ShadowToast.getTextOfLatestToast());
        settle();
        send.findViewById(R.id.send).performClick();
        waitFor(() -> latestDialog() != null && latestDialog().findViewById(R.id.passwordInputView) != null);
        pay("123456");
        String id = new org.json.JSONObject(ChatTest.received(a, 17).getString("content")).getString("redPacketId");
        // 50 minus the 10 in the packet leaves 40.
        assertEquals(0, backend.wallet.balance(MeTest.user("13400000007").id).compareTo(new BigDecimal("40.00")));

        a.call("chat/openRedPacket", "redPacketId", id, "userId", "" + a.id, "destType", "2", "groupId", "" + groupId);
        c.call("chat/openRedPacket", "redPacketId", id, "userId", "" + c.id, "destType", "2", "groupId", "" + groupId);
        // However the 10 is split, the two shares together make the whole amount.
        assertEquals(0, backend.wallet.balance(a.id).add(backend.wallet.balance(c.id)).compareTo(new BigDecimal("10.00")));
        // d joins only after both shares are taken, so its open call is refused; the refusal
        // arrives as an IllegalStateException whose message holds code 3.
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
        // All taken, the packet opens its details: both shares and the time they took.
        waitFor(() -> click(chat, "🧧 " + chat.getString(R.string.wish_you_good_fortune_and_every_success) + "\n" + chat.getString(R.string.red_packet_label)));
        waitForScreen(chat);
        Activity details = next(chat);
        RecyclerView shares = details.findViewById(R.id.recycler_view);
        // The details list both shares and the time by which all were taken.
        waitFor(() -> shares.getChildCount() == 2 && details.findViewById(R.id.tv_all_open_time).isShown());
        details.finish();

        chat.finish();
        Activity privacy = MeTest.open(main, R.id.set_system);
        // The privacy screen's group packet setting is set to the single group the user belongs
        // to.
        privacy.findViewById(R.id.layout_group_redpacket_auth).performClick();
        Activity auth = next(privacy);
        RecyclerView groups = auth.findViewById(R.id.group_list);
        waitFor(() -> groups.getChildCount() == 1);
        groups.getChildAt(0).performClick();
        auth.findViewById(R.id.ok).performClick();
        // The backend keeps the chosen group ids as strings, here a list holding just this group.
        waitFor(() -> java.util.Collections.singletonList("" + groupId).equals(backend.wallet.appointedGroups.get(MeTest.user("13400000007").id)));
    }

    @Test
    public void aGroupPacketIsOpenedInTheChatAndMarkedTaken() throws Exception {
        Phone a = ChatTest.phone("13400000016");
        // a gets the pay password and 20, enough for the packet of 3.
        withMoney(a, "13400000016");
        MainActivity main = MeTest.loggedIn("13400000017");
        long groupId = ChatTest.group(a, main, "抢红包群");
        com.cn.zalsarex.uis.activities.ChatGroupActivity chat = ChatTest.open(main, "抢红包群");
        ChatTest.send(chat, "谁发个红包");
        a.call("chat/sendRedPacket", "redPacketType", "2", "userId", "" + a.id, "redPacketCount", "1", "redPacketContent", "大吉大利",
                "destId", "" + groupId, "destType", "2", "redPacketAmount", "3", "payPwd", MD5.MD532("123456"));
        String bubble = "🧧 大吉大利\n";
        // The bubble text is the packet's wish plus the label; clicking it opens the dialog with
        // the open button.
        waitFor(() -> click(chat, bubble + chat.getString(R.string.red_packet_label)));
        waitFor(() -> latestDialog() != null && latestDialog().isShowing() && latestDialog().findViewById(R.id.red_open) != null);
        latestDialog().findViewById(R.id.red_open).performClick();
        // After opening, the same bubble shows the got label instead.
        waitFor(() -> shows(chat, bubble + chat.getString(R.string.red_packet_got)));
        // The single share of 3 goes to the main user.
        assertEquals(0, backend.wallet.balance(MeTest.user("13400000017").id).compareTo(new BigDecimal("3.00")));
        a.close();
    }

    @Test
    public void aTransferIsConfirmedByTheReceiver() throws Exception {
        Phone b = ChatTest.phone("13400000009");
        MainActivity main = GroupTest.loggedInWithFriends("13400000010", b);
        long me = MeTest.user("13400000010").id;
        // b gets 20 and then sends 5 to me, leaving the 15 checked below.
        withMoney(b, "13400000009");
        org.json.JSONObject transfer = b.call("transfer/createTransfer", "userId", "" + b.id, "message", "还你饭钱",
                "destId", "" + me, "amount", "5", "payPwd", MD5.MD532("123456")).getJSONObject("info");
        Activity chat = FriendTest.chatWith(main, "用户0009");
        // The transfer reaches the chat as a type 18 message carrying the transfer JSON.
        b.send(1, me, 18, transfer.toString());
        RecyclerView list = chat.findViewById(R.id.pulltorefreshrecyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        assertTrue(shows(chat, "💰 " + chat.getString(R.string.transfer_label) + " ¥" + transfer.getString("amount") + "\n还你饭钱"));
        list.getChildAt(0).findViewById(R.id.bubble).performClick();
        Activity affirm = next(chat);
        waitFor(() -> affirm.findViewById(R.id.affirm_receive).isShown());
        affirm.findViewById(R.id.affirm_receive).performClick();
        // Confirming moves the 5 into the receiver's balance.
        waitFor(() -> backend.wallet.balance(me).compareTo(new BigDecimal("5.00")) == 0);
        assertEquals(0, backend.wallet.balance(b.id).compareTo(new BigDecimal("15.00")));
        // b is sent the confirmed amount as 5.00.
        assertEquals("5.00", ChatTest.received(b, 20).getString("content"));
        b.close();
        // Without a network a transfer sends nothing and says why.
        chat.findViewById(R.id.more_transfer).performClick();
        Activity send = next(chat);
        // The transfer screen shows the balance of 5 just received.
        waitFor(() -> ((android.widget.TextView) send.findViewById(R.id.tv_balance)).getText().toString().contains("5"));
        type(send, R.id.money, "1");
        offline(send, () -> send.findViewById(R.id.commit).performClick());
        assertEquals(send.getString(R.string.net_unavailable), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aScannedReceiveCodeIsPaid() throws Exception {
        Phone b = ChatTest.phone("13400000011");
        MainActivity main = withMoney("13400000012", "30");
        long me = MeTest.user("13400000012").id;
        // The receive code is the payment answer with the payee's id, name and code type added.
        org.json.JSONObject receipt = b.call("transfer/createPayment", "userId", "" + b.id)
                .put("receiptId", "" + b.id).put("receiptName", "用户0011").put("qrcodeType", "1");
        // Camera and storage permissions are granted so that the scan entry opens.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        main.findViewById(R.id.plus_add).performClick();
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tb_saoyisao).performClick();
        // No real scan happens: the scan screen's result is handed to the main screen with the
        // code text under destid, prefixed with c_.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), 256, new Intent().putExtra("destid", "c_" + receipt));
        Activity amount = next(main);
        type(amount, R.id.ed_amout, "12.5");
        amount.findViewById(R.id.bt_sure).performClick();
        Activity pay = next(amount);
        // The pay screen arrives filled with the amount typed before.
        waitFor(() -> "12.5".equals(((EditText) pay.findViewById(R.id.ed_amount)).getText().toString()));
        pay.findViewById(R.id.bt_pay).performClick();
        pay("123456");
        waitFor(() -> backend.wallet.balance(b.id).compareTo(new BigDecimal("12.50")) == 0);
        // 30 minus 12.5 leaves 17.50.
        assertEquals(0, backend.wallet.balance(me).compareTo(new BigDecimal("17.50")));
        assertEquals("12.50", ChatTest.received(b, 39).getString("content"));

        withMoney(b, "13400000011");
        // b then pays 2 to me outside the app, which makes the main screen show an account notice.
        b.call("transfer/postPayment", "destId", "" + me, "amount", "2", "userId", "" + b.id, "payPwd", MD5.MD532("123456"));
        waitFor(() -> shows(main, main.getString(R.string.account_notice)));
        click(main, main.getString(R.string.account_notice));
        Activity account = next(main);
        waitFor(() -> shows(account, "收款通知") && shows(account, "2.00"));
        b.close();
    }

    @Test
    public void aPayCodeCarriesTheTypedAmount() throws Exception {
        Activity wallet = MeTest.open(MeTest.loggedIn("13400000014"), R.id.set_wallet);
        wallet.findViewById(R.id.payandsend).performClick();
        Activity amount = next(wallet);
        type(amount, R.id.ed_amout, "12");
        amount.findViewById(R.id.bt_sure).performClick();
        waitForScreen(amount);
        String code = GroupTest.scan(next(amount).findViewById(R.id.qr_code));
        // The scanned text begins with a two-character prefix before the JSON, and the JSON
        // carries the amount 12.
        assertEquals("12", new org.json.JSONObject(code.substring(2)).getString("amount"));
    }

    @Test
    public void typedTextBecomesACode() throws Exception {
        MeTest.loggedIn("13400000015");
        // Login comes first, but the code is built on the device from the typed text and must scan
        // back unchanged.
        Activity create = start(com.cn.zalsarex.uis.activities.CreateCodeActivity.class, new Intent());
        type(create, R.id.et_code_key, "zalsarex-1");
        create.findViewById(R.id.btn_create_code).performClick();
        assertEquals("zalsarex-1", GroupTest.scan(create.findViewById(R.id.iv_2_code)));
    }

    /** Tops up 10 yuan the way (a radio button) from the wallet, through the identity check and the pay password; returns the password screen. */
    Activity topUp(String mobile, int way) throws Exception {
        Activity wallet = MeTest.open(MeTest.loggedIn(mobile), R.id.set_wallet);
        // A new user's wallet shows ¥ 0.00.
        waitFor(() -> shows(wallet, "¥ 0.00"));
        wallet.findViewById(R.id.recharge).performClick();
        Activity recharge = next(wallet);
        type(recharge, R.id.ed_amount, "10");
        ((android.widget.RadioButton) recharge.findViewById(way)).setChecked(true);
        recharge.findViewById(R.id.bt_next).performClick();
        Activity identity = next(recharge);
        type(identity, R.id.mobile, mobile);
        identity.findViewById(R.id.get_auth_code).performClick();
        // The identity screen goes on only with the code the backend recorded for this number.
        waitFor(() -> backend.accounts.codes.containsKey(mobile));
        settle();
        type(identity, R.id.auth_code, backend.accounts.codes.get(mobile));
        // The wait clicks next again and again until a screen has been started, since a click
        // before the code check ends starts nothing.
        waitFor(() -> identity.findViewById(R.id.next).performClick() && shadowOf(identity).peekNextStartedActivity() != null);
        Activity password = next(identity);
        // The same password is entered and submitted twice, letting each round settle before the
        // next.
        for (int i = 0; i < 2; i++) {
            type(password, R.id.password_Input_View, "123456");
            password.findViewById(R.id.next_finish).performClick();
            settle();
        }
        waitForScreen(password);
        return password;
    }

    @Test
    public void aTopUpIsOrderedButStaysUnpaid() throws Exception {
        Activity password = topUp("13400000013", R.id.rb_weixin);
        Intent code = shadowOf(password).getNextStartedActivity();
        assertEquals("com.cn.zalsarex.uis.activities.ShowQRcodeActivity", code.getComponent().getClassName());
        start(com.cn.zalsarex.uis.activities.ShowQRcodeActivity.class, code);
        // Exactly one order for 1000 fen, which is the 10 yuan topped up.
        assertEquals(1, backend.billing.orders.values().stream().filter(o -> Integer.valueOf(1000).equals(o.get("fen"))).count());
        // The order is not paid, so the balance stays at zero.
        assertEquals(Boolean.FALSE, backend.billing.orders.values().iterator().next().get("paid"));
        assertEquals(0, backend.wallet.balance(MeTest.user("13400000013").id).signum());
    }

    @Test
    public void aCardTopUpOpensTheCheckoutThatStaysUnpaid() throws Exception {
        // The overseas way opens a web checkout screen after the password screen.
        Activity checkout = next(topUp("13400000018", R.id.rb_overseas));
        String url = shadowOf((android.webkit.WebView) checkout.findViewById(R.id.webview)).getLastLoadedUrl();
        // Fetching the page the checkout loaded shows the order as not paid.
        assertTrue(ChatTest.fetch(url).contains("订单未支付"));
        assertEquals(0, backend.wallet.balance(MeTest.user("13400000018").id).signum());
    }
}
