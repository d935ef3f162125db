/*
 * Draws a circle behind the image: onDraw paints the optional shadowed fill, then the stroked
 * border, then lets the image view draw its drawable on top. The colour setters invalidate so the
 * next draw uses them; the filled flag is read only in the constructor, so a button built from
 * code stays filled.
 */
package com.brinozo.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import roboto.newsreader.R;

/**
 * A round button: a circle with a border, filled and shadowed unless circleFilled is false,
 * with its image drawn on top.
 */
public class CircularButton extends AppCompatImageView {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean filled = true;
    private int shadowColor = Color.DKGRAY;

    public CircularButton(Context context) {
        this(context, null);
    }

    public CircularButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircularButton);
            filled = a.getBoolean(R.styleable.CircularButton_circleFilled, true);
            a.recycle();
        }
        fillPaint.setColor(Color.GRAY);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        // The border is 2 dp converted to pixels, for example 6 px at density 3; onDraw derives
        // the shadow blur, shadow offset and circle inset from this width.
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        // Shadow layers on shapes are not drawn by hardware acceleration on older Android
        // versions, so the view renders in software.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public boolean isFilled() {
        return filled;
    }

    public void setButtonColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    public void setShadowColor(int color) {
        shadowColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = borderPaint.getStrokeWidth();
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The circle sits two stroke widths inside the smaller half-side to leave room for border
        // and shadow: a 48 by 40 px view with a 6 px stroke gives radius 20 - 12 = 8.
        float radius = Math.min(cx, cy) - 2 * stroke;
        if (filled) {
            // The shadow blur equals the stroke width and is offset half a stroke downward.
            fillPaint.setShadowLayer(stroke, 0, stroke / 2, shadowColor);
            canvas.drawCircle(cx, cy, radius, fillPaint);
        }
        canvas.drawCircle(cx, cy, radius, borderPaint);
        super.onDraw(canvas);
    }
}
