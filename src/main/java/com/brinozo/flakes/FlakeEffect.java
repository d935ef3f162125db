/*
 * Animates many copies of one bitmap: each TimeAnimator tick calls step with the elapsed seconds,
 * step moves and spins every Flake and replaces any that left the view, and onDraw paints each
 * flake through one shared Matrix. The list is filled only in onSizeChanged, so ticks before the
 * first layout move nothing.
 */
package com.brinozo.flakes;

import android.animation.TimeAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;

/**
 * A view on which Flake objects fall, sway and turn; a flake that leaves the bottom starts again
 * above the top. pause() stops the animation and resume() goes on with it.
 */
public class FlakeEffect extends View {
    private final Bitmap bitmap;
    private final int flakeCount;
    private final ArrayList<Flake> flakes = new ArrayList<Flake>();
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TimeAnimator animator = new TimeAnimator();

    public FlakeEffect(Context context, Bitmap bitmap, int flakeCount) {
        super(context);
        this.bitmap = bitmap;
        this.flakeCount = flakeCount;
        animator.setTimeListener(new TimeAnimator.TimeListener() {
            @Override
            public void onTimeUpdate(TimeAnimator animation, long totalTime, long deltaTime) {
                // deltaTime is in milliseconds, so a 16 ms frame calls step(0.016f).
                step(deltaTime / 1000f);
            }
        });
    }

    /**
     * Moves every flake by its fall speed (pixels a second) along its sway angle.
     */
    void step(float seconds) {
        for (int i = 0; i < flakes.size(); i++) {
            Flake flake = flakes.get(i);
            double angle = Math.toRadians(flake.swayAngle);
            // cos and sin split the fall speed by the sway angle: at 30 degrees and 100 px/s over
            // 0.5 s a flake moves about 43 px down and 25 px sideways; at 0 it drops straight.
            flake.y += flake.fallSpeed * seconds * Math.cos(angle);
            flake.x += flake.fallSpeed * seconds * Math.sin(angle);
            flake.rotation += flake.swayAngle * seconds;
            // x and y are the top-left corner, so on the left a flake counts as gone only once its
            // whole width is past the edge, and on the right and bottom once its left or top edge
            // passes.
            if (flake.y > getHeight() || flake.x < -flake.width || flake.x > getWidth()) {
                flakes.set(i, Flake.create(getWidth(), bitmap));
            }
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        flakes.clear();
        for (int i = 0; i < flakeCount; i++) {
            flakes.add(Flake.create(w, bitmap));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Flake flake : flakes) {
            // Centre the bitmap on the origin, rotate it there, then move its centre to (x +
            // width/2, y + height/2), so the flake turns about its own middle while (x, y) stays
            // its top-left corner.
            matrix.setTranslate(-flake.width / 2f, -flake.height / 2f);
            matrix.postRotate(flake.rotation);
            matrix.postTranslate(flake.x + flake.width / 2f, flake.y + flake.height / 2f);
            canvas.drawBitmap(flake.bitmap, matrix, paint);
        }
    }

    public void pause() {
        animator.cancel();
    }

    public void resume() {
        animator.start();
    }
}
