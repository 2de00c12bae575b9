package image;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import app.imagerequest.ImageRequestManager;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.kwmusiccar.KwApp;

/**
 * The app's image loader, over Glide: with gives the loader of a context or fragment, and the
 * options say how an image is shown.
 */
public class ImageLoader extends ImageRequestManager {

    private ImageLoader(RequestManager requests) {
        super(requests);
    }

    /**
     * The loader of the whole app.
     */
    public static ImageLoader getInstance() {
        return with(KwApp.getInstance());
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(Glide.with(context));
    }

    public static ImageLoader with(Fragment fragment) {
        return new ImageLoader(Glide.with(fragment));
    }

    /**
     * New options with nothing set.
     */
    public static KwRequestOptions defaultOptions() {
        return new KwRequestOptions();
    }

    /**
     * Empties the image caches: memory now, disk on a worker thread.
     */
    public static void clearCache(Context context) {
        Glide.get(context).clearMemory();
        KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, () -> Glide.get(context).clearDiskCache());
    }

    /**
     * Stops the image loads of a screen that goes away. Once the screen is destroyed Glide has
     * stopped them itself (and refuses the screen), so there is nothing left to stop.
     */
    public static void release(Activity activity) {
        if (!activity.isDestroyed()) {
            Glide.with(activity).pauseRequests();
        }
    }

    /**
     * Drops the images kept in memory.
     */
    public static void clear(Activity activity) {
        Glide.get(activity).clearMemory();
    }
}
