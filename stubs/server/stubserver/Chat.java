package stubserver;

import com.corundumstudio.socketio.SocketIOClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The IM side of the backend stand-in: the socket relay of chat messages (to a user, or to the
 * other members of a group), the messages that wait for users offline, the stored history, groups
 * and their members, and the conversation settings (pin, do-not-disturb, deleted messages and
 * conversations, favourites).
 */
public class Chat {
    /** A group; its non-transient fields are what every member reads. */
    public static class Group {
        public long id;
        public String name;
        public String headUrl = "";
        public long createrId;
        public String isBanned = "0";
        public String isViewFriend = "1";
        public String admin = "0";
        public String openAdmin = "0";
        public transient final List<Long> members = new java.util.concurrent.CopyOnWriteArrayList<>();
        /** Group nicknames by member; the admins and the muted members. */
        transient final Map<Long, String> marks = new ConcurrentHashMap<>();
        public transient final Set<Long> admins = Collections.newSetFromMap(new ConcurrentHashMap<>());
        public transient final Set<Long> muted = Collections.newSetFromMap(new ConcurrentHashMap<>());

        boolean manages(long userId) {
            return createrId == userId || admins.contains(userId);
        }
    }

    /** Messages types that are relayed but not kept as history: recall, read receipt, calls. */
    private static final Set<Integer> UNSTORED = new HashSet<>(java.util.Arrays.asList(32, 33, 42, 43, 44, 45, 47, 48, 49, 50));

    public final Map<Long, Group> groups = new ConcurrentHashMap<>();
    /** Every stored message, oldest first, in the form the app reads plus the server's "id"; tests read it while the server adds to it. */
    public final List<Map<String, Object>> history = new CopyOnWriteArrayList<>();
    /** Messages for users who were offline, sent when they connect. */
    final Map<Long, List<Object>> waiting = new ConcurrentHashMap<>();
    /** Per user: the msgIds deleted, the conversations ("destType:destId") cleared up to a history id, pinned, muted. */
    final Map<Long, Set<String>> deleted = new ConcurrentHashMap<>();
    public final Map<Long, Map<String, Long>> cleared = new ConcurrentHashMap<>();
    public final Map<Long, Set<String>> tops = new ConcurrentHashMap<>();
    public final Map<Long, Map<String, String>> tips = new ConcurrentHashMap<>();
    /** Per user: the messages kept, oldest first ({favoriteId, category, content, fromHeadUrl, fromId, fromName, createTime}); Social lists and deletes them. */
    public final Map<Long, List<Map<String, String>>> favorites = new ConcurrentHashMap<>();
    /** Each user's friends, and per user the remarks given and the friends blocked. */
    public final Map<Long, Set<Long>> friends = new ConcurrentHashMap<>();
    final Map<Long, Map<Long, String>> remarks = new ConcurrentHashMap<>();
    public final Map<Long, Set<Long>> blocked = new ConcurrentHashMap<>();
    private final Set<String> seen = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    private final Backend backend;
    private long nextId = 1;

