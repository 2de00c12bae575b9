package permission;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Asks for the permission to read the device's music and tells the asker the answer. The main
 * screen hands the system's answers (and the return from a settings page) to it.
 */
public class PermissionHelper {
    private static final Map<Integer, Pending> PENDING = new HashMap<>();

    /**
     * Asks for reading the music on the device; the listener hears onSuccess at once when it is
     * already allowed.
     */
    public static void requestPermissions(Activity activity, int requestCode, PermissionListener listener) {
        List<String> missing = new ArrayList<>();
        for (String permission : storagePermissions()) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.onSuccess(requestCode);
            return;
        }
        PENDING.put(requestCode, new Pending(activity, listener));
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
            int[] grantResults) {
        Pending pending = PENDING.get(requestCode);
        if (pending == null) {
            return;
        }
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            PENDING.remove(requestCode);
            pending.listener.onSuccess(requestCode);
        } else {
            pending.listener.onPermissionDenied(requestCode, permissions, grantResults);
        }
    }

    /**
     * The user came back from a settings page opened for a request: the request succeeds when the
     * permissions are allowed now.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Pending pending = PENDING.get(requestCode);
        if (pending == null) {
            return;
        }
        for (String permission : storagePermissions()) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        PENDING.remove(requestCode);
        pending.listener.onSuccess(requestCode);
    }

    /**
     * Forgets the requests of a screen that goes away.
     */
    public static void release(Activity activity) {
        Iterator<Pending> iterator = PENDING.values().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().activity == activity) {
                iterator.remove();
            }
        }
    }

    private static String[] storagePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{Manifest.permission.READ_MEDIA_AUDIO};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    private static final class Pending {
        final Activity activity;
        final PermissionListener listener;

        Pending(Activity activity, PermissionListener listener) {
            this.activity = activity;
            this.listener = listener;
        }
    }
}
