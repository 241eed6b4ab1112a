package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The social side of the backend stand-in: the users' last positions, with the people nearby and
 * the shake (one of them at random); the moments (posts of text and pictures, their praises and
 * comments, each person's album background) and their notices (36 a friend's new post, 37 a
 * comment, 38 a praise); and the list of the favourites that Chat keeps.
 */
public class Social {
    /** A moment; its praises (user ids) and comments oldest first. */
    public static class Feed {
        public long id;
        public long userId;
        public String text;
        /** Picture addresses, comma separated. */
        public String images;
        public long createTime;
        public final CopyOnWriteArrayList<Long> praises = new CopyOnWriteArrayList<>();
        /** {commentId, userId, replyUserId (whose comment it answers, or ""), text}. */
        public final List<Map<String, String>> comments = new CopyOnWriteArrayList<>();
    }

    /** The earth's radius in metres (WGS-84, the one the app's own distances use). */
    private static final double EARTH_RADIUS = 6378137.0;
    /** Each user's last position, {latitude, longitude} in degrees. */
    public final Map<Long, double[]> positions = new ConcurrentHashMap<>();
    /** The moments by id, and each user's album background. */
    public final Map<Long, Feed> feeds = new ConcurrentHashMap<>();
    public final Map<Long, String> backgrounds = new ConcurrentHashMap<>();
    private final Backend backend;
    private final Random random = new Random();
    private long nextId = 1;

