/*
 * Declares, as a Retrofit service interface, the HTTP endpoints for login, chat sessions, friends
 * and groups, the moments feed, favourites, red packets, transfers, the wallet and bank binding.
 * Each method returns an RxJava 1 Observable of the parsed reply. PGNets names this interface as
 * its API class and supplies the base URLs. Relative paths resolve against the base URL. Paths
 * that begin with a slash resolve against the host root. The String constants hold further
 * absolute addresses and bases, and PGNets reads getPayPalUrl as one of its bases.
 */
package com.cn.zalsarex.nets;

import com.cn.zalsarex.app.AppConfig;
import com.cn.zalsarex.entities.AcutocheckEntity;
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
import com.yuyh.library.nets.entities.ResultEntity;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Every parameter is a String except the page numbers of the two wallet history calls. IDs,
 * amounts and flags therefore reach the server exactly as the caller formats them. For example, an
 * amount of "10.5" and one of "10.50" are sent as different text.
 */
public interface PGApi {
    String CALLVEDIO = "";
    /**
     * An absolute address whose query already fixes fileExt to png. Any caller that uses it for an
     * upload sends that extension with every image.
     */
    String UPLOADPIC = "http://oa.example/wmsMobile/chat/uploadImage?fileExt=png";
    /**
     * This constant shares its name with the getTextFanYi method. Java keeps fields and methods in
     * separate namespaces, so both compile and stay distinct.
     */
    String getTextFanYi = "http://api.fanyi.baidu.com/api/trans/";
    String getWchatPay = "http://www.qcposp.com/";
    /**
     * Unlike the other constants, this is not a compile-time constant. It is computed once, when
     * PGApi is first initialized, so a later change to AppConfig's host is not seen here. PGNets
     * returns it from getBaseUrlP.
     */
    String getPayPalUrl = AppConfig.getHost() + "/wmsMobile/";

    @FormUrlEncoded
    @POST("chat/register")
    Observable<RegisEntity> register(@Query("headUrl") String headurl, @Query("mobile") String mobile, @Field("pwd") String pwd,
                                     @Query("name") String name, @Query("validateNum") String validateNum, @Query("recommandUserId") String userid, @Query("period") String age,
                                     @Query("sex") String sex, @Query("province") String province, @Query("city") String city);

    /**
     * Sends an openId to doWeixinLogin. The method below differs only by a lowercase l and sends a
     * code to a different path.
     */
    @POST("chat/doWeixinLogin")
    Observable<LoginEntivity> weixinLogin(@Query("openId") String openId, @Query("device") String device);

    @POST("chat/doWxLogin")
    Observable<LoginEntivity> weixinlogin(@Query("code") String code, @Query("device") String device);


    /**
     * Declares no credential parameter; only device is added as a query.
     */
    @GET("chat/tokenLogin")
    Observable<LoginEntivity> doTokenLogin(@Query("device") String device);


    @POST("chat/setTop")
    Observable<ValidateEntivity> setTop(@Query("destId") String destId, @Query("destType") String destType, @Query("userId") String userId);

    /**
     * Takes the same three values as setTop and targets the cancel path.
     */
    @POST("chat/cancleTop")
    Observable<ValidateEntivity> cancleTop(@Query("destId") String destId, @Query("destType") String destType, @Query("userId") String userId);

    /**
     * The Java parameter recive is sent under the query name receiveTip.
     */
    @POST("chat/setIgonre")
    Observable<ValidateEntivity> setIgonre(@Query("destId") String destId, @Query("destType") String destType, @Query("receiveTip") String recive, @Query("userId") String userId);

    /**
     * Same endpoint and parameters as deleteHuihua; both parse the reply as ResultEntity.
     */
    @POST("chat/deleteSession")//删除单个聊天
    Observable<ResultEntity> deleteSession(@Query("destId") String destId, @Query("destType") String destType, @Query("userId") String userId);

    @FormUrlEncoded
    @POST("chat/doLogin")
    Observable<LoginEntivity> doLogin(@Query("mobile") String mobile, @Field("pwd") String pwd, @Query("device") String device);

