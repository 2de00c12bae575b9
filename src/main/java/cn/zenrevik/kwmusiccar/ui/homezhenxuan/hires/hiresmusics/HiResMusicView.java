/*
 * Callback the presenter uses to tell the screen songs loaded.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires.hiresmusics;

import page.HostResolver;

interface HiResMusicView extends HostResolver {
    void onSuccess();
}
