/*
 * Shows one artist's detail page: a header with name, alias or English name, expandable
 * description and rounded cover, a collect toggle, and a child song list fragment for the artist.
 * onCreate prepares the cover image options and subscribes to login events, then onViewCreated
 * restores the artist from the arguments, builds the views and asks the ArtistPresenter for the
 * artist details and the collect status. The presenter answers through the ParamCallback methods,
 * which refresh the header or the collect icon. The collected and collectReady flags are shared by
 * the click handler and those callbacks, so that only one collect or uncollect request is in
 * flight at a time.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import logging.Logger;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.host.AccountManagerKt;
import app.playback.ToastUtil;

import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.uilib.ScrollExpandTextView;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.NetUtils;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.ImmerseStatusBarFragment;
import cn.zenrevik.kwmusiccar.ui.bean.MusicListPreferences;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogHelper;
import cn.zenrevik.kwmusiccarxsd.R;

import com.enrique.stackblur.NativeBlurProcess;
import com.google.android.material.appbar.AppBarLayout;

import navigation.ActivityLauncher;
import navigation.BundleUtils;

import blur.JavaBlurProcess;

import java.net.URLEncoder;

import event.EventBus;
import event.EventType;

import m3.LoginListener;

import appbar.AppBarProgressListener;

import org.json.JSONObject;

import theme.ThemeManager;

import collect.CollectStatus;

import user.UserManager;

import contract.ParamCallback;

import presenter.ArtistPresenter;

import image.ImageLoader;
import image.RoundedCornerTransform;

import target.ImageTarget;
import target.Transition;

/**
 * Acts as both the view and the owner of its ArtistPresenter; the presenter is bound to this
 * fragment in onPresenterCreated, and its results arrive on the callback methods below.
 */
public class ArtistMusicFragment extends ImmerseStatusBarFragment<ParamCallback, ArtistPresenter> implements ParamCallback {

    // view
    private IconFontTextView backIcon;
    private IconFontTextView titleIcon;
    private TextView nameView;
    private TextView englishNameView;
    private ScrollExpandTextView descView;
    private ImageView headBgImage;
    private View headerBgView;
    private AppBarLayout appBarLayout;
    private View contentView;
    private RelativeLayout contentLayout;
    private ImageView headImage;
    private View collectView;
    private View titleView;

    // data
    private ArtistInfo artistInfo = new ArtistInfo();
    private KwRequestOptions requestOptions;
    /**
     * Whether the artist is currently in the user's collection; it picks the icon in
     * updateCollectIcon and the command sent on click.
     */
    private boolean collected;
    /**
     * False until the first collect status answer and again while a change request is pending;
     * every presenter collect callback sets it back to true.
     */
    private boolean collectReady;
    /**
     * Filled from the launch URI and passed to the child song list as its auto-play preference.
     */
    private boolean autoPlay;
    private int playPosition = 0;

    {
        // The layout is picked when the fragment is constructed, so a portrait device gets the
        // vertical layout with the collapsing app bar, and any other device gets the landscape
        // layout.
        if (DeviceUtils.isVerticalScreen()) {
            setContentLayout(R.layout.artist_music_fragment_vertical);
        } else {
            setContentLayout(R.layout.artist_music_fragment);
        }
    }

