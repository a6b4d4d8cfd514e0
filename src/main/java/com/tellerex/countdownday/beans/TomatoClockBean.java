package com.tellerex.countdownday.beans;

import java.io.Serializable;

/**
 * A tomato clock: a named work period of some minutes. id is given by TomatoMgr when it is added.
 */
public class TomatoClockBean implements Serializable {
    public long id;
    public String name = "";
    public int minutes = 25;

    public TomatoClockBean() {
    }

    public TomatoClockBean(String name, int minutes) {
        this.name = name;
        this.minutes = minutes;
    }
}
