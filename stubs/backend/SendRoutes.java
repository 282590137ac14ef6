// Stand-in for the app's backend server: the paths of send a red packet, upload, pay.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

class SendRoutes {

    /** Where a packet can be found, by the app's region type: 0 within the radius sent, then city, province, country. */
    static final int[] REGION_RADIUS = {0, 50_000, 500_000, 5_000_000};

    /** This area's state beside a BackendState: uploaded files and the orders waiting for Alipay. */
    static class Holder {
        final Map<String, byte[]> files = new ConcurrentHashMap<>();
        final Map<String, String> urls = new ConcurrentHashMap<>();
        final Map<String, BackendState.RedPacket> alipayOrders = new LinkedHashMap<>();
        int nextFile = 1;
    }

    private static final Map<BackendState, Holder> HOLDERS = new WeakHashMap<>();

    static synchronized Holder holder(BackendState state) {
        return HOLDERS.computeIfAbsent(state, s -> new Holder());
    }

    static void register(BackendServer backend) {
        Holder holder = holder(backend.state);
        backend.serveBytes("files/", holder.files::get);
        backend.route("qdiandian/file/upload", call -> upload(call, holder));
        backend.route("qdiandian/red/packet/save", call -> save(call, holder));
        backend.route("qdiandian/account/listSend", call -> BackendServer.page(sent(call), call));
        backend.route("qdiandian/account/statSend", call -> {
            double money = 0;
            List<BackendState.RedPacket> sent = sent(call);
            for (BackendState.RedPacket packet : sent) {
                money += packet.money;
            }
            Map<String, Object> stat = new LinkedHashMap<>();
            stat.put("count", sent.size());
            stat.put("money", Math.round(money * 100) / 100.0);
            return stat;
        });
    }

    /** Keeps the multipart field "file" and answers its url (served under files/) and id. */
    static Object upload(BackendServer.Call call, Holder holder) throws BackendServer.ApiError {
        call.requireUser();
        byte[] file = filePart(call.body, call.contentType, "file");
        if (file == null || file.length == 0) {
            throw new BackendServer.ApiError(BackendServer.CODE_FAIL, "请选择要上传的文件");
        }
        String id = String.valueOf(holder.nextFile++);
        String url = "http://" + call.headers.get("host") + "/files/" + id + ".jpg";
        holder.files.put(id + ".jpg", file);
        holder.urls.put(id, url);
        Map<String, Object> datas = new LinkedHashMap<>();
        datas.put("url", url);
        datas.put("id", id);
        return datas;
    }