    /**
     * Lives under verify rather than chat, and exchanges a token plus device for the same
     * LoginEntivity that the password login returns.
     */
    @GET("verify/oneClickLogin")
    Observable<LoginEntivity> doOneKeyLogin(@Query("token") String token,@Query("device") String device);
    /**
     * Shares chat/findPwd with findPwd below and additionally sends an account query. Both keep
     * pwd in the form body and return the raw reply as a String.
     */
    @FormUrlEncoded
    @POST("chat/findPwd")
    Observable<String> forgetPsw(@Query("mobile") String mobile, @Field("pwd") String pwd, @Query("validateNum") String valiNum,@Query("account") String account);
    @FormUrlEncoded
    @POST("chat/findPwd")
    Observable<String> findPwd(@Query("mobile") String mobile, @Field("pwd") String pwd, @Query("validateNum") String valiNum);

    /**
     * getValidateNums below calls the same path with an extra token and returns the raw String
     * instead of a parsed ValidateEntivity.
     */
    @GET("chat/getValidateNum")
    Observable<ValidateEntivity> getValidateNum(@Query("mobile") String mobile, @Query("secret") String secret);

    @GET("chat/getValidateNum")
    Observable<String> getValidateNums(@Query("mobile") String mobile, @Query("secret") String secret, @Query("token") String token);

    /**
     * Takes no parameters and sits outside the chat prefix, so it resolves directly under the base
     * URL.
     */
    @POST("getVersion")

    Observable<VersionEntivity> getVersion();

    /**
     * Same path as queryGroup further down, but parsed as GroupBean rather than SearchGroupEntity.
     * The argument order differs, yet the query names keep the requests equivalent.
     */
    @POST("chat/queryGroup")
    Observable<GroupBean> searchgroup(@Query("groupName") String name, @Query("userId") String userid);

    /**
     * Coordinates and page number are passed as text, so precision and formatting are up to the
     * caller.
     */
    @POST("geo/findNearby")
    Observable<NearbyEntivity> getnearby(@Query("latitude") String latitude, @Query("longitude") String longtitude, @Query("pageNo") String pageNo, @Query("userId") String userId);

    /**
     * Same coordinates and user as getnearby, but with no page number.
     */
    @POST("geo/findRandom")
    Observable<YaoyiYao> yaoyiyao(@Query("latitude") String latitude, @Query("longitude") String longitude, @Query("userId") String userId);

    /**
     * The leading slash makes Retrofit resolve this against the host root, dropping any path the
     * base URL carries. phones is one string, so any list must already be joined by the caller.
     */
    @POST("/user/import")
    Observable<ValuePhoneUserEntivity> importPhone(@Query("phones") String phones, @Query("userId") String userId);

    @POST("geo/updateGeo")
    Observable<ValidateEntivity> uplocation(@Query("latitude") String lat, @Query("longitude") String longitude, @Query("userId") String userId);

    /**
     * The feed queries below differ mainly in whose entries they fetch; all of them parse the
     * reply as MyCircleItem.
     */
    @POST("feed/getFeed")
    Observable<MyCircleItem> getcircle(@Query("pageNo") String pageNo, @Query("userId") String userId);

    @POST("feed/getFriendFeed")
    Observable<MyCircleItem> getfriendcircle(@Query("pageNo") String pageNo, @Query("friendId") String friendId, @Query("userId") String userId);

    /**
     * Takes friendId in a different position from getfriendcircle. Only the query names matter on
     * the wire, so positional mix-ups at call sites are the risk.
     */
    @POST("feed/getMyFeed")
    Observable<MyCircleItem> getmycircle(@Query("pageNo") String pageNo, @Query("userId") String userId, @Query("friendId") String friendId);

    /**
     * Returns the raw body as a String rather than a parsed entity.
     */
    @POST("feed/getBackImage")
    Observable<String> getfriendcircleback(@Query("userId") String userid, @Query("friendId") String fid);

    /**
     * Note that pageSize comes before pageNo here, the reverse of most paged calls.
     */
    @POST("admin/listNotice")
    Observable<NewsBean> getTongzhi(@Query("pageSize") String pageSize, @Query("pageNo") String pageNo);//获取公告类新闻

