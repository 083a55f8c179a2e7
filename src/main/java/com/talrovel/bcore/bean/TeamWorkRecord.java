/*
 * Holds a class uuid and name, plus the nested PriceInfo that TeamCoursePriceData lists as pay
 * type and price pairs.
 */
package com.talrovel.bcore.bean;

/**
 * A team class as the class backend lists it, with its prices.
 */
public class TeamWorkRecord {
    private String classLeagueUuid;
    private String className;

    public String getClassLeagueUuid() {
        return classLeagueUuid;
    }

    public String getClassName() {
        return className;
    }

    public static class PriceInfo {
        private String payType;
        /**
         * price is a double, so amounts carry binary rounding, and an unset price reads as 0.0.
         */
        private double price;

        public String getPayType() {
            return payType;
        }

        public double getPrice() {
            return price;
        }
    }
}
