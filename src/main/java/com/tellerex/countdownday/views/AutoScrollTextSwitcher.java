/*
 * Shows one text of a list at a time with fade animations and, while attached to a window,
 * advances to the next text every 3 seconds, wrapping to the first. setTextList shows the first
 * text and resets the index. startAutoScroll is also called on attach and schedules the
 * self-reposting mScroll only for lists of two or more; detach removes it.
 */
package com.tellerex.countdownday.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextSwitcher;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * TextSwitcher that moves on to the next text of its list every few seconds.
 */
public class AutoScrollTextSwitcher extends TextSwitcher {
    private static final long INTERVAL = 3000;
    private List<String> mTextList = new ArrayList<>();
    private int mIndex;

    private final Runnable mScroll = new Runnable() {
        @Override
        public void run() {
            // With three texts the index runs 1, 2, 0, 1; the repost below keeps one pending
            // callback alive for the whole cycle.
            mIndex = (mIndex + 1) % mTextList.size();
            setText(mTextList.get(mIndex));
            postDelayed(this, INTERVAL);
        }
    };

    public AutoScrollTextSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The factory builds the child text views the switcher alternates between, all 13 sp and
        // grey.
        setFactory(() -> {
            TextView textView = new TextView(context);
            textView.setTextSize(13);
            textView.setTextColor(0xff666666);
            return textView;
        });
        setInAnimation(context, android.R.anim.fade_in);
        setOutAnimation(context, android.R.anim.fade_out);
    }

    public void setTextList(List<String> textList) {
        // The list is kept as given; a cycle already pending keeps running on it, stepping next to
        // index 1 modulo its size.
        mTextList = textList;
        mIndex = 0;
        if (!textList.isEmpty()) {
            setText(textList.get(0));
        }
    }

    /**
     * Cycles the list set by setTextList; a single text just stays.
     */
    public void startAutoScroll() {
        // Removing first keeps a second call from starting a second chain of callbacks, which
        // would double the pace.
        removeCallbacks(mScroll);
        if (mTextList.size() > 1) {
            postDelayed(mScroll, INTERVAL);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mScroll);
        super.onDetachedFromWindow();
    }
}
