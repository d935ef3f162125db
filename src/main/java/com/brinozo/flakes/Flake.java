/*
 * Holds one falling flake's position, size, motion values and scaled bitmap, and builds random
 * flakes from a source bitmap.
 */
package com.brinozo.flakes;

import android.graphics.Bitmap;

import java.util.HashMap;

public class Flake {
    static HashMap<Integer, Bitmap> BITMAP_CACHE = new HashMap<Integer, Bitmap>();

    float x;
    float y;
    int width;
    int height;
    float fallSpeed;
    float swayAngle;
    float rotation;
    Bitmap bitmap;

   static Flake create(float parentWidth, Bitmap bmp) {
        Flake flake = new Flake();
        //width random
        flake.width = (int)((float)Math.random() * 50 + 5);
        //height proportional
        float ratio = (float) bmp.getHeight()/bmp.getWidth();
        // Height keeps the source aspect ratio; for example, a 100x200 source with width 20 gives
        // height 40.
        flake.height = (int)(flake.width * ratio);

        // x runs from 0 to parentWidth minus width, so the flake starts fully inside the parent.
        flake.x = (float)Math.random() * (parentWidth - flake.width);
        //start the item somewhere in the top
        flake.y = -1* (flake.height + (float)Math.random() * flake.height);
        //fall speed between 10 and 60
        flake.fallSpeed = (float)Math.random() * 50 + 10;
        flake.rotation = (float)Math.random() * 180 - 90;
        flake.swayAngle = (float)Math.random() * 90 - 45;
    /*
      Scaled bitmaps are cached and reused per width
     */
        flake.bitmap = BITMAP_CACHE.get(flake.width);
        // Widths run from 5 to 54, so the cache holds at most 50 entries. Because the key is the
        // width alone, a repeated width reuses the first cached bitmap whatever bmp is passed.
        if(flake.bitmap == null) {
            flake.bitmap = Bitmap.createScaledBitmap(bmp, flake.width, flake.height, true);
            BITMAP_CACHE.put(flake.width, flake.bitmap);
        }
        return flake;
    }

}