    Chat(Backend backend) {
        this.backend = backend;
        Map<String, Backend.Route> r = backend.routes;
        r.put("chat/createGroup", c -> {
            User me = c.user();
            Group group = new Group();
            synchronized (this) {
                group.id = 20000 + nextId++;
            }
            group.name = c.get("name");
            group.createrId = me.id;
            group.members.add(me.id);
            for (String id : c.get("ids").split(",")) {
                if (!id.trim().isEmpty() && !group.members.contains(Long.parseLong(id.trim()))) {
                    group.members.add(backend.accounts.user(Long.parseLong(id.trim())).id);
                }
            }
            groups.put(group.id, group);
            for (long member : group.members) {
                if (member != me.id) deliver(member, notice(10, me.id, group.id, group.name));
            }
            return groupOf(group, me);
        });
        r.put("chat/getGroupById", c -> groupOf(group(c.get("groupId")), c.user()));
        r.put("chat/addGroupMember", c -> {
            Group group = member(c.get("groupId"), c.user());
            for (String id : c.get("inviteIds").split(",")) {
                if (!id.trim().isEmpty()) join(group, backend.accounts.user(Long.parseLong(id.trim())), notice(10, c.user().id, group.id, group.name));
            }
            return Backend.info("邀请成功");
        });
        r.put("chat/removeFromGroup", c -> {
            Group group = managed(c.get("groupId"), c.user());
            long memberId = Long.parseLong(c.get("memberId"));
            if (memberId == group.createrId) throw new Backend.Fail(7, "不能移除群主");
            leave(group, memberId, true);
            return Backend.info("移除成功");
        });
        r.put("chat/quitGroup", c -> {
            Group group = member(c.get("groupId"), c.user());
            leave(group, c.user().id, false);
            if (group.members.isEmpty()) {
                groups.remove(group.id);
            } else if (group.createrId == c.user().id) {
                group.createrId = group.members.get(0);
            }
            return Backend.info("已退出该群");
        });
        r.put("chat/updateGroup", c -> {
            Group group = group(c.get("groupId"));
            if (group.createrId != c.user().id) throw new Backend.Fail(7, "只有群主可以修改群名称");
            group.name = c.get("name");
            toMembers(group, notice(25, c.user().id, group.id, group.name), -1);
            return Backend.info("修改成功");
        });
        r.put("chat/updateGroupMemberMark", c -> {
            Group group = member(c.get("groupId"), c.user());
            group.marks.put(c.user().id, c.get("markName"));
            toMembers(group, notice(27, c.user().id, group.id, c.get("markName")), c.user().id);
            return Backend.info("修改成功");
        });
        r.put("chat/updateViewMember", c -> {
            Group group = managed(c.get("groupId"), c.user());
            group.isViewFriend = c.get("isViewFriend");
            toMembers(group, notice(65, c.user().id, group.id, group.isViewFriend), -1);
            return Backend.info("设置成功");
        });
        r.put("chat/updateMemberToAdmin", c -> {
            Group group = group(c.get("groupId"));
            if (group.createrId != c.user().id) throw new Backend.Fail(7, "只有群主可以设置管理员");
            long memberId = Long.parseLong(c.get("memberId"));
            if ("2".equals(c.get("role"))) group.admins.add(memberId); else group.admins.remove(memberId);
            return Backend.info("设置成功");
        });
        r.put("chat/bannedGroupMember", c -> {
            Group group = managed(c.get("groupId"), c.user());
            long memberId = Long.parseLong(c.get("memberId"));
            if ("1".equals(c.get("isBanned"))) group.muted.add(memberId); else group.muted.remove(memberId);
            return Backend.info("设置成功");
        });
        r.put("chat/bannedGroup", c -> {
            Group group = managed(c.get("groupId"), c.user());
            if (c.q.containsKey("isBanned")) group.isBanned = c.get("isBanned");
            if (c.q.containsKey("admin")) group.admin = c.get("admin");
            if (c.q.containsKey("openAdmin")) group.openAdmin = c.get("openAdmin");
            return Backend.info("设置成功");
        });
        r.put("chat/queryGroup", c -> {
            List<Map<String, Object>> found = new ArrayList<>();
            for (Group group : groups.values()) {
                if (!c.get("groupName").isEmpty() && group.name.contains(c.get("groupName"))) found.add(groupOf(group, c.user()));
            }
            return Backend.info(found);
        });
        r.put("chat/requestFriend", this::request);
        r.put("chat/queryUser", c -> {
            List<Map<String, Object>> found = new ArrayList<>();
            for (User user : backend.accounts.users.values()) {
                if ((c.get("mobile").equals(user.mobile) && "1".equals(user.searchMobile)) || c.get("mobile").equals("" + user.id)) {
                    found.add(person(c.user(), user.id));
                }
            }
            if (found.isEmpty()) throw new Backend.Fail(2, "没有找到该用户");
            return Backend.info(found);
        });
        r.put("chat/queryUserList", c -> {
            List<Map<String, String>> found = new ArrayList<>();
            for (String mobile : c.get("mobile").split(",")) {
                for (User user : backend.accounts.users.values()) {
                    if (user.mobile.equals(mobile.trim())) {
                        Map<String, String> registered = new LinkedHashMap<>();
                        registered.put("mobile", user.mobile);
                        registered.put("headUrl", user.headUrl);
                        found.add(registered);
                    }
                }
            }
            return Backend.info(found);
        });
        r.put("chat/delFriend", c -> {
            long me = c.user().id;
            long friend = Long.parseLong(c.get("destId"));
            mine(friends, me).remove(friend);
            mine(friends, friend).remove(me);
            deliver(friend, notice(7, me, friend, ""));
            return Backend.info("删除成功");
        });
        r.put("chat/updateRemark", c -> {
            remarks.computeIfAbsent(c.user().id, k -> new ConcurrentHashMap<>()).put(Long.parseLong(c.get("destId")), c.get("remark"));
            return Backend.info("修改成功");
        });
        r.put("chat/setBlock", c -> {
            mine(blocked, c.user().id).add(Long.parseLong(c.get("blockId")));
            return Backend.info("已加入黑名单");
        });
        r.put("chat/removeBlack", c -> {
            mine(blocked, c.user().id).remove(Long.parseLong(c.get("destId")));
            return Backend.info("已移出黑名单");
        });
        r.put("chat/acceptRequest", this::accept);
        r.put("chat/getGroupMember", c -> {
            Group group = group(c.get("groupId"));
            List<Map<String, Object>> members = new ArrayList<>();
            for (long id : group.members) members.add(member(group, backend.accounts.user(id)));
            return Backend.info(members);
        });
        r.put("chat/getMsgHistory", this::history);
        r.put("chat/deleteMsg", c -> {
            deleted.computeIfAbsent(c.user().id, k -> Collections.newSetFromMap(new ConcurrentHashMap<>())).add(c.get("msgId"));
            return Backend.info("删除成功");
        });
        r.put("chat/deleteSession", c -> {
            synchronized (history) {
                cleared.computeIfAbsent(c.user().id, k -> new ConcurrentHashMap<>()).put(c.get("destType") + ":" + c.get("destId"), (long) nextIdOfHistory());
            }
            return Backend.info("删除成功");
        });
        r.put("chat/setTop", c -> {
            tops.computeIfAbsent(c.user().id, k -> Collections.newSetFromMap(new ConcurrentHashMap<>())).add(c.get("destType") + ":" + c.get("destId"));
            return Backend.info("置顶成功");
        });
        r.put("chat/cancleTop", c -> {
            tops.getOrDefault(c.user().id, new HashSet<>()).remove(c.get("destType") + ":" + c.get("destId"));
            return Backend.info("取消置顶成功");
        });
        r.put("chat/setIgonre", c -> {
            tips.computeIfAbsent(c.user().id, k -> new ConcurrentHashMap<>()).put(c.get("destType") + ":" + c.get("destId"), c.get("receiveTip"));
            return Backend.info("设置成功");
        });
        r.put("api/trans/vip/translate", Chat::translate);
        r.put("favorite/addFavorite", c -> {
            Map<String, String> favorite = new LinkedHashMap<>();
            synchronized (this) {
                favorite.put("favoriteId", "" + nextId++);
            }
            for (String key : new String[]{"category", "content", "fromHeadUrl", "fromId", "fromName"}) favorite.put(key, c.get(key));
            favorite.put("createTime", "" + System.currentTimeMillis());
            favorites.computeIfAbsent(c.user().id, k -> Collections.synchronizedList(new ArrayList<>())).add(favorite);
            return Backend.info("收藏成功");
        });
    }

