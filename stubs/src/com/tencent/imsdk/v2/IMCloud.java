// Stand-in for the IM cloud behind the V2TIM SDK: one in-memory service per process (users, sessions, C2C boxes, groups).
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The login user of V2TIMManager is the sender of everything. Listeners belong to the user that was
 * logged in when they were added (added while nobody is logged in: to the next user who logs in), so
 * several users of one process each get their own deliveries. Logging in a user who is online but not
 * the current one is a second login: it kicks the first session (its SDK listeners get
 * onKickedOffline, its listeners are dropped). Tests switch between online users with switchUser.
 * Every callback is posted to the main looper.
 */
public final class IMCloud {
    static final int ERR_INVALID_PARAMETERS = 6017;
    static final int ERR_NOT_LOGGED_IN = 6014;
    static final int ERR_GROUP_NOT_FOUND = 10010;
    static final int ERR_NOT_GROUP_MEMBER = 10007;
    static final int ERR_GROUP_ID_IN_USE = 10021;

    static class Listeners {
        final List<V2TIMSDKListener> sdk = new ArrayList<>();
        final List<V2TIMSimpleMsgListener> simple = new ArrayList<>();
        final List<V2TIMAdvancedMsgListener> advanced = new ArrayList<>();
        V2TIMGroupListener group;
        V2TIMConversationListener conversation;
    }

    static class User {
        final String id;
        String nickName;
        String faceUrl;
        boolean online;
        Listeners ls = new Listeners();
        /** C2C conversations by peer id. */
        final Map<String, Conv> convs = new LinkedHashMap<>();

        User(String id) {
            this.id = id;
        }
    }

    static class Conv {
        final List<V2TIMMessage> msgs = new ArrayList<>();
        int unread;
    }

    static class Group {
        String id, type, name, owner;
        final List<String> members = new ArrayList<>();
    }

    private static final Map<String, User> users = new HashMap<>();
    private static final Map<String, Group> groups = new HashMap<>();
    private static Listeners pending = new Listeners();
    private static String current;
    private static long seq;
    private static Handler handler;

    private IMCloud() {
    }

    /** For tests: forget every user, message and group. */
    public static synchronized void reset() {
        users.clear();
        groups.clear();
        pending = new Listeners();
        current = null;
    }

    /** For tests: make an online user the sender again without a new login. */
    public static synchronized boolean switchUser(String userID) {
        User u = users.get(userID);
        if (u == null || !u.online) return false;
        current = userID;
        return true;
    }

    // region callbacks
    static void post(Runnable r) {
        synchronized (IMCloud.class) {
            if (handler == null) handler = new Handler(Looper.getMainLooper());
        }
        handler.post(r);
    }

    static void done(V2TIMCallback cb) {
        if (cb != null) post(cb::onSuccess);
    }

    static void fail(V2TIMCallback cb, int code, String desc) {
        if (cb != null) post(() -> cb.onError(code, desc));
    }

    static <T> void value(V2TIMValueCallback<T> cb, T v) {
        if (cb != null) post(() -> cb.onSuccess(v));
    }

    static void failV(V2TIMValueCallback<?> cb, int code, String desc) {
        if (cb != null) post(() -> cb.onError(code, desc));
    }
    // endregion

    // region session
    private static User user(String id) {
        User u = users.get(id);
        if (u == null) {
            u = new User(id);
            users.put(id, u);
        }
        return u;
    }

    static synchronized String loginUser() {
        return current;
    }

    /** The listeners new registrations go to. */
    static synchronized Listeners listeners() {
        return current == null ? pending : user(current).ls;
    }

