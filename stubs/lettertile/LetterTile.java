// Stand-in for a letter-tile drawable library that no registry serves: written from its callers in app/ui/ImageUtils.
package lettertile;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.Shape;

/**
 * A letter tile: a rectangle or circle in one colour with a short text drawn centred in white.
 */
public class LetterTile extends ShapeDrawable {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String text;
    private final int color;

    private LetterTile(Shape shape, String text, int color) {
        super(shape);
        this.text = text;
        this.color = color;
        getPaint().setColor(color);
        // No size of its own: the tile fills the view that shows it.
        setIntrinsicWidth(-1);
        setIntrinsicHeight(-1);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getText() {
        return text;
    }

    public int getColor() {
        return color;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect r = getBounds();
        textPaint.setTextSize(Math.min(r.width(), r.height()) / 2f);
        float y = r.centerY() - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, r.centerX(), y, textPaint);
    }

    public static class Builder {
        public LetterTile rect(String text, int color) {
            return new LetterTile(new RectShape(), text, color);
        }

        public LetterTile round(String text, int color) {
            return new LetterTile(new OvalShape(), text, color);
        }
    }
}