    @POST("feed/changeBackImage")
    Observable<ValidateEntivity> setcircleback(@Query("imgUrl") String imgUrl, @Query("userId") String userid);

    @POST("feed/getOneFeed")
    Observable<CircleItemEntity> getonecircle(@Query("feedId") String feedId, @Query("userId") String userId);
    /**
     * category selects the kind of favourite, and pageSize bounds each page alongside pageNo.
     */
    @POST("favorite/getFavorite")
    Observable<ColactionEntity> getcolaction(@Query("pageNo") String pageNo, @Query("userId") String userId, @Query("category") String category, @Query("pageSize") String pageSize);//获取收藏的列表

    /**
     * The sender's head URL, id and name are stored with the content, so the caller supplies them
     * rather than the server looking them up.
     */
    @POST("favorite/addFavorite")
    Observable<ValidateEntivity> addcolaction(@Query("category") String category, @Query("content") String content, @Query("fromHeadUrl") String fromHeadUrl, @Query("fromId") String fromId, @Query("fromName") String fromName, @Query("userId") String userId);//添加到收藏

    @POST("favorite/delFavorite")
    Observable<ValidateEntivity> deletelaction(@Query("favoriteId") String favoriteId, @Query("userId") String userId);//删除收藏


    /**
     * Adds a comment to a feed entry; replyId names the comment being answered.
     */
    @POST("feed/addFeedComment")
    Observable<ValidateEntivity> getconmment(@Query("feedId") String feedId, @Query("userId") String userId, @Query("text") String text, @Query("replyId") String replyId);

    /**
     * Adds a like; delparise below removes it with the same two values.
     */
    @POST("feed/addFeedPraise")
    Observable<ValidateEntivity> getparise(@Query("feedId") String feedId, @Query("userId") String userId);


    @POST("feed/canclePraise")
    Observable<ValidateEntivity> delparise(@Query("feedId") String feedId, @Query("userId") String userId);

    /**
     * images is a single string, so several images must be combined by the caller before the call.
     */
    @POST("feed/addFeed")
    Observable<SendCircleEntivity> postcircle(@Query("images") String images, @Query("text") String text, @Query("userId") String userId);

    /**
     * Reads the album preview of destId as seen by userId.
     */
    @POST("feed/getFeedAlbum")
    Observable<Circlepreview> getpreview(@Query("userId") String userId, @Query("destId") String destid);

    @POST("chat/getUserById")
    Observable<ImFriendEntivity> getUserById(@Query("userId") String userId, @Query("destId") String destId);

    @POST("feed/deleteFeed")
    Observable<ValidateEntivity> deletecircle(@Query("feedId") String feedId, @Query("userId") String userId);

    /**
     * Same endpoint and parameters as acceptRequest at the end, but the reply is parsed as
     * ResultEntity instead of ImFriendEntivity.
     */
    @POST("chat/acceptRequest")
    Observable<ResultEntity> acceptRequest2(@Query("destId") String destId, @Query("destType") String destType, @Query("friendGroupId") String friendGroupId, @Query("groupId") String groupId, @Query("userId") String userId, @Query("devType") String devType);

    @POST("chat/requestFriend")
    Observable<AddFriendEntity> requestFriend(@Query("destType") String destType, @Query("destId") String destId, @Query("userId") String userId);

    /**
     * The version query is passed through unchanged with the group member request.
     */
    @POST("chat/getGroupMember")
    Observable<SearchUserEntity> getGroupMember(@Query("groupId") String id, @Query("userId") String userId, @Query("version") String version);

    @POST("chat/getGroupById")
    Observable<ImGroupEntivity> getGroupById(@Query("groupId") String id, @Query("userId") String userId);

    /**
     * The profile fields all go in the query string; devType is sent with them as for other
     * account changes.
     */
    @POST("chat/updateProfile")
    Observable<UpdateProfileEntivity> updateProfile(@Query("city") String city, @Query("name") String name, @Query("province") String
            province, @Query("sex") String sex, @Query("sign") String sign, @Query("userId") String userId, @Query("devType") String devType);