    static synchronized void login(String userID, V2TIMCallback cb) {
        if (userID == null || userID.isEmpty()) {
            fail(cb, ERR_INVALID_PARAMETERS, "invalid userID");
            return;
        }
        if (userID.equals(current)) {
            done(cb);
            return;
        }
        User u = user(userID);
        if (u.online) {
            // a second login of the same user: the first session is kicked
            for (V2TIMSDKListener l : new ArrayList<>(u.ls.sdk)) post(l::onKickedOffline);
            u.ls = new Listeners();
        }
        Listeners p = pending;
        pending = new Listeners();
        u.ls.sdk.addAll(p.sdk);
        u.ls.simple.addAll(p.simple);
        u.ls.advanced.addAll(p.advanced);
        if (p.group != null) u.ls.group = p.group;
        if (p.conversation != null) u.ls.conversation = p.conversation;
        u.online = true;
        current = userID;
        done(cb);
    }

    static synchronized void logout(V2TIMCallback cb) {
        if (current != null) {
            User u = user(current);
            // live rooms hold online users only
            for (Group g : new ArrayList<>(groups.values())) {
                if ("AVChatRoom".equals(g.type) && g.members.contains(u.id) && !u.id.equals(g.owner)) quit(g, u);
            }
            u.online = false;
            current = null;
        }
        done(cb);
    }

