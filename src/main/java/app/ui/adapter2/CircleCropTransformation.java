/*
 * A Glide bitmap transformation that turns an image into a circle. It keeps the largest centred
 * square of the source, then paints that square through a clamped shader as an anti-aliased circle
 * inscribed in a square ARGB_8888 bitmap.
 */
package app.ui.adapter2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class CircleCropTransformation extends BitmapTransformation
{
    public CircleCropTransformation(Context context) {
        super();
    }


    //================================================================================
    // Public Methods : Override
    //================================================================================

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform,
                    int outWidth, int outHeight)
    {
        // A null source yields null without touching the pool.
        if (toTransform == null) return null;
        // The output size comes from the source's shorter side, not from outWidth or outHeight.
        // For a 300x200 source, size is 200, x is 50 and y is 0, so the middle 200x200 is kept.
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        int x = (toTransform.getWidth() - size) / 2;
        int y = (toTransform.getHeight() - size) / 2;
        Bitmap squared = Bitmap.createBitmap(toTransform, x, y, size, size);
        // A pooled bitmap of the exact size and config is reused when one is available; otherwise
        // a new one is created.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);
        // The centre and the radius are both half the side, so the circle touches all four edges:
        // 100 for a side of 200.
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        return result;}

    // no state to add to the cache key
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
    }
}
