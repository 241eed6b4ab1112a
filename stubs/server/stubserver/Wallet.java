package stubserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The wallet side of the backend stand-in: a balance per user that the money endpoints move and
 * record as bills, the bank cards bound to it, the pay password check and withdrawals with their
 * fee.
 */
public class Wallet {
    /** The withdrawal fee, in percent of the amount. */
    public static final String WITHDRAW_FEE = "0.6";
    public final Map<Long, BigDecimal> balances = new ConcurrentHashMap<>();
    /** Per user: bills, newest last ({amount, balance, content, moneyDirect, occurTime}), and bank cards. */
    public final Map<Long, List<Map<String, String>>> bills = new ConcurrentHashMap<>();
    public final Map<Long, List<Map<String, String>>> cards = new ConcurrentHashMap<>();
    private final Accounts accounts;
    private long nextCard = 1;

    Wallet(Backend backend) {
        accounts = backend.accounts;
        Map<String, Backend.Route> r = backend.routes;
        r.put("wallet/getBalance", c -> balance(c.user().id).toPlainString());
        r.put("wallet/getWalletHistory", this::history);
        r.put("pay/validatePayPwd", c -> {
            checkPayPwd(c.user(), c.get("pwd"));
            return "验证成功";
        });
        r.put("bind/bankNoToName", c -> bank(c.get("bankNo")));
        r.put("bind/bindBankSms", c -> {
            c.user();
            return accounts.sms(c.get("phone"));
        });
        r.put("bind/bindBank", c -> {
            User me = c.user();
            accounts.checkCode(c.get("bankMobile"), c.get("smsCode"));
            Map<String, String> card = bank(c.get("bankNo"));
            synchronized (this) {
                card.put("id", "" + nextCard++);
            }
            card.put("bankNo", c.get("bankNo"));
            card.put("bankLogo", "");
            cards.computeIfAbsent(me.id, k -> Collections.synchronizedList(new ArrayList<>())).add(card);
            return card;
        });
        r.put("bind/bindBankList", c -> cards.getOrDefault(c.user().id, Collections.emptyList()));
        r.put("bind/unBindBank", c -> {
            User me = c.user();
            checkPayPwd(me, c.get("payPwd"));
            card(me, c.get("bankId"));
            cards.get(me.id).removeIf(card -> card.get("id").equals(c.get("bankId")));
            return Backend.info("解绑成功");
        });
        r.put("wallet/withdraw", c -> {
            User me = c.user();
            checkPayPwd(me, c.get("payPwd"));
            Map<String, String> card = card(me, c.get("bankId"));
            BigDecimal amount = new BigDecimal(c.get("amount")).setScale(2, RoundingMode.HALF_UP);
            BigDecimal fee = amount.multiply(new BigDecimal(WITHDRAW_FEE)).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP);
            String bankNo = card.get("bankNo");
            move(me.id, amount.add(fee).negate(), "提现到" + card.get("bankName") + "(" + bankNo.substring(bankNo.length() - 4) + ")");
            return "提现申请已提交";
        });
    }

    public BigDecimal balance(long userId) {
        return balances.getOrDefault(userId, BigDecimal.ZERO.setScale(2));
    }

    /** Adds amount (negative to take it) to the balance and records the bill; refuses to go below zero. */
    public synchronized void move(long userId, BigDecimal amount, String content) throws Backend.Fail {
        BigDecimal after = balance(userId).add(amount).setScale(2, RoundingMode.HALF_UP);
        if (after.signum() < 0) throw new Backend.Fail(6, "余额不足");
        balances.put(userId, after);
        Map<String, String> bill = new LinkedHashMap<>();
        bill.put("amount", amount.abs().setScale(2, RoundingMode.HALF_UP).toPlainString());
        bill.put("balance", after.toPlainString());
        bill.put("content", content);
        bill.put("moneyDirect", amount.signum() > 0 ? "1" : "0");
        bill.put("occurTime", "" + System.currentTimeMillis());
        bills.computeIfAbsent(userId, k -> Collections.synchronizedList(new ArrayList<>())).add(bill);
    }

    void checkPayPwd(User user, String pwd) throws Backend.Fail {
        if (user.payPwd == null) throw new Backend.Fail(302, "请先设置支付密码");
        if (!user.payPwd.equals(pwd)) throw new Backend.Fail(301, "交易密码不正确");
    }

    private Map<String, String> card(User user, String id) throws Backend.Fail {
        for (Map<String, String> card : cards.getOrDefault(user.id, Collections.emptyList())) {
            if (card.get("id").equals(id)) return card;
        }
        throw new Backend.Fail(2, "银行卡不存在");
    }

    /** The bank of a card number: a valid (Luhn) number, named by its issuer prefix. */
    static Map<String, String> bank(String bankNo) throws Backend.Fail {
        if (!bankNo.matches("\\d{16,19}") || !luhn(bankNo)) throw new Backend.Fail(4, "银行卡号无效");
        String[][] issuers = {{"622202", "中国工商银行"}, {"622848", "中国农业银行"}, {"621700", "中国建设银行"}, {"621661", "中国银行"}, {"622588", "招商银行"}};
        Map<String, String> bank = new LinkedHashMap<>();
        bank.put("bankName", "银行卡");
        for (String[] issuer : issuers) {
            if (bankNo.startsWith(issuer[0])) bank.put("bankName", issuer[1]);
        }
        bank.put("cardType", "储蓄卡");
        return bank;
    }

    private static boolean luhn(String number) {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            sum += digit;
        }
        return sum % 10 == 0;
    }

    /** The bills of one month (date "yyyy-MM", or every month when empty), newest first, a page at a time. */
    private Object history(Backend.Call c) throws Backend.Fail {
        List<Map<String, String>> month = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        List<Map<String, String>> all = bills.getOrDefault(c.user().id, Collections.emptyList());
        synchronized (all) {
            for (int i = all.size() - 1; i >= 0; i--) {
                Map<String, String> bill = all.get(i);
                if (c.get("date").isEmpty() || c.get("date").equals(format.format(new Date(Long.parseLong(bill.get("occurTime")))))) {
                    month.add(bill);
                }
            }
        }
        int size = Integer.parseInt(c.get("pageSize"));
        int from = Math.min(month.size(), (Integer.parseInt(c.get("pageNo")) - 1) * size);
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("total", month.size());
        page.put("list", month.subList(from, Math.min(month.size(), from + size)));
        return page;
    }
}