    static synchronized void setSelfInfo(V2TIMUserFullInfo info, V2TIMCallback cb) {
        if (current == null) {
            fail(cb, ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        User u = user(current);
        if (info.nickName != null) u.nickName = info.nickName;
        if (info.faceUrl != null) u.faceUrl = info.faceUrl;
        done(cb);
    }

    private static V2TIMUserInfo userInfo(User u) {
        V2TIMUserInfo i = new V2TIMUserInfo();
        i.userID = u.id;
        i.nickName = u.nickName;
        i.faceUrl = u.faceUrl;
        return i;
    }

    private static V2TIMGroupMemberFullInfo memberInfo(User u, Group g) {
        V2TIMGroupMemberFullInfo i = new V2TIMGroupMemberFullInfo();
        i.userID = u.id;
        i.nickName = u.nickName;
        i.faceUrl = u.faceUrl;
        if (u.id.equals(g.owner)) i.role = V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_OWNER;
        return i;
    }
    // endregion

    // region messages
    static V2TIMMessage textMessage(String text) {
        V2TIMMessage m = new V2TIMMessage();
        m.elemType = V2TIMMessage.V2TIM_ELEM_TYPE_TEXT;
        m.textElem = new V2TIMTextElem();
        m.textElem.text = text;
        return m;
    }

    static V2TIMMessage imageMessage(String imagePath) {
        V2TIMMessage m = new V2TIMMessage();
        m.elemType = V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE;
        m.imagePath = imagePath;
        return m;
    }

    static V2TIMMessage customMessage(byte[] data) {
        V2TIMMessage m = new V2TIMMessage();
        m.elemType = V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM;
        m.customElem = new V2TIMCustomElem();
        m.customElem.data = data;
        return m;
    }

    /** Stamps msg as sent now by the login user. */
    private static void stamp(V2TIMMessage msg, int priority) {
        User s = user(current);
        msg.msgID = "msg-" + (++seq);
        msg.seq = seq;
        msg.timestamp = System.currentTimeMillis() / 1000;
        msg.sender = s.id;
        msg.nickName = s.nickName;
        msg.faceUrl = s.faceUrl;
        msg.self = true;
        msg.read = true;
        msg.priority = priority;
    }

    /** Sends msg (filled in place: it becomes the sender's copy) to userID. */
    static synchronized String sendC2C(V2TIMMessage msg, String userID, V2TIMValueCallback<V2TIMMessage> cb) {
        if (current == null) {
            failV(cb, ERR_NOT_LOGGED_IN, "not logged in");
            return null;
        }
        if (userID == null || userID.isEmpty()) {
            failV(cb, ERR_INVALID_PARAMETERS, "invalid userID");
            return null;
        }
        stamp(msg, V2TIMMessage.V2TIM_PRIORITY_NORMAL);
        User s = user(current), r = user(userID);
        msg.userID = r.id;
        V2TIMMessage theirs = msg.copy();
        theirs.userID = s.id;
        store(s, r.id, msg, false);
        store(r, s.id, theirs, true);
        if (r.online) {
            V2TIMUserInfo from = userInfo(s);
            for (V2TIMSimpleMsgListener l : new ArrayList<>(r.ls.simple)) {
                if (theirs.elemType == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) {
                    post(() -> l.onRecvC2CTextMessage(theirs.msgID, from, theirs.textElem.text));
                } else if (theirs.elemType == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
                    post(() -> l.onRecvC2CCustomMessage(theirs.msgID, from, theirs.customElem.data));
                }
            }
            for (V2TIMAdvancedMsgListener l : new ArrayList<>(r.ls.advanced)) post(() -> l.onRecvNewMessage(theirs));
        }
        value(cb, msg);
        return msg.msgID;
    }

    /** Appends msg to u's conversation with peer and tells u's conversation listener. */
    private static void store(User u, String peer, V2TIMMessage msg, boolean unread) {
        Conv c = u.convs.get(peer);
        boolean isNew = c == null;
        if (isNew) {
            c = new Conv();
            u.convs.put(peer, c);
        }
        c.msgs.add(msg);
        if (unread) {
            msg.read = false;
            c.unread++;
        }
        convChanged(u, peer, isNew);
    }

    private static void convChanged(User u, String peer, boolean isNew) {
        V2TIMConversationListener l = u.online ? u.ls.conversation : null;
        if (l == null) return;
        List<V2TIMConversation> list = new ArrayList<>();
        list.add(conversation(u, peer));
        if (isNew) post(() -> l.onNewConversation(list));
        else post(() -> l.onConversationChanged(list));
    }

    private static V2TIMConversation conversation(User u, String peer) {
        Conv c = u.convs.get(peer);
        User p = user(peer);
        V2TIMConversation v = new V2TIMConversation();
        v.conversationID = "c2c_" + peer;
        v.type = V2TIMConversation.V2TIM_C2C;
        v.userID = peer;
        v.showName = p.nickName != null ? p.nickName : peer;
        v.faceUrl = p.faceUrl;
        v.unreadCount = c.unread;
        v.lastMessage = c.msgs.isEmpty() ? null : c.msgs.get(c.msgs.size() - 1);
        return v;
    }

    static synchronized void getC2CHistory(String userID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> cb) {
        if (current == null) {
            failV(cb, ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        Conv c = user(current).convs.get(userID);
        List<V2TIMMessage> out = new ArrayList<>();
        if (c != null) {
            // newest first, older than lastMsg when given
            int i = c.msgs.size() - 1;
            if (lastMsg != null) {
                while (i >= 0 && c.msgs.get(i).seq >= lastMsg.seq) i--;
            }
            for (; i >= 0 && out.size() < count; i--) out.add(c.msgs.get(i));
        }
        value(cb, out);
    }

    static synchronized void markC2CRead(String userID, V2TIMCallback cb) {
        if (current == null) {
            fail(cb, ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        User u = user(current);
        Conv c = u.convs.get(userID);
        if (c != null && c.unread > 0) {
            c.unread = 0;
            for (V2TIMMessage m : c.msgs) m.read = true;
            convChanged(u, userID, false);
        }
        done(cb);
    }

    static synchronized void deleteMessages(List<V2TIMMessage> msgs, V2TIMCallback cb) {
        if (current == null) {
            fail(cb, ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        User u = user(current);
        for (Map.Entry<String, Conv> e : u.convs.entrySet()) {
            boolean removed = false;
            for (Iterator<V2TIMMessage> it = e.getValue().msgs.iterator(); it.hasNext(); ) {
                V2TIMMessage m = it.next();
                for (V2TIMMessage d : msgs) {
                    if (m.msgID != null && m.msgID.equals(d.msgID)) {
                        if (!m.read) e.getValue().unread--;
                        it.remove();
                        removed = true;
                        break;
                    }
                }
            }
            if (removed) convChanged(u, e.getKey(), false);
        }
        done(cb);
    }

    static synchronized void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> cb) {
        if (current == null) {
            failV(cb, ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        User u = user(current);
        List<V2TIMConversation> all = new ArrayList<>();
        // Only C2C conversations are ever listed here. The real service also lists group
        // conversations, whose IDs start with "group_".
        for (String peer : u.convs.keySet()) all.add(conversation(u, peer));
        // newest last message first; conversations without messages at the end
        all.sort((a, b) -> Long.compare(b.lastMessage == null ? 0 : b.lastMessage.seq, a.lastMessage == null ? 0 : a.lastMessage.seq));
        int from = (int) Math.min(Math.max(nextSeq, 0), all.size());
        int to = Math.min(from + Math.max(count, 0), all.size());
        V2TIMConversationResult r = new V2TIMConversationResult();
        r.conversationList = new ArrayList<>(all.subList(from, to));
        r.nextSeq = to;
        r.finished = to >= all.size();
        value(cb, r);
    }

    static synchronized void deleteConversation(String conversationID, V2TIMCallback cb) {
        if (current == null) {
            fail(cb, ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        // Only "c2c_" IDs delete anything. A "group_" ID removes nothing here, yet the callback
        // still reports success.
        if (conversationID != null && conversationID.startsWith("c2c_")) {
            user(current).convs.remove(conversationID.substring(4));
        }
        done(cb);
    }
    // endregion

    // region groups
    static synchronized void createGroup(String type, String groupID, String name, V2TIMValueCallback<String> cb) {
        if (current == null) {
            failV(cb, ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        if (groupID == null || groupID.isEmpty()) groupID = "@TGS#" + (++seq);
        Group g = groups.get(groupID);
        if (g != null) {
            if (current.equals(g.owner)) {
                if (!g.members.contains(current)) g.members.add(current);
                value(cb, groupID);
            } else {
                failV(cb, ERR_GROUP_ID_IN_USE, "group id in use");
            }
            return;
        }
        g = new Group();
        g.id = groupID;
        g.type = type;
        g.name = name;
        g.owner = current;
        g.members.add(current);
        groups.put(groupID, g);
        value(cb, groupID);
    }

    static synchronized void joinGroup(String groupID, V2TIMCallback cb) {
        if (current == null) {
            fail(cb, ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        Group g = groups.get(groupID);
        if (g == null) {
            fail(cb, ERR_GROUP_NOT_FOUND, "group not found: " + groupID);
            return;
        }
        User u = user(current);
        if (!g.members.contains(u.id)) {
            g.members.add(u.id);
            List<V2TIMGroupMemberInfo> entered = new ArrayList<>();
            entered.add(memberInfo(u, g));
            for (V2TIMGroupListener l : groupListeners(g, u.id)) post(() -> l.onMemberEnter(g.id, entered));
        }
        done(cb);
    }

    static synchronized void quitGroup(String groupID, V2TIMCallback cb) {
        if (current == null) {
            fail(cb, ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        Group g = groups.get(groupID);
        if (g == null) {
            fail(cb, ERR_GROUP_NOT_FOUND, "group not found: " + groupID);
            return;
        }
        if (!g.members.contains(current)) {
            fail(cb, ERR_NOT_GROUP_MEMBER, "not a member of " + groupID);
            return;
        }
        quit(g, user(current));
        done(cb);
    }

    private static void quit(Group g, User u) {
        g.members.remove(u.id);
        V2TIMGroupMemberInfo left = memberInfo(u, g);
        for (V2TIMGroupListener l : groupListeners(g, u.id)) post(() -> l.onMemberLeave(g.id, left));
    }

    static synchronized void dismissGroup(String groupID, V2TIMCallback cb) {
        if (current == null) {
            fail(cb, ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        Group g = groups.get(groupID);
        if (g == null) {
            fail(cb, ERR_GROUP_NOT_FOUND, "group not found: " + groupID);
            return;
        }
        if (!current.equals(g.owner)) {
            fail(cb, ERR_NOT_GROUP_MEMBER, "only the owner dismisses " + groupID);
            return;
        }
        V2TIMGroupMemberInfo op = memberInfo(user(current), g);
        for (V2TIMGroupListener l : groupListeners(g, current)) post(() -> l.onGroupDismissed(g.id, op));
        groups.remove(groupID);
        done(cb);
    }

    /** Group listeners of the online members other than except. */
    private static List<V2TIMGroupListener> groupListeners(Group g, String except) {
        List<V2TIMGroupListener> out = new ArrayList<>();
        for (String id : g.members) {
            User m = user(id);
            if (!id.equals(except) && m.online && m.ls.group != null) out.add(m.ls.group);
        }
        return out;
    }

    static synchronized String sendGroup(V2TIMMessage msg, String groupID, int priority, V2TIMValueCallback<V2TIMMessage> cb) {
        if (current == null) {
            failV(cb, ERR_NOT_LOGGED_IN, "not logged in");
            return null;
        }
        Group g = groups.get(groupID);
        if (g == null) {
            failV(cb, ERR_GROUP_NOT_FOUND, "group not found: " + groupID);
            return null;
        }
        if (!g.members.contains(current)) {
            failV(cb, ERR_NOT_GROUP_MEMBER, "not a member of " + groupID);
            return null;
        }
        // A group message reaches only the members who are online when it is sent, and no copy is
        // stored for anyone. So no group history exists here, unlike the real service, which keeps
        // history for its non-live group types.
        stamp(msg, priority);
        msg.groupID = groupID;
        V2TIMGroupMemberInfo from = memberInfo(user(current), g);
        for (String id : g.members) {
            User m = user(id);
            if (id.equals(current) || !m.online) continue;
            V2TIMMessage theirs = msg.copy();
            for (V2TIMSimpleMsgListener l : new ArrayList<>(m.ls.simple)) {
                if (theirs.elemType == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) {
                    post(() -> l.onRecvGroupTextMessage(theirs.msgID, groupID, from, theirs.textElem.text));
                } else if (theirs.elemType == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
                    post(() -> l.onRecvGroupCustomMessage(theirs.msgID, groupID, from, theirs.customElem.data));
                }
            }
            for (V2TIMAdvancedMsgListener l : new ArrayList<>(m.ls.advanced)) post(() -> l.onRecvNewMessage(theirs));
        }
        value(cb, msg);
        return msg.msgID;
    }

    /** filter: 0 all, 1 owner, 2 admins (none here), 4 common members. Live rooms list online members only. */
    static synchronized void getGroupMemberList(String groupID, int filter, V2TIMValueCallback<V2TIMGroupMemberInfoResult> cb) {
        // No login check is made here, unlike the real SDK, which fails calls made before login.
        // So any member list can be read even when nobody is logged in.
        Group g = groups.get(groupID);
        if (g == null) {
            failV(cb, ERR_GROUP_NOT_FOUND, "group not found: " + groupID);
            return;
        }
        List<V2TIMGroupMemberFullInfo> list = new ArrayList<>();
        for (String id : g.members) {
            User m = user(id);
            boolean owner = id.equals(g.owner);
            if ("AVChatRoom".equals(g.type) && !m.online) continue;
            if (filter == 1 && !owner || filter == 2 || filter == 4 && owner) continue;
            list.add(memberInfo(m, g));
        }
        V2TIMGroupMemberInfoResult r = new V2TIMGroupMemberInfoResult();
        r.memberInfoList = list;
        value(cb, r);
    }

    static synchronized void getOnlineMemberCount(String groupID, V2TIMValueCallback<Integer> cb) {
        // Like getGroupMemberList, this skips the login check that the real SDK makes. It also
        // counts online members of every group type.
        Group g = groups.get(groupID);
        if (g == null) {
            failV(cb, ERR_GROUP_NOT_FOUND, "group not found: " + groupID);
            return;
        }
        int n = 0;
        for (String id : g.members) if (user(id).online) n++;
        value(cb, n);
    }
    // endregion
}
