/*
 * Shows an album's detail header (cover, name, artists, description, sold count, pay controls and
 * a collect toggle) and hands the track list to a child AlbumMusicDetailFragment. onViewCreated
 * resolves the album from the arguments or from URI JSON, then asks the presenter for album info,
 * artists, collect status (only when logged in) and pay info; the overridden ReportListener
 * callbacks fill in the views. The collectStatusReady flag lets only one collect or uncollect
 * request run at a time. Two EventBus observers, registered in onCreate and removed in onDestroy,
 * react to login changes and to pay and play events. The layout, header blur and title bar differ
 * between vertical and horizontal screens.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.log.sevicelevel.bean.PageLogExt;
import cn.zenrevik.base.uilib.AutoSplitTextView;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.uilib.ScrollExpandTextView;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.DialogUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.NetUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.ImmerseStatusBarFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogHelper;
import cn.zenrevik.kwmusiccar.ui.view.DetailPageCollapsingLayout;
import cn.zenrevik.kwmusiccarxsd.R;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.ui.view.MarqueeTextView;

import com.enrique.stackblur.NativeBlurProcess;
import com.google.android.material.appbar.AppBarLayout;

import java.net.URLEncoder;
import java.util.List;

import observer.IAlbumCollectObserver;
import observer.IAlbumPayObserver;

import m3.LoginListener;

import org.json.JSONObject;

import app.playback.PaySwitchManager;
import app.playback.ToastUtil;
import app.playback.ArtistClickHelper;

import contract.ReportListener;

import presenter.AlbumMusicPresenter;

import tracking.PageTracker;

import image.RoundedCornerTransform;
import image.ImageLoader;

import target.ImageTarget;
import target.Transition;

import app.topbar.PayVipCountView;

import logging.Logger;
import stats.SpUtil;
import event.WebEventType;
import event.EventBus;
import event.EventType;
import navigation.ActivityLauncher;
import navigation.BundleUtils;
import theme.ThemeManager;
import app.host.AccountManagerKt;
import user.UserManager;
import appbar.AppBarProgressListener;
import result.AlbumPayResult;
import collect.CollectStatus;
import blur.JavaBlurProcess;

/**
 * 数字专辑详情界面
 */
public class AlbumMusicFragment extends ImmerseStatusBarFragment<ReportListener, AlbumMusicPresenter> implements ReportListener, View.OnClickListener {

    private ImageView headImage;
    private ImageView artistImage;
    private MarqueeTextView nameText;
    private AutoSplitTextView albumArtistText;
    private ScrollExpandTextView descText;
    private View collectView;
    /**
     * Set to true when a collect-status answer or a collect/uncollect result arrives, and set to
     * false when a request is sent. The collect click handler refuses with a toast while it is
     * false.
     */
    private boolean collectStatusReady;
    /**
     * Drives both the collect icon and which request type (collect or uncollect) the click handler
     * sends.
     */
    private boolean isCollected;
    private LinearLayout artistLayout;
    private TextView payText;//支付按钮
    private ImageView digitalAlbumButton ;
    private IconFontTextView moreArtistIcon;
    private RelativeLayout payInfoLayout ;
    private AutoSplitTextView soldNumText;
    private IconFontTextView backIcon;
    private RelativeLayout rootLayout;
    private View contentView;
    private View albumBgView;
    /**
     * On a fresh start this comes from the "autoPlay" argument or the URI flag. It is forced to
     * false when restoring saved state, so a restored page never passes autoplay on to the child
     * fragment.
     */
    private boolean autoPlay;     // 自动播放
    /**
     * Read from the URI JSON with optInt, so it is 0 when the key is absent. It is forwarded to
     * the child fragment.
     */
    private int playPos;
    private PayVipCountView playerBar;
    /**
     * Last pay result, or null before onPayInfoLoaded. It is cached so
     * playerListener.onPayInfoChanged can evaluate visibility again without a new request.
     */
    private AlbumPayResult payState;
    /**
     * Set to -1 by parseUriParams when the key is missing, and it stays 0 if that method never
     * runs. The value 1 makes getSourceType build the digital album list path.
     */
    private int fromPage;
    private SourceType sourceType;
    /**
     * Recorded in onPageIn and subtracted in onPageOut to get the time spent on the page.
     */
    private long pageEnterTime;