    /**
     * Posts to the base-relative chat/updateAuth, whereas usercheck sends a GET to the
     * root-relative /chat/updateAuth with the same five values.
     */
    @POST("chat/updateAuth")
    Observable<ValidateEntivity> updateAuth(@Query("name") String name, @Query("validateNum") String validateNum, @Query("userId") String userId,
                                            @Query("idNo") String idNo, @Query("mobile") String mobile);

    @POST("chat/updatePrivateSetting")
    Observable<ValidateEntivity> updatePrivateSetting(@Query("needAuth") String needAuth, @Query("newNotification") String newNotification, @Query("searchMobile") String searchMobile, @Query("userId") String userId);

    /**
     * Blocking names the target blockId, but removeBlack below names it destId.
     */
    @POST("chat/setBlock")
    Observable<ValidateEntivity> setBlock(@Query("blockId") String blockId, @Query("userId") String userId);

    @POST("chat/removeBlack")
    Observable<ValidateEntivity> removeBlack(@Query("destId") String destId, @Query("userId") String userId);

    /**
     * ids carries all initial members in one string.
     */
    @POST("chat/createGroup")
    Observable<ImGroupEntivity> createGroup(@Query("name") String name, @Query("ids") String ids, @Query("userId") String userId, @Query("devType") String
            devType);

    /**
     * Confirming and viewing a transfer take the same userId and transId and return the same
     * TransferViewEntivity.
     */
    @POST("transfer/confimTransfer")
    Observable<TransferViewEntivity> confimTransfer(@Query("userId") String userId, @Query("transId") String transid);

    @POST("transfer/viewTransfer")
    Observable<TransferViewEntivity> viewTransfer(@Query("userId") String userId, @Query("transId") String transid);

    /**
     * The amount is text and payPwd travels in the query string along with the message.
     */
    @POST("transfer/createTransfer")
    Observable<TransfreCreateResult> createTransfer(@Query("userId") String userId, @Query("message") String message, @Query("destId") String destId, @Query("amount") String amount, @Query("payPwd") String payPwd);

    /**
     * Shares chat/queryGroup with searchgroup; the reply type decides which entity Gson-style
     * parsing fills.
     */
    @POST("chat/queryGroup")
    Observable<SearchGroupEntity> queryGroup(@Query("userId") String userId, @Query("groupName") String groupName);

    /**
     * The Java parameter viewMembet is sent as isViewFriend.
     */
    @POST("chat/updateViewMember")
    Observable<ResultEntity> updateViewMember(@Query("groupId") String id, @Query("isViewFriend") String viewMembet, @Query("userId") String userId);
    ///////////////////////////////////////////////////////////////////im聊天接口///////////////////////////////////////////////////////////////////////
    @POST("chat/ready")
    Observable<ReadyEntivity> ready();

    /**
     * Looks up users by mobile on behalf of userId and parses the result as SearchUserEntity.
     */
    @POST("chat/queryUser")
    Observable<SearchUserEntity> queryUser(@Query("userId") String userId, @Query("mobile") String mobile);

    @POST("chat/queryUserList")
    Observable<ValuePhoneUserEntivity> queryUserList(@Query("mobile") String mobile);

    /**
     * Removes memberId from groupId, acting as userId.
     */
    @POST("chat/removeFromGroup")
    Observable<ValidateEntivity> tichugroup(@Query("groupId") String groupId, @Query("memberId") String memberId, @Query("userId") String userId);

    /**
     * Returns a bare list rather than a wrapper entity. size and id are passed through unchanged.
     */
    @POST("chat/getMsgHistory")
    Observable<List<HttpMsgBean>> getMsgHistory(@Query("size") String size, @Query("destId") String destId, @Query("destType") String destType, @Query("userId") String userId, @Query("id") String id);

    /**
     * Renames a group; devType is sent just as in the other account and group changes.
     */
    @POST("chat/updateGroup")
    Observable<ValidateEntivity> updateGroup(@Query("name") String name, @Query("groupId") String groupId, @Query("userId") String userId, @Query("devType") String
            devType);

    @POST("chat/delFriend")
    Observable<ValidateEntivity> delFriend(@Query("destId") String destId, @Query("userId") String userId, @Query("devType") String devType);

    @POST("chat/quitGroup")
    Observable<ValidateEntivity> quitGroup(@Query("groupId") String groupId, @Query("userId") String userId, @Query("devType") String devType);

