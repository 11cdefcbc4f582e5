// Stand-in for the live-room demo module's room service: an in-memory registry of the rooms open in this process, their pushers and room objects.
package com.tencent.liteav.demo.liveroom;

import com.tencent.liteav.demo.liveroom.roomutil.commondef.AnchorInfo;
import com.tencent.liteav.demo.liveroom.roomutil.commondef.RoomInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public final class MLVBRoomService {
    static class Room {
        RoomInfo info;
        /** Pushers by user id, the creator first. */
        final LinkedHashMap<String, AnchorInfo> pushers = new LinkedHashMap<>();
        /** The room objects of this process that are in the room. */
        final List<MLVBLiveRoomImpl> members = new ArrayList<>();
    }

    private static final LinkedHashMap<String, Room> rooms = new LinkedHashMap<>();

    private MLVBRoomService() {
    }

    /** For tests: close every room. */
    public static synchronized void reset() {
        rooms.clear();
    }

    static synchronized void open(RoomInfo info, AnchorInfo creator, MLVBLiveRoomImpl owner) {
        Room r = new Room();
        r.info = info;
        r.pushers.put(creator.userID, creator);
        r.members.add(owner);
        rooms.put(info.roomID, r);
    }

    static synchronized void close(String roomID) {
        rooms.remove(roomID);
    }

    static synchronized RoomInfo info(String roomID) {
        Room r = roomID == null ? null : rooms.get(roomID);
        return r == null ? null : r.info;
    }

    static synchronized ArrayList<RoomInfo> list(int index, int count) {
        ArrayList<RoomInfo> all = new ArrayList<>();
        for (Room r : rooms.values()) all.add(r.info);
        int from = Math.min(Math.max(index, 0), all.size());
        int to = Math.min(from + Math.max(count, 0), all.size());
        return new ArrayList<>(all.subList(from, to));
    }

    static synchronized void enter(String roomID, MLVBLiveRoomImpl member) {
        Room r = rooms.get(roomID);
        if (r != null && !r.members.contains(member)) r.members.add(member);
    }

    static synchronized void leave(String roomID, MLVBLiveRoomImpl member) {
        Room r = rooms.get(roomID);
        if (r != null) r.members.remove(member);
    }

    static synchronized List<AnchorInfo> pushers(String roomID) {
        Room r = rooms.get(roomID);
        return r == null ? new ArrayList<>() : new ArrayList<>(r.pushers.values());
    }

    /** Adds (or with add false removes) a pusher and tells the room objects in the room. */
    static void setPusher(String roomID, AnchorInfo pusher, boolean add) {
        List<MLVBLiveRoomImpl> members;
        synchronized (MLVBRoomService.class) {
            Room r = rooms.get(roomID);
            if (r == null) return;
            if (add) r.pushers.put(pusher.userID, pusher);
            else r.pushers.remove(pusher.userID);
            members = new ArrayList<>(r.members);
        }
        for (MLVBLiveRoomImpl m : members) m.mListenerHandler.post(m::onPushersChanged);
    }
}
