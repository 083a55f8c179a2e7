/*
 * Carries a status code, a message and a list of ranking entries, each with a nickname, head,
 * duration text and two double totals. Both types are mutable holders, and their toString methods
 * nest, so printing the outer object also prints every entry.
 */
package com.talrovel.bcore.bean;

import java.util.List;

public class RankingData {


    private String msg;
    private int code;
    /**
     * The field and its accessors use the capitalised name StrongList; it is null until set, and
     * the getter returns the stored list itself.
     */
    private List<StrongListBean> StrongList;

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setStrongList(List<StrongListBean> StrongList) {
        this.StrongList = StrongList;
    }

    public String getMsg() {
        return msg;
    }

    public int getCode() {
        return code;
    }

    public List<StrongListBean> getStrongList() {
        return StrongList;
    }





    /**
     * Static nested, so entries can be created without a RankingData instance.
     */
    public static class StrongListBean {

        /**
         * Duration is kept as text, while calorie and mileage are doubles that default to 0.0.
         */
        private String duration;
        private String head;
        private double calorie;
        private String nickname;
        private double mileage;

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public void setHead(String head) {
            this.head = head;
        }

        public void setCalorie(double calorie) {
            this.calorie = calorie;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setMileage(double mileage) {
            this.mileage = mileage;
        }

        public String getDuration() {
            return duration;
        }

        public String getHead() {
            return head;
        }

        public double getCalorie() {
            return calorie;
        }

        public String getNickname() {
            return nickname;
        }

        public double getMileage() {
            return mileage;
        }

        @Override
        public String toString() {
            return "StrongListBean{" +
                    "duration='" + duration + '\'' +
                    ", head='" + head + '\'' +
                    ", calorie=" + calorie +
                    ", nickname='" + nickname + '\'' +
                    ", mileage=" + mileage +
                    '}';
        }
    }

    @Override
    public String toString() {
        // String concatenation calls the list's toString. For standard List implementations this
        // prints each entry through StrongListBean.toString, and a null list prints as null.
        return "RankingData{" +
                "msg='" + msg + '\'' +
                ", code=" + code +
                ", StrongList=" + StrongList +
                '}';
    }
}
