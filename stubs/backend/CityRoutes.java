// Stand-in for the app's backend server: the paths of city owners (castellan).
package backend;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

class CityRoutes {

    /** A city that can be owned: its price, owner, what the owner paid, and its notice. */
    static class City {
        final String id;
        final String name;
        double price;
        long ownerId;
        double ownerPaid;
        String notice;
        List<String> pics;

        City(String id, String name, double price) {
            this.id = id;
            this.name = name;
            this.price = price;
        }
    }

    /** One change of owner: the seller (0: none), the buyer and the prices each paid. */
    static class Trade {
        String cityId;
        String cityName;
        long fromUserId;
        long toUserId;
        double fromMoney;
        double toMoney;
        long time = System.currentTimeMillis();
    }

    static class Data {
        final Map<String, City> cities = new LinkedHashMap<>();
        /** newest first */
        final List<Trade> trades = new ArrayList<>();
        File uploadDir;
    }

    /** A sold city's next price, as a factor of what the buyer paid. */
    static final double PRICE_RISE = 1.1;

    private static final Map<BackendState, Data> DATA = Collections.synchronizedMap(new WeakHashMap<BackendState, Data>());

    /** Seed: the cities of the app's area data (res/raw/city_area.json), with their first price. */
    private static final Object[][] SEED = {
            {"110100", "北京市", 188.0}, {"310100", "上海市", 188.0}, {"440100", "广州市", 128.0},
            {"440300", "深圳市", 128.0}, {"330100", "杭州市", 99.0}, {"330200", "宁波市", 66.0},
            {"510100", "成都市", 99.0},
    };

    static Data data(BackendState state) {
        Data data = DATA.get(state);
        if (data == null) {
            data = new Data();
            for (Object[] row : SEED) {
                data.cities.put((String) row[0], new City((String) row[0], (String) row[1], (Double) row[2]));
            }
            DATA.put(state, data);
        }
        return data;
    }

