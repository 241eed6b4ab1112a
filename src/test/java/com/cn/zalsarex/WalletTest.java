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
    static MainActivity withMoney(String mobile, String money) throws Exception {
        Activity privacy = MeTest.open(MeTest.loggedIn(mobile), R.id.set_system);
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

    @Test
    public void aBoundCardTakesAWithdrawalAndTheBalanceAndBillFollow() throws Exception {
        MainActivity main = withMoney("13400000001", "100");
        long me = MeTest.user("13400000001").id;
        Activity wallet = MeTest.open(main, R.id.set_wallet);
        waitFor(() -> shows(wallet, "¥ 100.00"));
        bindCard(wallet, "13400000001");

        wallet.findViewById(R.id.withdraw).performClick();
        Activity withdraw = next(wallet);
        withdraw.findViewById(R.id.btn_change).performClick();
        Intent started = shadowOf(withdraw).peekNextStartedActivity();
        Activity pick = next(withdraw);
        RecyclerView cards = pick.findViewById(R.id.recycler_view_mybanks);
        waitFor(() -> cards.getChildCount() == 2);
        cards.getChildAt(0).performClick();
        shadowOf(withdraw).receiveResult(started, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        type(withdraw, R.id.amount, "50");
        withdraw.findViewById(R.id.bt_tixian).performClick();
        ((EditText) latestDialog().findViewById(R.id.passwordInputView)).setText("123456");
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
        wallet.findViewById(R.id.withdraw).performClick();
        Activity withdraw = next(wallet);
        withdraw.findViewById(R.id.btn_change).performClick();
        Intent started = shadowOf(withdraw).peekNextStartedActivity();
        Activity pick = next(withdraw);
        RecyclerView cards = pick.findViewById(R.id.recycler_view_mybanks);
        waitFor(() -> cards.getChildCount() == 2);
        cards.getChildAt(0).performClick();
        shadowOf(withdraw).receiveResult(started, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        type(withdraw, R.id.amount, "10");
        withdraw.findViewById(R.id.bt_tixian).performClick();
        ((EditText) latestDialog().findViewById(R.id.passwordInputView)).setText("654321");
        waitFor(() -> latestDialog() != null && latestDialog().findViewById(R.id.passwordInputView) == null && latestDialog().isShowing());
        assertEquals(0, backend.wallet.balance(me).compareTo(new BigDecimal("20")));
        assertTrue(backend.wallet.bills.get(me).size() == 1);
    }
}
