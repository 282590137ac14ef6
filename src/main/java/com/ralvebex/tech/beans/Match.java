/*
 * Holds a match with its fields named exactly as the JSON names them, hence the snake_case
 * getters. There are no setters, so every value comes from deserialisation. Each Match carries its
 * own list of Odds, and each Odds names a match again through its match_id and has its own id.
 */
package com.ralvebex.tech.beans;

import java.util.List;

/**
 * One match: status 1 open for bets, 2 betting closed, 3 finished (scores known); the teams
 * (main_victory at home, main_negative away) and the odds of win, draw and loss.
 */
public class Match {
    private long id;
    private int status;
    private String date_time;
    private String ract_time;
    /**
     * Both scores are ints that default to 0, so before status 3 a 0 here does not tell a known
     * score from a missing one.
     */
    private int main_score;
    private int negative_score;
    private String main_victory;
    private String main_negative;
    private String victory_icon;
    private String negative_icon;
    /**
     * matchOdds is null when the JSON has no odds, so callers check it before they iterate over
     * it.
     */
    private List<Odds> matchOdds;

    public long getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public String getDate_time() {
        return date_time;
    }

    public String getRact_time() {
        return ract_time;
    }

    public int getMain_score() {
        return main_score;
    }

    public int getNegative_score() {
        return negative_score;
    }

    public String getMain_victory() {
        return main_victory;
    }

    public String getMain_negative() {
        return main_negative;
    }

    public String getVictory_icon() {
        return victory_icon;
    }

    public String getNegative_icon() {
        return negative_icon;
    }

    public List<Odds> getMatchOdds() {
        return matchOdds;
    }

    /** One outcome a bet can be placed on. */
    public static class Odds {
        private long id;
        private long match_id;
        private String odds_name;
        private double odds;

        public long getId() {
            return id;
        }

        public long getMatch_id() {
            return match_id;
        }

        public String getOdds_name() {
            return odds_name;
        }

        public double getOdds() {
            return odds;
        }
    }
}
