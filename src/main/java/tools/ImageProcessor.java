package tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Draws a visible text label (the "AI生成" mark) onto a copy of a picture.
 */
public class ImageProcessor {
    /**
     * @param sizePercent   text size as a percentage of the picture's shorter side
     * @param color         text colour (ARGB int, -1 = white); a dark shadow keeps it readable
     * @param corner        0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left
     * @param marginPercent distance from the edges as a percentage of the shorter side
     * @return a new mutable bitmap with the label; the source is left unchanged
     */
    public static Bitmap process(Bitmap src, String text, int sizePercent, int color, int corner, int marginPercent) {
        Bitmap out = src.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(out);
        int shortSide = Math.min(out.getWidth(), out.getHeight());
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(shortSide * sizePercent / 100f);
        paint.setShadowLayer(paint.getTextSize() / 8f, 0, 0, 0x99000000);
        float margin = shortSide * marginPercent / 100f;
        Paint.FontMetrics fm = paint.getFontMetrics();
        float x = corner == 1 || corner == 2 ? out.getWidth() - margin - paint.measureText(text) : margin;
        float y = corner >= 2 ? out.getHeight() - margin - fm.descent : margin - fm.ascent;
        canvas.drawText(text, x, y, paint);
        return out;
    }
}
