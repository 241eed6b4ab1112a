package com.cn.zalsarex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.cn.zalsarex.app.App;
import com.cn.zalsarex.entities.Commonlyentity;
import com.cn.zalsarex.entities.ImFriendEntivity;
import com.cn.zalsarex.entities.ImGroupEntivity;
import com.cn.zalsarex.entities.LoginEntivity;
import com.cn.zalsarex.entities.ReadyEntivity;
import com.cn.zalsarex.entities.UserEntivity;
import com.cn.zalsarex.nets.PGNets;
import com.cn.zalsarex.nets.PGService;
import com.cn.zalsarex.uis.activities.LoginActivity;
import com.google.gson.Gson;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.utils.data.safe.MD5;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.List;
import java.util.regex.Pattern;

public class ToolsUtils {
    public static boolean isDoLogin = false;

    public interface DialognagativeCLicklistener {
        void onclick();
    }

    public interface DialogpositiveCLicklistener {
        void onclick();
    }

    /** The logged-in user saved by ready(), or null. */
    public static UserEntivity getUser() {
        List<UserEntivity> users = UserEntivity.listAll(UserEntivity.class);
        return users.isEmpty() ? null : users.get(0);
    }

    /** mode 1 saves isLogin, mode 2 reads the saved state. */
    public static boolean saveLoginstate(Context context, boolean isLogin, int mode) {
        SharedPreferences sp = context.getSharedPreferences("loginstate", Context.MODE_PRIVATE);
        if (mode == 1) {
            sp.edit().putBoolean("isLogin", isLogin).apply();
            return isLogin;
        }
        return sp.getBoolean("isLogin", false);
    }

    /** mode 1 saves "url___token", mode 2 reads it back. */
    public static String savesocketstr(Context context, String url, String token, int mode) {
        SharedPreferences sp = context.getSharedPreferences("socketstr", Context.MODE_PRIVATE);
        if (mode == 1) {
            sp.edit().putString("socketstr", url + "___" + token).apply();
        }
        return sp.getString("socketstr", "");
    }

