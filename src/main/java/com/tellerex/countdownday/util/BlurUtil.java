package com.tellerex.countdownday.util;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Box blur (one horizontal and one vertical pass) on a quarter-size copy of the bitmap.
 * Usage: BlurUtil.with(ctx).bitmap(b).radius(r).blur(); radius 0 returns the bitmap unchanged.
 */
public class BlurUtil {
    private static final float SCALE = 0.25f;
    private Bitmap mBitmap;
    private int mRadius;

    public static BlurUtil with(Context context) {
        return new BlurUtil();
    }

    public BlurUtil bitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        return this;
    }

    public BlurUtil radius(int radius) {
        mRadius = radius;
        return this;
    }

    public Bitmap blur() {
        if (mBitmap == null || mRadius <= 0) {
            return mBitmap;
        }
        int w = Math.max(1, Math.round(mBitmap.getWidth() * SCALE));
        int h = Math.max(1, Math.round(mBitmap.getHeight() * SCALE));
        Bitmap out = Bitmap.createScaledBitmap(mBitmap, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[w * h];
        int[] tmp = new int[w * h];
        out.getPixels(pixels, 0, w, 0, 0, w, h);
        pass(pixels, tmp, w, h, mRadius);
        pass(tmp, pixels, h, w, mRadius);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /** Blurs each row of in (w x h) and writes it transposed into out (h x w). */
    private static void pass(int[] in, int[] out, int w, int h, int r) {
        int div = 2 * r + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int[] sum = new int[4];
            for (int i = -r; i <= r; i++) {
                add(sum, in[row + Math.min(Math.max(i, 0), w - 1)], 1);
            }
            for (int x = 0; x < w; x++) {
                out[x * h + y] = (sum[0] / div) << 24 | (sum[1] / div) << 16 | (sum[2] / div) << 8 | sum[3] / div;
                add(sum, in[row + Math.min(x + r + 1, w - 1)], 1);
                add(sum, in[row + Math.max(x - r, 0)], -1);
            }
        }
    }

    private static void add(int[] sum, int p, int sign) {
        sum[0] += sign * (p >>> 24);
        sum[1] += sign * (p >> 16 & 0xff);
        sum[2] += sign * (p >> 8 & 0xff);
        sum[3] += sign * (p & 0xff);
    }
}
