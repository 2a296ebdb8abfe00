package utils;

import android.content.Context;

import transform.GlideRoundTransform;

/**
 * The same round-corner Glide transformation (radius in dp), under the name ShareAppActivity uses.
 */
public class RoundCornerTransform extends GlideRoundTransform {

    public RoundCornerTransform(Context context, int radiusDp) {
        super(radiusDp);
    }
}
