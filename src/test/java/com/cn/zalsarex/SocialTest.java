/*
 * Tests the app's social features as a logged-in user, with a second user played by a Phone
 * connected to the backend as a friend. Each test drives the app's screens, then checks the result
 * through what the phone receives over its socket, through the backend's social or chat state, or
 * through what the screens show; the phone is closed at the end. Screens are opened by clicking
 * and then starting the activity the click asked for, via next. A fixed location given through the
 * amap.location property is cleared after every test.
 */
package com.cn.zalsarex;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.TextView;

import com.cn.zalsarex.uis.activities.ChatlistActivity;
import com.cn.zalsarex.uis.activities.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shake, location, the circles and calls, between the app's user and a friend. */
public class SocialTest extends ServerTest {

    /**
     * Clears the fixed location so later tests do not inherit the one a test here set.
     */
    @After
    public void noLocation() {
        System.clearProperty("amap.location");
    }

    /** Opens the entry of the find tab. */
    static Activity find(MainActivity main, int entry) throws Exception {
        // Switches MainActivity to its find tab, then clicks the entry view and starts the screen
        // that click asked for.
        main.findViewById(R.id.find_layout).performClick();
        main.findViewById(entry).performClick();
        return next(main);
    }

    @Test
    public void aShakeAndThePeopleNearbyFindTheOtherUserAtTheComputedDistance() throws Exception {
        Phone b = ChatTest.phone("13300000001");
        System.setProperty("amap.location", "30.0,121.0");
        // Gives every media source a 100 ms duration and no preparation delay, so a sound played
        // by a screen can be prepared under the shadow player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Registers an accelerometer with the shadow sensor manager, so the shake screen has a
        // sensor to listen to and the event below reaches it.
        shadowOf(sensors).addSensor(accelerometer);
        MainActivity main = MeTest.loggedIn("13300000002");
        Activity shake = find(main, R.id.layout_shake);
        long me = MeTest.user("13300000002").id;
        waitFor(() -> backend.social.positions.containsKey(me));
        // Keeps only this user's position, dropping any left by earlier tests, so b, placed just
        // below, is the only other user that can be found.
        backend.social.positions.keySet().retainAll(java.util.Collections.singleton(me));
        b.call("geo/updateGeo", "latitude", "31.0", "longitude", "121.0", "userId", "" + b.id);
        // A reading of 20 on the x axis alongside normal gravity on z is delivered to every
        // registered listener as the shake.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{20, 0, 9.8f}).build());
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        TextView distance = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_location);
        // Both users share longitude 121.0 and are one degree of latitude apart, about 111.32 km;
        // the shake popup shows it rounded to whole kilometres, and the nearby list below shows
        // 111.32.
        assertEquals("距您111公里", distance.getText().toString());
        shake.finish();
        Activity nearby = find(main, R.id.layout_nearby);
        waitFor(() -> shows(nearby, "用户0001") && shows(nearby, "距您111.32公里"));
        // Left before its fix, the shake screen locates no more.
        System.setProperty("amap.location", "32.0,121.0");
        org.robolectric.Robolectric.buildActivity(com.cn.zalsarex.uis.activities.ShakeActivity.class).create().destroy();
        settle();
        // The stored latitude is still 30.0, from the first location, even though the property now
        // reads 32.0.
        assertEquals("30.0", com.cn.zalsarex.utils.ToolsUtils.getSf(main, "lat"));
        b.close();
    }

    @Test
    public void aFriendsPostWithAPictureIsSeenLikedCommentedAndInTheirAlbum() throws Exception {
        Phone b = ChatTest.phone("13300000003");
        MainActivity main = GroupTest.loggedInWithFriends("13300000004", b);
        // b uploads the picture as the app would and posts the feed with its url, so the app finds
        // a ready-made friend's post.
        String picture = b.upload(ChatTest.file(main, "moment.png", "png bytes"));
        b.call("feed/addFeed", "images", picture, "text", "今天天气不错", "userId", "" + b.id);
        Activity circle = find(main, R.id.layout_circle);
        waitFor(() -> shows(circle, "今天天气不错"));
        click(circle, "今天天气不错");
        Activity detail = next(circle);
        waitFor(() -> shows(detail, "今天天气不错"));
        detail.findViewById(R.id.bt_praise).performClick();
        // The like is checked through b: the message of type 38 that ChatTest.received gives for b
        // must carry this user's id as fromId.
        assertEquals("" + MeTest.user("13300000004").id, ChatTest.received(b, 38).getString("fromId"));
        type(detail, R.id.et_comment, "确实");
        detail.findViewById(R.id.bt_comment_send).performClick();
        assertEquals("确实", new JSONObject(ChatTest.received(b, 37).getString("content")).getString("msg"));

        detail.finish();
        circle.finish();
        // After closing the detail and circle screens, the friend's album is reached from their
        // profile, which must show its circle entry first.
        Activity profile = FriendTest.profile(main, "用户0003");
        waitFor(() -> profile.findViewById(R.id.layout_circle).isShown());
        profile.findViewById(R.id.layout_circle).performClick();
        Activity album = next(profile);
        waitFor(() -> shows(album, "今天天气不错"));
        b.close();
    }

    @Test
    public void myPostWithAPictureReachesAFriendAndIsLikedAndDeletedInMyCircle() throws Exception {
        Phone b = ChatTest.phone("13300000011");
        MainActivity main = GroupTest.loggedInWithFriends("13300000012", b);
        Activity circle = find(main, R.id.layout_circle);
        circle.findViewById(R.id.right).performClick();
        Activity post = next(circle);
        type(post, R.id.et_text, "新家");
        post.findViewById(R.id.iv_add).performClick();
        com.lzy.imagepicker.bean.ImageItem picture = new com.lzy.imagepicker.bean.ImageItem();
        picture.path = ChatTest.file(post, "home.png", "png bytes").getPath();
        java.util.ArrayList<com.lzy.imagepicker.bean.ImageItem> pictures = new java.util.ArrayList<>(java.util.Collections.singletonList(picture));
        // Hands the post screen the picker's result as if the image picker opened by the add click
        // returned it: request code 1004 and the one picked item under extra_result_items.
        shadowOf(post).receiveResult(shadowOf(post).getNextStartedActivity(), 1004, new android.content.Intent().putExtra("extra_result_items", pictures));
        post.findViewById(R.id.ok).performClick();
        // The post reaches b as a message of type 36 whose content JSON holds the text under
        // feedmsg and the picture url under imgs; fetching that url must return the file's bytes.
        JSONObject told = new JSONObject(ChatTest.received(b, 36).getString("content"));
        assertEquals("新家", told.getString("feedmsg"));
        assertEquals("png bytes", ChatTest.fetch(told.getString("imgs")));

        circle.finish();
        main.findViewById(R.id.layout_my_circle).performClick();
        Activity mine = next(main);
        waitFor(() -> shows(mine, "新家"));
        ChatTest.row(mine, "新家").findViewById(R.id.multiimg).performClick();
        Activity viewer = next(mine);
        viewer.findViewById(R.id.parise_layout).performClick();
        long me = MeTest.user("13300000012").id;
        // The like and the delete are checked in the backend's feeds, matched by text, rather than
        // on screen.
        waitFor(() -> backend.social.feeds.values().stream().anyMatch(feed -> "新家".equals(feed.text) && feed.praises.contains(me)));
        viewer.findViewById(R.id.img_delete).performClick();
        waitFor(() -> backend.social.feeds.values().stream().noneMatch(feed -> "新家".equals(feed.text)));
        b.close();
    }

    @Test
    public void aLocationIsSentAndOpened() throws Exception {
        Phone b = ChatTest.phone("13300000005");
        System.setProperty("amap.location", "30.5,104.06");
        MainActivity main = GroupTest.loggedInWithFriends("13300000006", b);
        ChatlistActivity chat = FriendTest.chatWith(main, "用户0005");
        chat.findViewById(R.id.more_location).performClick();
        // The intent is peeked before next consumes it, because receiveResult below needs it to
        // route the location screen's result back to the chat.
        android.content.Intent started = shadowOf(chat).peekNextStartedActivity();
        Activity location = next(chat);
        waitFor(() -> shows(location, "当前位置"));
        location.findViewById(R.id.ok).performClick();
        waitFor(location::isFinishing);
        shadowOf(chat).receiveResult(started, shadowOf(location).getResultCode(), shadowOf(location).getResultIntent());
        // The location arrives at b as type 29 with its latitude under lut, equal to the 30.5 the
        // property set.
        JSONObject sent = new JSONObject(ChatTest.received(b, 29).getString("content"));
        assertEquals(30.5, sent.getDouble("lut"), 1e-6);
        // The chat row for a location shows the address prefixed with the pin, and clicking its
        // bubble opens the map screen.
        ChatTest.row(chat, "📍 " + sent.getString("addr")).findViewById(R.id.bubble).performClick();
        Activity map = next(chat);
        assertEquals(104.06, map.getIntent().getDoubleExtra("lat", 0), 1e-6);
        assertTrue(shows(map, sent.getString("addr")));
        b.close();
    }

    @Test
    public void aCollectedMessageIsListedInTheFavouritesAndDeleted() throws Exception {
        Phone b = ChatTest.phone("13300000009");
        MainActivity main = GroupTest.loggedInWithFriends("13300000010", b);
        long me = MeTest.user("13300000010").id;
        ChatlistActivity chat = FriendTest.chatWith(main, "用户0009");
        b.send(1, me, 2, "值得收藏");
        waitFor(() -> shows(chat, "值得收藏"));
        ChatTest.menu(chat, "值得收藏", "收藏");
        // The collect is confirmed in the backend's favourites for this user before the favourites
        // screen is opened.
        waitFor(() -> backend.chat.favorites.containsKey(me));
        chat.finish();
        Activity favourites = MeTest.open(main, R.id.set_colaction);
        waitFor(() -> shows(favourites, "值得收藏") && shows(favourites, "phone" + b.id));
        ChatTest.row(favourites, "值得收藏").findViewById(R.id.backlayout).performLongClick();
        ((android.support.v7.app.AlertDialog) latestDialog()).getListView().performItemClick(null, 0, 0);
        waitFor(() -> shows(favourites, favourites.getString(R.string.no_colaction)));
        assertTrue(backend.chat.favorites.get(me).isEmpty());
        b.close();
    }

    @Test
    public void aVideoCallRingsTheFriendTheOfferAndAnswerCrossAndHangingUpEndsBoth() throws Exception {
        Phone b = ChatTest.phone("13300000007");
        MainActivity main = GroupTest.loggedInWithFriends("13300000008", b);
        long me = MeTest.user("13300000008").id;
        ChatlistActivity chat = FriendTest.chatWith(main, "用户0007");
        // The invite goes out once, unlike a chat message's retried send: the call starts on a connected socket.
        waitFor(() -> com.cn.zalsarex.app.App.socket.connected());
        chat.findViewById(R.id.callvideo).performClick();
        Activity call = next(chat);
        // The call reaches b as type 44 with content "1"; b's reply of type 44 with "0" is
        // followed by the app's offer as type 47.
        assertEquals("1", ChatTest.received(b, 44).getString("content"));
        b.send(1, me, 44, "0");
        JSONObject offer = new JSONObject(ChatTest.received(b, 47).getString("content"));
        assertEquals("offer", offer.getString("type"));
        // b answers with the app's own sdp and sends an ICE candidate as type 49; the call counts
        // as connected once the state text reads as a two-digit timer such as 00:01.
        b.send(1, me, 47, new JSONObject().put("type", "answer").put("sdp", offer.getString("sdp")).toString());
        b.send(1, me, 49, new JSONObject().put("sdpMid", "video").put("sdpMLineIndex", 1).put("candidate", "candidate:1 1 udp 1 127.0.0.1 9 typ host").toString());
        waitFor(() -> ((TextView) call.findViewById(R.id.tv_state)).getText().toString().matches("\\d\\d:\\d\\d"));
        // An offer from the friend is answered as an answer (48).
        b.send(1, me, 47, new JSONObject().put("type", "offer").put("sdp", offer.getString("sdp")).toString());
        assertEquals("answer", new JSONObject(ChatTest.received(b, 48).getString("content")).getString("type"));
        call.findViewById(R.id.bt_hangup).performClick();
        // Hanging up sends b a type 45 message with "0" and finishes the call screen.
        assertEquals("0", ChatTest.received(b, 45).getString("content"));
        assertTrue(call.isFinishing());
        b.close();
    }
}