    Social(Backend backend) {
        this.backend = backend;
        Map<String, Backend.Route> r = backend.routes;
        r.put("geo/updateGeo", c -> {
            positions.put(c.user().id, position(c));
            return Backend.info("位置已更新");
        });
        r.put("geo/findNearby", c -> {
            double[] here = here(c);
            Map<Long, double[]> at = new HashMap<>(positions);
            List<Map<String, String>> list = new ArrayList<>();
            for (User user : Wallet.page(others(c.user(), here, at), c)) {
                Map<String, String> person = new LinkedHashMap<>();
                person.put("id", "" + user.id);
                person.put("name", user.nickName);
                person.put("headUrl", user.headUrl);
                person.put("sign", user.sign);
                person.put("sex", user.sex);
                person.put("latitude", "" + at.get(user.id)[0]);
                person.put("longitude", "" + at.get(user.id)[1]);
                list.add(person);
            }
            return list(list);
        });
        r.put("geo/findRandom", c -> {
            double[] here = here(c);
            Map<Long, double[]> at = new HashMap<>(positions);
            List<User> others = others(c.user(), here, at);
            if (others.isEmpty()) throw new Backend.Fail(2, "没有摇到人，再试一次吧");
            User user = others.get(random.nextInt(others.size()));
            Map<String, String> person = new LinkedHashMap<>();
            person.put("id", "" + user.id);
            person.put("name", user.nickName);
            person.put("headUrl", user.headUrl);
            person.put("sex", user.sex);
            Map<String, Object> found = new LinkedHashMap<>();
            found.put("user", person);
            found.put("distance", "" + Math.round(distance(here, at.get(user.id))));
            return found;
        });
        r.put("feed/addFeed", c -> {
            User me = c.user();
            Feed feed = new Feed();
            feed.userId = me.id;
            feed.text = c.get("text");
            feed.images = c.get("images");
            if (feed.text.trim().isEmpty() && feed.images.trim().isEmpty()) throw new Backend.Fail(4, "动态内容不能为空");
            feed.createTime = System.currentTimeMillis();
            synchronized (this) {
                feed.id = nextId++;
            }
            feeds.put(feed.id, feed);
            for (long friend : backend.chat.friends.getOrDefault(me.id, Collections.emptySet())) tell(friend, 36, me.id, feed, feed.text);
            return Backend.info("发布成功");
        });
        r.put("feed/getFeed", c -> {
            Set<Long> authors = new LinkedHashSet<>(backend.chat.friends.getOrDefault(c.user().id, Collections.emptySet()));
            authors.add(c.user().id);
            return moments(authors, c);
        });
        r.put("feed/getMyFeed", this::album);
        r.put("feed/getFriendFeed", this::album);
        r.put("feed/getOneFeed", c -> {
            c.user();
            Feed feed = feed(c.get("feedId"));
            Map<String, Object> one = new LinkedHashMap<>(row(feed));
            List<Map<String, String>> praises = new ArrayList<>();
            for (long id : feed.praises) {
                Map<String, String> praise = new LinkedHashMap<>();
                praise.put("userId", "" + id);
                praise.put("name", backend.accounts.user(id).nickName);
                praises.add(praise);
            }
            List<Map<String, String>> comments = new ArrayList<>();
            for (Map<String, String> comment : feed.comments) {
                Map<String, String> shown = new LinkedHashMap<>();
                shown.put("commentId", comment.get("commentId"));
                shown.put("userId", comment.get("userId"));
                shown.put("name", backend.accounts.user(Long.parseLong(comment.get("userId"))).nickName);
                String reply = comment.get("replyUserId");
                shown.put("replyName", reply.isEmpty() ? "" : backend.accounts.user(Long.parseLong(reply)).nickName);
                shown.put("text", comment.get("text"));
                comments.add(shown);
            }
            one.put("praises", praises);
            one.put("comments", comments);
            return one;
        });
        r.put("feed/getFeedAlbum", c -> {
            List<String> pictures = new ArrayList<>();
            for (Feed feed : newest(Collections.singleton(whose(c, "destId").id))) {
                for (String url : feed.images.split(",")) {
                    if (!url.trim().isEmpty()) pictures.add(url.trim());
                }
            }
            return list(pictures);
        });
        r.put("feed/getBackImage", c -> backgrounds.getOrDefault(whose(c, "friendId").id, ""));
        r.put("feed/changeBackImage", c -> {
            backgrounds.put(c.user().id, c.get("imgUrl"));
            return Backend.info("设置成功");
        });
        r.put("feed/addFeedComment", c -> {
            User me = c.user();
            Feed feed = feed(c.get("feedId"));
            if (c.get("text").trim().isEmpty()) throw new Backend.Fail(4, "评论内容不能为空");
            Map<String, String> comment = new LinkedHashMap<>();
            synchronized (this) {
                comment.put("commentId", "" + nextId++);
            }
            comment.put("userId", "" + me.id);
            comment.put("replyUserId", c.get("replyId").isEmpty() ? "" : comment(feed, c.get("replyId")).get("userId"));
            comment.put("text", c.get("text"));
            feed.comments.add(comment);
            // The author hears of it, and so does the one whose comment it answers.
            Set<Long> told = new LinkedHashSet<>();
            told.add(feed.userId);
            if (!comment.get("replyUserId").isEmpty()) told.add(Long.parseLong(comment.get("replyUserId")));
            told.remove(me.id);
            for (long user : told) tell(user, 37, me.id, feed, comment.get("text"));
            return Backend.info("评论成功");
        });
        r.put("feed/addFeedPraise", c -> {
            User me = c.user();
            Feed feed = feed(c.get("feedId"));
            if (!feed.praises.addIfAbsent(me.id)) throw new Backend.Fail(3, "你已经赞过了");
            if (feed.userId != me.id) tell(feed.userId, 38, me.id, feed, null);
            return Backend.info("点赞成功");
        });
        r.put("feed/canclePraise", c -> {
            Feed feed = feed(c.get("feedId"));
            if (!feed.praises.remove(Long.valueOf(c.user().id))) throw new Backend.Fail(3, "你还没有赞过");
            return Backend.info("已取消赞");
        });
        r.put("feed/deleteFeed", c -> {
            Feed feed = feed(c.get("feedId"));
            if (feed.userId != c.user().id) throw new Backend.Fail(7, "只能删除自己的动态");
            feeds.remove(feed.id);
            return Backend.info("删除成功");
        });
        r.put("feed/deleteComment", c -> {
            User me = c.user();
            Feed feed = feed(c.get("feedId"));
            Map<String, String> comment = comment(feed, c.get("commentId"));
            if (!comment.get("userId").equals("" + me.id) && feed.userId != me.id) throw new Backend.Fail(7, "只能删除自己的评论");
            feed.comments.remove(comment);
            return Backend.info("删除成功");
        });
        r.put("favorite/getFavorite", c -> {
            List<Map<String, String>> kept = new ArrayList<>();
            List<Map<String, String>> all = backend.chat.favorites.getOrDefault(c.user().id, Collections.emptyList());
            synchronized (all) {
                for (int i = all.size() - 1; i >= 0; i--) {
                    if (c.get("category").isEmpty() || c.get("category").equals(all.get(i).get("category"))) kept.add(all.get(i));
                }
            }
            return list(Wallet.page(kept, c));
        });
        r.put("favorite/delFavorite", c -> {
            List<Map<String, String>> all = backend.chat.favorites.getOrDefault(c.user().id, Collections.emptyList());
            if (!all.removeIf(favorite -> favorite.get("favoriteId").equals(c.get("favoriteId")))) throw new Backend.Fail(2, "收藏不存在");
            return Backend.info("删除成功");
        });
    }

