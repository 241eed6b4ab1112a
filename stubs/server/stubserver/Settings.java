package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The "me" tab's side of the backend stand-in: privacy switches, red-packet lock, pay password,
 * real-name applications, feedback and reports, the published version, notices, and the web
 * pages the app opens (help pages, notices, download page, the store page behind chat/getH5Url).
 */
public class Settings {
    /** The newest app version the server offers, and its package. */
    public int version = 1;
    public byte[] release = "zalsarex release package".getBytes();
    public final List<Map<String, String>> notices = new ArrayList<>();
    /** Feedback and reports as sent: user id and text. */
    public final List<String[]> feedback = new ArrayList<>();
    public final List<String[]> reports = new ArrayList<>();
    private final Backend backend;
    private final Accounts accounts;

    Settings(Backend backend) {
        this.backend = backend;
        accounts = backend.accounts;
        Map<String, Backend.Route> r = backend.routes;
        r.put("chat/updatePrivateSetting", c -> {
            User me = c.user();
            me.needAuth = c.get("needAuth");
            me.newNotification = c.get("newNotification");
            me.searchMobile = c.get("searchMobile");
            return Backend.info("设置成功");
        });
        r.put("chat/setAutoRedapPacket", c -> {
            c.user().autoRedpacket = "1".equals(c.get("type"));
            return "设置成功";
        });
        r.put("chat/sendSafetyLockSms", c -> accounts.sms(c.user().mobile));
        r.put("chat/openSafetyLock", c -> {
            c.user().redpacketLock = true;
            return "红包锁已开启";
        });
        r.put("chat/closeSafetyLock", c -> {
            User me = c.user();
            accounts.checkCode(me.mobile, c.get("validateNum"));
            me.redpacketLock = false;
            return "红包锁已关闭";
        });
        r.put("pay/sendPayPwdSms", c -> accounts.sms(c.user().mobile));
        r.put("pay/setPayPwd", c -> {
            User me = c.user();
            accounts.checkCode(me.mobile, c.get("validateNum"));
            me.payPwd = c.get("pwd");
            me.payInfo = "1";
            return Backend.info("支付密码设置成功");
        });
        r.put("chat/updateAuth", c -> {
            User me = c.user();
            if (!validIdNo(c.get("idNo"))) throw new Backend.Fail(8, "身份证号码无效");
            me.realName = c.get("name");
            me.idNo = c.get("idNo");
            me.isAuth = 1;
            return Backend.info("已提交，等待审核");
        });
        r.put("chat/updateProfile", c -> {
            User me = c.user();
            if (!c.get("name").isEmpty()) me.name = me.nickName = c.get("name");
            if (!c.get("sex").isEmpty()) me.sex = c.get("sex");
            if (!c.get("sign").isEmpty()) me.sign = c.get("sign");
            if (!c.get("province").isEmpty()) me.province = c.get("province");
            if (!c.get("city").isEmpty()) me.city = c.get("city");
            return new LinkedHashMap<>();
        });
        r.put("chat/updateHead", c -> {
            c.user().headUrl = c.get("headUrl");
            return Backend.info("头像已更新");
        });
        r.put("admin/saveFeedback", c -> save(feedback, c.user(), c.get("feedbackContent")));
        r.put("admin/saveSuggestion", c -> save(reports, c.user(), c.get("content")));
        r.put("getVersion", c -> {
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("versions", String.valueOf(version));
            answer.put("url", "http://" + c.host + "/wmsMobile/download/zalsarex.apk?v=" + version);
            return answer;
        });
        r.put("admin/listNotice", c -> {
            int size = Integer.parseInt(c.get("pageSize")), from = (Integer.parseInt(c.get("pageNo")) - 1) * size;
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("list", notices.subList(Math.min(from, notices.size()), Math.min(from + size, notices.size())));
            return answer;
        });

        Map<String, Backend.Route> p = backend.pages;
        String[] help = {"社区规范", "软件许可协议", "朋友圈使用规范", "隐私政策", "举报规则", "注册协议"};
        for (int i = 0; i < help.length; i++) {
            String title = help[i];
            p.put("help/page0" + (i + 1) + ".html", c -> page(title, "本页为" + title + "。"));
        }
        p.put("downloadapp.html", c -> page("下载", "<a href=\"/wmsMobile/download/zalsarex.apk\">下载最新版本</a>"));
        p.put("admin/showNotice", c -> {
            for (Map<String, String> notice : notices) {
                if (notice.get("id").equals(c.get("id"))) return page(notice.get("title"), notice.get("content"));
            }
            throw new Backend.Fail(404, "公告不存在");
        });
        p.put("chat/getH5Url", c -> page("商城", c.user().name + "，欢迎光临商城"));
        p.put("hall.html", c -> page("大厅", "欢迎来到大厅"));
        p.put("download/zalsarex.apk", c -> release);
    }

    /** Publishes a notice: listed newest first, and announced to everyone online as a system message (type 51). */
    public void publish(String title, String content) {
        Map<String, String> notice = new LinkedHashMap<>();
        notice.put("id", String.valueOf(notices.size() + 1));
        notice.put("title", title);
        notice.put("content", content);
        notice.put("previewImg", "");
        notice.put("createTime", String.valueOf(System.currentTimeMillis()));
        notices.add(0, notice);
        for (long userId : backend.online.keySet()) {
            backend.chat.deliver(userId, Chat.notice(51, 0, userId, title));
        }
    }

    private static Object save(List<String[]> list, User me, String text) throws Backend.Fail {
        if (text.trim().isEmpty()) throw new Backend.Fail(9, "内容不能为空");
        list.add(new String[]{String.valueOf(me.id), text});
        return new LinkedHashMap<>();
    }

    private static String page(String title, String body) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3><p>" + body + "</p></body></html>";
    }

    /** An 18-character resident ID number with a right check digit. */
    static boolean validIdNo(String id) {
        if (!id.matches("\\d{17}[\\dXx]")) return false;
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * weights[i];
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }
}
