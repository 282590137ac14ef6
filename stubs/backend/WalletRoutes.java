// Stand-in for the app's backend server: the paths of the me tab, wallet, coins, invitations, phone.
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

public class WalletRoutes {

    /** One line of a ledger, as the app's BalanceBean.Info reads it: 1 income, 2 expense. */
    static class Entry {
        long userId;
        int ieType;
        double count;
        long createTime = System.currentTimeMillis();
        String title;

        Entry(long userId, int ieType, double count, String title) {
            this.userId = userId;
            this.ieType = ieType;
            this.count = count;
            this.title = title;
        }
    }

    /** This area's state beside a BackendState: the coin market, ledgers, invitations, SMS codes. */
    static class Wallet {
        double price = 0.0125;
        long lastMove = System.currentTimeMillis();
        /** day (MM-dd) -> closing price, the last seven days */
        final LinkedHashMap<String, Float> days = new LinkedHashMap<>();
        final List<Entry> coinLedger = new ArrayList<>();
        final List<Entry> cashLedger = new ArrayList<>();
        /** invited user -> the user whose link they signed up through */
        final Map<Long, Long> inviterOf = new LinkedHashMap<>();
        final Map<Long, Long> invitedAt = new HashMap<>();
        /** mobile -> the code last sent to it */
        final Map<String, String> sms = new HashMap<>();
    }

    private static final Map<BackendState, Wallet> WALLETS = new WeakHashMap<>();
    private static final long DAY = 24L * 3600 * 1000;

    static synchronized Wallet of(BackendState state) {
        Wallet wallet = WALLETS.get(state);
        if (wallet == null) {
            wallet = new Wallet();
            // seed: six earlier days of a random walk ending at today's price
            double p = wallet.price;
            List<Float> earlier = new ArrayList<>();
            for (int i = 0; i < 6; i++) {
                p = p / (1 + step(state));
                earlier.add(0, (float) p);
            }
            long now = System.currentTimeMillis();
            for (int i = 0; i < 6; i++) {
                wallet.days.put(day(now - (6 - i) * DAY), earlier.get(i));
            }
            wallet.days.put(day(now), (float) wallet.price);
            WALLETS.put(state, wallet);
        }
        return wallet;
    }

    /** Writes the user's line in the coin ledger (coins) or the balance ledger: 1 income, 2 expense. */
    static void record(BackendState state, long userId, boolean coins, int ieType, double count, String title) {
        Wallet wallet = of(state);
        (coins ? wallet.coinLedger : wallet.cashLedger).add(new Entry(userId, ieType, count, title));
    }

    /** What signing up through the inviter's link does: the new user counts as invited by them. */
    public static void invite(BackendState state, BackendState.User inviter, BackendState.User invited) {
        synchronized (state) {
            Wallet wallet = of(state);
            if (inviter.userId != invited.userId && !wallet.inviterOf.containsKey(invited.userId)) {
                wallet.inviterOf.put(invited.userId, inviter.userId);
                wallet.invitedAt.put(invited.userId, System.currentTimeMillis());
            }
        }
    }

    /** The SMS stand-in's inbox: the code last sent to the number, or null. */
    public static String smsCode(BackendState state, String mobile) {
        synchronized (state) {
            return of(state).sms.get(mobile);
        }
    }

    private static double step(BackendState state) {
        double size = 0.002 + state.random.nextDouble() * 0.018;
        return state.random.nextBoolean() ? size : -size;
    }

    private static String day(long time) {
        return new SimpleDateFormat("MM-dd", Locale.US).format(time);
    }

    private static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** The price takes one random step per second that passed; today's entry follows it. */
    private static void movePrice(BackendState state, Wallet wallet) {
        long now = System.currentTimeMillis();
        if (now - wallet.lastMove >= 1000) {
            wallet.price = wallet.price * (1 + step(state));
            wallet.lastMove = now;
        }
        wallet.days.put(day(now), (float) wallet.price);
        while (wallet.days.size() > 7) {
            wallet.days.remove(wallet.days.keySet().iterator().next());
        }
    }

    private static String level(int invited) {
        return invited >= 50 ? "K4" : invited >= 20 ? "K3" : invited >= 5 ? "K2" : invited >= 1 ? "K1" : "K0";
    }

    private static List<Entry> ledgerOf(List<Entry> ledger, long userId) {
        List<Entry> mine = new ArrayList<>();
        for (Entry e : ledger) {
            if (e.userId == userId) {
                mine.add(e);
            }
        }
        return mine;
    }

    private static List<Entry> newestFirst(List<Entry> entries) {
        Collections.sort(entries, (a, b) -> Long.compare(b.createTime, a.createTime));
        return entries;
    }