    /** The call's latitude and longitude. */
    private static double[] position(Backend.Call c) throws Backend.Fail {
        try {
            double latitude = Double.parseDouble(c.get("latitude"));
            double longitude = Double.parseDouble(c.get("longitude"));
            if (Math.abs(latitude) <= 90 && Math.abs(longitude) <= 180) return new double[]{latitude, longitude};
        } catch (NumberFormatException e) {
            // refused below
        }
        throw new Backend.Fail(4, "位置无效");
    }

    /** Where the caller is: the call's position, or the stored one when the call names none. */
    private double[] here(Backend.Call c) throws Backend.Fail {
        if (!c.get("latitude").isEmpty() || !c.get("longitude").isEmpty()) return position(c);
        double[] stored = positions.get(c.user().id);
        if (stored == null) throw new Backend.Fail(4, "请先开启定位");
        return stored;
    }

    /** The users other than me with a position (at), nearest to here first. */
    private List<User> others(User me, double[] here, Map<Long, double[]> at) {
        List<User> others = new ArrayList<>();
        for (long id : at.keySet()) {
            User user = backend.accounts.users.get(id);
            if (user != null && id != me.id) others.add(user);
        }
        others.sort(Comparator.comparingDouble(user -> distance(here, at.get(user.id))));
        return others;
    }

    /** The great-circle distance in metres between two positions (haversine). */
    static double distance(double[] a, double[] b) {
        double lat = Math.toRadians(b[0] - a[0]);
        double lng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(lat / 2), 2) + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(lng / 2), 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** The user a parameter names, or the caller when it is empty. */
    private User whose(Backend.Call c, String name) throws Backend.Fail {
        User me = c.user();
        return c.get(name).isEmpty() ? me : backend.accounts.user(Long.parseLong(c.get(name)));
    }

    /** One person's moments (friendId, or the caller's own), newest first, a page at a time. */
    private Object album(Backend.Call c) throws Backend.Fail {
        return moments(Collections.singleton(whose(c, "friendId").id), c);
    }

    /** The moments of these authors as list rows, newest first, a page at a time. */
    private Object moments(Set<Long> authors, Backend.Call c) throws Backend.Fail {
        List<Map<String, String>> list = new ArrayList<>();
        for (Feed feed : Wallet.page(newest(authors), c)) list.add(row(feed));
        return list(list);
    }

    /** The moments of these authors, newest first. */
    private List<Feed> newest(Set<Long> authors) {
        List<Feed> found = new ArrayList<>();
        for (Feed feed : feeds.values()) {
            if (authors.contains(feed.userId)) found.add(feed);
        }
        found.sort((a, b) -> Long.compare(b.id, a.id));
        return found;
    }

    /** A moment as a list row reads it, with its author's name and avatar. */
    private Map<String, String> row(Feed feed) throws Backend.Fail {
        User author = backend.accounts.user(feed.userId);
        Map<String, String> row = new LinkedHashMap<>();
        row.put("feedId", "" + feed.id);
        row.put("userId", "" + feed.userId);
        row.put("name", author.nickName);
        row.put("headUrl", author.headUrl);
        row.put("feedText", feed.text);
        row.put("feedImgs", feed.images);
        row.put("createTime", "" + feed.createTime);
        return row;
    }

    private Feed feed(String id) throws Backend.Fail {
        Feed feed = feeds.get(Long.parseLong(id.trim()));
        if (feed == null) throw new Backend.Fail(2, "动态不存在");
        return feed;
    }

    private static Map<String, String> comment(Feed feed, String id) throws Backend.Fail {
        for (Map<String, String> comment : feed.comments) {
            if (comment.get("commentId").equals(id)) return comment;
        }
        throw new Backend.Fail(2, "评论不存在");
    }

    /** A page of rows as the app's list entities read it. */
    private static Map<String, Object> list(List<?> rows) {
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("list", rows);
        return page;
    }

    /**
     * Tells a user of a moment (36 a new one, 37 a comment, 38 a praise) from the one who acted:
     * content {feedId, msg (the text; none for a praise), imgs, feedmsg (the moment's text)}.
     */
    private void tell(long userId, int type, long fromId, Feed feed, String msg) {
        Map<String, String> content = new LinkedHashMap<>();
        content.put("feedId", "" + feed.id);
        if (msg != null) content.put("msg", msg);
        content.put("imgs", feed.images);
        content.put("feedmsg", feed.text);
        backend.chat.deliver(userId, Chat.notice(type, fromId, userId, backend.gson.toJson(content)));
    }
}
