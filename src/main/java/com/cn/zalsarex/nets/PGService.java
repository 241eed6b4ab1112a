/*
 * Wraps the app's remote calls so that screens get RxJava Observables they can subscribe to
 * directly. Each request method forwards its arguments to one method of an interface taken from
 * the shared PGNets instance. It then sets the subscription to run on the IO scheduler and
 * delivers results on the Android main thread. Four interface getters are used (getApi, getApiW,
 * getApiP and getApiWP), so different feature groups reach their endpoints through one facade. A
 * few methods first adapt their input: encrypting a mobile number, turning booleans into strings,
 * replacing nulls with empty strings, joining a list, or reading the current user id or app
 * version from the App singleton.
 */
package com.cn.zalsarex.nets;

import com.cn.zalsarex.app.App;
import com.cn.zalsarex.entities.AddFriendEntity;
import com.cn.zalsarex.entities.BankInfoEntivity;
import com.cn.zalsarex.entities.CircleItemEntity;
import com.cn.zalsarex.entities.Circlepreview;
import com.cn.zalsarex.entities.ColactionEntity;
import com.cn.zalsarex.entities.CreatePaymentResult;
import com.cn.zalsarex.entities.ErrorEnvity;
import com.cn.zalsarex.entities.FanYiBean;
import com.cn.zalsarex.entities.GetmoneyEntivity;
import com.cn.zalsarex.entities.GroupBean;
import com.cn.zalsarex.entities.HttpMsgBean;
import com.cn.zalsarex.entities.ImFriendEntivity;
import com.cn.zalsarex.entities.ImGroupEntivity;
import com.cn.zalsarex.entities.LoginEntivity;
import com.cn.zalsarex.entities.MyBankItemEntivity;
import com.cn.zalsarex.entities.MyCircleItem;
import com.cn.zalsarex.entities.NearbyEntivity;
import com.cn.zalsarex.entities.NewsBean;
import com.cn.zalsarex.entities.OpenRedPacketEntity;
import com.cn.zalsarex.entities.PayUrlInfoEntity;
import com.cn.zalsarex.entities.PhpStatusEntivity;
import com.cn.zalsarex.entities.ReadyEntivity;
import com.cn.zalsarex.entities.RedPacketHistoryEntivity;
import com.cn.zalsarex.entities.RegisEntity;
import com.cn.zalsarex.entities.RequestRefereeEntity;
import com.cn.zalsarex.entities.SearchGroupEntity;
import com.cn.zalsarex.entities.SearchUserEntity;
import com.cn.zalsarex.entities.SendCircleEntivity;
import com.cn.zalsarex.entities.SendRedPacketEntity;
import com.cn.zalsarex.entities.TransferViewEntivity;
import com.cn.zalsarex.entities.TransfreCreateResult;
import com.cn.zalsarex.entities.UpdateProfileEntivity;
import com.cn.zalsarex.entities.ValidateEntivity;
import com.cn.zalsarex.entities.ValuePhoneUserEntivity;
import com.cn.zalsarex.entities.VersionEntivity;
import com.cn.zalsarex.entities.WalletHistoryEntiity;
import com.cn.zalsarex.entities.WalletRedPacketHistoryEntity;
import com.cn.zalsarex.entities.WxpayBean;
import com.cn.zalsarex.entities.YaoyiYao;
import com.cn.zalsarex.entities.weixinBean;
import com.cn.zalsarex.entities.weixinQRData;
import com.cn.zalsarex.utils.AESCipher;
import com.cn.zalsarex.utils.ToolsUtils;
import com.yuyh.library.nets.entities.ResultEntity;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The constructor is private, so callers always go through getInstance and share one PGNets
 * reference.
 */
public class PGService {
    private final int DEFAULT_SIZE = 15;
    /**
     * Set once in the constructor and never reassigned. Each request method asks it for its
     * interface at call time, so all calls use the PGNets object obtained at construction.
     */
    private PGNets mNet;
    /**
     * Stays null until the first getInstance call creates the shared instance.
     */
    private static PGService sInstance;

    /**
     * Fetches the PGNets singleton once, so this class holds no other per-request state.
     */
    private PGService() {
        mNet = PGNets.getInstance();
    }