    /**
     * The translation service can't be had: this stand-in answers in its shape and only marks the
     * text with the target language.
     */
    private static Object translate(Backend.Call c) {
        Map<String, String> result = new LinkedHashMap<>();
        result.put("src", c.get("q"));
        result.put("dst", "[" + c.get("to") + "] " + c.get("q"));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("from", c.get("from"));
        answer.put("to", c.get("to"));
        answer.put("trans_result", Collections.singletonList(result));
        return answer;
    }

    /** A friend request (destType 1) or an application to join a group (destType 2). */
    private Object request(Backend.Call c) throws Backend.Fail {
        User me = c.user();
        if ("2".equals(c.get("destType"))) {
            Group group = group(c.get("destId"));
            if (group.members.contains(me.id)) throw new Backend.Fail(7, "你已在该群中");
            Map<String, Object> apply = new LinkedHashMap<>();
            apply.put("name", me.nickName);
            apply.put("headUrl", me.headUrl);
            apply.put("groupName", group.name);
            apply.put("fromId", "" + me.id);
            apply.put("states", 0);
            for (long member : group.members) {
                if (group.manages(member)) deliver(member, notice(13, me.id, group.id, backend.gson.toJson(apply)));
            }
            return Backend.info("加群申请已提交");
        }
        User dest = backend.accounts.user(Long.parseLong(c.get("destId")));
        if ("0".equals(dest.needAuth)) {
            befriend(me.id, dest.id);
            deliver(dest.id, notice(23, me.id, dest.id, ""));
            return Backend.info("已添加好友");
        }
        Map<String, String> content = new LinkedHashMap<>();
        content.put("headUrl", me.headUrl);
        content.put("name", me.nickName);
        deliver(dest.id, notice(11, me.id, dest.id, backend.gson.toJson(content)));
        return Backend.info("好友申请已发送");
    }

