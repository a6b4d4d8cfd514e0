package com.tellerex.mylibrary;

/** Fills the swipe-out menu of one row. */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
