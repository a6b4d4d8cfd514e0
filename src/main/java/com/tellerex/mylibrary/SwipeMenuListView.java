/*
 * Makes list rows slide left to uncover a menu of buttons that the caller's SwipeMenuCreator
 * builds. setAdapter wraps the caller's adapter in MenuAdapter, which puts each row view into a
 * SwipeMenuLayout beside its own menu. The list's touch handling then turns a mainly horizontal
 * drag on a row into that row's slide offset, and on release snaps the row fully open or shut. The
 * list keeps the down point and the touched and open rows between events, so each gesture has to
 * start with ACTION_DOWN. A tap on a menu item goes to OnMenuItemClickListener.
 */
package com.tellerex.mylibrary;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * ListView whose rows slide left to show the menu its SwipeMenuCreator builds. Each row of the
 * adapter is wrapped in a SwipeMenuLayout holding the row and, right of it, the menu.
 */
public class SwipeMenuListView extends ListView {

    /**
     * Gets the adapter position of the row, the menu built for that row and the item's index in
     * it. With no listener set, or when it returns false, the row slides shut with an animation.
     */
    public interface OnMenuItemClickListener {
        /** Returns true to keep the menu open. */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator mMenuCreator;

    private OnMenuItemClickListener mOnMenuItemClickListener;

    private boolean mTypeDrs;

    /**
     * How far in pixels a finger must move sideways before the move counts as a swipe, taken from
     * the platform's scaled touch slop.
     */
    private final int mTouchSlop;

    /**
     * The down point is the reference for both the slop test and the drag distance.
     */
    private float mDownX;

    private float mDownY;

    /**
     * The touched row's offset at the down, so dragging a row that is already open carries on from
     * where it sits instead of jumping back to 0.
     */
    private float mStartOffset;

    /**
     * Set by the first horizontal move of a gesture and cleared on up or cancel; while it is set,
     * moves slide the row and the list itself gets none of them.
     */
    private boolean mSwiping;

    /**
     * The row under the down point; null when the point hits no row or the row is not a
     * SwipeMenuLayout.
     */
    private SwipeMenuLayout mTouchRow;

    /**
     * The row left open by the last release; the next down on any other row closes it.
     */
    private SwipeMenuLayout mOpenRow;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    /** true for the drawer list: its rows carry their own delete buttons, so no swipe menu. */
    public void setTypeDrs(boolean typeDrs) {
        mTypeDrs = typeDrs;
    }

    /**
     * Swiping needs a creator to build menus and must not be the drawer type.
     */
    private boolean canSwipe() {
        return mMenuCreator != null && !mTypeDrs;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The choice to wrap is made here, so setMenuCreator and setTypeDrs must be called before
        // setAdapter; changing them later does not rewrap the adapter already set.
        super.setAdapter(canSwipe() && adapter != null ? new MenuAdapter(adapter) : adapter);
    }

    /**
     * The down is recorded here because a child view inside a row may consume it, and then
     * onTouchEvent would never see it. Returning true on a horizontal move takes the rest of the
     * gesture from that child, so the following moves arrive at onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (canSwipe()) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                touchDown(ev);
            } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isHorizontalSwipe(ev)) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * When no child consumes the down, touchDown runs a second time for the same event; it sets
     * the same values, and the open row is already closed by then.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canSwipe()) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDown(ev);
                break;

            case MotionEvent.ACTION_MOVE:
                if (!mSwiping && isHorizontalSwipe(ev)) {
                    mSwiping = true;
                    // Stops parents such as a drawer or pager from taking over the gesture once
                    // the row is being dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // The list stops its own scroll/click handling for this gesture.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mSwiping) {
                    // Dragging left makes the offset bigger. For example, with a start offset of
                    // 0, a down at x 900 and a move to x 780, the offset is 120, and setOffset
                    // clamps it to the menu width.
                    mTouchRow.setOffset(mStartOffset + mDownX - ev.getX(), false);
                    return true;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwiping) {
                    mSwiping = false;
                    // A row opens only past half the menu. With a menu 200 wide, an offset of 120
                    // snaps to 200 and an offset of exactly 100 snaps back to 0.
                    boolean open = mTouchRow.mOffset > mTouchRow.mMenuWidth / 2f;
                    mTouchRow.setOffset(open ? mTouchRow.mMenuWidth : 0, true);
                    mOpenRow = open ? mTouchRow : null;
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void touchDown(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        int position = pointToPosition((int) mDownX, (int) mDownY);
        // pointToPosition returns INVALID_POSITION on a miss, and the index that follows from it
        // is out of range, so getChildAt gives null.
        View child = getChildAt(position - getFirstVisiblePosition());
        mTouchRow = child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
        // Touching any other row closes the open one.
        if (mOpenRow != null && mOpenRow != mTouchRow) {
            mOpenRow.setOffset(0, true);
            mOpenRow = null;
        }
        // With no row under the finger the start offset is 0; isHorizontalSwipe then stays false,
        // so the offset is never used.
        mStartOffset = mTouchRow == null ? 0 : mTouchRow.mOffset;
    }

    /**
     * The move must pass the touch slop and be wider than it is tall. A drag 20 across and 30 down
     * is left to the list to scroll.
     */
    private boolean isHorizontalSwipe(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        return mTouchRow != null && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY);
    }