    /** The bytes of one multipart/form-data part, by its field name; null when absent. */
    static byte[] filePart(byte[] body, String contentType, String name) {
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0 || body == null) {
            return null;
        }
        byte[] delimiter = ("--" + contentType.substring(at + 9).replace("\"", "").trim()).getBytes(StandardCharsets.UTF_8);
        byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.UTF_8);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headStart = start + delimiter.length + 2;
            int contentStart = indexOf(body, headEnd, headStart);
            int next = indexOf(body, delimiter, headStart);
            if (contentStart < 0 || next < 0) {
                return null;
            }
            String head = new String(body, headStart, contentStart - headStart, StandardCharsets.UTF_8);
            if (head.contains("name=\"" + name + "\"")) {
                return Arrays.copyOfRange(body, contentStart + headEnd.length, next - 2);
            }
            start = next;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /**
     * Checks the packet in "param" and makes it at its position with its shares. payStatus 0 pays
     * from the balance (the packet is out at once); 1 answers an Alipay order, and the packet waits
     * for that payment.
     */
    static Object save(BackendServer.Call call, Holder holder) throws BackendServer.ApiError {
        BackendState.User user = call.requireUser();
        JsonObject param;
        try {
            param = JsonParser.parseString(call.require("param", "缺少红包信息")).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new BackendServer.ApiError(BackendServer.CODE_FAIL, "红包信息格式错误");
        }
        BackendState.RedPacket packet = new BackendState.RedPacket();
        packet.userId = user.userId;
        packet.message = text(param, "message");
        if (packet.message == null || packet.message.trim().isEmpty()) {
            throw new BackendServer.ApiError(BackendServer.CODE_FAIL, "请填写红包留言");
        }
        JsonArray pictures = param.has("pictureIdList") ? param.getAsJsonArray("pictureIdList") : new JsonArray();
        for (JsonElement picture : pictures) {
            String url = holder.urls.get(picture.getAsString());
            if (url == null) {
                throw new BackendServer.ApiError(BackendServer.CODE_FAIL, "图片不存在,请重新上传");
            }
            packet.pics.add(url);
        }
        if (packet.pics.isEmpty()) {
            throw new BackendServer.ApiError(BackendServer.CODE_FAIL, "请选择至少一张图片");
        }
        double count;
        try {
            packet.money = Math.round(Double.parseDouble(text(param, "totalAmount")) * 100) / 100.0;
            count = Double.parseDouble(text(param, "count"));
        } catch (RuntimeException e) {
            throw new BackendServer.ApiError(BackendServer.CODE_FAIL, "请填写红包金额和个数");
        }
        if (count != Math.floor(count)) {
            throw new BackendServer.ApiError(BackendServer.CODE_FAIL, "红包个数须为整数");
        }
        packet.count = (int) count;
        if (packet.money < 0.01 || packet.count < 1) {
            throw new BackendServer.ApiError(BackendServer.CODE_FAIL, "红包金额至少0.01元,个数至少1个");
        }
        if (packet.money < packet.count * 0.01 - 1e-9) {
            throw new BackendServer.ApiError(BackendServer.CODE_FAIL, "每个红包至少0.01元");
        }
        packet.remainMoney = packet.money;
        packet.remainCount = packet.count;
        int region = parseInt(text(param, "regionType"), -1);
        if (region < 0 || region >= REGION_RADIUS.length) {
            throw new BackendServer.ApiError(BackendServer.CODE_FAIL, "请选择红包发送的范围");
        }
        packet.scope = region == 0 ? parseInt(text(param, "radius"), 1000) : REGION_RADIUS[region];
        JsonObject position = param.has("position") ? param.getAsJsonObject("position") : new JsonObject();
        try {
            packet.latitude = Double.parseDouble(text(position, "latitude"));
            packet.longitude = Double.parseDouble(text(position, "longitude"));
        } catch (RuntimeException e) {
            throw new BackendServer.ApiError(BackendServer.CODE_FAIL, "没有获取到您的定位");
        }
        packet.province = text(position, "province");
        packet.city = text(position, "city");
        packet.district = text(position, "district");
        packet.street = text(position, "street");
        packet.showLocation = param.has("showPosition") && param.get("showPosition").getAsBoolean();
        if (param.has("encryption") && param.get("encryption").getAsBoolean()) {
            packet.password = text(param, "password");
        }
        packet.type = parseInt(text(param, "type"), 0);
        switch (parseInt(text(param, "payStatus"), -1)) {
            case 0:
                if (user.cash + 1e-9 < packet.money) {
                    throw new BackendServer.ApiError(BackendServer.CODE_FAIL, "余额不足,请选择其他支付方式");
                }
                user.cash = Math.round((user.cash - packet.money) * 100) / 100.0;
                WalletRoutes.record(call.state, user.userId, false, 2, packet.money, "发红包");
                packet.paid = true;
                packet.id = nextPacketId(call.state);
                call.state.redPackets.add(packet);
                return null;
            case 1:
                String orderNo = "HB" + System.currentTimeMillis() + holder.alipayOrders.size();
                holder.alipayOrders.put(orderNo, packet);
                Map<String, Object> datas = new LinkedHashMap<>();
                // Unlike the order string Alipay's app payment takes, which also carries app_id,
                // sign_type, timestamp, version and sign, this one holds only method, charset and
                // an unencoded biz_content, so it cannot start a real payment.
                datas.put("alipay_result", "method=alipay.trade.app.pay&charset=utf-8&biz_content="
                        + "{\"out_trade_no\":\"" + orderNo + "\",\"total_amount\":\"" + String.format("%.2f", packet.money)
                        + "\",\"subject\":\"红包\"}");
                return datas;
            default:
                throw new BackendServer.ApiError(BackendServer.CODE_FAIL, "不支持的支付方式");
        }
    }

    private static long nextPacketId(BackendState state) {
        long id = 0;
        for (BackendState.RedPacket packet : state.redPackets) {
            id = Math.max(id, packet.id);
        }
        return id + 1;
    }

    /** The user's paid packets, newest first. */
    static List<BackendState.RedPacket> sent(BackendServer.Call call) throws BackendServer.ApiError {
        BackendState.User user = call.requireUser();
        List<BackendState.RedPacket> sent = new ArrayList<>();
        for (BackendState.RedPacket packet : call.state.redPackets) {
            if (packet.userId == user.userId && packet.paid) {
                sent.add(0, packet);
            }
        }
        return sent;
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static int parseInt(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
