// Stand-in for the app's backend server: the state it keeps in memory (users and their tokens
// and money; each area's paths keep the rest beside it).
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public class BackendState {

    public static class User {
        public long userId;
        public String username;
        public String headPic;
        public String mobile;
        public String realName;
        public String alipayNo;
        public String diandiToken;
        public int radius = 1000;
        /** balance in yuan */
        public double cash;
        /** red-packet coins */
        public double coin;
    }

    /** A red packet: what its sender wrote and paid, where it lies, and who opened it. */
    public static class RedPacket {
        public long id;
        public long userId;
        public String message;
        public List<String> pics = new ArrayList<>();
        public int type;
        /** total money in yuan and number of shares */
        public double money;
        public int count;
        public double remainMoney;
        public int remainCount;
        /** radius in metres within which it can be found */
        public int scope;
        public double latitude;
        public double longitude;
        public String province;
        public String city;
        public String district;
        public String street;
        public boolean showLocation;
        public String password;
        public int adType;
        public boolean paid;
        public long createTime = System.currentTimeMillis();
        public int reads;
        public final List<Opening> openings = new ArrayList<>();

        public Opening openingOf(long userId) {
            for (Opening opening : openings) {
                if (opening.userId == userId) {
                    return opening;
                }
            }
            return null;
        }

        /** One share for the user: random up to twice the average left, the last share takes the rest. */
        public Opening open(User user, Random random) {
            double amount;
            if (remainCount <= 1) {
                amount = remainMoney;
            } else {
                double max = remainMoney / remainCount * 2;
                amount = Math.max(0.01, Math.floor(random.nextDouble() * max * 100) / 100);
                amount = Math.min(amount, remainMoney - 0.01 * (remainCount - 1));
            }
            amount = Math.round(amount * 100) / 100.0;
            remainMoney = Math.round((remainMoney - amount) * 100) / 100.0;
            remainCount--;
            Opening opening = new Opening();
            opening.userId = user.userId;
            opening.amount = amount;
            openings.add(opening);
            user.cash = Math.round((user.cash + amount) * 100) / 100.0;
            return opening;
        }
    }

    public static class Opening {
        public long userId;
        public double amount;
        public long time = System.currentTimeMillis();
    }

    public final Random random = new Random();
    public final List<RedPacket> redPackets = new ArrayList<>();
    public final List<User> users = new ArrayList<>();
    private final Map<String, User> byAccount = new HashMap<>();
    private final Map<String, User> byToken = new HashMap<>();
    private final Set<String> usedCodes = new HashSet<>();

    /**
     * Sign-in with a WeChat code, which can be used once: the user of the account it names (what
     * comes before its last ':', the whole code without one); null when the code was used before.
     */
    public User userForCode(String code) {
        if (!usedCodes.add(code)) {
            return null;
        }
        int end = code.lastIndexOf(':');
        return userForAccount(end < 0 ? code : code.substring(0, end));
    }

    /** The user of a WeChat account, made on its first sign-in, with a fresh token each time. */
    public User userForAccount(String account) {
        User user = byAccount.get(account);
        if (user == null) {
            user = new User();
            user.userId = 10000 + users.size() + 1;
            user.username = "用户" + user.userId;
            user.headPic = "";
            users.add(user);
            byAccount.put(account, user);
        } else {
            byToken.remove(user.diandiToken);
        }
        user.diandiToken = UUID.randomUUID().toString().replace("-", "");
        byToken.put(user.diandiToken, user);
        return user;
    }

    public User userForToken(String token) {
        return token == null ? null : byToken.get(token);
    }

    public User userById(long userId) {
        for (User user : users) {
            if (user.userId == userId) {
                return user;
            }
        }
        return null;
    }

    public RedPacket redPacket(long id) {
        for (RedPacket packet : redPackets) {
            if (packet.id == id) {
                return packet;
            }
        }
        return null;
    }

    /** Distance in metres between two positions (haversine). */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    public void logout(User user) {
        byToken.remove(user.diandiToken);
        user.diandiToken = null;
    }
}
