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
    /** Rows to a page for the lists whose calls name no pageSize (people nearby, moments). */
    static final int PAGE_SIZE = 10;
    public final Map<Long, BigDecimal> balances = new ConcurrentHashMap<>();
    /** Per user: bills, newest last ({amount, balance, content, moneyDirect, occurTime}), and bank cards. */
    public final Map<Long, List<Map<String, String>>> bills = new ConcurrentHashMap<>();
    public final Map<Long, List<Map<String, String>>> cards = new ConcurrentHashMap<>();
    /** Transfers by id, as the app views them (status 1 waiting, 2 received), with sender and message. */
    public final Map<String, Map<String, String>> transfers = new ConcurrentHashMap<>();
    /** The numbers of pay and receive codes: whose they are (userId) and until when (expire). */
    public final Map<String, Map<String, String>> codes = new ConcurrentHashMap<>();
    /** Red packets by id: the packet as the app reads it, its shares still to take and who took what. */
    public final Map<String, Map<String, Object>> redPackets = new ConcurrentHashMap<>();
    /** Per user: the groups whose red packets the user lets be grabbed (chat/setAppointGroupRedPacket). */
    public final Map<Long, List<String>> appointedGroups = new ConcurrentHashMap<>();
    private final Accounts accounts;
    private final Backend backend;
    private final java.util.Random random = new java.util.Random();
    private long nextCard = 1;

    Wallet(Backend backend) {
        this.backend = backend;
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
        r.put("bind/bindBankList", c -> cards.getOrDefault(c.user().id, new ArrayList<>()));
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
        r.put("chat/sendRedPacket", this::sendRedPacket);
        r.put("transfer/createTransfer", c -> {
            User me = c.user();
            checkPayPwd(me, c.get("payPwd"));
            User dest = accounts.user(Long.parseLong(c.get("destId")));
            BigDecimal amount = new BigDecimal(c.get("amount")).setScale(2, RoundingMode.HALF_UP);
            if (amount.signum() <= 0) throw new Backend.Fail(7, "转账金额不正确");
            move(me.id, amount.negate(), "转账给" + dest.nickName);
            Map<String, String> transfer = new LinkedHashMap<>();
            synchronized (this) {
                transfer.put("transferId", "" + (transfers.size() + 1));
            }
            transfer.put("fromId", "" + me.id);
            transfer.put("destId", "" + dest.id);
            transfer.put("amount", amount.toPlainString());
            transfer.put("message", c.get("message"));
            transfer.put("status", "1");
            transfer.put("sendTime", "" + System.currentTimeMillis());
            transfer.put("confirmTime", "");
            transfers.put(transfer.get("transferId"), transfer);
            return Collections.singletonMap("info", transfer);
        });
        r.put("transfer/createPayment", c -> code(c.user()));
        r.put("transfer/createReceipt", c -> {
            User me = c.user();
            Map<String, String> receipt = code(me);
            receipt.put("receiptHeadUrl", me.headUrl);
            receipt.put("receiptId", "" + me.id);
            receipt.put("receiptName", me.nickName);
            receipt.put("qrcodeType", "1");
            receipt.put("amount", c.get("amount"));
            return receipt;
        });
        r.put("transfer/postPayment", c -> {
            User me = c.user();
            User payee;
            if (c.q.containsKey("preOrderNo")) {
                Map<String, String> code = codes.get(c.get("preOrderNo"));
                if (code == null || Long.parseLong(code.get("expire")) < System.currentTimeMillis()) throw new Backend.Fail(5, "二维码已失效");
                payee = accounts.user(Long.parseLong(code.get("userId")));
            } else {
                payee = accounts.user(Long.parseLong(c.get("destId")));
            }
            checkPayPwd(me, c.get("payPwd"));
            BigDecimal amount = new BigDecimal(c.get("amount")).setScale(2, RoundingMode.HALF_UP);
            if (amount.signum() <= 0 || payee.id == me.id) throw new Backend.Fail(7, "付款金额不正确");
            move(me.id, amount.negate(), "付款给" + payee.nickName);
            move(payee.id, amount, "收到" + me.nickName + "的付款");
            backend.chat.deliver(payee.id, Chat.notice(39, me.id, payee.id, amount.toPlainString()));
            return Backend.info("支付成功");
        });
        r.put("transfer/viewTransfer", c -> transfer(c.user(), c.get("transId")));
        r.put("transfer/confimTransfer", c -> {
            User me = c.user();
            Map<String, String> transfer = transfer(me, c.get("transId"));
            synchronized (transfer) {
                if (!transfer.get("destId").equals("" + me.id)) throw new Backend.Fail(7, "只有收款人可以确认收款");
                if (!"1".equals(transfer.get("status"))) throw new Backend.Fail(3, "该转账已收取");
                move(me.id, new BigDecimal(transfer.get("amount")), "收到转账");
                transfer.put("status", "2");
                transfer.put("confirmTime", "" + System.currentTimeMillis());
            }
            long sender = Long.parseLong(transfer.get("fromId"));
            backend.chat.deliver(sender, Chat.notice(20, me.id, sender, transfer.get("amount")));
            return transfer;
        });
        r.put("chat/getRedPacketHistory", c -> {
            c.user();
            Map<String, Object> packet = redPacket(c.get("redPacketId"));
            Map<String, Object> history = new LinkedHashMap<>();
            history.put("redPacket", packet.get("redPacket"));
            history.put("time", packet.get("time"));
            history.put("redPacketHistory", packet.get("claims"));
            return history;
        });
        r.put("chat/openRedPacket", this::openRedPacket);
        r.put("wallet/getRedPacketHistory", this::redPacketHistory);
        r.put("chat/setAppointGroupRedPacket", c -> {
            appointedGroups.put(c.user().id, c.get("groupId").isEmpty() ? new ArrayList<>() : java.util.Arrays.asList(c.get("groupId").split(",")));
            return Backend.info("设置成功");
        });
    }

    /** The red packets the user sent (type 0) or the shares taken (type 1), newest first, a page at a time, with the sums. */
    @SuppressWarnings("unchecked")
    private Object redPacketHistory(Backend.Call c) throws Backend.Fail {
        String me = "" + c.user().id;
        boolean sent = "0".equals(c.get("type"));
        List<Map<String, String>> rows = new ArrayList<>();
        BigDecimal total = BigDecimal.ZERO.setScale(2);
        for (int id = redPackets.size(); id > 0; id--) {
            Map<String, Object> packet = redPackets.get("" + id);
            Map<String, Object> info = (Map<String, Object>) packet.get("redPacket");
            List<Map<String, String>> claims = new ArrayList<>((List<Map<String, String>>) packet.get("claims"));
            // The whole packet when the user sent it, or the user's share of it.
            String amount = null;
            String time = null;
            if (sent) {
                if (info.get("userId").equals(me)) {
                    amount = (String) info.get("redPacketAmount");
                    time = (String) packet.get("time");
                }
            } else {
                for (Map<String, String> claim : claims) {
                    if (claim.get("userId").equals(me)) {
                        amount = claim.get("amount");
                        time = claim.get("createTime");
                    }
                }
            }
            if (amount == null) continue;
            Map<String, String> row = new LinkedHashMap<>();
            row.put("redPacketId", "" + id);
            row.put("redPacketType", (String) info.get("redPacketType"));
            row.put("destType", (String) packet.get("destType"));
            row.put("destId", (String) packet.get("destId"));
            row.put("totalNumber", (String) info.get("redPacketCount"));
            row.put("collectNumber", "" + claims.size());
            row.put("amount", amount);
            row.put("name", (String) info.get("name"));
            row.put("time", time);
            total = total.add(new BigDecimal(amount));
            rows.add(row);
        }
        Map<String, Object> page = listPage(rows, c);
        page.put("sendAmount", (sent ? total : BigDecimal.ZERO.setScale(2)).toPlainString());
        page.put("collectAmount", (sent ? BigDecimal.ZERO.setScale(2) : total).toPlainString());
        return page;
    }

    /**
     * A red packet: lucky (type 1, the amount is the total, split at random) or normal (type 2,
     * the amount is each share). The sender pays the total; a group's members all hear of it (17).
     */
    @SuppressWarnings("unchecked")
    private Object sendRedPacket(Backend.Call c) throws Backend.Fail {
        User me = c.user();
        checkPayPwd(me, c.get("payPwd"));
        int count = Integer.parseInt(c.get("redPacketCount"));
        BigDecimal amount = new BigDecimal(c.get("redPacketAmount")).setScale(2, RoundingMode.HALF_UP);
        boolean lucky = "1".equals(c.get("redPacketType"));
        BigDecimal total = lucky ? amount : amount.multiply(new BigDecimal(count));
        if (count < 1 || total.compareTo(new BigDecimal("0.01").multiply(new BigDecimal(count))) < 0) throw new Backend.Fail(7, "红包金额不正确");
        move(me.id, total.negate(), "发红包");
        List<BigDecimal> shares = new ArrayList<>();
        BigDecimal left = total;
        for (int i = count; i > 1; i--) {
            // A lucky share is at least 0.01 and at most twice the average of what is left.
            BigDecimal share = !lucky ? amount : left.subtract(new BigDecimal("0.01").multiply(new BigDecimal(i - 1)))
                    .min(left.multiply(new BigDecimal(2)).divide(new BigDecimal(i), 2, RoundingMode.DOWN))
                    .multiply(new BigDecimal(random.nextDouble())).setScale(2, RoundingMode.DOWN).max(new BigDecimal("0.01"));
            shares.add(share);
            left = left.subtract(share);
        }
        shares.add(left);
        String id;
        synchronized (this) {
            id = "" + (redPackets.size() + 1);
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("userId", "" + me.id);
        info.put("name", me.nickName);
        info.put("headUrl", me.headUrl);
        info.put("redPacketContent", c.get("redPacketContent"));
        info.put("redPacketType", c.get("redPacketType"));
        info.put("redPacketAmount", total.toPlainString());
        info.put("redPacketCount", "" + count);
        info.put("status", "1");
        info.put("finishTime", "0");
        Map<String, Object> packet = new LinkedHashMap<>();
        packet.put("redPacket", info);
        packet.put("time", "" + System.currentTimeMillis());
        packet.put("claims", Collections.synchronizedList(new ArrayList<Map<String, String>>()));
        packet.put("shares", shares);
        packet.put("destType", c.get("destType"));
        packet.put("destId", c.get("destId"));
        redPackets.put(id, packet);
        if ("2".equals(c.get("destType"))) {
            Chat.Group group = backend.chat.group(c.get("destId"));
            Map<String, String> content = new LinkedHashMap<>();
            content.put("redPacketId", id);
            content.put("msg", c.get("redPacketContent"));
            Map<String, Object> message = Chat.notice(17, me.id, group.id, backend.gson.toJson(content));
            Chat.inGroup(group, message);
            for (long member : group.members) backend.chat.deliver(member, new LinkedHashMap<>(message));
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("info", Collections.singletonMap("redPacketId", id));
        return answer;
    }

    /** Takes the next share of a red packet; code 3 when it is all taken, 2 when already taken by this user. */
    @SuppressWarnings("unchecked")
    private synchronized Object openRedPacket(Backend.Call c) throws Backend.Fail {
        User me = c.user();
        Map<String, Object> packet = redPacket(c.get("redPacketId"));
        Map<String, Object> info = (Map<String, Object>) packet.get("redPacket");
        List<Map<String, String>> claims = (List<Map<String, String>>) packet.get("claims");
        List<BigDecimal> shares = (List<BigDecimal>) packet.get("shares");
        for (Map<String, String> claim : claims) {
            if (claim.get("userId").equals("" + me.id)) throw new Backend.Fail(2, "你已领取过该红包");
        }
        if ("1".equals(packet.get("destType")) && info.get("userId").equals("" + me.id)) throw new Backend.Fail(2, "不能领取自己发给好友的红包");
        if (shares.isEmpty()) throw new Backend.Fail(3, "红包已被领完");
        BigDecimal share = shares.remove(0);
        move(me.id, share, "领取红包");
        Map<String, String> claim = new LinkedHashMap<>();
        claim.put("userId", "" + me.id);
        claim.put("name", me.nickName);
        claim.put("headUrl", me.headUrl);
        claim.put("amount", share.toPlainString());
        claim.put("createTime", "" + System.currentTimeMillis());
        claim.put("isZui", "0");
        claims.add(claim);
        if (shares.isEmpty()) {
            info.put("status", "2");
            info.put("finishTime", claim.get("createTime"));
        }
        long sender = Long.parseLong((String) info.get("userId"));
        backend.chat.deliver(sender, Chat.notice(19, me.id, sender, me.nickName));
        if ("2".equals(packet.get("destType"))) {
            // In the group's chat the claimer's devices mark the packet taken (119).
            Map<String, String> content = new LinkedHashMap<>();
            content.put("msg", "你领取了" + info.get("name") + "的红包");
            content.put("redPacketId", c.get("redPacketId"));
            Chat.Group group = backend.chat.group((String) packet.get("destId"));
            Map<String, Object> notice = Chat.notice(119, me.id, group.id, backend.gson.toJson(content));
            Chat.inGroup(group, notice);
            backend.chat.deliver(me.id, notice);
        }
        return Backend.info(share.toPlainString());
    }

    /** A new pay or receive code number of the user, valid for five minutes. */
    private Map<String, String> code(User user) {
        Map<String, String> code = new LinkedHashMap<>();
        code.put("preNo", java.util.UUID.randomUUID().toString().replace("-", ""));
        code.put("expire", "" + (System.currentTimeMillis() + 5 * 60 * 1000));
        Map<String, String> owner = new LinkedHashMap<>(code);
        owner.put("userId", "" + user.id);
        codes.put(code.get("preNo"), owner);
        return code;
    }

    /** A transfer its sender or receiver may see. */
    private Map<String, String> transfer(User user, String id) throws Backend.Fail {
        Map<String, String> transfer = transfers.get(id);
        if (transfer == null || !(transfer.get("fromId").equals("" + user.id) || transfer.get("destId").equals("" + user.id))) {
            throw new Backend.Fail(2, "转账不存在");
        }
        return transfer;
    }

    private Map<String, Object> redPacket(String id) throws Backend.Fail {
        Map<String, Object> packet = redPackets.get(id);
        if (packet == null) throw new Backend.Fail(2, "红包不存在");
        return packet;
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
        return listPage(month, c);
    }

    /** The page pageNo of rows, with their total. */
    private static Map<String, Object> listPage(List<Map<String, String>> rows, Backend.Call c) {
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("total", rows.size());
        page.put("list", new ArrayList<>(page(rows, c)));
        return page;
    }

    /** The rows of page pageNo (from 1), pageSize rows to a page (PAGE_SIZE when the call names no size). */
    static <T> List<T> page(List<T> rows, Backend.Call c) {
        int size = c.get("pageSize").isEmpty() ? PAGE_SIZE : Integer.parseInt(c.get("pageSize"));
        int from = Math.min(rows.size(), (Integer.parseInt(c.get("pageNo")) - 1) * size);
        return rows.subList(from, Math.min(rows.size(), from + size));
    }
}
