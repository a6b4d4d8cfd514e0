/*
 * Holds the look of one swipe-menu button: a background drawable resource, a width in px, and a
 * title with its size in sp and its colour. The title defaults to empty, 14 sp and white.
 */
package com.tellerex.mylibrary;

import android.content.Context;
import android.graphics.Color;

/** One button of a swipe-out menu. */
public class SwipeMenuItem {

    /**
     * Drawable resource id; 0 until setBackground is called.
     */
    private int mBackground;

    /**
     * 0 until setWidth is called.
     */
    private int mWidth;

    private String mTitle = "";

    private int mTitleSize = 14;

    private int mTitleColor = Color.WHITE;

    /** The menu views are built with the list's own context. */
    public SwipeMenuItem(Context context) {
    }

    public void setBackground(int drawableRes) {
        mBackground = drawableRes;
    }

    public int getBackground() {
        return mBackground;
    }

    /** Width in px. */
    public void setWidth(int width) {
        mWidth = width;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    /** Size in sp. */
    public void setTitleSize(int titleSize) {
        mTitleSize = titleSize;
    }

    public int getTitleSize() {
        return mTitleSize;
    }

    public void setTitleColor(int titleColor) {
        mTitleColor = titleColor;
    }

    public int getTitleColor() {
        return mTitleColor;
    }
}
