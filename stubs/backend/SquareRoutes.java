// Stand-in for the app's backend server: the paths of square tab, red packet detail, comments and takers.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

class SquareRoutes {

    /** Packets of at least this many yuan are shown on the square. */
    static final double BIG_MONEY = 100;
    static final String CODE_TAKEN = "308";
    static final String CODE_EMPTY = "203";

    /** A comment on a packet (relatedType 1) or a reply to a comment (relatedType 2). */
    static class Comment {
        long id;
        long userId;
        int relatedType;
        long relatedId;
        String content;
        long createTime = System.currentTimeMillis();
    }

    /** A like of a packet (relatedType 1) or of a comment (relatedType 2). */
    static class Like {
        long id;
        long userId;
        int relatedType;
        long relatedId;
    }

    /** The comments and likes of one backend. */
    static class Holder {
        final List<Comment> comments = new ArrayList<>();
        final List<Like> likes = new ArrayList<>();
        long nextId = 1;
    }

    private static final Map<BackendState, Holder> HOLDERS = new WeakHashMap<>();

    static synchronized Holder holder(BackendState state) {
        return HOLDERS.computeIfAbsent(state, s -> new Holder());
    }

    static void register(BackendServer backend) {
        Holder holder = holder(backend.state);
        backend.route("qdiandian/red/packet/redpacklist", call -> {
            BackendState.User user = call.user();
            List<Map<String, Object>> big = new ArrayList<>();
            for (BackendState.RedPacket packet : call.state.redPackets) {
                if (packet.paid && packet.money >= BIG_MONEY) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("id", String.valueOf(packet.id));
                    item.put("recordId", recordId(packet, user));
                    BackendState.User sender = call.state.userById(packet.userId);
                    item.put("sendUserName", sender == null ? null : sender.username);
                    item.put("sendUserHeadPic", sender == null ? null : sender.headPic);
                    item.put("message", packet.message);
                    item.put("amount", money(packet.money));
                    item.put("totalGrabCount", packet.openings.size());
                    big.add(0, item);
                }
            }
            return BackendServer.page(big, call);
        });
        backend.route("qdiandian/red/packet/open", call -> {
            BackendState.User user = call.requireUser();
            JsonObject param = param(call);
            JsonObject position = param.has("position") ? param.getAsJsonObject("position") : null;
            if (position == null || !position.has("latitude") || !position.has("longitude")) {
                throw new BackendServer.ApiError(BackendServer.CODE_FAIL, "没有获取到您的定位");
            }
            BackendState.RedPacket packet = packet(call, text(param, "id"));
            if (packet.openingOf(user.userId) != null) {
                throw new BackendServer.ApiError(CODE_TAKEN, "您已经领取过这个红包了");
            }
            if (packet.remainCount <= 0) {
                throw new BackendServer.ApiError(CODE_EMPTY, "手慢了，红包已被抢完");
            }
            packet.open(user, call.state.random);
            return detail(call, holder, packet, user);
        });
        backend.route("qdiandian/red/packet/detail", call -> {
            BackendState.RedPacket packet = packet(call, call.param("id"));
            packet.reads++;
            return detail(call, holder, packet, call.user());
        });
        backend.route("qdiandian/comment/list", call -> {
            BackendState.User user = call.user();
            JsonObject param = param(call);
            int relatedType = (int) number(param, "relatedType", 1);
            long relatedId = (long) number(param, "relatedId", -1);
            List<Map<String, Object>> all = new ArrayList<>();
            for (Comment comment : holder.comments) {
                if (comment.relatedType == relatedType && comment.relatedId == relatedId) {
                    all.add(0, comment(call, holder, comment, user));
                }
            }
            int pageNum = Math.max(1, (int) number(param, "pageNum", 1));
            int pageSize = Math.max(1, (int) number(param, "pageSize", 10));
            int from = Math.min(all.size(), (pageNum - 1) * pageSize);
            Map<String, Object> page = new LinkedHashMap<>();
            page.put("list", new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize))));
            page.put("total", all.size());
            return page;
        });
        backend.route("qdiandian/comment/add", call -> {
            BackendState.User user = call.requireUser();
            JsonObject param = param(call);
            int relatedType = (int) number(param, "relatedType", 1);
            long relatedId = (long) number(param, "relatedId", -1);
            if (relatedType == 2 ? findComment(holder, relatedId) == null : call.state.redPacket(relatedId) == null) {
                throw new BackendServer.ApiError(BackendServer.CODE_FAIL, "评论的对象不存在");
            }
            if ((int) number(param, "type", 1) == 2) {
                Like like = likeOf(holder, user, relatedType, relatedId);
                if (like == null) {
                    like = new Like();
                    like.id = holder.nextId++;
                    like.userId = user.userId;
                    like.relatedType = relatedType;
                    like.relatedId = relatedId;
                    holder.likes.add(like);
                }
                Map<String, Object> datas = new LinkedHashMap<>();
                datas.put("thunbUpId", String.valueOf(like.id));
                return datas;
            }
            String content = text(param, "content");
            if (content == null || content.trim().isEmpty()) {
                throw new BackendServer.ApiError(BackendServer.CODE_FAIL, "请输入评论信息");
            }
            Comment comment = new Comment();
            comment.id = holder.nextId++;
            comment.userId = user.userId;
            comment.relatedType = relatedType;
            comment.relatedId = relatedId;
            comment.content = content.trim();
            holder.comments.add(comment);
            return comment(call, holder, comment, user);
        });
        backend.route("qdiandian/comment/detail", call -> {
            BackendState.User user = call.user();
            Comment comment = findComment(holder, parseLong(call.param("id")));
            if (comment == null) {
                throw new BackendServer.ApiError(BackendServer.CODE_FAIL, "评论不存在");
            }
            Map<String, Object> datas = comment(call, holder, comment, user);
            List<Map<String, Object>> replies = new ArrayList<>();
            for (Comment reply : holder.comments) {
                if (reply.relatedType == 2 && reply.relatedId == comment.id) {
                    replies.add(comment(call, holder, reply, user));
                }
            }
            datas.put("replyList", replies);
            return datas;
        });
        backend.route("qdiandian/advert/shareInfo", call -> {
            String recordId = call.require("recordId", "分享信息不存在");
            String[] parts = recordId.split("-");
            BackendState.RedPacket packet = packet(call, parts[0]);
            if (parts.length != 2 || packet.openingOf(parseLong(parts[1])) == null) {
                throw new BackendServer.ApiError(BackendServer.CODE_FAIL, "分享信息不存在");
            }
            BackendState.User sender = call.state.userById(packet.userId);
            Map<String, Object> datas = new LinkedHashMap<>();
            datas.put("title", (sender == null ? "官方广告" : sender.username) + "的红包");
            datas.put("content", packet.message);
            datas.put("url", "qdiandian/red/packet/share/" + recordId);
            return datas;
        });
        backend.route("qdiandian/red/packet/statReceiveByRedPacketId", call -> {
            BackendState.RedPacket packet = packet(call, call.param("redPacketId"));
            double taken = 0;
            for (BackendState.Opening opening : packet.openings) {
                taken += opening.amount;
            }
            Map<String, Object> datas = new LinkedHashMap<>();
            datas.put("totalReceiveCount", packet.openings.size());
            datas.put("totalSendCount", packet.count);
            datas.put("totalReceiveAmount", money(taken));
            datas.put("totalSendAmount", money(packet.money));
            datas.put("feeMessage", packet.remainCount > 0
                    ? "，还剩" + packet.remainCount + "个共" + money(packet.remainMoney) + "元未领取" : "，已全部领完");
            return datas;
        });
        backend.route("qdiandian/red/packet/listReceiveByRedPacketId", call -> {
            BackendState.RedPacket packet = packet(call, call.param("redPacketId"));
            List<Map<String, Object>> takers = new ArrayList<>();
            for (BackendState.Opening opening : packet.openings) {
                BackendState.User taker = call.state.userById(opening.userId);
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("userName", taker == null ? null : taker.username);
                item.put("headPic", taker == null ? null : taker.headPic);
                item.put("amount", money(opening.amount));
                item.put("time", opening.time);
                takers.add(item);
            }
            return BackendServer.page(takers, call);
        });
    }

    /** The packet as the signed-in user (or nobody) sees it on its detail page. */
    private static Map<String, Object> detail(BackendServer.Call call, Holder holder, BackendState.RedPacket packet,
                                              BackendState.User user) {
        BackendState.Opening opening = user == null ? null : packet.openingOf(user.userId);
        BackendState.User sender = call.state.userById(packet.userId);
        Map<String, Object> datas = new LinkedHashMap<>();
        datas.put("redPacketId", String.valueOf(packet.id));
        datas.put("recordId", recordId(packet, user));
        // advert packets (sent by the platform) are shared; users' packets are commented
        datas.put("sendType", packet.adType > 0 ? 1 : 2);
        datas.put("advertType", packet.adType > 0 ? packet.adType : 3);
        datas.put("type", packet.type);
        datas.put("flag", opening == null ? 0 : 1);
        datas.put("amount", money(opening == null ? packet.money : opening.amount));
        datas.put("coinCount", opening != null && packet.type == 2 ? money(opening.amount) : null);
        datas.put("sendUserName", sender == null ? null : sender.username);
        datas.put("sendUserHeadPic", sender == null ? null : sender.headPic);
        datas.put("message", packet.message);
        datas.put("pictureList", packet.pics);
        datas.put("totalGrabCount", packet.openings.size());
        List<String> heads = new ArrayList<>();
        for (BackendState.Opening taken : packet.openings) {
            BackendState.User taker = call.state.userById(taken.userId);
            heads.add(taker == null ? "" : taker.headPic);
        }
        datas.put("userHeadPicList", heads);
        datas.put("scopeText", "领取范围：" + (packet.scope >= 1000 ? packet.scope / 1000.0 + "公里" : packet.scope + "米") + "内");
        if (packet.showLocation) {
            Map<String, Object> position = new LinkedHashMap<>();
            position.put("city", packet.city);
            position.put("district", packet.district);
            datas.put("position", position);
        }
        datas.put("totalClickCount", packet.reads);
        datas.put("thunbUpCount", likeCount(holder, 1, packet.id));
        Like like = likeOf(holder, user, 1, packet.id);
        datas.put("thunbUpId", like == null ? null : String.valueOf(like.id));
        int comments = 0;
        for (Comment comment : holder.comments) {
            if (comment.relatedType == 1 && comment.relatedId == packet.id) {
                comments++;
            }
        }
        datas.put("textCommentCount", comments);
        datas.put("createTime", packet.createTime);
        return datas;
    }

    private static Map<String, Object> comment(BackendServer.Call call, Holder holder, Comment comment, BackendState.User user) {
        BackendState.User writer = call.state.userById(comment.userId);
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", String.valueOf(comment.id));
        item.put("userName", writer == null ? null : writer.username);
        item.put("headPic", writer == null ? null : writer.headPic);
        item.put("content", comment.content);
        item.put("createTime", comment.createTime);
        item.put("thunbupCount", likeCount(holder, 2, comment.id));
        Like like = likeOf(holder, user, 2, comment.id);
        item.put("thunbUpId", like == null ? null : String.valueOf(like.id));
        int replies = 0;
        for (Comment reply : holder.comments) {
            if (reply.relatedType == 2 && reply.relatedId == comment.id) {
                replies++;
            }
        }
        item.put("replyCount", replies);
        return item;
    }

    /** The record of the user's opening of the packet: "packetId-userId", or null. */
    private static String recordId(BackendState.RedPacket packet, BackendState.User user) {
        return user != null && packet.openingOf(user.userId) != null ? packet.id + "-" + user.userId : null;
    }

    private static BackendState.RedPacket packet(BackendServer.Call call, String id) throws BackendServer.ApiError {
        BackendState.RedPacket packet = call.state.redPacket(parseLong(id));
        if (packet == null || !packet.paid) {
            throw new BackendServer.ApiError(BackendServer.CODE_FAIL, "红包不存在");
        }
        return packet;
    }

    private static Comment findComment(Holder holder, long id) {
        for (Comment comment : holder.comments) {
            if (comment.id == id) {
                return comment;
            }
        }
        return null;
    }

    private static Like likeOf(Holder holder, BackendState.User user, int relatedType, long relatedId) {
        for (Like like : holder.likes) {
            if (user != null && like.userId == user.userId && like.relatedType == relatedType && like.relatedId == relatedId) {
                return like;
            }
        }
        return null;
    }

    private static int likeCount(Holder holder, int relatedType, long relatedId) {
        int count = 0;
        for (Like like : holder.likes) {
            if (like.relatedType == relatedType && like.relatedId == relatedId) {
                count++;
            }
        }
        return count;
    }

    /** The JSON object the app sends in the "param" field. */
    private static JsonObject param(BackendServer.Call call) throws BackendServer.ApiError {
        try {
            return JsonParser.parseString(call.require("param", "参数错误")).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new BackendServer.ApiError(BackendServer.CODE_FAIL, "参数错误");
        }
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static double number(JsonObject object, String name, double fallback) {
        try {
            return Double.parseDouble(text(object, name));
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static long parseLong(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static String money(double yuan) {
        return String.format(java.util.Locale.US, "%.2f", yuan);
    }
}