    /**
     * Must run after restoreArtistInfo, because the child song list copies the artist and playback
     * settings at this point.
     */
    private void initViews(View view) {
        titleIcon = view.findViewById(R.id.tv_icon_back);
        collectView = view.findViewById(R.id.iv_collect);
        contentView = view.findViewById(R.id.ll_content);
        contentLayout = view.findViewById(R.id.rl);
        collectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are rejected in order: no network shows a toast, not logged in opens the
                // login dialog if a MainActivity is active, and a pending or unknown status shows
                // a wait toast.
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastUtil.postToast(getString(R.string.network_error));
                    return;
                }
                if (!UserManager.isLogin()) {
                    MainActivity activity = MainActivity.getActiveInstance();
                    if (activity != null) {
                        DialogHelper.showLoginDialog(activity);
                    }
                    return;
                }
                if (collectReady) {
                    // Cleared before the request so a second tap cannot send another change until
                    // onFavoriteResult or onUnfavoriteResult arrives.
                    collectReady = false;
                    // 已收藏时取消收藏(2)，否则收藏(1)
                    int cmd = collected ? 2 : 1;
                    presenter.changeCollect(artistInfo, cmd);
                } else {
                    ToastUtil.postToast(getString(R.string.search_collect_status));
                }
            }
        });
        // Looks up the same id as titleIcon, so the back click listener and the theme colouring
        // act on the same view.
        backIcon = view.findViewById(R.id.tv_icon_back);
        headImage = view.findViewById(R.id.img_head);
        nameView = view.findViewById(R.id.text_name);
        englishNameView = view.findViewById(R.id.text_english_name);
        descView = view.findViewById(R.id.text_desc);
        if (descView != null) {
            descView.setVisibility(View.VISIBLE);
            descView.setOnExpandClickListener(v -> showDescDialog(v));
        }
        FragmentManager fm = getChildFragmentManager();
        // The child fragment manager keeps the song list across recreation, so a new one is added
        // only when no fragment with this tag exists yet.
        if (fm.findFragmentByTag(BaseMusicListFragment.class.getSimpleName()) == null) {
            FragmentTransaction ft = fm.beginTransaction();
            BaseMusicListFragment fragment = new BaseMusicListFragment();
            fragment.setListType("ARTIST");
            Bundle arguments = BaseKuwoFragment.buildArguments(getPsrc(), getSourceType());
            // The child gets the artist object held at this moment; a later replacement of
            // artistInfo in onArtistInfoLoaded is not passed on to it.
            arguments.putSerializable("keyInfo", artistInfo);
            arguments.putParcelable(
                    "KEY_ARGS",
                    new MusicListPreferences().setAutoPlay(autoPlay).setPlayPosition(playPosition)
            );
            fragment.setArguments(arguments);
            ft.replace(
                    R.id.fragment_music, fragment, BaseMusicListFragment.class.getSimpleName()
            ).commit();
        }

        ViewUtils.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.back();
            }
        }, backIcon);

        // headerBgView, headBgImage, titleView and appBarLayout stay null in landscape, and the
        // later code reaches them only behind the same orientation check.
        if (DeviceUtils.isVerticalScreen()) {
            titleView = view.findViewById(R.id.text_title);
            appBarLayout = view.findViewById(R.id.appbar);
            if (appBarLayout != null) {
                appBarLayout.addOnOffsetChangedListener(new ScrollOffsetListener());
                headerBgView = view.findViewById(R.id.header_bg);
                headBgImage = view.findViewById(R.id.iv_header_bg);
            }
        }
        //刷新主题
        applyTheme(ThemeManager.getInstance().isDeepMode());
        // Shows whatever artist data is already known before the presenter answers, usually just
        // the id and any name passed in the arguments.
        refreshHeader();
    }

    @Override
    protected void applyTheme(boolean isDeepTheme) {
        super.applyTheme(isDeepTheme);
        updateCollectIcon();
        if (isDeepTheme) {
            ViewUtils.setBackgroundColor(ThemeManager.getInstance().getColor(R.color.deep_background), contentView);
            ViewUtils.setTextColor(
                    ThemeManager.getInstance().getColor(R.color.deep_text_c1), titleIcon, englishNameView
            );
            if (DeviceUtils.isVerticalScreen()) {
                ViewUtils.setBackgroundColor(ThemeManager.getInstance().getColor(R.color.background_color_detailpage), headerBgView);
            } else {
                ViewUtils.setBackground(
                        ThemeManager.getInstance().getDrawable(R.drawable.shape_bg_top_right_deep),
                        contentLayout
                );
            }
            ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.deep_text_c2), englishNameView);
            //艺术家名字
            ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.deep_text), nameView);
        } else {
            ViewUtils.setBackgroundColor(
                    ThemeManager.getInstance().getColor(R.color.main_background_color), contentView
            );
            ViewUtils.setTextColor(
                    ThemeManager.getInstance().getColor(R.color.shallow_text_c1), titleIcon, englishNameView
            );
            if (DeviceUtils.isVerticalScreen()) {
                ViewUtils.setBackgroundColor(ThemeManager.getInstance().getColor(R.color.shallow_background_color_detailpage), headerBgView);
            } else {
                ViewUtils.setBackground(
                        ThemeManager.getInstance().getDrawable(R.drawable.shape_bg_top_right),
                        contentLayout
                );
            }
            ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.shallow_text_c2), englishNameView);
            ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.shallow_text), nameView);
        }
        if (descView != null) {
            descView.setDeepMode(isDeepTheme);
        }

        AccountManagerKt.displayConfig.getSkinHelper().applySkin(this, isDeepTheme);
    }

    @Override
    protected void onPresenterCreated(Bundle savedInstanceState) {
        super.onPresenterCreated(savedInstanceState);
        presenter.attachView(this);
    }

    /**
     * 收藏状态回调
     *
     * @param status
     */
    @Override
    public void onCollectStatus(CollectStatus status) {
        // A null status still re-enables the button while leaving the previous collected value and
        // icon unchanged.
        if (status == null) {
            collectReady = true;
            return;
        }
        // 未收藏
        if ("\u672a\u6536\u85cf".equals(status.getStatus())) {
            collected = false;
        } else {
            collected = true;
        }
        updateCollectIcon();
        collectReady = true;
    }

    /**
     * 添加收藏回调
     *
     * @param success
     */
    @Override
    public void onFavoriteResult(boolean success) {
        // Re-enables the button whether or not the request worked; on failure collected keeps its
        // old value and only a toast is shown.
        collectReady = true;
        if (success) {
            collected = true;
            updateCollectIcon();
            ToastUtil.postToast(
                    getString(R.string.favorite_success_tips)
            );
            // 艺人收藏统计
            ModeHelper.notifyCollectChanged(artistInfo, true);
        } else {
            ToastUtil.postToast(
                    getString(R.string.favorite_fail_tips)
            );
        }
    }

    @Override
    public void onUnfavoriteResult(boolean success) {
        // Mirrors onFavoriteResult, switching collected to false and reporting the removal to
        // ModeHelper only when the request succeeded.
        collectReady = true;
        if (success) {
            collected = false;
            updateCollectIcon();
            ToastUtil.postToast(
                    getString(R.string.unfavorite_success_tips)
            );
            // 艺人收藏统计
            ModeHelper.notifyCollectChanged(artistInfo, false);
        } else {
            ToastUtil.postToast(
                    getString(R.string.unfavorite_fail_tips)
            );
        }
    }

    @Override
    public void onLoading() {}

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The artist id has to be restored before initViews and the presenter requests, which all
        // read artistInfo.
        restoreArtistInfo(savedInstanceState);
        initViews(view);
        presenter.requestArtistInfo(artistInfo.getId());
        // The collect status is asked for straight away, so collectReady turns true once the first
        // answer arrives.
        presenter.requestCollectStatus(artistInfo);
        if (!DeviceUtils.isVerticalScreen()) {
            // The title bar exists only in landscape.
            initTitleBar(view);
            getTitleBar().bindSourceType(getSourceType());
        }

        // The base class is called last, after the views, presenter requests and title bar are in
        // place.
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * 获取艺人信息
     *
     * @param bean
     */
    @Override
    public void onArtistInfoLoaded(ArtistInfo bean) {
        // Replaces the whole object, so any id or name taken from the arguments is dropped in
        // favour of the loaded record.
        artistInfo = bean;
        refreshHeader();
    }

    @Override
    protected void parseUriParams(Bundle argBundle, JSONObject params) {
        super.parseUriParams(argBundle, params);
        // optString gives an empty string and optInt gives 0 when a key is missing, so a URI
        // without a position starts at 0.
        artistInfo.setId(params.optString("artistId"));
        // The OR keeps auto-play on once any earlier parse turned it on; a later URI without the
        // flag cannot switch it off.
        autoPlay = autoPlay || params.optBoolean("key_autoS_play");
        playPosition = params.optInt("key_play_pos");
    }

    /**
     * 刷新header
     */
    private void refreshHeader() {
        BaseQukuItem item = artistInfo;
        if (item == null) {
            return;
        }
        if (descView != null) {
            descView.setContent(item.getDescription());
        }
        ViewUtils.setText(artistInfo.getName(), nameView);
        ViewUtils.setText(artistInfo.getAlias(), englishNameView);

        // The portrait header background starts with a theme drawable, which bindArtistInfo later
        // replaces with a blurred copy of the cover once the image loads.
        if (DeviceUtils.isVerticalScreen()) {
            ViewUtils.setImageResource(ThemeManager.getInstance().isDeepMode() ? R.drawable.music_list_header_bg_deep : R.drawable.music_list_header_bg, headBgImage);
            ((TextView) titleView).setText(artistInfo.getName());
        }
        // Runs after the alias was written, so the English name text set in bindArtistInfo is what
        // englishNameView finally shows.
        bindArtistInfo();
    }

    /**
     * 绑定艺人信息
     */
    private void bindArtistInfo() {
        ViewUtils.setText(artistInfo.getName(), nameView);
        ViewUtils.setText(artistInfo.getEnglishName(), englishNameView);
        if (descView != null) {
            descView.setContent(artistInfo.getDescription());
        }
        // requestOptions is never null here: onCreate runs before onViewCreated.
        ImageLoader.with(this)
                .load(artistInfo.getImageUrl())
                .apply(requestOptions)
                .into(new ImageTarget<BitmapDrawable>() {
                    @Override
                    public void onResourceReady(@NonNull BitmapDrawable resource, @Nullable Transition transition) {
                        // requireContext throws once the fragment is detached, so an image that
                        // arrives after the user has left the page is simply dropped.
                        try {
                            requireContext();
                        } catch (Throwable e) {
                            return;
                        }
                        ViewUtils.setImageBitmap(resource.getBitmap(), headImage);

                        if (DeviceUtils.isVerticalScreen()) {
                            blurHeaderBg(resource.getBitmap());
                        }
                    }
                });
    }

    private void restoreArtistInfo(Bundle savedInstanceState) {
        Bundle argument = getArguments();
        if (argument != null) {
            // Arguments are parsed only while the id is still 0 or negative, and the serialized
            // artistInfo argument is tried only if parsing did not give a valid id.
            if (artistInfo.getId() <= 0L) {
                parseArguments(savedInstanceState, argument);
            }
            if (artistInfo.getId() <= 0L) {
                try {
                    ArtistInfo passed = (ArtistInfo) BundleUtils.getSerializable(
                            getArguments(), "artistInfo"
                    );
                    if (passed != null) {
                        artistInfo = passed;
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 设置背景毛玻璃
     */
    private void blurHeaderBg(Bitmap bitmap) {
        // Blurs with a radius of 30 in native code first; when that returns null, the pure Java
        // blur with the same radius is used instead.
        Bitmap blurred = NativeBlurProcess.blur(bitmap, 30);
        ViewUtils.setImageBitmap(blurred == null ? new JavaBlurProcess().blur(bitmap, 30.0F) : blurred, headBgImage);
    }

    /**
     * 显示艺人历史介绍
     *
     * @param view
     */
    private void showDescDialog(View view) {
        // Without a connection, tapping expand on the description does nothing at all.
        if (NetUtils.isConnected()) {
            DialogHelper.showTextDialog(
                    getContext(), artistInfo.getName(), artistInfo.getDescription(),
                    getString(R.string.dialog_close), null
            );
        }
    }

    /**
     * Cross-fades the portrait header as the app bar collapses: the artist block fades out while
     * the small title fades in.
     */
    private class ScrollOffsetListener extends AppBarProgressListener {
        @Override
        public void onProgress(int verticalOffset, int maxScrollRange, float scrollRate) {
            if (contentLayout != null) {
                // With scrollRate 0.25, the content block gets alpha 0.75 and the title gets 0.25;
                // the two alphas always add up to 1.
                contentLayout.setAlpha(1.0F - scrollRate);
            }
            if (titleView != null) {
                titleView.setAlpha(scrollRate);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rounded corners use the song list cover radius, so this artist's image matches the list
        // covers elsewhere in the app.
        int radius = KwApp.getInstance().getResources()
                .getDimensionPixelOffset(R.dimen.songlist_cover_radius);
        requestOptions =
                ImageLoader.defaultOptions().transform(new RoundedCornerTransform(KwApp.getInstance(), radius)).build();

        // Attached here and detached in onDestroy, so the observer lives as long as the fragment
        // instance and not just its view.
        EventBus.getInstance().attach(EventType.USER_INFO, userInfoObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().detach(EventType.USER_INFO, userInfoObserver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Collect status depends on the account, so both login and logout re-request it for the
     * current artist.
     */
    private LoginListener userInfoObserver = new LoginListener() {
        //登录状态发生改变
        @Override
        public void onLogin(boolean success, String result, String desc) {
            Logger.debug(
                    "ArtistMusicFragment-onLogin",
                    "ArtistMusicFragment-IUserInfoMgrObserver_OnLogin"
            );
            presenter.requestCollectStatus(artistInfo);
        }

        @Override
        public void onLogout(boolean loading, String result, int loginMode) {
            presenter.requestCollectStatus(artistInfo);
        }
    };

    /**
     * 通过艺人名调起该页面
     *
     * @param name
     */
    public static void openArtistUri(String name) {
        try {
            // URLEncoder.encode with one argument uses the platform default charset and turns
            // spaces into plus signs, so "A B" becomes the path segment "A+B"; a null name throws,
            // and the catch only prints the error.
            Uri uri = Uri.parse("content://cn.zenrevik.kwmusiccar.ui.fragment.artistMusicFragment/" + URLEncoder.encode(name));
            ActivityLauncher.navigate(uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateCollectIcon() {
        View view = collectView;
        // collectView may be an ImageView or an IconFontTextView depending on the layout; any
        // other view type is left as it is.
        if (collected) {
            if (view instanceof ImageView) {
                ((ImageView) view).setImageDrawable(
                        ThemeManager.getInstance().getDrawable(
                                ThemeManager.getInstance().isDeepMode() ? R.drawable.list_collect_deep : R.drawable.list_collect
                        )
                );
            } else if (view instanceof IconFontTextView) {
                TextView tv = (IconFontTextView) view;
                tv.setText(getResources().getString(R.string.collected));
                // The collected label uses one fixed colour in both themes, while the uncollected
                // label below follows the deep or shallow text colour.
                tv.setTextColor(getResources().getColor(R.color.unfavorite));
            }
        } else {
            if (view instanceof ImageView) {
                ((ImageView) view).setImageDrawable(
                        ThemeManager.getInstance().getDrawable(
                                ThemeManager.getInstance().isDeepMode() ? R.drawable.list_uncollect_deep : R.drawable.list_uncollect
                        )
                );
            } else if (view instanceof IconFontTextView) {
                TextView tv = (IconFontTextView) view;
                tv.setText(getResources().getString(R.string.lyric_like));
                // Reads the theme mode at call time, which is why applyTheme redraws the icon on
                // every theme switch.
                if (ThemeManager.getInstance().isDeepMode()) {
                    ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.deep_text_c1), tv);
                } else {
                    ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.shallow_text_c1), tv);
                }
            }
        }
    }

    @Override
    protected ArtistPresenter createPresenter() {
        return new ArtistPresenter();
    }

    @Override
    public void onStateChanged(int path) {}

    @Override
    public void onError(int action) {}
}