    /** The owner lets an applicant into the group (destType 2), or a user accepts a friend request (destType 1). */
    private Object accept(Backend.Call c) throws Backend.Fail {
        User me = c.user();
        User applicant = backend.accounts.user(Long.parseLong(c.get("destId")));
        if ("2".equals(c.get("destType"))) {
            Group group = managed(c.get("groupId"), me);
            join(group, applicant, notice(14, applicant.id, group.id, group.name));
            return Backend.info("已同意入群申请");
        }
        befriend(me.id, applicant.id);
        deliver(applicant.id, notice(12, me.id, applicant.id, ""));
        Map<String, Object> friend = backend.gson.fromJson(backend.gson.toJson(applicant), Map.class);
        friend.put("id", applicant.id);
        friend.put("userId", applicant.id);
        friend.put("info", "已同意");
        return friend;
    }

    private void befriend(long a, long b) {
        mine(friends, a).add(b);
        mine(friends, b).add(a);
    }

    private static Set<Long> mine(Map<Long, Set<Long>> sets, long userId) {
        return sets.computeIfAbsent(userId, k -> Collections.newSetFromMap(new ConcurrentHashMap<>()));
    }

    /** The user's friends as the app stores them. */
    public List<Map<String, Object>> friendsOf(User user) throws Backend.Fail {
        List<Map<String, Object>> list = new ArrayList<>();
        for (long id : mine(friends, user.id)) list.add(person(user, id));
        return list;
    }

    /** A person as the user sees them: with the user's remark and block. */
    private Map<String, Object> person(User user, long id) throws Backend.Fail {
        Map<String, Object> person = backend.gson.fromJson(backend.gson.toJson(backend.accounts.user(id)), Map.class);
        person.put("id", id);
        person.put("userId", id);
        person.put("markName", remarks.getOrDefault(user.id, Collections.emptyMap()).getOrDefault(id, ""));
        person.put("isBlack", mine(blocked, user.id).contains(id) ? "1" : "0");
        return person;
    }

    /** A user joins the group: told so (10 invited, 14 let in) and announced to all members (8). */
    private void join(Group group, User user, Map<String, Object> told) {
        if (group.members.contains(user.id)) return;
        group.members.add(user.id);
        deliver(user.id, told);
        toMembers(group, notice(8, user.id, group.id, user.nickName), -1);
    }

    /** A member leaves or is removed: the members hear of it (9), a removed member too, one who quits not. */
    private void leave(Group group, long userId, boolean removed) {
        toMembers(group, notice(9, userId, group.id, ""), removed ? -1 : userId);
        group.members.remove(userId);
        group.admins.remove(userId);
    }

    private void toMembers(Group group, Map<String, Object> message, long except) {
        for (long member : group.members) {
            if (member != except) deliver(member, new LinkedHashMap<>(message));
        }
    }