    /**
     * Picks the layout by orientation before any view exists. It also builds two image option
     * sets: a circle-cropped artist avatar with a loading placeholder and error image, and a
     * center-cropped cover with corners rounded by the songlist_cover_radius dimension.
     */
    public AlbumMusicFragment(){
        if(DeviceUtils.isVerticalScreen()){
            setContentLayout(R.layout.fragment_album_music_vertical);
        }else {
            setContentLayout(R.layout.fragment_album_music);
        }
        loadingOptions = ImageLoader.defaultOptions().override(-1)
                .placeholder(R.drawable.aritst_loading)
                .error(R.drawable.aritst_loading).circleCrop();
        int radius = KwApp.getInstance().getResources().getDimensionPixelOffset(R.dimen.songlist_cover_radius);
        blurOptions = ImageLoader.defaultOptions().centerCrop()
                .transform(new RoundedCornerTransform(KwApp.getInstance(), radius));
    }
    /**
     * Pay and play events from the EventBus. Pay changes are ignored until the first pay result
     * has been cached in payState.
     */
    private IAlbumPayObserver playerListener = new IAlbumPayObserver() {

        @Override
        public void onPlayStatusChanged(int status) {
            updatePlayButton(status);
        }

        @Override
        public void onPayInfoChanged() {
            if (payState != null) {
                updatePayVisibility(payState);
            }
        }
    };
    /**
     * Both login and logout query the collect status again, so the icon and isCollected follow the
     * account that is now active.
     */
    private LoginListener userInfoObserver = new LoginListener() {
        @Override
        public void onLogin(boolean newLogin, String errorCode, String errorMsg) {
            Logger.debug("AlbumMusicFragment-onLogin", "AlbumMusicFragment-IUserInfoMgrObserver_OnLogin");
            presenter.queryCollectStatus(albumInfo);
        }

        @Override
        public void onLogout(boolean value, String msg, int currentStage) {
            presenter.queryCollectStatus(albumInfo);
        }

    };

