/*
 * Draws each colour string as a round dot built in code. The selected position gets a 3 dp blue
 * ring, and every other position a 1 dp light grey one.
 */
package com.tellerex.countdownday.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.tellerex.countdownday.R;
import com.tellerex.countdownday.util.DpiUtils;
import com.yuyh.easyadapter.recyclerview.EasyRVAdapter;
import com.yuyh.easyadapter.recyclerview.EasyRVHolder;

import java.util.List;

/**
 * Text colour dots ("#RRGGBB"); the selected one gets a ring.
 */
public class TextColorRvAdapter extends EasyRVAdapter<String> {
    /**
     * -1 matches no position, so every dot starts with the thin grey ring.
     */
    private int mSelectId = -1;

    public TextColorRvAdapter(Context context, List<String> list, int layoutId) {
        super(context, list, layoutId);
    }

    public void setSelect_id(int selectId) {
        mSelectId = selectId;
        notifyDataSetChanged();
    }

    @Override
    protected void onBindData(EasyRVHolder holder, int position, String item) {
        // A new drawable on every bind, so recycled views never share a dot's colour or stroke.
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        // Color.parseColor throws IllegalArgumentException on text it can't read, so every entry
        // must be a valid colour string such as "#ff0000".
        dot.setColor(Color.parseColor(item));
        dot.setStroke(DpiUtils.dipTopx(position == mSelectId ? 3 : 1), position == mSelectId ? Color.parseColor("#3f92ff") : Color.LTGRAY);
        holder.getView(R.id.text_color_v).setBackground(dot);
    }
}