    static void register(BackendServer backend) {
        backend.route("qdiandian/major/getByCityNo", call -> {
            City city = city(call);
            BackendState.User owner = call.state.userById(city.ownerId);
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("cityName", city.name);
            out.put("money", money(city.price));
            out.put("userId", city.ownerId);
            out.put("userName", owner == null ? null : owner.username);
            out.put("headPic", owner == null ? null : owner.headPic);
            return out;
        });
        backend.route("qdiandian/user/notice/queryCityByUserId", call -> notice(city(call)));
        backend.route("qdiandian/user/notice/saveCityNotice", call -> {
            BackendState.User user = call.requireUser();
            City city = city(call);
            if (city.ownerId != user.userId) {
                throw new BackendServer.ApiError(BackendServer.CODE_FAIL, "您不是该城的城市合伙人");
            }
            String text = call.param("notice");
            String pics = call.param("picList");
            city.notice = text == null || text.trim().isEmpty() ? null : text.trim();
            city.pics = new ArrayList<>();
            for (String url : pics == null ? new String[0] : pics.split(",")) {
                if (!url.trim().isEmpty()) {
                    city.pics.add(url.trim());
                }
            }
            if (city.pics.isEmpty()) {
                city.pics = null;
            }
            return notice(city);
        });
        backend.route("qdiandian/user/notice/queryByUserId", call -> {
            long userId = userParam(call, "userId");
            List<Object> notices = new ArrayList<>();
            for (City city : data(call.state).cities.values()) {
                if (city.ownerId == userId) {
                    notices.add(notice(city));
                }
            }
            return notices;
        });
        backend.route("qdiandian/file/noticeupload", call -> {
            call.requireUser();
            return upload(call);
        });
        backend.route("qdiandian/major/addMainCity", CityRoutes::buy);
        backend.route("qdiandian/major/mainCitySellorOwn", call -> {
            Data data = data(call.state);
            List<Map<String, Object>> rows = new ArrayList<>();
            boolean sold = call.param("fromUserId") != null;
            long userId = userParam(call, sold ? "fromUserId" : "toUserId");
            for (Trade trade : data.trades) {
                City city = data.cities.get(trade.cityId);
                boolean match = sold ? trade.fromUserId == userId
                        : trade.toUserId == userId && city.ownerId == userId && latest(data, city) == trade;
                if (match) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("cityName", trade.cityName);
                    row.put("money", money(trade.toMoney));
                    row.put("createTime", trade.time);
                    rows.add(row);
                }
            }
            return BackendServer.page(rows, call);
        });
        backend.route("qdiandian/major/queryMainCityList", call -> {
            String cityId = call.param("cityId");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Trade trade : data(call.state).trades) {
                if (cityId == null || cityId.isEmpty() || cityId.equals(trade.cityId)) {
                    BackendState.User from = call.state.userById(trade.fromUserId);
                    BackendState.User to = call.state.userById(trade.toUserId);
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("cityName", trade.cityName);
                    row.put("createTime", trade.time);
                    row.put("fromUserName", from == null ? null : from.username);
                    row.put("fromHeadPic", from == null ? null : from.headPic);
                    row.put("fromMoney", money(trade.fromMoney));
                    row.put("toUserName", to.username);
                    row.put("toHeadPic", to.headPic);
                    row.put("toMoney", money(trade.toMoney));
                    row.put("commiss", money(from == null ? 0 : trade.toMoney - trade.fromMoney));
                    rows.add(row);
                }
            }
            return BackendServer.page(rows, call);
        });
    }

    /**
     * The owner's fields of account/myAccount: income from cities sold yesterday (grantMoney) and
     * in all (auctionMoney), the number of cities owned (ownCity) and sold (sellCity).
     */
    static Map<String, Object> ownerFields(BackendState state, BackendState.User user) {
        Data data = data(state);
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        long today = day.getTimeInMillis();
        day.add(Calendar.DAY_OF_MONTH, -1);
        long yesterday = day.getTimeInMillis();
        double total = 0;
        double lastDay = 0;
        int sold = 0;
        for (Trade trade : data.trades) {
            if (trade.fromUserId == user.userId) {
                sold++;
                total += trade.toMoney;
                if (trade.time >= yesterday && trade.time < today) {
                    lastDay += trade.toMoney;
                }
            }
        }
        int owned = 0;
        for (City city : data.cities.values()) {
            if (city.ownerId == user.userId) {
                owned++;
            }
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("grantMoney", money(lastDay));
        out.put("auctionMoney", money(total));
        out.put("ownCity", String.valueOf(owned));
        out.put("sellCity", String.valueOf(sold));
        return out;
    }

    /**
     * Becoming a city's owner at its current price. From the balance (buyStatus 0): the buyer pays,
     * the previous owner gets the price, the trade is recorded and the price rises. Through Alipay
     * (buyStatus 1): an order to pay; nothing changes until it is paid.
     */
    private static Object buy(BackendServer.Call call) throws BackendServer.ApiError {
        BackendState.User user = call.requireUser();
        Data data = data(call.state);
        City city = city(call);
        if (city.ownerId == user.userId) {
            throw new BackendServer.ApiError(BackendServer.CODE_FAIL, "您已是该城的城市合伙人");
        }
        if (Math.abs(call.doubleParam("money", -1) - city.price) > 0.001) {
            throw new BackendServer.ApiError(BackendServer.CODE_FAIL, "城市价格已变化，请刷新后再试");
        }
        if (call.intParam("buyStatus", -1) == 1) {
            Map<String, Object> order = new LinkedHashMap<>();
            order.put("alipay_result", "out_trade_no=CITY" + city.id + "-" + user.userId + "-" + System.currentTimeMillis()
                    + "&subject=" + city.name + "&total_amount=" + money(city.price));
            return order;
        }
        if (call.intParam("buyStatus", -1) != 0) {
            throw new BackendServer.ApiError(BackendServer.CODE_FAIL, "不支持的支付方式");
        }
        if (user.cash + 0.001 < city.price) {
            throw new BackendServer.ApiError(BackendServer.CODE_FAIL, "余额不足");
        }
        Trade trade = new Trade();
        trade.cityId = city.id;
        trade.cityName = city.name;
        trade.fromUserId = city.ownerId;
        trade.fromMoney = city.ownerPaid;
        trade.toUserId = user.userId;
        trade.toMoney = city.price;
        user.cash = round(user.cash - city.price);
        WalletRoutes.record(call.state, user.userId, false, 2, city.price, "购买城市" + city.name);
        BackendState.User previous = call.state.userById(city.ownerId);
        if (previous != null) {
            previous.cash = round(previous.cash + city.price);
            WalletRoutes.record(call.state, previous.userId, false, 1, city.price, "出售城市" + city.name);
        }
        data.trades.add(0, trade);
        city.ownerId = user.userId;
        city.ownerPaid = city.price;
        city.price = round(city.price * PRICE_RISE);
        return null;
    }

    private static Trade latest(Data data, City city) {
        for (Trade trade : data.trades) {
            if (trade.cityId.equals(city.id)) {
                return trade;
            }
        }
        return null;
    }

    private static City city(BackendServer.Call call) throws BackendServer.ApiError {
        City city = data(call.state).cities.get(call.require("cityId", "请选择城市"));
        if (city == null) {
            throw new BackendServer.ApiError(BackendServer.CODE_FAIL, "该城市暂未开放");
        }
        return city;
    }

    /** The user id a list is for: the parameter when it is a number, else the caller. */
    private static long userParam(BackendServer.Call call, String name) throws BackendServer.ApiError {
        try {
            return Long.parseLong(call.param(name).trim());
        } catch (RuntimeException e) {
            return call.requireUser().userId;
        }
    }

    private static Map<String, Object> notice(City city) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("cityId", city.id);
        out.put("cityName", city.name);
        out.put("notice", city.notice);
        List<Map<String, String>> pics = null;
        if (city.pics != null) {
            pics = new ArrayList<>();
            for (String url : city.pics) {
                pics.add(Collections.singletonMap("url", url));
            }
        }
        out.put("picList", pics);
        return out;
    }

    /** Keeps the uploaded picture (the multipart part with a filename) and answers its url. */
    private static Object upload(BackendServer.Call call) throws BackendServer.ApiError {
        String type = call.contentType == null ? "" : call.contentType;
        int at = type.indexOf("boundary=");
        if (at < 0) {
            throw new BackendServer.ApiError(BackendServer.CODE_FAIL, "请选择图片");
        }
        String body = new String(call.body, StandardCharsets.ISO_8859_1);
        String boundary = "--" + type.substring(at + 9).replace("\"", "").trim();
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0 || !part.substring(0, headEnd).contains("filename=")) {
                continue;
            }
            String content = part.substring(headEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            try {
                Data data = data(call.state);
                if (data.uploadDir == null) {
                    data.uploadDir = Files.createTempDirectory("notice-upload").toFile();
                    data.uploadDir.deleteOnExit();
                }
                File file = new File(data.uploadDir, "notice-" + System.nanoTime() + ".png");
                Files.write(file.toPath(), content.getBytes(StandardCharsets.ISO_8859_1));
                file.deleteOnExit();
                return Collections.singletonMap("url", file.toURI().toString());
            } catch (IOException e) {
                throw new BackendServer.ApiError(BackendServer.CODE_FAIL, "上传失败");
            }
        }
        throw new BackendServer.ApiError(BackendServer.CODE_FAIL, "请选择图片");
    }

    private static String money(double value) {
        return String.format(java.util.Locale.US, "%.2f", value);
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }
}
