// Stand-in for the app's backend server: the paths of reading, match guessing.
package backend;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Articles with a reading reward, matches with their odds, and the users' bets. A bet takes the
 * coins at once; when a match is finished (finishMatch) the winning bets are paid odds x coins.
 */
public class NewsRoutes {

    static final int READ_REWARD_COIN = 10;
    static final int READ_REWARDS_PER_DAY = 3;

    static final String[] ARTICLE_TITLES = {
            "城市夜跑路线推荐：五条适合下班后的江边步道",
            "周末去哪儿：近郊十个适合亲子出游的公园",
            "红包的由来：从压岁钱到手机里的新年祝福",
            "手机拍照小技巧：逆光也能拍出好看的人像",
            "一碗面的讲究：各地早餐面食盘点",
            "春季养生：作息规律比什么补品都重要",
            "新手理财入门：先弄清楚这三件事",
            "老街新生：一条百年商业街的改造故事",
            "足球赛季前瞻：本届赛事的看点都在这里",
            "家常菜谱：十五分钟做好三菜一汤",
            "如何挑选一双合适的跑鞋",
            "城市图书馆夜间开放，读书人的好去处",
    };

    /** One match as the app reads it; status 1 open for bets, 2 closed, 3 finished. */
    public static class Match {
        public long id;
        public int status;
        public String date_time;
        public String ract_time;
        public int main_score;
        public int negative_score;
        public String main_victory;
        public String main_negative;
        public String victory_icon = "";
        public String negative_icon = "";
        /** win, draw and loss of the home team, in that order */
        public List<Odds> matchOdds = new ArrayList<>();
    }

    public static class Odds {
        public long id;
        public long match_id;
        public String odds_name;
        public double odds;
    }

    static class Bet {
        long userId;
        Match match;
        int outcome;
        long redCount;
        long createTime = System.currentTimeMillis();
        boolean paid;

        double prize() {
            return Math.round(redCount * match.matchOdds.get(outcome).odds * 100) / 100.0;
        }

        /** 1 waiting for the result, 2 lost, 3 won */
        int status() {
            if (match.status != 3) {
                return 1;
            }
            int result = Integer.signum(match.main_score - match.negative_score);
            return outcome == 1 - result ? 3 : 2;
        }
    }

    /** This area's state beside one BackendState. */
    static class Store {
        final List<Map<String, Object>> articles = new ArrayList<>();
        final List<Match> matches = new ArrayList<>();
        final List<Bet> bets = new ArrayList<>();
        /** "userId/articleId" of each reading reward given, with its day */
        final Map<String, LocalDate> readRewards = new LinkedHashMap<>();

        Store() {
            for (int i = 0; i < ARTICLE_TITLES.length; i++) {
                Map<String, Object> article = new LinkedHashMap<>();
                article.put("id", 1001 + i);
                article.put("title", ARTICLE_TITLES[i]);
                article.put("detailUrl", "https://news.example.com/article/" + (1001 + i) + ".html");
                // every second article is text only
                article.put("imgUrlList", i % 2 == 0 ? Collections.singletonList("") : Collections.emptyList());
                articles.add(article);
            }
            match(1, 3, "2026-06-14", "20:00", "巴西", "德国", 1.85, 3.20, 4.10);
            match(2, 2, "2026-06-15", "18:00", "阿根廷", "法国", 2.30, 3.10, 2.90);
            match(3, 1, "2026-06-16", "21:00", "西班牙", "葡萄牙", 2.10, 3.20, 3.40);
            match(4, 1, "2026-06-17", "02:00", "英格兰", "荷兰", 2.50, 3.00, 2.70);
            matches.get(0).main_score = 2;
            matches.get(0).negative_score = 1;
        }

        private void match(long id, int status, String date, String time, String home, String away, double... odds) {
            Match match = new Match();
            match.id = id;
            match.status = status;
            match.date_time = date;
            match.ract_time = time;
            match.main_victory = home;
            match.main_negative = away;
            String[] names = {"胜", "平", "负"};
            for (int i = 0; i < 3; i++) {
                Odds o = new Odds();
                o.id = id * 10 + i + 1;
                o.match_id = id;
                o.odds_name = names[i];
                o.odds = odds[i];
                match.matchOdds.add(o);
            }
            matches.add(match);
        }

        Match match(long id) {
            for (Match match : matches) {
                if (match.id == id) {
                    return match;
                }
            }
            return null;
        }

        Map<String, Object> article(Object id) throws BackendServer.ApiError {
            for (Map<String, Object> article : articles) {
                if (String.valueOf(article.get("id")).equals(String.valueOf(id))) {
                    return article;
                }
            }
            throw new BackendServer.ApiError(BackendServer.CODE_FAIL, "文章不存在");
        }

        int remainReadRewards(BackendState.User user, Object articleId) {
            if (readRewards.containsKey(user.userId + "/" + articleId)) {
                return 0;
            }
            int today = 0;
            for (Map.Entry<String, LocalDate> reward : readRewards.entrySet()) {
                if (reward.getKey().startsWith(user.userId + "/") && reward.getValue().equals(LocalDate.now())) {
                    today++;
                }
            }
            return Math.max(0, READ_REWARDS_PER_DAY - today);
        }
    }

