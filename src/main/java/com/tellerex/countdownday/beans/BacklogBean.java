package com.tellerex.countdownday.beans;

import java.io.Serializable;

/**
 * One todo: a title due at a time (millis).
 */
public class BacklogBean implements Serializable {
    public long id;
    public String title = "";
    public long time;
    public boolean isOver;
    public boolean isRing;
}
