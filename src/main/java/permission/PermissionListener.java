package permission;

/**
 * Hears the outcome of a runtime permission request: granted, or denied with the permissions and
 * their results as the system gave them.
 */
public abstract class PermissionListener {

    public void onSuccess(int requestCode) {
    }

    public void onPermissionDenied(int requestCode, String[] permissions, int[] grantResults) {
    }
}
