package com.belvabex.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

/** Picture edits. */
public class ImageUtils {
    /**
     * The picture at the path with the mark drawn over it: corner 1 top left, 2 the centre, else bottom
     * right.
     */
    public static Bitmap createWaterMaskBitmap(String path, Bitmap mark, int position) {
        Bitmap source = BitmapFactory.decodeFile(path);
        if (source == null) {
            return null;
        }
        Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
        if (mark == null) {
            return result;
        }
        Canvas canvas = new Canvas(result);
        int left = position == 1 ? 0 : position == 2 ? (result.getWidth() - mark.getWidth()) / 2 : result.getWidth() - mark.getWidth();
        int top = position == 1 ? 0 : position == 2 ? (result.getHeight() - mark.getHeight()) / 2 : result.getHeight() - mark.getHeight();
        canvas.drawBitmap(mark, left, top, null);
        return result;
    }
}