    /**
     * Creates the instance on first use and returns the same object afterwards. The
     * check-then-create uses no locking, so callers should make the first call from a single
     * thread to end up with exactly one instance.
     */
    public static PGService getInstance() {
        if (sInstance == null) {
            sInstance = new PGService();
        }
        return sInstance;
    }

    /**
     * Encrypts the mobile number with AESCipher under a fixed key string and sends both the plain
     * and the encrypted form. If the cipher throws any of the seven checked exceptions listed
     * below, the exception is printed and the method returns null instead of an Observable.
     * Callers must therefore null-check the result before subscribing.
     */
    public Observable<ValidateEntivity> getValidateNum(String mobile) {
        try {
            String encryptedMobile = AESCipher.aesEncryptString(mobile, "AES_KEY_16_BYTES");
            return mNet.getApi().getValidateNum(mobile, encryptedMobile).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only when encryption threw; no request is built in that case.
        return null;
    }

    /**
     * Follows the same encrypt-then-send and null-on-failure path as getValidateNum. It adds the
     * token as a third argument and yields a raw String instead of a ValidateEntivity.
     */
    public Observable<String> getValidateNums(String mobile, String token) {
        try {
            String encryptedMobile = AESCipher.aesEncryptString(mobile, "AES_KEY_16_BYTES");
            return mNet.getApi().getValidateNums(mobile, encryptedMobile, token).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Maps the flag to the command string sent with the token: true sends "open" and false sends
     * "close". No other value can be produced.
     */
    public Observable<Object> sendSafetyLockSms(String token, boolean isOpen) {
        String command;
        if (isOpen) {
            command = "open";
        } else {
            command = "close";
        }
        return mNet.getApi()
                   .sendSafetyLockSms(token, command)
                   .subscribeOn(Schedulers.io())
                   .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends only the token. Unlike sendResetPwdSms and sendBindBankSms below, it passes no mobile
     * number.
     */
    public Observable<Object> sendPayPwdSms(String token) {
        return mNet.getApi()
                   .sendPayPwdSms(token)
                   .subscribeOn(Schedulers.io())
                   .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends the reset-password SMS with mobile first and token second. sendBindBankSms below uses
     * the same argument order.
     */
    public Observable<Object> sendResetPwdSms(String mobile, String token) {
        return mNet.getApi().sendResetPwdSms(mobile, token).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Object> sendBindBankSms(String mobile, String token) {
        return mNet.getApi().sendBindBankSms(mobile, token).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Forwards all ten registration fields in their declared order. Every value is a String,
     * including period, sex and the location fields, and this layer neither validates nor defaults
     * any of them.
     */
    public Observable<RegisEntity> register(String headUrl,
                                            String mobile, String pwd,
                                            String account, String validateNum,String recommandUserId,String period,
                                            String sex, String province, String city) {
        return mNet.getApi().register(headUrl,mobile,pwd,account,validateNum,recommandUserId,period,sex,province,city)
                   .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The fixed "1" added as the last argument also appears in many calls below, such as
     * createGroup, updateProfile, acceptRequest, quitGroup and the two weixin login calls. Keep it
     * when editing those calls, because each interface method takes it as its final parameter.
     */
    public Observable<LoginEntivity> doLogin(String mobile, String pwd) {
        return mNet.getApi().doLogin(mobile, pwd, "1").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<LoginEntivity> doOneKeyLogin(String token) {
        return mNet.getApi().doOneKeyLogin(token,  "1").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Takes no caller arguments; the only value sent is the fixed "1".
     */
    public Observable<LoginEntivity> doTokenLogin() {
        return mNet.getApi().doTokenLogin("1").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * All four privacy flags are passed as strings exactly as given, with userId last.
     */
    public Observable<ValidateEntivity> updatePrivateSetting(String needAuth, String newNotification, String searchMobile, String userId) {
        return mNet.getApi().updatePrivateSetting(needAuth, newNotification, searchMobile, userId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ReadyEntivity> ready() {
        return mNet.getApi().ready().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Either userId or mobile is forwarded unchanged. This layer does not check which one is set.
     */
    public Observable<SearchUserEntity> queryUser(String userId, String mobile) {
        return mNet.getApi().queryUser(userId, mobile).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<AddFriendEntity> requestFriend(String destType, String destId, String userId) {
        return mNet.getApi().requestFriend(destType, destId, userId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<SearchGroupEntity> queryGroup(String userId, String groupName) {
        return mNet.getApi().queryGroup(userId, groupName).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * ids is one string holding the chosen members. Any separator format is up to the caller,
     * since it is not split or joined here.
     */
    public Observable<ImGroupEntivity> createGroup(String name, String ids, String userId) {
        return mNet.getApi().createGroup(name, ids, userId, "1").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Unlike the other group calls, this one adds the installed app version. The version is read
     * through ToolsUtils.getVersion from the application context of the App singleton, so App must
     * be initialized before this method runs.
     */
    public Observable<SearchUserEntity> getGroupMember(String groupId, String userId) {
        String version = ToolsUtils.getVersion(App.getInstance().getApplicationContext());
        return mNet.getApi().getGroupMember(groupId, userId, version).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<UpdateProfileEntivity> updateProfile(String city, String name, String province, String sex, String sign, String userId) {
        return mNet.getApi().updateProfile(city, name, province, sex, sign, userId, "1").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * receiveTip is passed as a string flag alongside the target id and type.
     */
    public Observable<ValidateEntivity> setIgonre(String destId, String destType, String receiveTip, String userId) {
        return mNet.getApi().setIgonre(destId, destType, receiveTip, userId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ImFriendEntivity> acceptRequest(String destId, String destType, String friendGroupId, String groupId, String userId) {
        return mNet.getApi().acceptRequest(destId, destType, friendGroupId, groupId, userId, "1").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Takes the same arguments as acceptRequest but calls a separate interface method. It yields
     * the generic ResultEntity rather than an ImFriendEntivity.
     */
    public Observable<ResultEntity> acceptRequest2(String destId, String destType, String friendGroupId, String groupId, String userId) {
        return mNet.getApi().acceptRequest2(destId, destType, friendGroupId, groupId, userId, "1").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ValidateEntivity> addGroupMember(String groupId, String inviteIds, String userId) {
        return mNet.getApi().addGroupMember(groupId, inviteIds, userId, "1").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ValidateEntivity> updateHead(String headUrl, String userId) {
        return mNet.getApi().updateHead(headUrl, userId, "1").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ValidateEntivity> setTop(String destId, String destType, String userId) {
        return mNet.getApi().setTop(destId, destType, userId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ValidateEntivity> setBlock(String blockId, String userId) {
        return mNet.getApi().setBlock(blockId, userId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends the new password together with the verification code and returns the raw String
     * response.
     */
    public Observable<String> findPwd(String mobile, String pwd, String validateNum) {
        return mNet.getApi().findPwd(mobile, pwd, validateNum).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ValidateEntivity> quitGroup(String groupId, String userId) {
        return mNet.getApi().quitGroup(groupId, userId, "1").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ValidateEntivity> delFriend(String destId, String userId) {
        return mNet.getApi().delFriend(destId, userId, "1").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ValidateEntivity> updateRemark(String destId, String userId, String remark) {
        return mNet.getApi().updateRemark(destId, userId, remark, "1").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ValidateEntivity> removeBlack(String destId, String userId) {
        return mNet.getApi().removeBlack(destId, userId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Passes the eight red packet fields straight through. Counts and amounts stay strings, and
     * the password is forwarded as given with no transformation here.
     */
    public Observable<SendRedPacketEntity> sendRedPacket(String redPacketType,
                                                         String userId, String redPacketCount, String redPacketContent,
                                                         String destId, String destType, String redPacketAmount,
                                                         String password) {
        return mNet.getApi()
                   .sendRedPacket(redPacketType, userId, redPacketCount, redPacketContent, destId, destType, redPacketAmount, password)
                   .subscribeOn(Schedulers.io())
                   .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * size and startMsgId are strings, and the result is a plain list of HttpMsgBean rather than a
     * wrapper entity.
     */
    public Observable<List<HttpMsgBean>> getMsgHistory(String size, String destId, String destType, String userId, String startMsgId) {
        return mNet.getApi().getMsgHistory(size, destId, destType, userId, startMsgId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<RedPacketHistoryEntivity> getRedPacketHistory(String redPacketId, String userId) {
        return mNet.getApi().getRedPacketHistory(redPacketId, userId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * groupId is sent even for non-group packets. The value chosen depends on destType, which the
     * caller supplies.
     */
    public Observable<OpenRedPacketEntity> openRedPacket(String redPacketId, String userId, String destType, String groupId) {
        return mNet.getApi().openRedPacket(redPacketId, userId, destType, groupId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ValidateEntivity> setPayPwd(String pwd, String userId, String validateNum) {
        return mNet.getApi().setPayPwd(pwd, userId, validateNum).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<String> validatePayPwd(String pwd, String userId) {
        return mNet.getApi().validatePayPwd(pwd, userId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * amount and payPwd are strings. The arguments reach the interface in the same order: userId,
     * msg, destId, amount, payPwd.
     */
    public Observable<TransfreCreateResult> createTransfer(String userId, String msg, String destId, String amount, String payPwd) {
        return mNet.getApi().createTransfer(userId, msg, destId, amount, payPwd).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * viewTransfer and confimTransfer below take the same arguments and return the same type. They
     * differ only in which interface method they call.
     */
    public Observable<TransferViewEntivity> viewTransfer(String userId, String transId) {
        return mNet.getApi().viewTransfer(userId, transId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<TransferViewEntivity> confimTransfer(String userId, String transId) {
        return mNet.getApi().confimTransfer(userId, transId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ImFriendEntivity> getUserById(String userId, String destId) {
        return mNet.getApi().getUserById(userId, destId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ValidateEntivity> cancleTop(String destId, String destType, String userId) {
        return mNet.getApi().cancleTop(destId, destType, userId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ImGroupEntivity> getGroupById(String groupId, String userId) {
        return mNet.getApi().getGroupById(groupId, userId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns the raw String response rather than a parsed entity, so any number parsing happens
     * in the caller.
     */
    public Observable<String> getBalance(String userId) {
        return mNet.getApi().getBalance(userId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Replaces a null type or date with an empty string before forwarding, so the interface never
     * receives null for these two. For example, getWalletHistory(id, null, null, 1, 20) sends type
     * "" and date "" for page 1 of size 20. The page values are not range-checked.
     */
    public Observable<WalletHistoryEntiity> getWalletHistory(String userId, String type, String date, int pageNo, int pageSize) {
        if (type == null) {
            type = "";
        }
        if (date == null) {
            date = "";
        }
        return mNet.getApi().getWalletHistory(userId, type, date, pageNo, pageSize).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Applies the same null-to-empty rule for type as getWalletHistory, but has no date filter.
     */
    public Observable<WalletRedPacketHistoryEntity> getWalleRedPackettHistory(String userId, String type, int pageNo, int pageSize) {
        if (type == null) {
            type = "";
        }
        return mNet.getApi().getWalleRedPackettHistory(userId, type, pageNo, pageSize).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ValidateEntivity> updateGroup(String name, String groupId, String userId) {
        return mNet.getApi().updateGroup(name, groupId, userId, "1").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ValidateEntivity> updateGroupMemberMark(String groupId, String userId, String markName) {
        return mNet.getApi().updateGroupMemberMark(groupId, userId, markName).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends the identity details together with the verification code and mobile number in one
     * request.
     */
    public Observable<ValidateEntivity> updateAuth(String name, String validateNum, String userId, String idNo, String mobile) {
        return mNet.getApi().updateAuth(name, validateNum, userId, idNo, mobile).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    //翻译
    public Observable<FanYiBean> getTextFanYi(String q, String from,
                                              String to, String appid, String salt, String sign) {
        // This is the only call routed through getApiW. All six values, including appid, salt and
        // sign, come from the caller, so any signing must be done before this method is called.
        return mNet.getApiW().getTextFanYi(q, from, to, appid, salt, sign).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<PayUrlInfoEntity> getPaypalUrl(String uid, String num, String price, String name, String total) {
        // Routed through getApiP. num, price and total are strings, and this layer checks no
        // relation between them.
        return mNet.getApiP().getPaypalUrl  (uid, num, price, name, total).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
    public Observable<VersionEntivity> getVersion() {
        return mNet.getApi().getVersion().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Routed through getApiP with only the user id.
     */
    public Observable<PhpStatusEntivity> authcheck(String uid) {
        return mNet.getApiP().authcheck(uid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * This call and the next two go through getApiWP, a different interface from the one doLogin
     * uses. The other two take a token parameter instead of credentials.
     */
    public Observable<weixinBean> login(String username, String password) {
        return mNet.getApiWP().login(username, password).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<weixinBean> getAppList(String token) {
        return mNet.getApiWP().getAppList(token).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<weixinQRData> getPayCodeUrl(String token, String total_fee,
                                                  String title, String app_id) {
        // total_fee, title and app_id are forwarded unchanged along with the token.
        return mNet.getApiWP().getPayCodeUrl(token, total_fee, title, app_id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * phones is a single string. Any batching or separator format is decided by the caller.
     */
    public Observable<ValuePhoneUserEntivity> importPhone(String phones, String uid) {
        return mNet.getApiP().importPhone(phones, uid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * outTradeNo and money come from the caller; this method generates no order number itself.
     */
    public Observable<weixinBean> wxorders(String uid, String outTradeNo, String money) {
        return mNet.getApiP().wxorders(uid, outTradeNo, money).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ValidateEntivity> setrefer(String uid, String mobile) {
        return mNet.getApiP().setrefer(uid, mobile).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Looks up the referee by mobile alone, with no user id.
     */
    public Observable<RequestRefereeEntity> getrefer(String mobile) {
        return mNet.getApiP().getrefer(mobile).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<MyCircleItem> getcircle(String pageNo, String userid) {
        // getcircle, getmycircle and getfriendcircle all return MyCircleItem pages and take pageNo
        // as a string. They differ in interface method and in which extra id they send.
        return mNet.getApiP().getcircle(pageNo, userid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<MyCircleItem> getmycircle(String pageNo, String userid, String friendid) {
        return mNet.getApiP().getmycircle(pageNo, userid, friendid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<MyCircleItem> getfriendcircle(String pageNo, String userid, String myuserid) {
        return mNet.getApiP().getfriendcircle(pageNo, userid, myuserid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<SendCircleEntivity> postcircle(String images, String userid, String text) {
        // Reorders the arguments: the caller passes images, userid, text, but the interface
        // receives images, text, userid. Keep this mapping when changing either signature, because
        // passing them in the caller's order would send the user id as the post text.
        return mNet.getApiP().postcircle(images, text, userid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ValidateEntivity> getparise(String userid, String feedid) {
        // Swaps the argument order: the caller gives userid then feedid, and the interface
        // receives feedid then userid.
        return mNet.getApiP().getparise(feedid, userid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ValidateEntivity> getconmment(String userid, String replyid, String feedid, String text) {
        // Reorders all four arguments. The caller's order userid, replyid, feedid, text becomes
        // the interface order feedid, userid, text, replyid.
        return mNet.getApiP().getconmment(feedid, userid, text, replyid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ValidateEntivity> delparise(String feedid, String userid) {
        // Unlike getparise, this method takes feedid first in both its own signature and the
        // interface, so nothing is reordered.
        return mNet.getApiP().delparise(feedid, userid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<NearbyEntivity> getnearby(String lat, String lnt, String page, String userid) {
        // lat, lnt and page are strings forwarded unchanged. uplocation and yaoyiyao below send
        // the same coordinate pair without a page.
        return mNet.getApiP().getnearby(lat, lnt, page, userid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ValidateEntivity> uplocation(String lat, String lnt, String userid) {
        return mNet.getApiP().uplocation(lat, lnt, userid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<YaoyiYao> yaoyiyao(String lat, String lnt, String userid) {
        return mNet.getApiP().yaoyiyao(lat, lnt, userid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Circlepreview> getpreview(String userid, String destid) {
        return mNet.getApiP().getpreview(userid, destid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<GetmoneyEntivity> getmoney(String amount, String userid) {
        // amount is a string and is sent together with the user id.
        return mNet.getApiP().getmoney(amount, userid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ValidateEntivity> paymoney(String amout,String destid, String userid, String psw) {
        // This is one of two paymoney overloads. This four-argument form sends a destid and user
        // id with the password, while the three-argument form below sends a preOrderNo instead.
        // Java picks the overload from the argument count.
        return mNet.getApiP().paymoney(amout,destid, userid, psw).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ValidateEntivity> paymoney(String amout,String preOrderNo, String psw) {
        return mNet.getApiP().paymoney(amout,preOrderNo, psw).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ValidateEntivity> addcolaction(String category, String url, String content, String fromname,String userid,String fromid) {
        // Reorders the arguments. The caller's order category, url, content, fromname, userid,
        // fromid becomes the interface order category, content, url, fromid, fromname, userid.
        return mNet.getApiP().addcolaction(category, content, url, fromid,fromname,userid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ColactionEntity> getcolaction(String pageNo, String userId, String catgory, String paygesize) {
        // pageNo and the page size are strings and are forwarded unchanged.
        return mNet.getApiP().getcolaction(pageNo, userId, catgory, paygesize).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ValidateEntivity> deletelaction(String favoriteId, String userid) {
        return mNet.getApiP().deletelaction(favoriteId, userid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ValidateEntivity> deletecircle(String feedid, String userid) {
        return mNet.getApiP().deletecircle(feedid, userid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<String> deletecomment(String feedid, String userid, String commentid) {
        // This is distinct from deleteComment further down. It goes through getApiP, takes feedid
        // first and returns a raw String.
        return mNet.getApiP().deletecomment(feedid, userid, commentid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<CircleItemEntity> getonecircle(String feedid, String userid) {
        return mNet.getApiP().getonecircle(feedid, userid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<CreatePaymentResult> paytransfer(String userid) {
        // Only the user id is sent; the result is parsed into CreatePaymentResult.
        return mNet.getApiP().paytransfer(userid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ValidateEntivity> setcircleback(String imgurl, String userid) {
        return mNet.getApiP().setcircleback(imgurl, userid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<String> getfriendcircleback(String userid, String friendid) {
        // Returns the raw String response for the friend's circle background.
        return mNet.getApiP().getfriendcircleback(userid, friendid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<String> forgetPsw(String moblie, String code, String acount, String pwd) {
        // Reorders the arguments: the caller gives moblie, code, acount, pwd, and the interface
        // receives moblie, pwd, code, acount.
        return mNet.getApiP().forgetPsw(moblie, pwd, code, acount).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<String> getpaySign(String amount) {
        // Takes the user id from App.getInstance().myuserid instead of a parameter, so it sends
        // whatever id App holds at call time. tmpRecharge, weixinPay and deleteHuihua read the id
        // the same way.
        return mNet.getApiP().getpaySign(App.getInstance().myuserid, amount).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<String> tmpRecharge(String amount) {
        return mNet.getApiP().tmpRecharge(App.getInstance().myuserid, amount).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<String> tixian(String bankId, String amount, String payPwd) {
        // Routed through getApi. It sends the bank id, amount and pay password without a user id.
        return mNet.getApi().tixian(bankId, amount, payPwd).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<GroupBean> searchgroup(String groupname, String userid) {
        return mNet.getApi().searchgroup(groupname, userid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ValidateEntivity> tichugroup(String groupid, String memberid, String userid) {
        return mNet.getApi().tichugroup(groupid, memberid, userid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<NewsBean> getTongzhi(String pageSize, String pageNo) {
        // pageSize is passed before pageNo, the reverse of the order used by the paging calls
        // above.
        return mNet.getApi().getTongzhi(pageSize, pageNo).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ResultEntity> deleteComment(String userid, String feedid, String commentid) {
        // Unlike deletecomment above, this method uses getApi, takes userid first and returns a
        // ResultEntity.
        return mNet.getApi().deleteComment(userid, feedid, commentid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ErrorEnvity> fankuiComment(String userid, String content) {
        // fankuiComment and jubaoCommit below take the same arguments and return ErrorEnvity. Only
        // the interface method differs.
        return mNet.getApi().fankuiComment(userid, content).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ErrorEnvity> jubaoCommit(String userid, String content) {
        return mNet.getApi().jubaoCommit(userid, content).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ResultEntity> deleteHuihua(String destid, String desttype) {
        // Adds the user id read from App after destid and desttype. deleteSession below takes the
        // user id as a parameter instead.
        return mNet.getApi().deleteHuihua(destid, desttype, App.getInstance().myuserid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<LoginEntivity> weixinlogin(String code) {
        // weixinlogin (lower-case l) sends a code, while weixinLogin below sends an openId. Both
        // add the fixed "1" but map to different interface methods, so the casing decides which
        // request is made.
        return mNet.getApi().weixinlogin(code, "1").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<WxpayBean> weixinPay(String amount) {
        return mNet.getApi().weixinPay(App.getInstance().myuserid,  amount).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<LoginEntivity> weixinLogin(String openId) {
        return mNet.getApi().weixinLogin(openId, "1").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ResultEntity> deleteMsg(String msgid, String userId) {
        return mNet.getApi().deleteMsg(msgid, userId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ResultEntity> deleteSession(String destid, String desttype, String userId) {
        return mNet.getApi().deleteSession(destid, desttype, userId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ResultEntity> bannedGroup(String groudid, String banned, String userId) {
        // banned is a string flag, and the same groupid, flag, userId layout is used by the group
        // admin setting calls that follow.
        return mNet.getApi().bannedGroup(groudid, banned, userId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ResultEntity> bannedmember(String groudid, String banned, String userId, String memberid) {
        return mNet.getApi().bannedmember(groudid, banned, userId, memberid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ResultEntity> adminSendRedPacketOnly(String groudid, String isAdminSendRedPacketOnly, String userId) {
        return mNet.getApi().adminSendRedPacketOnly(groudid, isAdminSendRedPacketOnly, userId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ResultEntity> adminOpenRedPacketOnly(String groudid, String isAdminOpenRedPacketOnly, String userId) {
        return mNet.getApi().adminOpenRedPacketOnly(groudid, isAdminOpenRedPacketOnly, userId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ResultEntity> updateViewMember(String groudid, String isviewfriend, String userId) {
        return mNet.getApi().updateViewMember(groudid, isviewfriend, userId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ResultEntity> updateMemberToAdmin(String groudid, String memberid, String userId, String role) {
        // role is forwarded as a string together with the member id.
        return mNet.getApi().updateMemberToAdmin(groudid, memberid, userId, role).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<BankInfoEntivity> getBankInfo(String bankNo) {
        return mNet.getApi().getBankInfo(bankNo).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<BankInfoEntivity> bindBank(String bankName, String bankNo, String idNo,
                                                 String name, String bankMobile, String smsCode) {
        return mNet.getApi().bindBank(bankName, bankNo, idNo, name, bankMobile, smsCode).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<List<MyBankItemEntivity>> getBindBankCardList() {
        // Takes no arguments and yields a list of MyBankItemEntivity.
        return mNet.getApi().getBindBankCardList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Object> unBindBankCard(String bankId, String payPwd) {
        return mNet.getApi().unBindBankCard(bankId, payPwd).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Object> setAutoRedPacket(boolean type) {
        // Encodes the flag as "1" for true and "0" for false.
        return mNet.getApi().setAutoRedPacket(type ? "1" : "0").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Object> openSafetyLock() {
        // Sends an empty string as its only argument, while closeSafetyLock below sends the
        // caller's verification code.
        return mNet.getApi().openSafetyLock("").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Object> closeSafetyLock(String validateNum) {
        return mNet.getApi().closeSafetyLock(validateNum).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Builds one comma-separated string from the ids, with no separator after the last one. For
     * example, ["10","20","30"] becomes "10,20,30", a single id stays as it is, and an empty list
     * yields "". A null list throws NullPointerException at the size call. Ids are neither trimmed
     * nor deduplicated.
     */
    public Observable<Object> setAppointGroupRedPacket(List<String> groupIds) {
        // Join the group ids with commas
        String groupIdsString = "";
        for (int i = 0;i<groupIds.size();i++){
            // The last index gets no trailing comma, and every earlier id is followed by one.
            if(i==groupIds.size()-1){
                groupIdsString+=groupIds.get(i);
            }else{
                groupIdsString+=groupIds.get(i)+",";
            }
        }

        return mNet.getApi().setAppointGroupRedPacket(groupIdsString).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ValuePhoneUserEntivity> queryUserList(String mobiles) {
        // Routed through getApiP and returns the same ValuePhoneUserEntivity type as importPhone,
        // but sends only the mobiles string without a user id.
        return mNet.getApiP().queryUserList(mobiles).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


}