    static void register(BackendServer backend) {
        backend.route("qdiandian/account/myAccount", call -> {
            BackendState.User user = call.requireUser();
            Map<String, Object> account = new LinkedHashMap<>();
            account.put("coin", user.coin);
            account.put("cash", user.cash);
            // the city owner's figures: grantMoney, auctionMoney, ownCity, sellCity
            account.putAll(CityRoutes.ownerFields(call.state, user));
            return account;
        });
        backend.route("qdiandian/invite/statInvite", call -> {
            BackendState.User user = call.requireUser();
            int count = Collections.frequency(new ArrayList<>(of(call.state).inviterOf.values()), user.userId);
            Map<String, Object> stat = new LinkedHashMap<>();
            stat.put("inviteCount", count);
            stat.put("levelCode", level(count));
            return stat;
        });
        backend.route("qdiandian/invite/myInvite", call -> {
            BackendState.User user = call.requireUser();
            Map<String, Object> invite = new LinkedHashMap<>();
            String host = call.headers.containsKey("host") ? call.headers.get("host") : "127.0.0.1";
            invite.put("inviteUrl", "http://" + host + "/invite?inviter=" + user.userId);
            return invite;
        });
        backend.route("qdiandian/invite/listInvitedUser", call -> {
            BackendState.User user = call.requireUser();
            Wallet wallet = of(call.state);
            List<Map<String, Object>> invited = new ArrayList<>();
            for (Map.Entry<Long, Long> e : wallet.inviterOf.entrySet()) {
                BackendState.User u = call.state.userById(e.getKey());
                if (e.getValue() == user.userId && u != null) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("userId", u.userId);
                    row.put("username", u.username);
                    row.put("createTime", wallet.invitedAt.get(u.userId));
                    invited.add(0, row);
                }
            }
            return BackendServer.page(invited, call);
        });
        backend.route("qdiandian/coin/myCoin", call -> {
            BackendState.User user = call.requireUser();
            Wallet wallet = of(call.state);
            movePrice(call.state, wallet);
            Map<String, Object> coin = new LinkedHashMap<>();
            coin.put("totalCount", user.coin);
            coin.put("price", String.format(Locale.US, "%.8f", wallet.price));
            coin.put("totalValue", String.format(Locale.US, "%.8f", user.coin * wallet.price));
            List<Map<String, Object>> prices = new ArrayList<>();
            for (Map.Entry<String, Float> e : wallet.days.entrySet()) {
                Map<String, Object> p = new LinkedHashMap<>();
                p.put("day", e.getKey());
                p.put("price", e.getValue());
                prices.add(p);
            }
            coin.put("priceList", prices);
            return coin;
        });
        backend.route("qdiandian/coin/list", call -> BackendServer.page(
                newestFirst(ledgerOf(of(call.state).coinLedger, call.requireUser().userId)), call));
        backend.route("qdiandian/coin/exchange", call -> {
            BackendState.User user = call.requireUser();
            Wallet wallet = of(call.state);
            int count = call.intParam("count", 0);
            if (count <= 0) {
                throw new BackendServer.ApiError(BackendServer.CODE_FAIL, "请输入兑换的红包币数量");
            }
            if (count > user.coin) {
                throw new BackendServer.ApiError(BackendServer.CODE_FAIL, "红包币不足，当前可兑换" + (long) user.coin);
            }
            movePrice(call.state, wallet);
            double cash = round2(count * wallet.price);
            user.coin = user.coin - count;
            user.cash = round2(user.cash + cash);
            record(call.state, user.userId, true, 2, count, "兑换余额");
            record(call.state, user.userId, false, 1, cash, "红包币兑换");
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("coin", user.coin);
            result.put("cash", user.cash);
            return result;
        });
        backend.route("qdiandian/account/listCash", call -> {
            BackendState.User user = call.requireUser();
            List<Entry> entries = ledgerOf(of(call.state).cashLedger, user.userId);
            for (BackendState.RedPacket packet : call.state.redPackets) {
                BackendState.Opening opening = packet.openingOf(user.userId);
                if (opening != null) {
                    Entry e = new Entry(user.userId, 1, opening.amount, "领取红包");
                    e.createTime = opening.time;
                    entries.add(e);
                }
            }
            return BackendServer.page(newestFirst(entries), call);
        });
        backend.route("qdiandian/account/withdraw", call -> {
            BackendState.User user = call.requireUser();
            String realName = call.require("realName", "请输入真实姓名");
            String alipayNo = call.require("alipayNo", "请输入支付宝账号");
            double amount = round2(call.doubleParam("amount", 0));
            if (amount <= 0) {
                throw new BackendServer.ApiError(BackendServer.CODE_FAIL, "请输入提现金额");
            }
            if (amount > user.cash) {
                throw new BackendServer.ApiError(BackendServer.CODE_FAIL, "余额不足，当前可提现" + user.cash + "元");
            }
            user.realName = realName;
            user.alipayNo = alipayNo;
            user.cash = round2(user.cash - amount);
            record(call.state, user.userId, false, 2, amount, "提现到支付宝");
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("cash", user.cash);
            return result;
        });
        backend.route("qdiandian/user/sendMessage", call -> {
            String mobile = call.require("mobile", "手机号码不能为空");
            String code = String.format(Locale.US, "%06d", call.state.random.nextInt(1000000));
            of(call.state).sms.put(mobile, code);
            Map<String, Object> sent = new LinkedHashMap<>();
            sent.put("code", "0");
            sent.put("msg", "验证码已发送");
            return sent;
        });
        backend.route("qdiandian/user/bandMobile", call -> {
            BackendState.User user = call.requireUser();
            String mobile = call.require("mobile", "请输入手机号码");
            String code = call.require("code", "请输入验证码");
            Wallet wallet = of(call.state);
            if (!code.equals(wallet.sms.get(mobile))) {
                throw new BackendServer.ApiError(BackendServer.CODE_FAIL, "验证码错误");
            }
            wallet.sms.remove(mobile);
            user.mobile = mobile;
            Map<String, Object> bound = new LinkedHashMap<>();
            bound.put("code", "0");
            bound.put("msg", "绑定成功");
            return bound;
        });
        backend.route("qdiandian/logout", call -> {
            call.state.logout(call.requireUser());
            return null;
        });
    }
}