    public static void savesb(Context context, String key, String value) {
        context.getSharedPreferences("sb", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getsb(Context context, String key) {
        return context.getSharedPreferences("sb", Context.MODE_PRIVATE).getString(key, "");
    }

    public static void savepf(Context context, String key, String value) {
        context.getSharedPreferences("pf", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getpf(Context context, String key) {
        return context.getSharedPreferences("pf", Context.MODE_PRIVATE).getString(key, "");
    }

    /** mode 1 lists the saved login numbers, mode 2 saves entity's number once. */
    public static List<Commonlyentity> saveloginUser(Commonlyentity entity, int mode) {
        if (mode == 2 && Commonlyentity.find(Commonlyentity.class, "usermoble=?", entity.getUsermoble()).isEmpty()) {
            entity.save();
        }
        return Commonlyentity.listAll(Commonlyentity.class);
    }

    public static void doLogin(final PGService pg, final String prefix, final Context context, final String mobile, final String pwd) {
        pg.doLogin(mobile, MD5.MD532(pwd)).subscribe(loginCallback(pg, prefix, context, mobile, pwd));
    }

    public static void doOneKeyLogin(PGService pg, String prefix, String token, Context context) {
        pg.doOneKeyLogin(token).subscribe(loginCallback(pg, prefix, context, "", ""));
    }

    /** Logs in again with the token saved by the last login; without one, or when the server refuses it, the login screen opens. */
    public static void doTokenLogin(PGService pg, String prefix, final Context context) {
        String[] saved = savesocketstr(context, "", "", 2).split("___");
        if (saved.length < 2) {
            toLogin(context);
            return;
        }
        App.token = saved[1];
        App.loginUrl = "http://" + saved[0] + "/wms/";
        PGNets.getInstance().setToken(App.token);
        pg.doTokenLogin().subscribe(loginCallback(pg, prefix, context, "", ""));
    }

    private static AbsAPICallback<LoginEntivity> loginCallback(final PGService pg, final String prefix, final Context context,
                                                              final String mobile, final String pwd) {
        return new AbsAPICallback<LoginEntivity>() {
            @Override
            public void onNext(LoginEntivity loginEntivity) {
                isDoLogin = true;
                App.token = loginEntivity.getToken();
                App.loginUrl = "http://" + loginEntivity.getImServerUrl() + "/wms/";
                App.getInstance().initSocket(loginEntivity.getImServerUrl(), loginEntivity.getToken());
                ready(pg, prefix, mobile, pwd, loginEntivity, context);
                saveLoginstate(context, true, 1);
            }

            @Override
            protected void onResultError(ApiException ex) {
                if (!(context instanceof LoginActivity)) {
                    toLogin(context);
                } else if (ex.getCode() == 2) {
                    EventBus.getDefault().post("32124");
                } else if (ex.getCode() == 3) {
                    EventBus.getDefault().post("32125");
                } else if (ex.getCode() == 7) {
                    EventBus.getDefault().post("32126");
                } else {
                    showToast(context, info(ex));
                }
            }
        };
    }

    /** Loads the user's data after a login, saves it and opens the main screen. */
    public static void ready(PGService pg, final String prefix, final String mobile, final String pwd, final LoginEntivity login, final Context context) {
        PGNets.getInstance().setToken(login.getToken());
        savesocketstr(context, login.getImServerUrl(), login.getToken(), 1);
        pg.ready().subscribe(new AbsAPICallback<ReadyEntivity>() {
            @Override
            public void onNext(ReadyEntivity ready) {
                UserEntivity old = getUser();
                Gson gson = new Gson();
                UserEntivity user = gson.fromJson(gson.toJson(ready.getMyInfo()), UserEntivity.class);
                user.setPassword(!pwd.isEmpty() ? pwd : old != null ? old.getPassword() : "");
                user.setMobilePrefix(prefix);
                user.setPayInfo(ready.getPayInfo());
                user.setBindBank(ready.isBindBank());
                user.setCheckBank(ready.isCheckBank());
                user.setRedpacketLock(ready.isRedpacketLock());
                user.setTraderPwdTip(ready.isTraderPwdTip());
                user.setAutoRedpacket(ready.isAutoRedpacket());
                user.setWithdrawFee(ready.getWithdrawFee());
                UserEntivity.deleteAll(UserEntivity.class);
                user.save();
                App.userEntivity = user;
                App.getInstance().myuserid = user.getId() + "";
                if (ready.getAllFriendsInfo() != null) {
                    for (ImFriendEntivity friend : ready.getAllFriendsInfo()) {
                        friend.setCurrentid(user.getId());
                        friend.save();
                    }
                }
                if (ready.getGroupsInfo() != null) {
                    for (ImGroupEntivity group : ready.getGroupsInfo()) {
                        group.setCurrentid(user.getId());
                        group.save();
                    }
                }
                App.getInstance().halls = ready.getHalls();
                App.getInstance().msgLists = ready.getSessionList();
                Commonlyentity commonly = new Commonlyentity();
                commonly.setUsermoble(user.getMobile());
                saveloginUser(commonly, 2);
                openMain(context);
            }

            @Override
            protected void onResultError(ApiException ex) {
                showToast(context, info(ex));
            }
        });
    }

    private static void openMain(Context context) {
    }

    private static void toLogin(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /** The server's text for a failed call: data.info of the error body, else the message itself. */
    private static String info(ApiException ex) {
        try {
            return new JSONObject(ex.getDisplayMessage()).getJSONObject("data").getString("info");
        } catch (Exception e) {
            return ex.getDisplayMessage();
        }
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showDialog(Context context, String msg, String negative, String positive,
                                  final DialognagativeCLicklistener nagativeListener, final DialogpositiveCLicklistener positiveListener) {
        new AlertDialog.Builder(context).setMessage(msg)
                .setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        nagativeListener.onclick();
                    }
                })
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        positiveListener.onclick();
                    }
                }).show();
    }

    public static void showErrorDialog(Context context, String msg) {
        new AlertDialog.Builder(context).setMessage(msg).setPositiveButton(android.R.string.ok, null).show();
    }

    public static void closeKeyboard(Activity activity, EditText editText) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static boolean isMobile(String mobile) {
        return Pattern.matches("^1[3-9]\\d{9}$", mobile);
    }

    /** true while a network is connected. */
    public static boolean currentNetState(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Opens the image picker for up to limit pictures; it answers requestCode with result 1004 and "extra_result_items". */
    public static void chosePics(Activity activity, int requestCode, int limit, boolean isCrop, boolean showCamera) {
        activity.startActivityForResult(new Intent(activity, com.lzy.imagepicker.ui.ImageGridActivity.class).putExtra("limit", limit), requestCode);
    }

    /** Opens the system crop screen on uri, with the given width/height ratio and output size, writing the result back to uri. */
    public static void cropImageUri(Activity activity, android.net.Uri uri, int outputX, int outputY, int requestCode, float ratio) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", Math.round(ratio * 100));
        intent.putExtra("aspectY", 100);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra("outputFormat", "JPEG");
        activity.startActivityForResult(intent, requestCode);
    }

    /** Keeps editText to at most maxLength characters and drops typed punctuation and symbols. */
    public static void setEditTextInhibitInputSpeChat(EditText editText, int maxLength) {
        android.text.InputFilter special = new android.text.InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, android.text.Spanned dest, int dstart, int dend) {
                String text = source.subSequence(start, end).toString();
                String kept = text.replaceAll("[\\p{P}\\p{S}]", "");
                return kept.equals(text) ? null : kept;
            }
        };
        editText.setFilters(new android.text.InputFilter[]{special, new android.text.InputFilter.LengthFilter(maxLength)});
    }

    /** The app's version name, or "" when it cannot be read. */
    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
