package com.galvonex.stub.server;

import com.galvonex.stub.PushChannel;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the meeting server behind /gateway/livestream/api/newroom/* and the create
 * allowance check: a plain HTTP server on 127.0.0.1 (free port) that keeps rooms, members, mike
 * links, applies, host, mode and shares in memory and answers every request from that state. The
 * caller is the user named by the X-User-Id header. Replies are the envelope
 * {"success", "errorCode", "error", "data"}; the push commands go out through
 * {@link PushChannel#push} as {"cmd": op, "params": {...}} with method "meetingSignalling".
 */
public class MeetingServerStub {

    private static final String PREFIX = "/gateway/livestream/api/newroom/";
    private static final String ALLOWANCE = "/openapi/client/v1/livestream/api/user/checkAllowance";
    private static final String METHOD = "meetingSignalling";

    private static final int ROOM_PRE = 0;
    private static final int ROOM_RUNNING = 1;
    private static final int ROOM_ENDED = 2;
    private static final int CON_MIKE = 4;
    private static final int STATUS_PHONE = 6;
    private static final long POLL_RATE_MS = 5000;

    static final int ERROR_BAD_REQUEST = 40000;
    static final int ERROR_NO_USER = 40100;
    static final int ERROR_NOT_HOST = 40300;
    static final int ERROR_NOT_FOUND = 40402;
    static final int ERROR_NEED_APPLY = 6000004;

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final Map<String, Room> rooms = new LinkedHashMap<>();
    private final Map<String, JsonObject> files = new LinkedHashMap<>();
    private volatile HttpServer server;
    private int seq = 1000;
    private long lastTimestamp;

    /** A failed request, answered with success false. */
    static class Refused extends Exception {
        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static class Member {
        String id;
        String userId;
        String uid;
        long inviteTime;
        long lastJoinTime;
        boolean invited;
        boolean online;
        int cameraStatus;
        int mikeStatus;
        int conMikeStatus;
        int status;
        boolean applyMike;
        /** May link the mike in host mode (agreed or invited by the host). */
        boolean allowed;
    }

    static class Room {
        String id;
        int meetingType;
        int providerType;
        int status = ROOM_PRE;
        String creatorUserId;
        String hostUserId;
        int mode;
        long createTime;
        boolean muteRing;
        final Map<String, Member> members = new LinkedHashMap<>();
        String fileBizId;
        String shareFileUserId;
        int fileIndex;
        String shareScreenUid;
        String shareScreenUserId;
    }

