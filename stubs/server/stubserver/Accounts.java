/*
 * Keeps users, login tokens and the last SMS code for each number in memory, and its constructor
 * registers the account endpoints in the Backend's route table, which must already exist (Backend
 * declares routes before accounts). Login hands out a random token mapped to the user id, and
 * later calls find their user through byToken. Most lookups go by mobile number and scan every
 * user.
 */
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** Accounts, SMS codes and sessions of the backend stand-in, with their endpoints. */
public class Accounts {
    static final String AES_KEY = "AES_KEY_16_BYTES";
    public final Map<Long, User> users = new ConcurrentHashMap<>();
    final Map<String, Long> tokens = new ConcurrentHashMap<>();
    /** The last SMS code sent to each number. */
    public final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Random random = new Random();
    private long nextId = 10001;
    private final Backend backend;

    Accounts(Backend backend) {
        this.backend = backend;
        Map<String, Backend.Route> r = backend.routes;
        r.put("chat/getValidateNum", this::sendCode);
        r.put("chat/sendRestPwdSms", c -> {
            byMobile(c.get("mobile"));
            return sms(c.get("mobile"));
        });
        r.put("chat/register", this::register);
        r.put("chat/doLogin", c -> {
            User user = byMobile(c.get("mobile"));
            if (!user.pwd.equals(c.password())) throw new Backend.Fail(3, "密码错误");
            return login(user, c);
        });
        r.put("verify/oneClickLogin", c -> login(byMobile(c.get("token")), c));
        r.put("chat/tokenLogin", c -> login(c.user(), c));
        r.put("chat/doWxLogin", c -> {
            throw new Backend.Fail(2, "该微信未绑定账号");
        });
        r.put("chat/doWeixinLogin", r.get("chat/doWxLogin"));
        r.put("chat/findPwd", c -> {
            User user = byMobile(c.get("mobile"));
            checkCode(c.get("mobile"), c.get("validateNum"));
            user.pwd = c.password();
            return "密码修改成功";
        });
        r.put("chat/getUserById", c -> user(Long.parseLong(c.get("destId"))));
        r.put("chat/ready", this::ready);
    }

    public User byToken(String token) {
        Long id = token == null ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    User byMobile(String mobile) throws Backend.Fail {
        for (User user : users.values()) {
            if (user.mobile.equals(mobile)) return user;
        }
        throw new Backend.Fail(2, "用户不存在");
    }

    User user(long id) throws Backend.Fail {
        User user = users.get(id);
        if (user == null) throw new Backend.Fail(2, "用户不存在");
        return user;
    }

    /** The code goes by SMS alone; the request that it allows checks it. */
    private Object sendCode(Backend.Call c) throws Exception {
        String mobile = c.get("mobile");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes("UTF-8"), "AES"), new IvParameterSpec(AES_KEY.getBytes("UTF-8")));
        if (!mobile.equals(new String(cipher.doFinal(java.util.Base64.getMimeDecoder().decode(c.get("secret"))), "UTF-8"))) {
            throw new Backend.Fail(4, "请求无效");
        }
        Object sent = sms(mobile);
        return c.q.containsKey("token") ? sent : Backend.info(sent);
    }

    String sms(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, code);
        System.out.println("[sms] " + mobile + " 验证码 " + code);
        return "验证码已发送";
    }

    /**
     * A code matches only once because it is removed on success, and an empty code never matches.
     */
    void checkCode(String mobile, String code) throws Backend.Fail {
        if (code.isEmpty() || !code.equals(codes.get(mobile))) throw new Backend.Fail(5, "验证码错误");
        codes.remove(mobile);
    }

    private Object register(Backend.Call c) throws Backend.Fail {
        String mobile = c.get("mobile");
        for (User user : users.values()) {
            if (user.mobile.equals(mobile)) throw new Backend.Fail(6, "该手机号已注册");
        }
        checkCode(mobile, c.get("validateNum"));
        User user = new User();
        synchronized (this) {
            user.id = nextId++;
        }
        user.mobile = mobile;
        user.pwd = c.password();
        user.name = user.nickName = c.get("name");
        user.headUrl = c.get("headUrl");
        user.sex = c.get("sex");
        user.province = c.get("province");
        user.city = c.get("city");
        user.period = c.get("period");
        if (!c.get("recommandUserId").isEmpty()) user.referrer = user(Long.parseLong(c.get("recommandUserId"))).id;
        users.put(user.id, user);
        Map<String, Object> answer = new HashMap<>();
        answer.put("id", user.id);
        return answer;
    }

    private Object login(User user, Backend.Call c) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.id);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("token", token);
        answer.put("imServerUrl", c.host);
        return answer;
    }

    private Object ready(Backend.Call c) throws Backend.Fail {
        User me = c.user();
        Map<String, Object> ready = new LinkedHashMap<>();
        ready.put("myInfo", me);
        ready.put("payInfo", me.payInfo);
        ready.put("friendsInfo", backend.chat.friendsOf(me));
        ready.put("groupsInfo", backend.chat.groupsOf(me));
        Map<String, String> hall = new LinkedHashMap<>();
        hall.put("name", "大厅");
        hall.put("url", "http://" + c.host + "/wmsMobile/hall.html");
        ready.put("halls", java.util.Collections.singletonList(hall));
        ready.put("sessionList", new ArrayList<>());
        ready.put("topList", backend.chat.topsOf(me));
        ready.put("redpacketLock", me.redpacketLock);
        ready.put("autoRedpacket", me.autoRedpacket);
        ready.put("withdrawFee", Wallet.WITHDRAW_FEE);
        ready.put("bindBank", !backend.wallet.cards.getOrDefault(me.id, java.util.Collections.emptyList()).isEmpty());
        return ready;
    }
}