    private static final Map<BackendState, Store> STORES = new WeakHashMap<>();

    static Store store(BackendState state) {
        synchronized (STORES) {
            Store store = STORES.get(state);
            if (store == null) {
                store = new Store();
                STORES.put(state, store);
            }
            return store;
        }
    }

    /** The seeded matches of this backend; a test or an operator may change their status and scores. */
    public static List<Match> matches(BackendState state) {
        return store(state).matches;
    }

    /** Ends a match with its score and pays the winning bets: coins x odds. */
    public static void finishMatch(BackendState state, long matchId, int mainScore, int negativeScore) {
        synchronized (state) {
            Store store = store(state);
            Match match = store.match(matchId);
            match.status = 3;
            match.main_score = mainScore;
            match.negative_score = negativeScore;
            for (Bet bet : store.bets) {
                if (bet.match == match && !bet.paid && bet.status() == 3) {
                    bet.paid = true;
                    BackendState.User user = state.userById(bet.userId);
                    user.coin = Math.round((user.coin + bet.prize()) * 100) / 100.0;
                    WalletRoutes.record(state, user.userId, true, 1, bet.prize(), "竞猜奖励");
                }
            }
        }
    }

    static void register(BackendServer backend) {
        backend.route("qdiandian/article/list", call -> BackendServer.page(store(call.state).articles, call));
        backend.route("qdiandian/article/remainGiftCount/{id}", call -> {
            BackendState.User user = call.requireUser();
            Store store = store(call.state);
            Object id = store.article(call.param("id")).get("id");
            return readGift(store.remainReadRewards(user, id));
        });
        backend.route("qdiandian/article/submit/{id}", call -> {
            BackendState.User user = call.requireUser();
            Store store = store(call.state);
            Object id = store.article(call.param("id")).get("id");
            if (store.readRewards.containsKey(user.userId + "/" + id)) {
                throw new BackendServer.ApiError(BackendServer.CODE_FAIL, "这篇文章的阅读奖励已经领过了");
            }
            if (store.remainReadRewards(user, id) < 1) {
                throw new BackendServer.ApiError(BackendServer.CODE_FAIL, "今天的阅读奖励已经领完了");
            }
            store.readRewards.put(user.userId + "/" + id, LocalDate.now());
            user.coin += READ_REWARD_COIN;
            WalletRoutes.record(call.state, user.userId, true, 1, READ_REWARD_COIN, "阅读奖励");
            return readGift(store.remainReadRewards(user, id));
        });
        backend.route("qdiandian/match/querybyDateTime", call -> {
            Map<String, Object> datas = new LinkedHashMap<>();
            datas.put("list", store(call.state).matches);
            return datas;
        });
        backend.route("qdiandian/match/buy", call -> {
            BackendState.User user = call.requireUser();
            Store store = store(call.state);
            Match match = store.match(call.intParam("match_id", -1));
            if (match == null) {
                throw new BackendServer.ApiError(BackendServer.CODE_FAIL, "比赛不存在");
            }
            if (match.status != 1) {
                throw new BackendServer.ApiError(BackendServer.CODE_FAIL, "该比赛已停止投注");
            }
            int outcome = -1;
            for (int i = 0; i < match.matchOdds.size(); i++) {
                if (String.valueOf(match.matchOdds.get(i).id).equals(call.param("odds_id"))) {
                    outcome = i;
                }
            }
            if (outcome < 0) {
                throw new BackendServer.ApiError(BackendServer.CODE_FAIL, "赔率不存在");
            }
            int redCount = call.intParam("red_count", 0);
            if (redCount < 1) {
                throw new BackendServer.ApiError(BackendServer.CODE_FAIL, "请输入下注的红包币数量");
            }
            if (redCount > user.coin) {
                throw new BackendServer.ApiError(BackendServer.CODE_FAIL, "红包币余额不足");
            }
            user.coin -= redCount;
            WalletRoutes.record(call.state, user.userId, true, 2, redCount, "竞猜下注");
            Bet bet = new Bet();
            bet.userId = user.userId;
            bet.match = match;
            bet.outcome = outcome;
            bet.redCount = redCount;
            store.bets.add(bet);
            return Collections.singletonMap("coin", user.coin);
        });
        backend.route("qdiandian/match/queryMatchDetail", call -> {
            BackendState.User user = call.requireUser();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Bet bet : store(call.state).bets) {
                if (bet.userId != user.userId) {
                    continue;
                }
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("status", bet.status());
                row.put("title", bet.match.main_victory + " " + Arrays.asList("胜", "平", "负").get(bet.outcome)
                        + " " + bet.match.main_negative);
                row.put("red_count", bet.redCount);
                row.put("budprize", bet.prize());
                row.put("create_time", bet.createTime);
                rows.add(0, row);
            }
            return BackendServer.page(rows, call);
        });
    }

    private static Map<String, Object> readGift(int remain) {
        Map<String, Object> gift = new LinkedHashMap<>();
        gift.put("coin", READ_REWARD_COIN);
        gift.put("remain", remain);
        return gift;
    }
}
