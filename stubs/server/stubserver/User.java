package stubserver;

/** An account of the backend stand-in; its non-transient fields are what the app reads. */
public class User {
    public long id;
    public String name;
    public String nickName;
    public String realName;
    public String mobile;
    public String headUrl;
    public String sign = "";
    public String sex;
    public String province;
    public String city;
    /** The age group chosen at registration. */
    public transient String period;
    public String idNo;
    public int isAuth;
    public String payInfo = "";
    public String needAuth = "1";
    public String newNotification = "1";
    public String searchMobile = "1";
    transient String pwd;
    transient String payPwd;
    public transient Long referrer;
    public transient boolean redpacketLock;
    transient boolean autoRedpacket;
}
