/*
 * Glide bitmap transformation that centre-crops a loaded bitmap to the requested size and then
 * rounds its corners, using a pixel radius converted once from dp when the object is built. Glide
 * compares transformations through equals and hashCode and builds disk cache keys through
 * updateDiskCacheKey. All three use only the class identity and radiusPx, so two instances with
 * the same radius count as the same transformation.
 */
package transform;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import density.DensityUtils;

/**
 * Glide transformation: centre-crops the bitmap to the target size and rounds its corners by a radius in dp.
 */
public class GlideRoundTransform extends BitmapTransformation {
    /**
     * Class-name bytes that, with the radius, form the disk cache key; changing this string
     * changes every cached key for this transform.
     */
    private static final byte[] ID = "transform.GlideRoundTransform".getBytes(StandardCharsets.UTF_8);
    private final int radiusPx;

    public GlideRoundTransform(int radiusDp) {
        radiusPx = DensityUtils.dp2px(radiusDp);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Cropping first fixes the bitmap at outWidth x outHeight, so the rounded corners fall on
        // the visible edges and not on parts the crop would cut away.
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return TransformationUtils.roundedCorners(pool, cropped, radiusPx);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).radiusPx == radiusPx;
    }

    @Override
    public int hashCode() {
        return 31 * GlideRoundTransform.class.getName().hashCode() + radiusPx;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID);
        // The radius is written as four big-endian bytes, so transforms with different radii get
        // different cached results.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radiusPx).array());
    }
}
