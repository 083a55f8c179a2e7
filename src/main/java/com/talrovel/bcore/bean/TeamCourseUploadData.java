/*
 * Groups the data for one team course upload: duration, box and winner as strings, plus a list of
 * TeamActionUpload items, in a mutable holder with no validation.
 */
package com.talrovel.bcore.bean;

import java.util.List;

public class TeamCourseUploadData {

    private String duration;
    private String box;
    private String winner;
    /**
     * Null until setList is called; getList returns the stored list itself.
     */
    private List<TeamActionUpload> list;

    public String getBox() {
        return box;
    }

    public void setBox(String box) {
        this.box = box;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public List<TeamActionUpload> getList() {
        return list;
    }

    public void setList(List<TeamActionUpload> list) {
        this.list = list;
    }

    public String getWinner() {
        return winner;
    }

    public void setWinner(String winner) {
        this.winner = winner;
    }
}
