/*
 * Decodes an image response into a BitmapHolder, reusing HttpRequestTask's request and delivery
 * flow.
 */
package net.rentarex;

import params.RequestContext;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import logging.Logger;

import result.DataResult;

import image.BitmapHolder;

import callback.DataCallback;

public class ImageRequestTask extends HttpRequestTask<BitmapHolder> {
    @Override
    protected DataResult<BitmapHolder> parseResponse(byte[] bArr) {
        // Success rests only on the body being non-empty: code 0 then, code 3 when it is null or
        // empty.
        boolean z = bArr != null && bArr.length > 0;
        DataResult<BitmapHolder> result = new DataResult<>();
        BitmapHolder holder = new BitmapHolder();
        if (z) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                // RGB_565 with sample size 2 halves each side, so a 400x300 image decodes to
                // 200x150 at two bytes per pixel, an eighth of a full-size ARGB_8888 decode.
                options.inSampleSize = 2;
                Bitmap decodeByteArray = BitmapFactory.decodeByteArray(bArr, 0, bArr.length, options);
                holder.setBitmap(decodeByteArray);
            } catch (Throwable th) {
                Logger.error("QrCodeWorker", "parse: " + th);
            }
        }
        result.setData(holder);
        result.setCode(z ? 0 : 3);
        result.setMessage(z ? "图片解析成功" : "图片解析失败");
        return result;
    }

    public ImageRequestTask(Handler handler, RequestContext iRequestParam, DataCallback<BitmapHolder> iCallback) {
        super(handler, iRequestParam, iCallback);
    }
}
