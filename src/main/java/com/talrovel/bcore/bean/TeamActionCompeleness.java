/*
 * Pairs an integer uuid with a float finished value in a mutable holder; neither setter checks its
 * input.
 */
package com.talrovel.bcore.bean;

public class TeamActionCompeleness {
    private int uuid;
    private float finished;

    public int getUuid() {
        return uuid;
    }

    public void setUuid(int uuid) {
        this.uuid = uuid;
    }

    public float getFinished() {
        return finished;
    }

    public void setFinished(float finished) {
        this.finished = finished;
    }
}