    @POST("chat/updateRemark")
    Observable<ValidateEntivity> updateRemark(@Query("destId") String destId, @Query("userId") String userId, @Query("remark") String remark, @Query("devType") String
            devType);

    /**
     * Sets the caller's own display name within a group.
     */
    @POST("chat/updateGroupMemberMark")
    Observable<ValidateEntivity> updateGroupMemberMark(@Query("groupId") String groupId, @Query("userId") String userId, @Query("markName") String
            markName);

    @POST("chat/updateHead")
    Observable<ValidateEntivity> updateHead(@Query("headUrl") String headUrl, @Query("userId") String userId, @Query("devType") String
            devType);

    /**
     * Unlike the other group changes this uses GET, so every value, including inviteIds, ends up
     * in the URL.
     */
    @GET("chat/addGroupMember")
    Observable<ValidateEntivity> addGroupMember(@Query("groupId") String groupId, @Query("inviteIds") String inviteid, @Query("userId") String userId, @Query("devType") String
            devType);

    /**
     * The wire path is spelled setAutoRedapPacket, and the reply is left as an untyped Object.
     */
    @POST("chat/setAutoRedapPacket")
    Observable<Object> setAutoRedPacket(@Query("type") String type);


    /**
     * The Java name groupIds is sent under the singular query name groupId.
     */
    @POST("chat/setAppointGroupRedPacket")
    Observable<Object> setAppointGroupRedPacket(@Query("groupId") String groupIds);

    /**
     * destType and groupId tell the server whether the packet came from a chat or a group.
     */
    @POST("chat/openRedPacket")
    Observable<OpenRedPacketEntity> openRedPacket(@Query("redPacketId") String redpacketId, @Query("userId") String userId, @Query("destType") String destType, @Query("groupId") String groupId);

    @POST("chat/getRedPacketHistory")
    Observable<RedPacketHistoryEntivity> getRedPacketHistory(@Query("redPacketId") String redPacketId, @Query("userId") String userId);

    /**
     * Count, amount and content are all strings, and the pay password is sent with them in the
     * query.
     */
    @POST("chat/sendRedPacket")
    Observable<SendRedPacketEntity> sendRedPacket(@Query("redPacketType") String redpactetype, @Query("userId") String uid, @Query("redPacketCount") String redCount, @Query("redPacketContent") String
            content, @Query("destId") String destId, @Query("destType") String destType, @Query("redPacketAmount") String amount, @Query("payPwd") String pwd);

    /**
     * The wire path reads sendRestPwdSms, whatever the method name suggests.
     */
    @GET("chat/sendRestPwdSms")
    Observable<Object> sendResetPwdSms(@Query("mobile") String mobile,@Query("token") String token);

    @GET("chat/sendSafetyLockSms")
    Observable<Object> sendSafetyLockSms(@Query("token") String token,@Query("type") String type);

    /**
     * Opening and closing the lock each send only the validateNum, with no user id.
     */
    @POST("chat/openSafetyLock")
    Observable<Object> openSafetyLock(@Query("validateNum") String validateNum);

    @POST("chat/closeSafetyLock")
    Observable<Object> closeSafetyLock(@Query("validateNum") String validateNum);

    ////////////////////////////////////////////钱包接口///////////////////////////////////////////////
    @POST("wallet/getBalance")
    Observable<String> getBalance(@Query("userId") String userid);

    /**
     * Returns the raw reply body as a String, not a parsed entity.
     */
    @POST("wallet/unionOrder")
    Observable<String> getpaySign(@Query("userId") String userid, @Query("amount") String amount);

    /**
     * Same userId and amount as getpaySign, but parsed into WxpayBean.
     */
    @POST("wallet/unionWxOrder")
    Observable<WxpayBean> weixinPay(@Query("userId") String userid, @Query("amount") String amount);

    @POST("wxpay/app/login")
    Observable<weixinBean> login(@Query("username") String name, @Query("password") String pwd);

    @POST("wxpay/app/getAppList")
    Observable<weixinBean> getAppList(@Query("token") String token);


