package com.tellerex.mylibrary;

import java.util.ArrayList;
import java.util.List;

/** The items of one row's swipe-out menu, in the order they are shown. */
public class SwipeMenu {

    private final List<SwipeMenuItem> mItems = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }
}