    /**
     * Starts on a free port of 127.0.0.1 and returns the port.
     */
    public synchronized int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    /**
     * Not under the lock: stopping waits for a request in progress, which needs the lock to end.
     */
    public void stop() {
        HttpServer running = server;
        server = null;
        if (running != null) {
            running.stop(0);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject reply = new JsonObject();
        try {
            String userId = exchange.getRequestHeaders().getFirst("X-User-Id");
            if (userId == null || userId.isEmpty()) {
                throw new Refused(ERROR_NO_USER, "not signed in");
            }
            String text = readAll(exchange.getRequestBody());
            JsonObject body = text.trim().isEmpty() || text.trim().equals("null")
                    ? new JsonObject() : new JsonParser().parse(text).getAsJsonObject();
            String path = exchange.getRequestURI().getPath();
            JsonElement data;
            synchronized (this) {
                if (path.equals(ALLOWANCE)) {
                    data = checkAllowance(userId, body);
                } else if (path.startsWith(PREFIX)) {
                    data = answer(path.substring(PREFIX.length()), userId, body);
                } else {
                    throw new Refused(ERROR_NOT_FOUND, "no such endpoint: " + path);
                }
            }
            reply.addProperty("success", true);
            reply.addProperty("errorCode", 0);
            reply.addProperty("error", "");
            reply.add("data", data == null ? JsonNull.INSTANCE : data);
        } catch (Refused e) {
            reply.addProperty("success", false);
            reply.addProperty("errorCode", e.code);
            reply.addProperty("error", e.getMessage());
        } catch (RuntimeException e) {
            reply.addProperty("success", false);
            reply.addProperty("errorCode", ERROR_BAD_REQUEST);
            reply.addProperty("error", String.valueOf(e));
        }
        byte[] bytes = gson.toJson(reply).getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /**
     * The create flow's check: a signed-in user may create a video or audio meeting (type 1 or 2).
     */
    private JsonElement checkAllowance(String userId, JsonObject body) throws Refused {
        int type = integer(body, "type", 0);
        if (type != 1 && type != 2) {
            throw new Refused(ERROR_BAD_REQUEST, "unknown meeting type " + type);
        }
        return null;
    }

    private JsonElement answer(String op, String me, JsonObject body) throws Refused {
        if (op.equals("preEstablish")) {
            return preEstablish(me, body);
        }
        if (op.equals("rooms")) {
            return listRooms(me);
        }
        Room room = room(body);
        Member self = room.members.get(me);
        switch (op) {
            case "preJoin":
                running(room);
                if (self == null) {
                    self = addMember(room, me, false);
                }
                return meetingModel(room, self);
            case "establish":
                // The flag tells whether the media room was created.
                checkHost(room, me);
                if (!bool(body, "reconnect")) {
                    room.status = ROOM_ENDED;
                    return null;
                }
                room.status = ROOM_RUNNING;
                goOnline(room, member(room, me));
                for (Member m : room.members.values()) {
                    if (m.invited && !m.online) {
                        pushCall(room, m.userId, me);
                    }
                }
                return null;
            case "join":
                running(room);
                // The flag tells whether the media room was joined.
                if (bool(body, "reconnect")) {
                    goOnline(room, member(room, me));
                }
                JsonObject join = new JsonObject();
                join.add("meetingState", state(room));
                return join;
            case "reJoin": {
                running(room);
                Member m = member(room, me);
                m.cameraStatus = integer(body, "cameraStatus", 0);
                m.mikeStatus = integer(body, "mikeStatus", 0);
                boolean wantsMike = m.cameraStatus == 1 || m.mikeStatus == 1;
                boolean conMikeError = wantsMike && !mayLink(room, m);
                m.conMikeStatus = wantsMike && !conMikeError ? CON_MIKE : 0;
                goOnline(room, m);
                JsonObject rejoin = new JsonObject();
                rejoin.add("meetingState", state(room));
                rejoin.addProperty("conMikeError", conMikeError);
                return rejoin;
            }
            case "heartbeat": {
                Member m = room.members.get(me);
                if (m != null && room.status == ROOM_RUNNING) {
                    m.mikeStatus = integer(body, "mikeStatus", m.mikeStatus);
                    m.cameraStatus = integer(body, "cameraStatus", m.cameraStatus);
                    if (m.status == STATUS_PHONE) {
                        // the poll is skipped during a call, so a poll means the call is over
                        m.status = 0;
                        pushConMikeStatus(room, m);
                    }
                }
                return state(room);
            }
            case "preConMike":
                running(room);
                if (!mayLink(room, member(room, me))) {
                    throw new Refused(ERROR_NEED_APPLY, "the host must agree first");
                }
                return null;
            case "conMike": {
                running(room);
                Member m = member(room, me);
                // The flag tells whether the user is connected (mike or camera on).
                boolean connected = bool(body, "reconnect");
                if (connected && !mayLink(room, m)) {
                    throw new Refused(ERROR_NEED_APPLY, "the host must agree first");
                }
                m.conMikeStatus = connected ? CON_MIKE : 0;
                m.mikeStatus = integer(body, "mikeStatus", m.mikeStatus);
                m.cameraStatus = integer(body, "cameraStatus", m.cameraStatus);
                m.applyMike = false;
                pushConMikeStatus(room, m);
                return null;
            }
            case "updateDevice": {
                Member m = member(room, me);
                JsonObject state = body.has("state") ? body.getAsJsonObject("state") : new JsonObject();
                m.cameraStatus = integer(state, "cameraStatus", m.cameraStatus);
                m.mikeStatus = integer(state, "mikeStatus", m.mikeStatus);
                pushConMikeStatus(room, m);
                return null;
            }
            case "closeConMike": {
                Member m = member(room, me);
                m.conMikeStatus = 0;
                m.mikeStatus = 0;
                m.cameraStatus = 0;
                pushConMikeStatus(room, m);
                return null;
            }
            case "phone": {
                Member m = member(room, me);
                m.status = STATUS_PHONE;
                pushConMikeStatus(room, m);
                return null;
            }
            case "quit":
                quit(room, member(room, me), string(body, "newHostId"));
                return null;
            case "destroy":
                checkHost(room, me);
                room.status = ROOM_ENDED;
                for (Member m : room.members.values()) {
                    if (m.online && !m.userId.equals(me)) {
                        push(m.userId, "destroy", params(room, me));
                    }
                    m.online = false;
                    m.conMikeStatus = 0;
                }
                // no note service here, so no short-hand link
                return new JsonObject();
            case "roomStatus": {
                JsonObject status = new JsonObject();
                status.addProperty("status", room.status);
                status.addProperty("meetingType", room.meetingType);
                status.addProperty("creatorUserId", room.creatorUserId);
                status.add("meetingState", state(room));
                return status;
            }
            case "joinUsers":
            case "unjoinUsers":
            case "applyMikeUsers":
            case "mikeUsersStatus":
                return userList(room, op, body);
            case "applyMike": {
                running(room);
                Member m = member(room, me);
                m.applyMike = true;
                JsonObject p = params(room, me);
                p.addProperty("uid", m.uid);
                push(room.hostUserId, "applyMike", p);
                return null;
            }
            case "cancelApplyMike": {
                Member m = member(room, me);
                m.applyMike = false;
                JsonObject p = params(room, me);
                p.addProperty("uid", m.uid);
                push(room.hostUserId, "cancelApplyMike", p);
                return null;
            }
            case "agreeApplyMike":
            case "disagreeApplyMike":
                checkHost(room, me);
                for (String userId : strings(body, "userIds")) {
                    Member m = member(room, userId);
                    m.applyMike = false;
                    m.allowed = op.equals("agreeApplyMike");
                    push(userId, op, params(room, userId));
                    if (m.allowed) {
                        putOnMike(room, m);
                    }
                }
                return null;
            case "inviteConMike":
            case "kickConMike": {
                checkHost(room, me);
                Member m = member(room, string(body, "userId"));
                m.allowed = op.equals("inviteConMike");
                if (!m.allowed) {
                    m.conMikeStatus = 0;
                    m.mikeStatus = 0;
                    m.cameraStatus = 0;
                    m.applyMike = false;
                }
                push(m.userId, op, params(room, m.userId));
                if (m.allowed) {
                    putOnMike(room, m);
                }
                return null;
            }
            case "mute": {
                checkHost(room, me);
                boolean all = bool(body, "all");
                List<Integer> actions = new ArrayList<>();
                for (JsonElement e : body.has("actions") ? body.getAsJsonArray("actions") : new JsonArray()) {
                    actions.add(e.getAsInt());
                }
                List<String> targets = all ? onlineIds(room, me) : strings(body, "userIds");
                for (String userId : targets) {
                    Member m = member(room, userId);
                    if (actions.contains(1)) {
                        m.mikeStatus = 0;
                    }
                    if (actions.contains(2)) {
                        m.cameraStatus = 0;
                    }
                    JsonObject p = params(room, userId);
                    p.addProperty("hostId", room.hostUserId);
                    p.add("actions", gson.toJsonTree(actions));
                    p.addProperty("all", all);
                    push(userId, "mute", p);
                }
                return null;
            }
            case "kick":
                checkHost(room, me);
                for (String userId : strings(body, "userIds")) {
                    Member m = member(room, userId);
                    room.members.remove(userId);
                    JsonObject p = params(room, userId);
                    p.addProperty("hostId", room.hostUserId);
                    push(userId, "beKick", p);
                    p.addProperty("targetId", userId);
                    p.addProperty("uid", m.uid);
                    p.addProperty("total", onlineIds(room, null).size());
                    for (String other : onlineIds(room, me)) {
                        push(other, "kick", p);
                    }
                }
                return null;
            case "giveHost":
                checkHost(room, me);
                changeHost(room, member(room, string(body, "userId")).userId, me, 0);
                return null;
            case "changeMode":
                checkHost(room, me);
                room.mode = integer(body, "mode", 0);
                for (Member m : room.members.values()) {
                    m.applyMike = false;
                    if (room.mode == 1) {
                        m.allowed = false;
                    }
                }
                JsonObject mode = params(room, me);
                mode.addProperty("mode", room.mode);
                for (String other : onlineIds(room, me)) {
                    push(other, "modeChange", mode);
                }
                return null;
            case "invite":
                for (String userId : strings(body, "inviteeIds")) {
                    invite(room, userId, me);
                }
                return null;
            case "reInvite": {
                List<String> ids = new ArrayList<>();
                if (bool(body, "all")) {
                    for (Member m : room.members.values()) {
                        if (m.invited && !m.online) {
                            ids.add(m.userId);
                        }
                    }
                } else {
                    ids.addAll(strings(body, "userIds"));
                }
                for (String userId : ids) {
                    invite(room, userId, me);
                }
                JsonObject list = new JsonObject();
                list.add("list", gson.toJsonTree(ids));
                return list;
            }
            case "voiceNotice":
            case "msgNotice": {
                // no phone or message service here: only the host may ask
                checkHost(room, me);
                return null;
            }
            case "targets":
                throw new Refused(ERROR_NOT_FOUND, "unknown group " + string(body, "targetId"));
            case "shareGroup": {
                JsonObject card = new JsonObject();
                String kind = room.meetingType == 3 ? "Audio meeting" : "Video meeting";
                card.addProperty("title", kind + " " + room.id);
                card.addProperty("appName", "Meeting");
                card.addProperty("content", kind + " started by " + room.creatorUserId + ", room id " + room.id);
                card.addProperty("cloudHubUrl", "http://127.0.0.1:" + server.getAddress().getPort()
                        + "/callMeeting?id=" + room.id);
                return card;
            }
            case "uploadShareFile": {
                JsonObject file = new JsonObject();
                file.addProperty("fileBizId", "F" + (++seq));
                file.addProperty("fileName", string(body, "fileName"));
                file.addProperty("userId", me);
                file.addProperty("meetingId", room.id);
                files.put(file.get("fileBizId").getAsString(), file);
                // converted at once, unless the name has no file type to convert from
                boolean converted = string(body, "fileName") != null && string(body, "fileName").contains(".");
                JsonObject p = params(room, me);
                p.addProperty("fileBizId", file.get("fileBizId").getAsString());
                p.addProperty("success", converted);
                p.addProperty("msg", converted ? "" : "unknown file type");
                push(me, "convertFile", p);
                return file;
            }
            case "getShareFile":
                return file(string(body, "fileBizId"));
            case "shareFile": {
                String fileBizId = file(string(body, "fileBizId")).get("fileBizId").getAsString();
                room.fileBizId = fileBizId;
                room.shareFileUserId = me;
                room.fileIndex = 0;
                room.shareScreenUid = null;
                room.shareScreenUserId = null;
                pushShare(room, me, "shareFile");
                return null;
            }
            case "flipPage":
                if (!me.equals(room.shareFileUserId) || !string(body, "fileBizId").equals(room.fileBizId)) {
                    throw new Refused(ERROR_BAD_REQUEST, "not sharing this file");
                }
                room.fileIndex = integer(body, "index", 0);
                pushShare(room, me, "flipPage");
                // the sharer's own page turns on the push as well
                push(me, "flipPage", shareParams(room, me));
                return null;
            case "quitShareFile":
            case "removeShareFile": {
                String fileBizId = string(body, "fileBizId");
                if (op.equals("removeShareFile")) {
                    file(fileBizId);
                    files.remove(fileBizId);
                }
                boolean shared = fileBizId.equals(room.fileBizId);
                JsonObject p = params(room, me);
                p.addProperty("fileBizId", fileBizId);
                p.addProperty("shareFileUserId", room.shareFileUserId);
                if (shared) {
                    room.fileBizId = null;
                    room.shareFileUserId = null;
                }
                if (shared || op.equals("removeShareFile")) {
                    for (String other : onlineIds(room, me)) {
                        push(other, op.equals("removeShareFile") ? "deleteShareFile" : "quitShareFile", p);
                    }
                }
                return null;
            }
            case "shareScreen": {
                // the caller's desktop client starts sharing its screen, a stream of its own
                running(room);
                member(room, me);
                room.shareScreenUid = String.valueOf(++seq);
                room.shareScreenUserId = me;
                room.fileBizId = null;
                room.shareFileUserId = null;
                JsonObject p = params(room, me);
                p.addProperty("uid", room.shareScreenUid);
                for (String other : onlineIds(room, me)) {
                    push(other, "shareScreen", p);
                }
                return null;
            }
            case "quitShareScreen": {
                JsonObject p = params(room, me);
                p.addProperty("shareScreenUid", room.shareScreenUid);
                p.addProperty("shareScreenUserId", room.shareScreenUserId);
                room.shareScreenUid = null;
                room.shareScreenUserId = null;
                for (String other : onlineIds(room, me)) {
                    push(other, "quitShareScreen", p);
                }
                return null;
            }
            default:
                throw new Refused(ERROR_NOT_FOUND, "no such endpoint: " + op);
        }
    }

    private JsonElement preEstablish(String me, JsonObject body) {
        Room room = new Room();
        room.id = String.valueOf(++seq);
        room.meetingType = integer(body, "meetingType", 1);
        // the first provider type the client supports
        String support = string(body, "support");
        room.providerType = support == null || support.isEmpty() ? 1 : Integer.parseInt(support.split(",")[0].trim());
        room.creatorUserId = me;
        room.hostUserId = me;
        room.createTime = System.currentTimeMillis();
        room.muteRing = bool(body, "muteRing");
        rooms.put(room.id, room);
        Member self = addMember(room, me, true);
        for (String userId : strings(body, "inviteeIds")) {
            addMember(room, userId, true).inviteTime = room.createTime;
        }
        return meetingModel(room, self);
    }

    private JsonElement listRooms(String me) {
        JsonArray list = new JsonArray();
        long now = System.currentTimeMillis();
        for (Room room : rooms.values()) {
            if (room.status == ROOM_RUNNING && room.members.containsKey(me)) {
                JsonObject item = new JsonObject();
                item.addProperty("id", room.id);
                item.addProperty("title", (room.meetingType == 3 ? "Audio meeting " : "Video meeting ") + room.id);
                item.addProperty("duration", now - room.createTime);
                item.addProperty("userCount", onlineIds(room, null).size());
                item.addProperty("creatorUserId", room.creatorUserId);
                item.addProperty("meetingType", room.meetingType);
                list.add(item);
            }
        }
        return list;
    }

    private JsonObject meetingModel(Room room, Member self) {
        JsonObject model = new JsonObject();
        model.addProperty("id", room.id);
        model.addProperty("duration", room.status == ROOM_RUNNING ? System.currentTimeMillis() - room.createTime : 0);
        model.addProperty("createTime", room.createTime);
        model.addProperty("meetingType", room.meetingType);
        model.addProperty("shortHandSwitch", false);
        model.addProperty("hostUserId", room.hostUserId);
        model.addProperty("mode", room.mode);
        JsonObject sdk = new JsonObject();
        sdk.addProperty("providerType", room.providerType);
        sdk.addProperty("appId", "stub-app-" + room.providerType);
        sdk.addProperty("providerRoomId", "media-" + room.id);
        sdk.addProperty("rate", POLL_RATE_MS);
        model.add("sdk", sdk);
        JsonObject userInfo = new JsonObject();
        userInfo.addProperty("uid", self.uid);
        userInfo.addProperty("userId", self.userId);
        model.add("userInfo", userInfo);
        return model;
    }

    private JsonObject state(Room room) {
        JsonObject state = new JsonObject();
        state.addProperty("end", room.status == ROOM_ENDED);
        state.addProperty("hostId", room.hostUserId);
        state.addProperty("mode", room.mode);
        state.addProperty("shareScreenUserId", room.shareScreenUserId);
        state.addProperty("shareScreenUid", room.shareScreenUid);
        int mikeCount = 0;
        for (Member m : room.members.values()) {
            if (m.online && m.conMikeStatus == CON_MIKE) {
                mikeCount++;
            }
        }
        state.addProperty("mikeCount", mikeCount);
        state.addProperty("fileBizId", room.fileBizId);
        state.addProperty("shareFileUserId", room.shareFileUserId);
        state.addProperty("total", onlineIds(room, null).size());
        return state;
    }

    /**
     * A page of members after the cursor (lastJoinTime, lastId), in join order.
     */
    private JsonElement userList(Room room, String op, JsonObject body) {
        List<Member> matched = new ArrayList<>();
        for (Member m : room.members.values()) {
            boolean take;
            switch (op) {
                case "joinUsers":
                    take = m.online;
                    break;
                case "unjoinUsers":
                    take = m.invited && !m.online;
                    break;
                case "applyMikeUsers":
                    take = m.online && m.applyMike;
                    break;
                default:
                    take = m.online && m.conMikeStatus == CON_MIKE;
            }
            if (take) {
                matched.add(m);
            }
        }
        Collections.sort(matched, new Comparator<Member>() {
            @Override
            public int compare(Member x, Member y) {
                int c = Long.compare(x.lastJoinTime, y.lastJoinTime);
                return c != 0 ? c : Integer.compare(Integer.parseInt(x.id), Integer.parseInt(y.id));
            }
        });
        String lastId = string(body, "lastId");
        long lastTime = body.has("lastTime") && !body.get("lastTime").isJsonNull() ? body.get("lastTime").getAsLong() : 0;
        int size = integer(body, "size", Integer.MAX_VALUE);
        JsonArray list = new JsonArray();
        for (Member m : matched) {
            boolean after = lastId == null || m.lastJoinTime > lastTime
                    || m.lastJoinTime == lastTime && Integer.parseInt(m.id) > Integer.parseInt(lastId);
            if (after && list.size() < size) {
                JsonObject item = new JsonObject();
                item.addProperty("id", m.id);
                item.addProperty("uid", m.uid);
                item.addProperty("userId", m.userId);
                item.addProperty("inviteTime", m.inviteTime);
                item.addProperty("cameraStatus", m.cameraStatus);
                item.addProperty("mikeStatus", m.mikeStatus);
                item.addProperty("conMikeStatus", m.conMikeStatus);
                item.addProperty("status", m.status);
                item.addProperty("applyMike", m.applyMike);
                item.addProperty("lastJoinTime", m.lastJoinTime);
                list.add(item);
            }
        }
        JsonObject model = new JsonObject();
        model.addProperty("total", matched.size());
        model.addProperty("shareScreenUid", room.shareScreenUid);
        model.add("list", list);
        return model;
    }

    private void goOnline(Room room, Member m) {
        m.online = true;
        m.lastJoinTime = System.currentTimeMillis();
        JsonObject p = params(room, m.userId);
        p.addProperty("uid", m.uid);
        p.addProperty("total", onlineIds(room, null).size());
        for (String other : onlineIds(room, m.userId)) {
            push(other, "join", p);
        }
    }

    private void quit(Room room, Member m, String newHostId) throws Refused {
        m.online = false;
        m.conMikeStatus = 0;
        m.applyMike = false;
        if (newHostId != null && m.userId.equals(room.hostUserId)) {
            changeHost(room, member(room, newHostId).userId, m.userId, 1);
        }
        List<String> others = onlineIds(room, null);
        if (others.isEmpty() && room.status == ROOM_RUNNING) {
            // nobody is left in the room
            room.status = ROOM_ENDED;
            return;
        }
        JsonObject p = params(room, m.userId);
        p.addProperty("uid", m.uid);
        p.addProperty("total", others.size());
        for (String other : others) {
            push(other, "quit", p);
        }
    }

    private void changeHost(Room room, String newHostId, String me, int reason) {
        JsonObject p = params(room, me);
        p.addProperty("hostId", room.hostUserId);
        p.addProperty("newHostId", newHostId);
        p.addProperty("reason", reason);
        room.hostUserId = newHostId;
        for (String other : onlineIds(room, me)) {
            push(other, "giveHost", p);
        }
    }

    private void invite(Room room, String userId, String me) {
        Member m = room.members.get(userId);
        if (m == null) {
            m = addMember(room, userId, true);
        }
        m.invited = true;
        m.inviteTime = System.currentTimeMillis();
        if (!m.online && room.status == ROOM_RUNNING) {
            pushCall(room, userId, me);
        }
    }

    private boolean mayLink(Room room, Member m) {
        return room.mode != 1 || m.userId.equals(room.hostUserId) || m.allowed;
    }

    private Member addMember(Room room, String userId, boolean invited) {
        Member m = new Member();
        m.id = String.valueOf(++seq);
        m.uid = String.valueOf(++seq);
        m.userId = userId;
        m.invited = invited;
        room.members.put(userId, m);
        return m;
    }

    private void pushCall(Room room, String toUserId, String callerUserId) {
        push(toUserId, "call", params(room, callerUserId));
    }

    /** The host's agreement or invitation puts the member on the mike, told to the room as conMike is. */
    private void putOnMike(Room room, Member m) {
        m.conMikeStatus = CON_MIKE;
        pushConMikeStatus(room, m);
    }

    private void pushConMikeStatus(Room room, Member m) {
        JsonObject p = params(room, m.userId);
        p.addProperty("uid", m.uid);
        p.addProperty("conMikeStatus", m.conMikeStatus);
        p.addProperty("cameraStatus", m.cameraStatus);
        p.addProperty("mikeStatus", m.mikeStatus);
        p.addProperty("status", m.status);
        for (String other : onlineIds(room, m.userId)) {
            push(other, "conMikeStatus", p);
        }
    }

    private void pushShare(Room room, String me, String cmd) {
        for (String other : onlineIds(room, me)) {
            push(other, cmd, shareParams(room, me));
        }
    }

    private JsonObject shareParams(Room room, String me) {
        JsonObject p = params(room, me);
        p.addProperty("fileBizId", room.fileBizId);
        p.addProperty("index", room.fileIndex);
        return p;
    }

    private JsonObject params(Room room, String userId) {
        JsonObject p = new JsonObject();
        p.addProperty("meetingId", room.id);
        p.addProperty("userId", userId);
        lastTimestamp = Math.max(System.currentTimeMillis(), lastTimestamp + 1);
        p.addProperty("timestamp", lastTimestamp);
        return p;
    }

    private void push(String toUserId, String cmd, JsonObject params) {
        if (toUserId == null) {
            return;
        }
        JsonObject message = new JsonObject();
        message.addProperty("cmd", cmd);
        message.add("params", params);
        PushChannel.push(toUserId, METHOD, gson.toJson(message));
    }

    private List<String> onlineIds(Room room, String except) {
        List<String> ids = new ArrayList<>();
        for (Member m : room.members.values()) {
            if (m.online && !m.userId.equals(except)) {
                ids.add(m.userId);
            }
        }
        return ids;
    }

    private Room room(JsonObject body) throws Refused {
        Room room = rooms.get(string(body, "meetingId"));
        if (room == null) {
            throw new Refused(ERROR_NOT_FOUND, "no such meeting");
        }
        return room;
    }

    private void running(Room room) throws Refused {
        if (room.status != ROOM_RUNNING) {
            throw new Refused(ERROR_NOT_FOUND, "the meeting is not running");
        }
    }

    private Member member(Room room, String userId) throws Refused {
        Member m = userId == null ? null : room.members.get(userId);
        if (m == null) {
            throw new Refused(ERROR_NOT_FOUND, "not in this meeting: " + userId);
        }
        return m;
    }

    private void checkHost(Room room, String me) throws Refused {
        if (!me.equals(room.hostUserId)) {
            throw new Refused(ERROR_NOT_HOST, "only the host may do this");
        }
    }

    private JsonObject file(String fileBizId) throws Refused {
        JsonObject file = fileBizId == null ? null : files.get(fileBizId);
        if (file == null) {
            throw new Refused(ERROR_NOT_FOUND, "no such file");
        }
        return file;
    }

    private static String string(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : null;
    }

    private static int integer(JsonObject json, String key, int fallback) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsInt() : fallback;
    }

    private static boolean bool(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() && json.get(key).getAsBoolean();
    }

    private static List<String> strings(JsonObject json, String key) {
        List<String> list = new ArrayList<>();
        if (json.has(key) && json.get(key).isJsonArray()) {
            for (JsonElement e : json.getAsJsonArray(key)) {
                list.add(e.getAsString());
            }
        }
        return list;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toString("UTF-8");
    }
}