    /**
     * Decision table. A payType of 0 hides the pay area. If neither the VIP switch nor the pay
     * switch is on, the area is hidden as well. When the album is VIP-free and VIP is enabled, the
     * area and the VIP button show, and the pay text hides if pay is off. Otherwise the VIP button
     * hides, and the whole area hides if pay is off. Example: vipFree true, VIP on, pay off gives
     * a visible area, a visible VIP button and no pay text. payText is only ever hidden here.
     */
    private void updatePayVisibility(AlbumPayResult payState){
        if(payState != null) {
            if(payState.getPayType() == 0){
                payInfoLayout.setVisibility(View.GONE);
            }else {
                if(PaySwitchManager.getInstance().isVipEnabled() || PaySwitchManager.getInstance().isPayEnabled()){
                    payInfoLayout.setVisibility(View.VISIBLE);
                    if(payState.isVipFree() && PaySwitchManager.getInstance().isVipEnabled()){
                        digitalAlbumButton.setVisibility(View.VISIBLE);
                        if(!PaySwitchManager.getInstance().isPayEnabled()){
                            payText.setVisibility(View.GONE);
                        }
                    }else {
                        digitalAlbumButton.setVisibility(View.GONE);
                        if(!PaySwitchManager.getInstance().isPayEnabled()){
                            payInfoLayout.setVisibility(View.GONE);
                        }
                    }
                }else {
                    payInfoLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The player bar updates only while the pay area is GONE, and is hidden otherwise. This reads
     * the visibility last set by updatePayVisibility or onPayInfoFailed, so it depends on those
     * having run.
     */
    private void updatePlayButton(int status) {
        if (payInfoLayout != null && payInfoLayout.getVisibility() == View.GONE && playerBar != null) {
            playerBar.update(status);
        } else if (playerBar != null) {
            playerBar.hide();
        }
    }

    /**
     * Starts as an empty AlbumInfo so code that runs before arguments are read sees an object, not
     * null. It is replaced by readArguments and onAlbumInfoLoaded.
     */
    private AlbumInfo albumInfo = new AlbumInfo();
    private KwRequestOptions loadingOptions;
    private KwRequestOptions blurOptions;

    /**
     * A null status still unlocks the collect button but leaves the icon as it was. Any status
     * other than the exact "未收藏" string counts as collected, including values that are not
     * recognised.
     */
    @Override
    public void onLoadSuccess(CollectStatus status) {
        if (status == null) {
            collectStatusReady = true;
            return;
        }
        if("未收藏".equals(status.getStatus())){
            isCollected = false;
        }else {
            isCollected = true;
        }
        refreshCollectIcon();
        collectStatusReady = true;
    }

    /**
     * Re-enables the button whatever the outcome. On success it updates the icon, shows a toast
     * and asynchronously tells IAlbumCollectObserver listeners that this album is now collected.
     * On failure isCollected stays unchanged.
     */
    @Override
    public void collectSuccess(boolean success) {
        collectStatusReady = true;
        if (success) {
            isCollected = true;
            refreshCollectIcon();
            ToastUtil.postToast(getString(R.string.favorite_success_tips));
            EventBus.getInstance().asyncNotify(WebEventType.ALBUM_COLLECT, new EventBus.TypedEventCallback<IAlbumCollectObserver>() {
                @Override
                public void call() {
                    ob.onAlbumCollectChanged(albumInfo, true);
                }
            });
        } else {
            ToastUtil.postToast(getString(R.string.favorite_fail_tips));
        }
    }

    /**
     * Mirror of collectSuccess. It unlocks the button every time and, only on success, clears
     * isCollected and notifies observers with false.
     */
    @Override
    public void unCollectSuccess(boolean success) {
        collectStatusReady = true;
        if (success) {
            isCollected = false;
            refreshCollectIcon();
            ToastUtil.postToast(getString(R.string.unfavorite_success_tips));
            EventBus.getInstance().asyncNotify(WebEventType.ALBUM_COLLECT, new EventBus.TypedEventCallback<IAlbumCollectObserver>() {
                @Override
                public void call() {
                    ob.onAlbumCollectChanged(albumInfo, false);
                }
            });
        } else {
            ToastUtil.postToast(getString(R.string.unfavorite_fail_tips));
        }
    }

    @Override
    protected AlbumMusicPresenter createPresenter() {
        return new AlbumMusicPresenter();
    }

    /**
     * Visibility depends on the artistInfo field, which onAlbumInfoLoaded fills, not on the
     * argument. While artistInfo is null the artist row is hidden.
     */
    @Override
    public void onArtistInfoLoaded(int total) {
        if (artistInfo != null) {
            ViewUtils.setVisibility(View.VISIBLE, artistLayout);
            if (artistImage != null) {
                ImageLoader.with(this).load(artistInfo.getImageUrl()).apply(loadingOptions).into(artistImage);
            }
            ViewUtils.setText(artistInfo.getName(), albumArtistText);
        } else {
            ViewUtils.setVisibility(View.GONE, artistLayout);
        }
    }

    @Override
    public void onLoadError(int pageNum, String message) {

    }

    @Override
    public void onLoadFailed(int total) {
        // Nothing to do
    }

    @Override
    public void onLoadStart() {

    }

    /**
     * With the pay area gone, the next play status event makes updatePlayButton show the player
     * bar.
     */
    @Override
    public void onPayInfoFailed(int code) {
        payInfoLayout.setVisibility(View.GONE);
    }

    @Override
    public void onPayInfoLoaded(AlbumPayResult payState, List<AlbumInfo> popularAlbumInfos) {
        // Cached before the visibility update so later onPayInfoChanged events reuse it.
        this.payState  = payState;
        updatePayVisibility(payState);
    }

    /**
     * The helper is created lazily on the first tap and reused. It receives the current albumInfo,
     * so it reflects the latest loaded data.
     */
    private void showAlbumMenu() {
        if (albumMenuHelper == null) {
            albumMenuHelper = new ArtistClickHelper(this);
        }
        albumMenuHelper.onAlbumClick(albumInfo);
    }

    private ArtistClickHelper albumMenuHelper;
    private View headerBgView;
    private AppBarLayout appBarLayout;
    private ImageView headerBgImage;
    private View titleTextView;
    private ArtistInfo artistInfo;

    /**
     * Must run after readArguments, because it writes albumInfo's name into the views and packs
     * albumInfo, autoPlay, playPos and fromPage into the child fragment's arguments. Values that
     * change later through onAlbumInfoLoaded are not passed to the child.
     */
    private void initViews(View view) {
        //已售数量
        soldNumText = view.findViewById(R.id.tv_sold_num);
        payInfoLayout = view.findViewById(R.id.rl_pay_info);
        digitalAlbumButton = view.findViewById(R.id.img_num_album_btn);
        digitalAlbumButton.setOnClickListener(this);
        payText = view.findViewById(R.id.text_pay);
        payText.setOnClickListener(this);
        moreArtistIcon = view.findViewById(R.id.tv_more_artist);
        contentView = view.findViewById(R.id.ll_content);
        rootLayout = view.findViewById(R.id.rl);
        backIcon =  view.findViewById(R.id.tv_icon_back);
        albumBgView = view.findViewById(R.id.album_bg);
        headImage = view.findViewById(R.id.img_head);
        artistImage = view.findViewById(R.id.img_artist);
        nameText = view.findViewById(R.id.text_name);
        albumArtistText = view.findViewById(R.id.tv_album_artist);
        descText = view.findViewById(R.id.text_desc);
        // Some layouts have no description view. Where one exists, its expand action opens the
        // full description dialog.
        if (descText != null) {
            descText.setVisibility(View.VISIBLE);
            descText.setOnExpandClickListener(this::showDescDialog);
        }


        artistLayout = view.findViewById(R.id.ll_artist);
        collectView = view.findViewById(R.id.iv_collect);
        AccountManagerKt.displayConfig.adaptView(collectView);
        // Checks run in order: network, then login (which opens the login dialog only if a
        // MainActivity is active), then the in-flight gate. Each failed check returns without a
        // request.
        collectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
                if (collectStatusReady) {
                    // Cleared before the request, so a second tap shows a toast until
                    // collectSuccess or unCollectSuccess sets it back to true.
                    collectStatusReady = false;
                    // 2 取消收藏，1 收藏
                    int type = isCollected ? 2 : 1;
                    presenter.changeCollectStatus(albumInfo, type);
                } else {
                    ToastUtil.postToast(getString(R.string.search_collect_status));
                }
            }
        });
        ViewUtils.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlbumMenu();
            }
        }, artistLayout);
        ViewUtils.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.back();
            }
        }, backIcon);

        ViewUtils.setText(albumInfo.getName(), nameText);
        // The vertical layout has its own collapsing title. The appbar listener and the header
        // background exist only when the collapsing toolbar is present in the layout.
        if(DeviceUtils.isVerticalScreen()) {
            titleTextView = view.findViewById(R.id.text_title);
            ViewUtils.setText(albumInfo.getName(), (TextView) titleTextView);
            DetailPageCollapsingLayout toolbarLayout = view.findViewById(R.id.toolbarLayout);
            if (toolbarLayout != null) {
                appBarLayout = view.findViewById(R.id.appbar);
                appBarLayout.addOnOffsetChangedListener(new AlbumDetailOffsetListener());
                headerBgView = view.findViewById(R.id.header_bg);
                headerBgImage = view.findViewById(R.id.iv_header_bg);
                headerBgImage.setBackgroundResource(ThemeManager.getInstance().isDeepMode() ? R.drawable.music_list_header_bg_deep : R.drawable.music_list_header_bg);
            }
        }
        // replace() puts a new child into the fragment_music container each time the view is
        // created, so only one detail list is shown.
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = new AlbumMusicDetailFragment();
        // getSourceType depends on fromPage and the album name, so the arguments must already have
        // been read.
        Bundle argument = BaseKuwoFragment.buildArguments(getPsrc(), getSourceType());
        argument.putSerializable("keyPagePath", getSourceType());
        argument.putSerializable("key_songlist_info", albumInfo);
        argument.putBoolean("key_album_autoplay", autoPlay);
        argument.putInt("key_play_pos", playPos);
        argument.putInt("key_from_page", fromPage);
        fragment.setArguments(argument);
        fragmentTransaction.replace(R.id.fragment_music, fragment).commit();
        // Runs last so the views found above get their theme colors and collect icon.
        applyTheme(ThemeManager.getInstance().isDeepMode());
    }

    /**
     * The collect icon is refreshed because its drawable and color depend on deep mode. Vertical
     * screens color the header background; horizontal screens swap the rootLayout background
     * drawable.
     */
    @Override
    protected void applyTheme(boolean deepTheme) {
        super.applyTheme(deepTheme);
        refreshCollectIcon();
        if(playerBar != null) {
            playerBar.applyTheme(deepTheme);
        }

        if (deepTheme) {
            ViewUtils.setBackgroundColor(ThemeManager.getInstance().getColor(R.color.deep_background), contentView);
            ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.deep_text_c1), backIcon, nameText);
            if(DeviceUtils.isVerticalScreen()){
                ViewUtils.setBackgroundColor(ThemeManager.getInstance().getColor(R.color.background_color_detailpage), headerBgView);

            }else {
                ViewUtils.setBackground(ThemeManager.getInstance().getDrawable(R.drawable.shape_bg_top_right_deep), rootLayout);
            }
            ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.deep_text_c3), albumArtistText, moreArtistIcon);
        } else {
            ViewUtils.setBackgroundColor(ThemeManager.getInstance().getColor(R.color.main_background_color), contentView);
            ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.shallow_text_c1), backIcon, nameText);
            if(DeviceUtils.isVerticalScreen()){
                ViewUtils.setBackgroundColor(ThemeManager.getInstance().getColor(R.color.shallow_background_color_detailpage), headerBgView);
            }else {
                ViewUtils.setBackground(ThemeManager.getInstance().getDrawable(R.drawable.shape_bg_top_right), rootLayout);
            }
            ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.shallow_text_c3), albumArtistText, moreArtistIcon);
        }
        if (descText != null) {
            descText.setDeepMode(deepTheme);
        }

        AccountManagerKt.displayConfig.getSkinHelper().applySkin(this, deepTheme);
    }

    @Override
    public String getPageName() {
        return "AlbumDetail";
    }

    @Override
    public SourceType getSourceType() {
        // For fromPage 1 the path is ROOT, then "曲库", then "数字专辑", then the album name. A null
        // album passes an empty string through makeNoEmptyStr. Any other fromPage uses the base
        // class path.
        if (fromPage == 1) {
            // 数字专辑列表
            sourceType = SourceType.makeSourceTypeWithRoot(SourceType.ROOT);
            sourceType.appendChild("曲库");
            sourceType.appendChild("数字专辑");
            BaseQukuItem album = albumInfo;
            sourceType.appendChild(SourceType.makeNoEmptyStr(album == null ? "" : album.getName()));
        } else {
            sourceType = super.getSourceType();
        }
        return sourceType;
    }

    /**
     * Handles two kinds of collect view. An ImageView swaps its drawable by state and deep mode;
     * an IconFontTextView swaps its text and color. A null collectView fails both instanceof
     * checks, so calls made before initViews do nothing.
     */
    public void refreshCollectIcon() {
        View collectView = this.collectView;
        if (isCollected) {
            if (collectView instanceof ImageView) {
                Drawable collectDrawable = ThemeManager.getInstance().getDrawable(ThemeManager.getInstance().isDeepMode() ? R.drawable.list_collect_deep : R.drawable.list_collect);
                ViewUtils.setImageDrawable(collectDrawable, (ImageView) collectView);
            } else if (collectView instanceof IconFontTextView) {
                TextView collectTextView = (TextView) collectView;
                ViewUtils.setText(R.string.collected, collectTextView);
                // The collected color is the same resource in both themes; only the uncollected
                // state picks a color by theme.
                ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.unfavorite), (IconFontTextView) collectView);
            }
        } else {
            if (collectView instanceof ImageView) {
                Drawable unCollectDrawable = ThemeManager.getInstance().getDrawable(ThemeManager.getInstance().isDeepMode() ? R.drawable.list_uncollect_deep : R.drawable.list_uncollect);
                ViewUtils.setImageDrawable(unCollectDrawable, (ImageView) collectView);
            } else if (collectView instanceof IconFontTextView) {
                ViewUtils.setText(R.string.lyric_like, (TextView) collectView);
                if (ThemeManager.getInstance().isDeepMode()) {
                    ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.deep_text_c1), (IconFontTextView) collectView);
                } else {
                    ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.shallow_text_c1), (IconFontTextView) collectView);
                }
            }
        }
    }

    /**
     * The id is only checked for emptiness. The request sends albumInfo, whose id parseUriParams
     * has just set from that same value.
     */
    private void requestAlbumInfo(String albumId) {
        if (presenter != null && !TextUtils.isEmpty(albumId)) {
            presenter.loadAlbumInfo(albumInfo);
        }
    }

    /**
     * Replaces albumInfo and builds an ArtistInfo from the album's artist id, picture and name.
     * That ArtistInfo then drives the artist row and avatar, and loadAlbumCover loads the artwork.
     * titleTextView exists only on vertical screens.
     */
    @Override
    public void onAlbumInfoLoaded(AlbumInfo albumInfo) {
        this.albumInfo = albumInfo;
        ArtistInfo artist = new ArtistInfo();
        artist.setId(String.valueOf(albumInfo.getArtistId()));
        artist.setImageUrl(albumInfo.getArtistPic());
        artist.setName(albumInfo.getArtist());
        this.artistInfo = artist;
        ViewUtils.setText(albumInfo.getName(), nameText);
        if(DeviceUtils.isVerticalScreen()){
            ViewUtils.setText(albumInfo.getName(), (TextView)titleTextView);
        }
        loadAlbumCover();
    }

    /**
     * Updates only the main name text, not the vertical collapsing title.
     */
    @Override
    public void onAlbumNameLoaded(AlbumInfo albumInfo) {
        if (albumInfo != null) {
            ViewUtils.setText(albumInfo.getName(), nameText);
        }
    }

    /**
     * Shows the combined artist names in the artist row and makes the row visible even if it was
     * hidden before.
     */
    @Override
    public void onLoadAlbumArtistsSuccess(String artistsName) {
        Logger.info("AlbumMusicFragment", "onLoadAlbumArtistsSuccess !");
        ViewUtils.setVisibility(View.VISIBLE, artistLayout);
        ViewUtils.setText(artistsName, albumArtistText);
    }

    /**
     * Does nothing when offline. A null description becomes an empty string; any other description
     * is trimmed before the dialog shows it.
     */
    private void showDescDialog(View view) {
        if (!NetUtils.isConnected()) {
            return;
        }
        String desc = albumInfo.getDescription();
        DialogHelper.showTextDialog(getContext(), albumInfo.getName(), desc == null ? "" : desc.trim()
                , getString(R.string.dialog_close), null);
    }

    /**
     * The artist avatar is tried whenever artistInfo exists. The description, cover and sold count
     * load only for an album with an id above 0.
     */
    private void loadAlbumCover() {

        if (artistInfo != null && artistImage != null) {
            ImageLoader.with(this).load(artistInfo.getImageUrl()).apply(loadingOptions).into(artistImage);
        }
        if (albumInfo != null && albumInfo.getId() > 0) {
            if (descText != null) {
                String desc = albumInfo.getDescription();
                descText.setContent(desc);
                if (TextUtils.isEmpty(desc)) {
                    // INVISIBLE rather than GONE, so the empty description still takes up its
                    // space in the layout.
                    descText.setVisibility(View.INVISIBLE);
                } else {
                    descText.setVisibility(View.VISIBLE);
                }
            }
            ImageLoader.with(this).load(albumInfo.getImageUrl()).apply(blurOptions).into(new ImageTarget<BitmapDrawable>() {
                @Override
                public void onResourceReady(@NonNull BitmapDrawable resource, @Nullable Transition transition) {
                    try {
                        // requireContext throws once the fragment is detached, so a cover that
                        // arrives late is dropped instead of being applied to the views of a dead
                        // page.
                        requireContext();
                    } catch (Throwable e) {
                        return;
                    }
                    ViewUtils.setImageBitmap(resource.getBitmap(), headImage);
                    ViewUtils.setVisibility(View.VISIBLE, albumBgView);
                    if (DeviceUtils.isVerticalScreen()) {
                        applyBlurBackground(resource.getBitmap());
                    }
                }
            });
            // The sold count is placed between the two fixed strings; for example, a count of 120
            // gives "已售120张".
            ViewUtils.setText("已售" + albumInfo.getSoldCount() + "张", soldNumText);
        }
    }


    /**
     * Resolution order: the "key_songlist_info" argument first, then the "album" argument when the
     * result is missing or has an id of 0 or less, then parseArguments. With no arguments at all,
     * the initial empty AlbumInfo stays in place.
     */
    private void readArguments(@Nullable Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("key_songlist_info")) {
                albumInfo = (AlbumInfo) BundleUtils.getSerializable(getArguments(), "key_songlist_info");
            }
            if (savedInstanceState == null) {
                autoPlay = arguments.getBoolean("autoPlay", false);
            } else {
                autoPlay = false;
            }


            if (albumInfo == null || albumInfo.getId() <= 0) {
                albumInfo = (AlbumInfo) BundleUtils.getSerializable(getArguments(), "album");
            }
            if (albumInfo == null || albumInfo.getId() <= 0) {
                if (albumInfo == null) {
                    // parseUriParams calls setId and setName on albumInfo, so an instance must
                    // exist before parseArguments runs.
                    albumInfo = new AlbumInfo();
                }
                parseArguments(savedInstanceState, arguments);
            }
            if (albumInfo == null) {
                albumInfo = new AlbumInfo();
            }
        }
    }


    /**
     * Reads the album id, name, source page (default -1) and play position from the URI JSON into
     * albumInfo and the fields. An empty name triggers a full info request.
     */
    @Override
    protected void parseUriParams(Bundle savedInstanceState, JSONObject json) {
        super.parseUriParams(savedInstanceState, json);

        String albumId = json.optString("key_album_id");
        String albumName = json.optString("key_album_name");
        fromPage = json.optInt("key_from_page", -1);

        albumInfo.setId(albumId);
        albumInfo.setName(albumName);
        playPos = json.optInt("key_play_pos");

        if (TextUtils.isEmpty(albumName)) {
            // 专辑名为空时请求专辑信息
            requestAlbumInfo(albumId);
        }
        if (savedInstanceState == null) {
            // On a fresh start the URI flag is ORed with the argument flag; for example, an
            // argument of false and a URI value of true give true. Any restore gives false.
            autoPlay = autoPlay || json.optBoolean("key_album_autoplay");
        } else {
            autoPlay = false;
        }
    }

    /**
     * Only the vertical collapsing layout has headerBgImage. The native blur is tried first, and a
     * null result falls back to the Java blur with the same radius.
     */
    private void applyBlurBackground(Bitmap bitmap) {

        if (headerBgImage == null) {
            return;
        }
        Bitmap output = NativeBlurProcess.blur(bitmap, 30);
        if (output == null) {
            output = new JavaBlurProcess().blur(bitmap, 30.0F);
        }
        ViewUtils.setImageBitmap(output, headerBgImage);
    }

    /**
     * The VIP button opens the super VIP pay page, and the pay text opens the purchase flow for
     * the current albumInfo. Other ids are ignored.
     */
    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.img_num_album_btn) {
            DialogUtils.openPayPage(MainActivity.getActiveInstance(), DialogUtils.PAY_SUPER_VIP, "svipcontent_digitalalbum_play", false);
        } else if (vId == R.id.text_pay) {
            DialogUtils.openAlbumPay(MainActivity.getActiveInstance(), albumInfo);
        }
    }

    /**
     * Uses the progress value to cross-fade the header and the collapsed title with complementary
     * alphas. For example, 0.25 gives rootLayout 0.75 and the title 0.25.
     */
    private class AlbumDetailOffsetListener extends AppBarProgressListener {

        @Override
        public void onProgress(int mState, int maxScrolLlRange, float verticalOffset) {
            if (rootLayout != null) {
                rootLayout.setAlpha(1 - verticalOffset);
            }
            if (titleTextView != null) {
                titleTextView.setAlpha(verticalOffset);
            }
        }
    }
    /**
     * Order matters. playerBar exists before any callback can use it, and the presenter is
     * attached before requests start. Arguments are read before loadAlbumInfo and initViews use
     * albumInfo. Collect status is queried only for a logged-in user, and pay info is requested by
     * album id. Horizontal screens also get a title bar bound to the source path.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        playerBar = new PayVipCountView(view, "ALBUM");
        presenter.attachView(this);
        readArguments(savedInstanceState);
        presenter.loadAlbumInfo(albumInfo);
        initViews(view);
        presenter.loadAlbumArtists(albumInfo);
        if (UserManager.isLogin()) {
            presenter.queryCollectStatus(albumInfo);
        }
        presenter.loadPayInfo(albumInfo.getId());
        if (!DeviceUtils.isVerticalScreen()) {
            initTitleBar(view);
            getTitleBar().bindSourceType(getSourceType());
        }
    }

    /**
     * The observers live for the whole fragment, not just its view, and are removed only in
     * onDestroy.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getInstance().attach(EventType.USER_INFO, userInfoObserver);
        EventBus.getInstance().attach(WebEventType.PAY_PLAY,playerListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().detach(EventType.USER_INFO, userInfoObserver);
        EventBus.getInstance().detach(WebEventType.PAY_PLAY, playerListener);
    }

    /**
     * The presenter is detached together with the view and attached again in the next
     * onViewCreated.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.detachView();
        }
    }

    /**
     * URL-encodes the JSON into the path of a content URI and navigates to it. Any exception is
     * printed and swallowed, so a failure leaves the current page as it is.
     */
    public static void openAlbumUri(String json) {
        try {
            Uri musicUri = Uri.parse("content://cn.zenrevik.kwmusiccar.ui.fragment.albumMusicFragment/" + URLEncoder.encode(json));
            ActivityLauncher.navigate(musicUri);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The page-in log and the path are written only when psrc is non-empty. The enter time is
     * always recorded, both in SpUtil and in pageEnterTime for onPageOut.
     */
    @Override
    protected void onPageIn() {
        PageTracker.setCurrentPage(getPageName());
        if (!TextUtils.isEmpty(getPsrc())) {

            SourceType source = getSourceType();
            String fromWhere = null;
            if (source != null) {
                fromWhere = source.generatePath(true) + "->专辑详情页";
            }
            SpUtil.sendPageLog(PageLogExt.LogType.PageIn, fromWhere, getPageName(), "", "", -1L, getLogExtra());
            SpUtil.setPagePath(fromWhere);
        }
        SpUtil.setPageEnterTime(pageEnterTime = SystemClock.elapsedRealtime());
    }

    /**
     * The stay duration is the current elapsed time minus pageEnterTime. The stored page path is
     * cleared even when no log is sent.
     */
    @Override
    protected void onPageOut() {
        // 离开页面
        if (!TextUtils.isEmpty(getPsrc())) {
            SourceType source = getSourceType();
            String fromWhere = null;
            if (source != null) {
                fromWhere = source.generatePath(true) + "->专辑详情页";
            }
            String toWhere = getPageName();
            SpUtil.sendPageLog(PageLogExt.LogType.PageOut, fromWhere, toWhere, "", "", SystemClock.elapsedRealtime() - pageEnterTime, getLogExtra());
        }
        SpUtil.setPagePath(null);
    }

}
