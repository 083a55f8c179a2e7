/*
 * Holds a status code and a ranking list of nickname and count pairs; the list keeps the order it
 * was given, as nothing here sorts it.
 */
package com.talrovel.bcore.bean;

import java.util.List;

public class EveryDayRankData {
    private int code;
    private List<BoxRankingData> boxRanking;

    public int getCode() {
        return code;
    }

    public List<BoxRankingData> getBoxRanking() {
        return boxRanking;
    }

    /**
     * One user's total of the day.
     */
    public static class BoxRankingData {
        private String nickname;
        private int number;

        public String getNickname() {
            return nickname;
        }

        public int getNumber() {
            return number;
        }
    }
}