    /**
     * The query names use underscores, total_fee and app_id, unlike the camel case used elsewhere.
     */
    @POST("wxpay/app/getPayCodeUrl")
    Observable<weixinQRData> getPayCodeUrl(@Query("token") String token, @Query("total_fee") String num, @Query("title") String title, @Query("app_id") String app_id);


    /**
     * Root-relative like the other /user calls, so the base URL's path is ignored.
     */
    @POST("/user/wxorders")
    Observable<weixinBean> wxorders(@Query("uid") String userid, @Query("outTradeNo") String outTradeNo, @Query("money") String money);

    @POST("/user/getrefer")
    Observable<RequestRefereeEntity> getrefer(@Query("mobile") String mobile);

    @POST("/user/setrefer")
    Observable<ValidateEntivity> setrefer(@Query("uid") String uid, @Query("mobile") String mobile);

    @POST("admin/saveFeedback")
    Observable<ErrorEnvity> fankuiComment(@Query("userId") String userId, @Query("feedbackContent") String feedbackContent);

    /**
     * The Java parameter feedbackContent is sent as content, whereas fankuiComment above sends it
     * as feedbackContent.
     */
    @POST("admin/saveSuggestion")
    Observable<ErrorEnvity> jubaoCommit(@Query("userId") String userId, @Query("content") String feedbackContent);

    @POST("wallet/recharge")
    Observable<String> tmpRecharge(@Query("userId") String userId, @Query("amount") String amount);


    /**
     * Sends no userId; only bankId, amount and payPwd are passed.
     */
    @POST("wallet/withdraw")
    Observable<String> tixian(@Query("bankId") String bankid, @Query("amount") String amount, @Query("payPwd") String pwd);


    /**
     * The Java parameter body is sent under the query name name. num, price and total are
     * independent strings that the caller must keep consistent.
     */
    @POST("user/paypal")
    Observable<PayUrlInfoEntity> getPaypalUrl(@Query("uid") String uid, @Query("num") String num, @Query("price") String price, @Query("name") String body, @Query("total") String
            total);

    @POST("/user/authcheck")
    Observable<PhpStatusEntivity> authcheck(@Query("uid") String uid);

    /**
     * The GET and the leading slash mean this hits the host root rather than the base path.
     */
    @GET("/chat/updateAuth")
    Observable<AcutocheckEntity> usercheck(@Query("idNo") String idNo, @Query("mobile") String mobile, @Query("name") String name, @Query("userId") String userId,
                                           @Query("validateNum") String validateNum);

    /**
     * Every translation input, including salt and sign, is computed by the caller; this method
     * only forwards them.
     */
    @POST("vip/translate")
    Observable<FanYiBean> getTextFanYi(@Query("q") String q, @Query("from") String from, @Query("to") String to, @Query("appid") String appid, @Query("salt") String salt,
                                       @Query("sign") String sign);

    @POST("transfer/createPayment")
    Observable<CreatePaymentResult> paytransfer(@Query("userId") String uid);

    /**
     * Overloaded with the next method on the same path. Java picks by arity: four arguments pay a
     * destId directly, three pay against a preOrderNo.
     */
    @POST("transfer/postPayment")
    Observable<ValidateEntivity> paymoney(@Query("amount") String amount, @Query("destId") String destId, @Query("userId") String uid, @Query("payPwd") String pwd);


    @POST("transfer/postPayment")
    Observable<ValidateEntivity> paymoney(@Query("amount") String amount, @Query("preOrderNo") String preOrderNo, @Query("payPwd") String pwd);

    @POST("transfer/createReceipt")
    Observable<GetmoneyEntivity> getmoney(@Query("amount") String amount, @Query("userId") String uid);

