/*
 * Bundles team training data: a String-keyed map of TeamCourseAction plus two TeamWorkRecord
 * lists, teamWorkAllRecords and teamWorkMyRecords. Setters keep the caller's map and lists by
 * reference, without copying or null checks, so later changes made by the caller show through the
 * getters.
 */
package com.talrovel.bcore.bean;

import java.util.List;
import java.util.Map;

public class CourseAndAction {
    private Map<String, TeamCourseAction> courseActionMap;
    private List<TeamWorkRecord> teamWorkAllRecords;
    private List<TeamWorkRecord> teamWorkMyRecords;

    public Map<String, TeamCourseAction> getCourseActionMap() {
        return courseActionMap;
    }

    public void setCourseActionMap(Map<String, TeamCourseAction> courseActionMap) {
        this.courseActionMap = courseActionMap;
    }

    public List<TeamWorkRecord> getTeamWorkAllRecords() {
        return teamWorkAllRecords;
    }

    public void setTeamWorkAllRecords(List<TeamWorkRecord> teamWorkAllRecords) {
        this.teamWorkAllRecords = teamWorkAllRecords;
    }

    public List<TeamWorkRecord> getTeamWorkMyRecords(){
        return teamWorkMyRecords;
    }

    public void setTeamWorkMyRecords(List<TeamWorkRecord> recordMyRecords){
        this.teamWorkMyRecords = recordMyRecords;
    }



}
