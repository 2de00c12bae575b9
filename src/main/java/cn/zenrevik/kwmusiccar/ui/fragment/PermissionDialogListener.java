/*
 * Handles the button pressed in the all-files-access dialog shown by PermissionCallback. It either
 * exits the app or builds the local-music pages through the fragment and view kept by that
 * callback, then closes the dialog.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.content.DialogInterface;

import navigation.ActivityLauncher;

import app.playback.LocalMusicScanner;

class PermissionDialogListener implements DialogInterface.OnClickListener {

    final PermissionCallback permissionCallback;

    PermissionDialogListener(final PermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 确定按钮按申请结果决定是否退出，取消按钮直接退出，其余继续加载内容
        if (which == DialogInterface.BUTTON_POSITIVE
                ? LocalMusicScanner.getInstance().requestAllFilesAccess(permissionCallback.fragment.getActivity())
                : which == DialogInterface.BUTTON_NEGATIVE) {
            ActivityLauncher.exit();
        } else {
            permissionCallback.fragment.setupContent(permissionCallback.view);
        }
        // Dismissed in every branch, after the chosen action has run.
        dialog.dismiss();
    }
}
