package com.tellerex.countdownday.beans;

import java.io.Serializable;

/**
 * State of TimerService's timer: its name, length and the time left (ms).
 */
public class TimerBean implements Serializable {
    public String name = "";
    public long time;
    public long left;
    public boolean running;
}
