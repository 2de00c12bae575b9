package cn.zenrevik.base.imageloader.glide;

import android.graphics.Bitmap;

import com.bumptech.glide.request.BaseRequestOptions;

import cn.zenrevik.kwmusiccarxsd.R;

/**
 * How an image load is shown: Glide's request options, with the app's defaults.
 */
public class KwRequestOptions extends BaseRequestOptions<KwRequestOptions> {

    /**
     * How a loaded image is decoded.
     */
    public enum DecodeFormat {
        PREFER_ARGB_8888,
        PREFER_RGB_565
    }

    /**
     * How a loaded image is kept in the disk cache.
     */
    public enum CompressFormat {
        JPEG,
        PNG,
        WEBP
    }

    public KwRequestOptions format(DecodeFormat format) {
        return format(com.bumptech.glide.load.DecodeFormat.valueOf(format.name()));
    }

    public KwRequestOptions encodeFormat(CompressFormat format) {
        return encodeFormat(Bitmap.CompressFormat.valueOf(format.name()));
    }

    /**
     * The app's default cover stands in while the image loads and when it fails.
     */
    public KwRequestOptions withDefaults() {
        return placeholder(R.drawable.music_default_small).error(R.drawable.music_default_small);
    }

    /**
     * A copy that later changes to these options leave alone.
     */
    public KwRequestOptions build() {
        return clone();
    }
}
