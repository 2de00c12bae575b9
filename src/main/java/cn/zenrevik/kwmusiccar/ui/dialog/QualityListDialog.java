/*
 * Player sound-quality dialog with two lists: the regular-quality adapter and the second adapter
 * (臻品), plus a button that opens the super-VIP pay page. The dialog is tied to a host song. show()
 * refuses to open when that song is not the one currently playing. While open, a PLAY_CONTROL
 * listener closes it if a different song becomes ready. Call setAdapters and setHostMusic before
 * the first show(), because onCreate reads the adapters once. The listener is registered from
 * onAttachedToWindow, onCreate and show, and removed on cancel, dismiss and detach. The registered
 * flag keeps these repeated calls from attaching it twice.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import app.launch.BaseRecyclerAdapter;

import logging.Logger;

import player.PlayerManager;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.DialogUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.view.KwLinearLayoutManager;
import cn.zenrevik.kwmusiccarxsd.R;

import app.host.AccountManagerKt;

import event.EventBus;
import event.EventType;

import adapter.MusicChangeListener;

import theme.ThemeManager;

//播放器音质弹框
public class QualityListDialog extends ThemeDialog {
    private RecyclerView contentList;
    private RecyclerView zpList;
    private BaseRecyclerAdapter adapter;
    private BaseRecyclerAdapter zpAdapter;

    private Music hostMusic;
    /**
     * Tracks whether musicListener is currently attached to the EventBus, so attach and detach
     * each happen at most once per cycle.
     */
    private boolean registered = false;
    private TextView vipButton;
    private String sourceTag;
    protected View dialogView;
    private Context context;
    private TextView titleView;

    private final ThemeDialog.ThemeChangeListener themeListener = new ThemeDialog.ThemeChangeListener() {
        @Override
        public void onThemeModeChanged(boolean isNight) {
            onThemeChanged(isNight);
        }
    };

    private final MusicChangeListener musicListener = new MusicChangeListener() {
        @Override
        public void onReadyPlay(Music nowMusic, int playSource) {
            // If hostMusic is null, the listener never dismisses the dialog.
            Music qualityMusic = hostMusic;
            if (qualityMusic != null && !qualityMusic.equals(nowMusic)) {
                //播放发生了切歌,关闭对话框
                Logger.info("QualityListDialog", "switch music close");
                QualityListDialog.this.dismiss();
            }
        }
    };

    public QualityListDialog(Context context, String sourceName) {
        super(context, R.style.KwDialog);
        this.sourceTag = sourceName;
        this.context = context;
    }

    private void registerMusicListener() {
        if (registered) {
            return;
        }
        registered = true;

        EventBus.getInstance().attach(EventType.PLAY_CONTROL, musicListener);
    }

    private void unregisterMusicListener() {
        if (!registered) {
            return;
        }
        registered = false;

        EventBus.getInstance().detach(EventType.PLAY_CONTROL, musicListener);
    }

    /**
     * Only the regular-quality adapter is re-bound here after the dialog and button styles are
     * swapped.
     */
    private void onThemeChanged(boolean isNight) {
        applyThemeStyle(isNight);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void onVipButtonClick(View view) {
        // Opens the pay page on MainActivity.getActiveInstance() with the super-VIP type and a
        // fixed source tag, then closes this dialog.
        DialogUtils.openPayPage(MainActivity.getActiveInstance(), DialogUtils.PAY_SUPER_VIP, "tonequality_ZP_use", false);

        dismiss();
    }

    /**
     * The only caller passes (0, 0), so width always comes from dimension x563 and height is
     * WRAP_CONTENT.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void setupWindow(int width, int height) {
        int w = width;
        int h = height;

        if (w <= 0) {
            w = getContext().getResources().getDimensionPixelSize(R.dimen.x563);
        }
        if (h <= 0) {
            h = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(w, h);
        int top = 0;
        int bottom = 0;
        // Safe-area insets are added to the base margins; a null rect adds nothing. For example,
        // if x30 resolves to 30 px and the inset top is 40 px, topMargin becomes 70 px.
        Rect rect = AccountManagerKt.appHost.getSafeAreaInsets();
        if (rect != null) {
            top = rect.top;
            bottom = rect.bottom;
        }
        int topMargin = getContext().getResources().getDimensionPixelSize(R.dimen.x30);
        topMargin += top;
        int bottomMargin = getContext().getResources().getDimensionPixelSize(R.dimen.x30);
        bottomMargin += bottom;
        params.topMargin = topMargin;
        params.bottomMargin = bottomMargin;
        // dialogView is created here, so onCreate must call setupWindow before any findViewById or
        // applyThemeStyle call.
        dialogView = View.inflate(getContext(), R.layout.quality_dialog_list, null);
        setContentView(dialogView, params);

        // A transparent window background lets the themed drawable on dialogView define the
        // visible shape.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * The dialog and list backgrounds come from context.getDrawable, while the title colour and
     * VIP button background come from ThemeManager. All four views must already be looked up.
     */
    private void applyThemeStyle(boolean isNight) {
        if (isNight) {
            ViewUtils.setBackground(context.getDrawable(R.drawable.dwn_dialog_bg_deep), dialogView);
            ViewUtils.setBackground(context.getDrawable(R.drawable.dwn_dialog_content_deep), contentList);
            ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.open_svip_deep), titleView);
            ViewUtils.setBackground(ThemeManager.getInstance().getDrawable(R.drawable.shape_opensvip_deep), vipButton);
        } else {
            ViewUtils.setBackground(context.getDrawable(R.drawable.dwn_dialog_bg_shallow), dialogView);
            ViewUtils.setBackground(context.getDrawable(R.drawable.dwn_dialog_content_shallow), contentList);
            ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.open_svip_shallow), titleView);
            ViewUtils.setBackground(ThemeManager.getInstance().getDrawable(R.drawable.shape_opensvip_shallow), vipButton);
        }
    }

    //第一个adapter：普通音质
    //第二个adapter：臻品音质
    public void setAdapters(BaseRecyclerAdapter adapter, BaseRecyclerAdapter zpAdapter) {
        // Only stores the adapters. onCreate attaches them to the lists, so adapters set after the
        // first show are not displayed.
        this.adapter = adapter;
        this.zpAdapter = zpAdapter;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerMusicListener();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow(0, 0);

        contentList = dialogView.findViewById(R.id.rv_content);
        contentList.setLayoutManager(new KwLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // A null or empty adapter hides that list entirely instead of showing an empty area.
        if (adapter != null && adapter.getItemCount() > 0) {
            contentList.setAdapter(adapter);
        } else {
            contentList.setVisibility(View.GONE);
        }

        zpList = dialogView.findViewById(R.id.rv_content_zp);
        vipButton = dialogView.findViewById(R.id.btn_open_svip);
        vipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onVipButtonClick(v);
            }
        });
        zpList.setLayoutManager(new KwLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        titleView = dialogView.findViewById(R.id.tv_title);
        // The second list is hidden the same way when its adapter is null or empty.
        if (zpAdapter != null && zpAdapter.getItemCount() > 0) {
            zpList.setAdapter(zpAdapter);
        } else {
            zpList.setVisibility(View.GONE);
        }

        // The initial style follows ThemeManager's current mode. Later switches arrive through
        // themeListener.
        applyThemeStyle(ThemeManager.getInstance().isDeepMode());
        registerMusicListener();
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                onCancelled(dialog);
            }
        });

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onDismissed(dialog);
            }
        });

        setThemeChangeListener(themeListener);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterMusicListener();
    }

    @Override
    public void show() {
        // A null hostMusic skips this check, so the dialog always shows. Otherwise the host song
        // must equal the player's current song.
        Music hostMusic = this.hostMusic;
        Music curMusic = PlayerManager.getMusicControl().getCurrentMusic();
        if (hostMusic != null && !hostMusic.equals(curMusic)) {
            Logger.info("QualityListDialog", "QualityListDialog show return - hostMusic:" + hostMusic + " nowMusic:" + curMusic);
            //传入的音乐和当前播放器的音乐不一样，直接不显示
            return;
        }
        // Registering again here covers a dialog re-shown after an earlier dismiss or cancel
        // removed the listener.
        registerMusicListener();
        super.show();
    }

    /**
     * Cancel and dismiss both detach the listener, so a closed dialog no longer reacts to song
     * changes.
     */
    private void onCancelled(DialogInterface dialog) {
        unregisterMusicListener();
    }

    private void onDismissed(DialogInterface dialog) {
        unregisterMusicListener();
    }

    /**
     * Setting null turns off both host-song checks: the one in show() and the one in
     * musicListener.
     */
    public void setHostMusic(@Nullable Music hostMusic) {
        this.hostMusic = hostMusic;
    }
}
