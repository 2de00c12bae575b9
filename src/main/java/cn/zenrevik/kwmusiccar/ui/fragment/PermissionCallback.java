/*
 * Receives the outcome of the storage permission request made by LocalHomeFragment. On success it
 * still checks all-files access: when that is missing, a dialog handled by
 * PermissionDialogListener asks for it; otherwise the fragment's pages are built. On denial it
 * shows a toast and exits the app.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.view.View;

import navigation.ActivityLauncher;

import app.playback.ToastUtil;
import app.playback.LocalMusicScanner;

import cn.zenrevik.kwmusiccar.ui.dialog.DialogHelper;
import cn.zenrevik.kwmusiccarxsd.R;

import permission.PermissionListener;

class PermissionCallback extends PermissionListener {

    /**
     * Kept so setupContent can run later with the view from onViewCreated.
     */
    final LocalHomeFragment fragment;
    final View view;

    @Override
    public void onSuccess(int requestCode) {
        // No activity means the fragment is detached, so no dialog and no content.
        if (fragment.getActivity() == null) {
            return;
        }
        if (!LocalMusicScanner.getInstance().hasStoragePermission()) {
            DialogHelper.showSimpleWhiteDialog(fragment.getActivity(), "提示", "本地功能需要所有文件的管理权限，请进入系统设置示例应用选择赋予权限", "确定", "取消", new PermissionDialogListener(this));
        } else {
            fragment.setupContent(view);
        }
    }

    @Override
    public void onPermissionDenied(int requestCode, String[] permissions, int[] grantResults) {
        // Returns with no toast and no exit when the fragment has no context, since getString
        // needs one.
        if (fragment.getContext() == null) {
            return;
        }
        ToastUtil.postShowToast(fragment.getString(R.string.permission_fail), false);
        try {
            ActivityLauncher.exit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    PermissionCallback(final LocalHomeFragment fragment, final View view) {

        this.fragment = fragment;
        this.view = view;
    }

}