    /** A row plus its menu; the offset is how far the row is slid left (0 .. menu width). */
    private class SwipeMenuLayout extends FrameLayout {

        private final View mContent;

        private final LinearLayout mMenuView;

        /**
         * The sum of all item widths; it is the largest offset allowed and the point at which the
         * menu is fully shown.
         */
        private int mMenuWidth;

        private float mOffset;

        /**
         * Rewritten on each bind by MenuAdapter.getView, so a recycled row reports its current
         * position to the listener.
         */
        private int mPosition;

        /**
         * Builds one centered TextView per menu item, laid out left to right in the order
         * SwipeMenu gives them.
         */
        SwipeMenuLayout(Context context, View content, SwipeMenu menu) {
            super(context);
            mContent = content;
            mMenuView = new LinearLayout(context);
            List<SwipeMenuItem> items = menu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                SwipeMenuItem item = items.get(i);
                TextView itemView = new TextView(context);
                itemView.setGravity(Gravity.CENTER);
                // A background of 0 means the item sets none.
                if (item.getBackground() != 0) {
                    itemView.setBackgroundResource(item.getBackground());
                }
                itemView.setText(item.getTitle());
                itemView.setTextSize(item.getTitleSize());
                itemView.setTextColor(item.getTitleColor());
                final int index = i;
                itemView.setOnClickListener(v -> {
                    // mPosition is read at click time, not at build time, so the listener gets the
                    // row's position in the current binding.
                    if (mOnMenuItemClickListener == null
                            || !mOnMenuItemClickListener.onMenuItemClick(mPosition, menu, index)) {
                        setOffset(0, true);
                    }
                });
                mMenuView.addView(itemView, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
                mMenuWidth += item.getWidth();
            }
            addView(content);
            // The menu is pinned to the right edge of the row and then moved only by translation;
            // the row's layout stays the same.
            addView(mMenuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
            // Starts shut: the menu is shifted right by its full width, off the row.
            setOffset(0, false);
        }

        void setOffset(float offset, boolean animate) {
            // Clamps to 0..mMenuWidth. With a width of 200, an offset of 250 becomes 200 (content
            // at -200, menu at 0), and -30 becomes 0 (content at 0, menu at 200).
            mOffset = Math.max(0, Math.min(mMenuWidth, offset));
            move(mContent, -mOffset, animate);
            move(mMenuView, mMenuWidth - mOffset, animate);
        }

        private void move(View view, float x, boolean animate) {
            // Cancelling first keeps an earlier animation still running from later overriding the
            // new position.
            view.animate().cancel();
            if (animate) {
                view.animate().translationX(x).setDuration(200);
            } else {
                view.setTranslationX(x);
            }
        }
    }

    /** Hands out the caller's rows wrapped in SwipeMenuLayouts; everything else is the caller's. */
    private class MenuAdapter extends BaseAdapter {

        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers go straight to the caller's adapter, so its notifyDataSetChanged reaches
            // the list with no relaying needed.
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The wrapped row's inner view is handed back as the caller's convertView. A new
            // SwipeMenuLayout, with a fresh menu from the creator, is built only when the caller
            // returns a different view than the one offered.
            SwipeMenuLayout row = (SwipeMenuLayout) convertView;
            View content = mAdapter.getView(position, row == null ? null : row.mContent, parent);
            if (row == null || row.mContent != content) {
                SwipeMenu menu = new SwipeMenu();
                mMenuCreator.create(menu);
                row = new SwipeMenuLayout(getContext(), content, menu);
            }
            row.mPosition = position;
            // A recycled row may have been left open, so each bind shows it shut.
            row.setOffset(0, false);
            return row;
        }
    }
}