    private Group member(String groupId, User user) throws Backend.Fail {
        Group group = group(groupId);
        if (!group.members.contains(user.id)) throw new Backend.Fail(9, "你不在该群中");
        return group;
    }

    private Group managed(String groupId, User user) throws Backend.Fail {
        Group group = group(groupId);
        if (!group.manages(user.id)) throw new Backend.Fail(7, "只有群主或管理员可以操作");
        return group;
    }

    Group group(String id) throws Backend.Fail {
        Group group = groups.get(Long.parseLong(id.trim()));
        if (group == null) throw new Backend.Fail(2, "群不存在");
        return group;
    }

    /** The groups the user is a member of, as that user reads them. */
    public List<Map<String, Object>> groupsOf(User user) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Group group : groups.values()) {
            if (group.members.contains(user.id)) list.add(groupOf(group, user));
        }
        return list;
    }

    /** The conversations the user pinned, as TipEntity rows. */
    List<Map<String, String>> topsOf(User user) {
        List<Map<String, String>> list = new ArrayList<>();
        for (String top : tops.getOrDefault(user.id, Collections.emptySet())) {
            Map<String, String> tip = new LinkedHashMap<>();
            tip.put("destType", top.split(":")[0]);
            tip.put("destId", top.split(":")[1]);
            tip.put("userId", "" + user.id);
            list.add(tip);
        }
        return list;
    }

    /** A group as one member reads it: the count of members, the member's role, nickname and do-not-disturb. */
    private Map<String, Object> groupOf(Group group, User user) {
        Map<String, Object> map = backend.gson.fromJson(backend.gson.toJson(group), Map.class);
        map.put("id", group.id);
        map.put("createrId", group.createrId);
        map.put("descriptions", "" + group.members.size());
        map.put("detail", role(group, user.id));
        map.put("markName", group.marks.getOrDefault(user.id, user.nickName));
        map.put("receiveTip", Integer.parseInt(tips.getOrDefault(user.id, Collections.emptyMap()).getOrDefault("2:" + group.id, "1")));
        return map;
    }

    private Map<String, Object> member(Group group, User user) {
        Map<String, Object> map = backend.gson.fromJson(backend.gson.toJson(user), Map.class);
        map.put("id", user.id);
        map.put("userId", user.id);
        map.put("markName", group.marks.getOrDefault(user.id, ""));
        map.put("role", role(group, user.id));
        map.put("isBanned", group.muted.contains(user.id) ? "1" : "0");
        return map;
    }

    /** 1 the owner, 2 an admin, 3 a member. */
    private static String role(Group group, long userId) {
        return group.createrId == userId ? "1" : group.admins.contains(userId) ? "2" : "3";
    }

    private int nextIdOfHistory() {
        return history.size() + 1;
    }

    /** Newest first, older than the cursor id, size at most; without what the user deleted or cleared. */
    private Object history(Backend.Call c) throws Backend.Fail {
        User me = c.user();
        String destType = c.get("destType");
        String dest = c.get("destId");
        long before = c.get("id").isEmpty() ? Long.MAX_VALUE : Long.parseLong(c.get("id"));
        long clearedTo = cleared.getOrDefault(me.id, Collections.emptyMap()).getOrDefault(destType + ":" + dest, 0L);
        Set<String> gone = deleted.getOrDefault(me.id, Collections.emptySet());
        int size = Integer.parseInt(c.get("size"));
        List<Map<String, Object>> page = new ArrayList<>();
        synchronized (history) {
            for (int i = history.size() - 1; i >= 0 && page.size() < size; i--) {
                Map<String, Object> m = history.get(i);
                long id = (Long) m.get("id");
                if (id >= before || id < clearedTo || gone.contains(m.get("msgId")) || !destType.equals(m.get("fromType"))) continue;
                boolean mine = dest.equals(m.get("destId")) && ("2".equals(destType) || ("" + me.id).equals(m.get("fromId")));
                boolean theirs = "1".equals(destType) && dest.equals(m.get("fromId")) && ("" + me.id).equals(m.get("destId"));
                if (mine || theirs) {
                    Map<String, Object> item = new LinkedHashMap<>(m);
                    item.put("id", "" + id);
                    page.add(item);
                }
            }
        }
        return page;
    }

    /**
     * A message the app emitted on "chat": stored and sent on, at most once per msgId. False when
     * it is refused (a muted member, or anyone but the managers in a muted group): it goes unacked.
     */
    boolean onChat(long from, Map<String, Object> m) throws Backend.Fail {
        if (seen.contains(String.valueOf(m.get("msgId")))) return true;
        // The call signals (callmain.IMMessage) carry their numbers as JSON numbers, not strings.
        int type = (int) Double.parseDouble(String.valueOf(m.get("messageType")));
        m.put("messageType", "" + type);
        long dest = Long.parseLong(String.valueOf(m.get("destId")));
        m.put("fromId", "" + from);
        if (!String.valueOf(m.get("sendTime")).matches("\\d+")) m.put("sendTime", "" + System.currentTimeMillis());
        m.put("receiveTime", "" + System.currentTimeMillis());
        List<Long> to = new ArrayList<>();
        if ("2".equals(m.get("fromType"))) {
            Group group = group("" + dest);
            if (!group.members.contains(from) || group.muted.contains(from) || ("1".equals(group.isBanned) && !group.manages(from))) return false;
            inGroup(group, m);
            for (long member : group.members) if (member != from) to.add(member);
        } else if (type != 33 && (type < 42 || type > 49)) {
            // A chat message reaches only a friend who has not blocked the sender; otherwise the
            // sender hears why (53 blocked, 54 not a friend), in that conversation.
            if (mine(blocked, dest).contains(from) || !mine(friends, from).contains(dest)) {
                Map<String, Object> refused = notice(mine(blocked, dest).contains(from) ? 53 : 54, dest, from, String.valueOf(m.get("msgId")));
                refused.put("fromType", "1");
                seen.add(String.valueOf(m.get("msgId")));
                deliver(from, refused);
                return true;
            }
            to.add(dest);
        } else {
            to.add(dest);
        }
        if (type == 32) recall(backend.gson.fromJson(String.valueOf(m.get("content")), Map.class).get("msgid"));
        if (!UNSTORED.contains(type)) {
            synchronized (history) {
                m.put("id", (long) nextIdOfHistory());
                history.add(m);
            }
        }
        seen.add(String.valueOf(m.get("msgId")));
        Map<String, Object> out = new LinkedHashMap<>(m);
        out.remove("id");
        for (long user : to) deliver(user, out);
        return true;
    }

    private void recall(Object msgId) {
        synchronized (history) {
            history.removeIf(m -> m.get("msgId").equals(msgId));
        }
    }

    /** Sends a message to the user now, or when the user next connects. */
    public void deliver(long userId, Object message) {
        SocketIOClient client = backend.online.get(userId);
        if (client != null) {
            // The app acks each message it is sent, as its listeners expect to.
            client.sendEvent("chat", new com.corundumstudio.socketio.AckCallback<Object>(Object.class) {
                @Override
                public void onSuccess(Object result) {
                }
            }, backend.gson.toJson(message));
        } else {
            waiting.computeIfAbsent(userId, k -> Collections.synchronizedList(new ArrayList<>())).add(message);
        }
    }

    void connected(long userId) {
        List<Object> messages = waiting.remove(userId);
        if (messages != null) {
            for (Object message : messages) deliver(userId, message);
        }
    }

    /** Makes a message one of the group's chat (fromType 2), with the group's ext and name. */
    static void inGroup(Group group, Map<String, Object> m) {
        Map<String, String> ext = new LinkedHashMap<>();
        ext.put("name", group.name);
        ext.put("url", group.headUrl);
        m.put("ext", ext);
        m.put("groupName", group.name);
        m.put("fromType", "2");
    }

    /** A message of the server about a group or a user (fromType 3). */
    static Map<String, Object> notice(int type, long fromId, long destId, String content) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("msgId", "s-" + System.nanoTime());
        m.put("fromId", "" + fromId);
        m.put("destId", "" + destId);
        m.put("fromType", "3");
        m.put("messageType", "" + type);
        m.put("content", content);
        m.put("sendTime", "" + System.currentTimeMillis());
        return m;
    }
}