    /**
     * pageNo and pageSize are ints, which Retrofit writes as decimal text, for example 2 becomes
     * "2".
     */
    @POST("wallet/getWalletHistory")
    Observable<WalletHistoryEntiity> getWalletHistory(@Query("userId") String userId, @Query("type") String type, @Query("date") String date, @Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    /**
     * Like getWalletHistory but without a date filter.
     */
    @POST("wallet/getRedPacketHistory")
    Observable<WalletRedPacketHistoryEntity> getWalleRedPackettHistory(@Query("userId") String userId, @Query("type") String type, @Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    /**
     * A GET that sends the phone number and token together in the URL.
     */
    @GET("bind/bindBankSms")
    Observable<Object> sendBindBankSms(@Query("phone") String phone, @Query("token") String token);

    /**
     * Submits card, identity and phone details together with the smsCode in one request.
     */
    @POST("bind/bindBank")
    Observable<BankInfoEntivity> bindBank(@Query("bankName") String bankName, @Query("bankNo") String bankNo, @Query("idNo") String idNo, @Query("name") String name, @Query("bankMobile") String
            bankMobile, @Query("smsCode") String smsCode);

    @POST("bind/bankNoToName")
    Observable<BankInfoEntivity> getBankInfo(@Query("bankNo") String bankNo);

    /**
     * Takes no user parameter and parses a bare list of bound cards.
     */
    @POST("bind/bindBankList")
    Observable<List<MyBankItemEntivity>> getBindBankCardList();

    @GET("pay/sendPayPwdSms")
    Observable<Object> sendPayPwdSms(@Query("token") String token);

    @POST("bind/unBindBank")
    Observable<Object> unBindBankCard(@Query("bankId") String id, @Query("payPwd") String pwd);

    @POST("pay/validatePayPwd")
    Observable<String> validatePayPwd(@Query("pwd") String pwd, @Query("userId") String userId);

    /**
     * Sets the pay password; validateNum is sent alongside pwd and userId.
     */
    @POST("pay/setPayPwd")
    Observable<ValidateEntivity> setPayPwd(@Query("pwd") String pwd, @Query("userId") String userId ,@Query("validateNum") String validateNum);

    /**
     * Shares feed/deleteComment with deleteComment below, which takes the same values in a
     * different order and parses ResultEntity instead of a String.
     */
    @POST("feed/deleteComment")
    Observable<String> deletecomment(@Query("feedId") String feedId, @Query("userId") String userId, @Query("commentId") String commentId);

    /**
     * role is passed through as given to set memberId's standing in groupId.
     */
    @POST("chat/updateMemberToAdmin")
    Observable<ResultEntity> updateMemberToAdmin(@Query("groupId") String groupId, @Query("memberId") String memberId, @Query("userId") String userId, @Query("role") String role);

    @POST("chat/bannedGroupMember")
    Observable<ResultEntity> bannedmember(@Query("groupId") String groupId, @Query("isBanned") String isBanned, @Query("userId") String userId,@Query("memberId") String memberId);

    /**
     * The next three methods all post to chat/bannedGroup, each setting one flag: admin, openAdmin
     * or isBanned. Only the query name chosen tells them apart.
     */
    @POST("chat/bannedGroup")
    Observable<ResultEntity> adminSendRedPacketOnly(@Query("groupId") String groupId, @Query("admin") String admin, @Query("userId") String userId);

    @POST("chat/bannedGroup")
    Observable<ResultEntity> adminOpenRedPacketOnly(@Query("groupId") String groupId, @Query("openAdmin") String openAdmin, @Query("userId") String userId);

    @POST("chat/bannedGroup")
    Observable<ResultEntity> bannedGroup(@Query("groupId") String groupId, @Query("isBanned") String isBanned, @Query("userId") String userId);

    /**
     * Deletes one message by msgId for userId.
     */
    @POST("chat/deleteMsg")
    Observable<ResultEntity> deleteMsg(@Query("msgId") String msgId, @Query("userId") String userId);


    @POST("chat/deleteSession")
    Observable<ResultEntity> deleteHuihua(@Query("destId") String destId, @Query("destType") String destType, @Query("userId") String userId);


    @POST("feed/deleteComment")
    Observable<ResultEntity> deleteComment(@Query("userId") String userId, @Query("feedId") String feedId, @Query("commentId") String commentId);

    /**
     * The same request as acceptRequest2, parsed as ImFriendEntivity.
     */
    @POST("chat/acceptRequest")
    Observable<ImFriendEntivity> acceptRequest(@Query("destId") String destId, @Query("destType") String destType, @Query("friendGroupId") String friendGroupId, @Query("groupId") String groupId, @Query("userId") String userId, @Query("devType") String devType);
}
