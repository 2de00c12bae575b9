/*
 * Shows one song list's detail page: a header with the cover, the name and a collect button, plus
 * a child OnlineMusicListFragment that shows the tracks. onCreate works out songListInfo from the
 * arguments (URI parameters also ask the presenter to load full info), builds the cover image
 * options, subscribes to login changes and starts the list view model loading. onViewCreated
 * builds the views and then asks the presenter for the collect status; presenter callbacks update
 * collected and collectRequestDone and redraw the button. The vertical layout adds a collapsing
 * header whose background is the blurred cover. onPageIn and onPageOut send page logs timed from
 * enterTime.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import logging.Logger;
import app.host.AccountManagerKt;
import app.playback.ToastUtil;
import stats.SpUtil;
import navigation.ActivityLauncher;
import navigation.BundleUtils;
import event.EventBus;
import event.EventType;
import m3.LoginListener;
import theme.ThemeManager;
import user.UserManager;
import image.ImageLoader;
import image.RoundedCornerTransform;
import target.ImageTarget;
import target.Transition;
import blur.JavaBlurProcess;
import appbar.AppBarProgressListener;
import collect.CollectStatus;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.log.sevicelevel.bean.PageLogExt;
import cn.zenrevik.base.uilib.AutoSplitTextView;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.TextViewUtil;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.ImmerseStatusBarFragment;
import cn.zenrevik.kwmusiccar.ui.bean.MusicListPreferences;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogHelper;
import cn.zenrevik.kwmusiccar.ui.fragment.songlist.OnlineMusicListFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.songlist.OnlineMusicListViewModel;
import cn.zenrevik.kwmusiccar.ui.view.DetailPageCollapsingLayout;
import cn.zenrevik.kwmusiccarxsd.R;
import cn.zenrevik.statistics.SourceType;

import com.enrique.stackblur.NativeBlurProcess;
import com.google.android.material.appbar.AppBarLayout;

import java.net.URLEncoder;

import org.json.JSONObject;

import contract.SongListDetailView;

import presenter.SongListDetailPresenter;

import tracking.PageTracker;

public class SongListDetailFragment extends ImmerseStatusBarFragment<SongListDetailView, SongListDetailPresenter> implements SongListDetailView {

    /**
     * Starts as an empty object and is replaced by initSongListInfo or onSongListInfo.
     * loadHeaderInfo, onPageIn and onPageOut call its getters without a null check, so it has to
     * stay non-null.
     */
    private SongListInfo songListInfo = new SongListInfo();
    private AutoSplitTextView nameText;
    private IconFontTextView backIcon;
    private View contentView;
    private RelativeLayout detailBgLayout;
    private ImageView coverImage;
    private View collectView;
    /**
     * True when the presenter last reported the list as collected. It picks the button's icon and
     * text, and the operation tag sent on the next tap.
     */
    private boolean collected;
    /**
     * Starts false, so taps before the first status reply only show a toast. Any status or result
     * callback sets it true. A tap that sends a change sets it false, so a second tap cannot send
     * another request while one is pending.
     */
    private boolean collectRequestDone;//收藏请求是否完成
    /**
     * Set by parseUriParams and passed, with playPosition, to the child list through
     * MusicListPreferences. They only take effect when initViews first adds that child.
     */
    private boolean autoPlay;
    private int playPosition;
    /**
     * Built in onCreate, which runs before initViews and loadHeaderInfo use it: the cover is
     * cropped to the centre and its corners rounded to songlist_cover_radius.
     */
    private KwRequestOptions requestOptions;
    /**
     * elapsedRealtime when the page was last shown; onPageOut subtracts it to get the time spent
     * on the page.
     */
    private long enterTime;

    //竖屏折叠头部
    private AppBarLayout appBarLayout;
    /**
     * The next four views exist only in the vertical layout. In landscape they stay null, and the
     * methods that use them either check for null first or only run in vertical mode.
     */
    private TextView titleText;
    private View headerBgView;
    private ImageView headerBgImage;


    /**
     * The layout is chosen once, at construction, from the screen orientation. The later
     * isVerticalScreen checks must agree with this choice, or the vertical-only views will be
     * missing.
     */
    public SongListDetailFragment() {
        if (DeviceUtils.isVerticalScreen()) {
            setContentLayout(R.layout.fragment_songlist_detail_music_vertical);
        } else {
            setContentLayout(R.layout.fragment_songlist_detail_music);
        }
    }

    /**
     * Binds the views, wires the back and collect clicks, adds the track list the first time,
     * fills the header and applies the current theme. It relies on songListInfo and requestOptions
     * already being set by onCreate.
     */
    private void initViews(View view) {
        detailBgLayout = view.findViewById(R.id.rl);
        contentView = view.findViewById(R.id.ll_content);
        backIcon = view.findViewById(R.id.tv_icon_back);
        TextViewUtil.setDescription(backIcon, getString(R.string.back));
        ViewUtils.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.back();
            }
        }, backIcon);

        collectView = view.findViewById(R.id.iv_collect);
        ViewUtils.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: network, then login (which opens the login dialog if
                // MainActivity has a live instance), then whether a request is still pending. Only
                // when all three pass is a change sent.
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

                if (collectRequestDone) {
                    collectRequestDone = false;
                    // Tag 1 asks to collect the list and tag 2 asks to uncollect it. For example,
                    // collected == true sends 2, and a successful reply to onUncollectResult sets
                    // collected back to false.
                    int opTag = 1;
                    if (collected) {
                        opTag = 2;
                    }
                    presenter.changeCollect(songListInfo, opTag);
                } else {
                    ToastUtil.postToast(getString(R.string.search_collect_status));
                }
            }
        }, collectView);

        coverImage = view.findViewById(R.id.img_head);
        nameText = view.findViewById(R.id.text_name);

        // Only the vertical layout has the title text and the collapsing toolbar. The app bar
        // listener is attached only when the toolbar is found.
        if (DeviceUtils.isVerticalScreen()) {
            titleText = view.findViewById(R.id.text_title);
            DetailPageCollapsingLayout toolbarLayout = view.findViewById(R.id.toolbarLayout);
            if (toolbarLayout != null) {
                appBarLayout = view.findViewById(R.id.appbar);
                appBarLayout.addOnOffsetChangedListener(new ToolbarOffsetListener());
                headerBgView = view.findViewById(R.id.header_bg);
                headerBgImage = view.findViewById(R.id.iv_header_bg);
                headerBgImage.setBackgroundResource(ThemeManager.getInstance().isDeepMode() ?
                    R.drawable.music_list_header_bg_deep : R.drawable.music_list_header_bg);
            }
        }

        FragmentManager fm = getChildFragmentManager();
        // On recreation the child fragment manager may already hold the list under this tag. The
        // check stops a second copy being added and the restored one being reset.
        if (fm.findFragmentByTag(BaseMusicListFragment.class.getSimpleName()) == null) {
            FragmentTransaction transaction = fm.beginTransaction();
            OnlineMusicListFragment fragment = new OnlineMusicListFragment();
            fragment.setListType("PLAYLIST");
            Bundle args = BaseKuwoFragment.buildArguments(getPsrc(), getSourceType());
            // Passes the list info as resolved in onCreate. Data loaded later through
            // onSongListInfo only updates the header.
            args.putSerializable("keyInfo", songListInfo);
            args.putParcelable("KEY_ARGS",
                new MusicListPreferences().setAutoPlay(autoPlay)
                    .setPlayPosition(playPosition).setShowHeader(true).setShowPlayAll(true));
            fragment.setArguments(args);
            transaction.replace(R.id.fragment_music, fragment, BaseMusicListFragment.class.getSimpleName()).commit();
        }

        loadHeaderInfo();

        applyTheme(ThemeManager.getInstance().isDeepMode());
    }

    /**
     * URL-encodes the JSON into the path of a content URI and hands it to
     * ActivityLauncher.navigate. Any exception is printed and swallowed, so the caller gets no
     * failure signal.
     */
    public static void launchSongListUri(String songListInfoJson) {
        try {
            Uri uri = Uri.parse("content://cn.zenrevik.kwmusiccar.ui.fragment.SongListDetailFragment/" +
                URLEncoder.encode(songListInfoJson));
            ActivityLauncher.navigate(uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fallback order: the object under "key_songlist_info"; then, if it is null or its id is not
     * positive, parseArguments on a fresh object; then the object under "songlist". Null arguments
     * leave the field at its initial empty object.
     */
    private void initSongListInfo(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("key_songlist_info")) {
                songListInfo = (SongListInfo) BundleUtils.getSerializable(arguments, "key_songlist_info");
            }
            if (songListInfo == null || songListInfo.getId() <= 0) {
                if (songListInfo == null) {
                    songListInfo = new SongListInfo();
                }
                parseArguments(savedInstanceState, arguments);
            }
            // The "songlist" lookup runs only if the earlier steps gave no positive id. Any
            // exception from it is ignored, and a null result is replaced just below.
            if (songListInfo == null || songListInfo.getId() <= 0) {
                try {
                    songListInfo = (SongListInfo) BundleUtils.getSerializable(arguments, "songlist");
                } catch (Exception ignored) {
                }
            }
            if (songListInfo == null) {
                songListInfo = new SongListInfo();
            }
        }
    }

    /**
     * Cross-fades the header and the collapsed title as the app bar scrolls. For example,
     * percentage 0.25 gives the header alpha 0.75 and the title 0.25; at 1 the header is hidden
     * and the title is fully shown.
     */
    private class ToolbarOffsetListener extends AppBarProgressListener {

        @Override
        public void onProgress(int verticalOffset, int maxOffset, float percentage) {
            if (detailBgLayout != null) {
                detailBgLayout.setAlpha(1f - percentage);
            }
            if (titleText != null) {
                titleText.setAlpha(percentage);
            }
        }
    }

    /**
     * Blurs with radius 30 using the native routine and falls back to the Java routine when that
     * returns null. It does nothing when the vertical header image is absent.
     */
    private void blurHeaderBg(Bitmap bitmap) {
        if (headerBgImage == null) return;
        Bitmap blur = NativeBlurProcess.blur(bitmap, 30);
        // 原生模糊失败时改用 Java 实现
        if (blur == null) {
            blur = new JavaBlurProcess().blur(bitmap, 30.0F);
        }
        ViewUtils.setImageBitmap(blur, headerBgImage);
    }

    private void loadHeaderInfo() {
        String coverUrl;
        // Prefers the large picture URL and uses the normal image URL only when the large one is
        // empty.
        if (TextUtils.isEmpty(songListInfo.getBigPicUrl())) {
            coverUrl = songListInfo.getImageUrl();
        } else {
            coverUrl = songListInfo.getBigPicUrl();
        }

        ImageLoader.with(this)
            .load(coverUrl)
            .apply(requestOptions)
            .into(new ImageTarget<BitmapDrawable>() {
                @Override
                public void onResourceReady(@NonNull BitmapDrawable drawable, @Nullable Transition transition) {
                    // The image can arrive after the fragment has been detached. requireContext
                    // then throws, and returning here keeps the callback away from views that no
                    // longer belong to a live page.
                    try {
                        requireContext();
                    } catch (Throwable t) {
                        return;
                    }

                    ViewUtils.setImageBitmap(drawable.getBitmap(), coverImage);
                    if (DeviceUtils.isVerticalScreen()) {
                        blurHeaderBg(drawable.getBitmap());
                    }
                }
            });

        // Writes the name to both the collapsed title and the header name, so calling this again
        // after onSongListInfo refreshes both.
        ViewUtils.setText(songListInfo.getName(), titleText, nameText);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before the view model factory below, which receives songListInfo, and before
        // any view code reads it.
        initSongListInfo(savedInstanceState);

        int radius = KwApp.getInstance().getResources()
            .getDimensionPixelOffset(R.dimen.songlist_cover_radius);
        requestOptions = ImageLoader.defaultOptions().placeholder(-1).centerCrop()
            .transform(new RoundedCornerTransform(KwApp.getInstance(), radius));

        // Paired with the detach in onDestroy, so the observer lives exactly as long as the
        // fragment instance.
        EventBus.getInstance().attach(EventType.USER_INFO, userInfoObserver);
        // The view model is scoped to this fragment's own ViewModelStore and built from the
        // resolved list info. Its load call starts here, before any view exists.
        OnlineMusicListViewModel mViewModel = new ViewModelProvider(getViewModelStore(),
            OnlineMusicListViewModel.Companion.factory(songListInfo, false)).get(OnlineMusicListViewModel.class);
        String logKey = mViewModel.hashCode() + "";
        Logger.info("SongListDetailFragment", "mViewModel " + logKey);
        mViewModel.load(false, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().detach(EventType.USER_INFO, userInfoObserver);
    }

    /**
     * Whether the list is collected depends on the current user, so both login and logout query
     * the status again. The answer arrives through onCollectStatus.
     */
    private LoginListener userInfoObserver = new LoginListener() {
        @Override
        public void onLogin(boolean isLogin, String username, String nickName) {
            Logger.debug("SongListDetailFragment-onLogin", "SongListDetailFragment-IUserInfoMgrObserver_OnLogin");
            presenter.queryCollectStatus(songListInfo);
        }

        @Override
        public void onLogout(boolean isLogout, String username, int loginMethod) {
            presenter.queryCollectStatus(songListInfo);
        }
    };

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title bar exists only in landscape.
        if (!DeviceUtils.isVerticalScreen()) {
            initTitleBar(view);
            getTitleBar().bindSourceType(getSourceType());
        }
        initViews(view);
        // Runs after initViews, so collectView exists when onCollectStatus redraws the button.
        presenter.queryCollectStatus(songListInfo);
    }

    @Override
    protected void onPresenterCreated(Bundle savedInstanceState) {
        super.onPresenterCreated(savedInstanceState);
        // Attaches this fragment as the view, so presenter callbacks such as onCollectStatus and
        // onSongListInfo reach it.
        presenter.attachView(this);
    }

    @Override
    protected SongListDetailPresenter createPresenter() {
        return new SongListDetailPresenter();
    }

    /**
     * Handles both kinds of button the layouts may use: an ImageView gets a themed drawable, an
     * IconFontTextView gets text and a colour. The content description names the action a tap will
     * perform, not the current state.
     */
    public void updateCollectState() {
        if (collectView == null) {
            return;
        }

        if (collected) {
            if (collectView instanceof ImageView) {
                ((ImageView) collectView).setImageDrawable(ThemeManager.getInstance().getDrawable(ThemeManager.getInstance().isDeepMode() ?
                    R.drawable.list_collect_deep : R.drawable.list_collect));
            } else if (collectView instanceof IconFontTextView) {
                IconFontTextView iconFontTextView = (IconFontTextView) collectView;
                iconFontTextView.setText(getResources().getString(R.string.collected));
                iconFontTextView.setTextColor(getResources().getColor(R.color.unfavorite));
            }
            TextViewUtil.setDescription(collectView, getString(R.string.cancel_collect));
        } else {
            if (collectView instanceof ImageView) {
                ((ImageView) collectView).setImageDrawable(ThemeManager.getInstance().getDrawable(ThemeManager.getInstance().isDeepMode() ?
                    R.drawable.list_uncollect_deep : R.drawable.list_uncollect));
            } else if (collectView instanceof IconFontTextView) {
                IconFontTextView iconFontTextView = (IconFontTextView) collectView;
                iconFontTextView.setText(getResources().getString(R.string.lyric_like));
                if (ThemeManager.getInstance().isDeepMode()) {
                    ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.deep_text_c1), iconFontTextView);
                } else {
                    ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.shallow_text_c1), iconFontTextView);
                }
            }
            TextViewUtil.setDescription(collectView, getString(R.string.mine_collect));
        }
    }

    @Override
    public void onCollectStatus(CollectStatus response) {
        // A null reply only re-enables tapping and leaves collected unchanged.
        if (response == null) {
            collectRequestDone = true;
            return;
        }
        // Only this exact status string means not collected. Any other value, including a null
        // status, counts as collected.
        if ("未收藏".equals(response.getStatus())) {
            collected = false;
        } else {
            collected = true;
        }
        updateCollectState();
        collectRequestDone = true;
    }

    @Override
    public void onCollectResult(boolean success) {
        collectRequestDone = true;
        if (success) {
            collected = true;
            updateCollectState();
            ToastUtil.postToast(getString(R.string.favorite_success_tips));
            // After a successful collect, ModeHelper is told so other screens can reflect the
            // change.
            ModeHelper.notifyCollectChanged(songListInfo, true);
        } else {
            ToastUtil.postToast(getString(R.string.favorite_fail_tips));
        }
    }

    @Override
    public void onUncollectResult(boolean success) {
        collectRequestDone = true;
        if (success) {
            collected = false;
            updateCollectState();
            ToastUtil.postToast(getString(R.string.unfavorite_success_tips));
            ModeHelper.notifyCollectChanged(songListInfo, false);
        } else {
            ToastUtil.postToast(getString(R.string.unfavorite_fail_tips));
        }
    }

    /**
     * Replaces the list info with the presenter's loaded copy and redraws the cover and name.
     */
    @Override
    public void onSongListInfo(SongListInfo songListInfo) {
        this.songListInfo = songListInfo;
        loadHeaderInfo();
    }

    @Override
    public void onLoadComplete() {

    }

    @Override
    public void onLoadFailed(int code) {

    }

    /**
     * Reads the list id from the URI JSON and asks the presenter to load the full info, which
     * returns through onSongListInfo. Auto-play and the play position are taken only on a fresh
     * start; with saved state autoPlay is forced false, so recreating the page does not start
     * playback again.
     */
    @Override
    protected void parseUriParams(Bundle savedInstanceState, JSONObject uriStr) {
        super.parseUriParams(savedInstanceState, uriStr);
        songListInfo.setId(uriStr.optString("key_songlist_id"));
        if (savedInstanceState == null) {
            // The OR keeps autoPlay true if an earlier step had already set it.
            this.autoPlay = this.autoPlay || uriStr.optBoolean("key_autoS_play");
            playPosition = uriStr.optInt("key_play_pos");
        } else {
            this.autoPlay = false;
        }

        presenter.loadSongListInfo(songListInfo);
    }

    /**
     * Sends the page-out log only when psrc is non-empty. The path ends with the list's type name
     * plus a detail suffix, or with a fixed album-detail suffix when there is no type name.
     * Duration is now minus enterTime, for example 25000 − 10000 = 15000 ms. The stored page path
     * is cleared in every case.
     */
    @Override
    protected void onPageOut() {
        if (!TextUtils.isEmpty(getPsrc())) {
            String path = null;
            SourceType sourceType = getSourceType();
            if (sourceType != null) {
                path = sourceType.generatePath(true);
            }
            String searchKey = songListInfo.getTypeName();
            if (searchKey != null && !searchKey.isEmpty()) {
                path = path + "->" + songListInfo.getTypeName() + "详情页";
            } else {
                path += "->专辑详情页";
            }
            String crumdPageType = getCrumbPageType();
            String searchIndex = String.valueOf(songListInfo.getId());
            String searchType = songListInfo.getName();
            long duration = SystemClock.elapsedRealtime() - enterTime;
            SpUtil.sendPageLog(PageLogExt.LogType.PageOut, path, crumdPageType, searchIndex,
                SourceType.makeNoEmptyStr(searchType), duration, getLogExtra());
        }
        SpUtil.setPagePath(null);
    }

    @Override
    protected void onPageIn() {
        // The current page type is recorded before the psrc check, so it is set even when no log
        // is sent.
        PageTracker.setCurrentPage(getCrumbPageType());
        if (!TextUtils.isEmpty(getPsrc())) {
            String crumbType;
            String path = null;
            SourceType sourceType = getSourceType();
            if (sourceType != null) {
                path = sourceType.generatePath(true);
            }
            String searchKey = songListInfo.getTypeName();
            if (searchKey != null && !searchKey.isEmpty()) {
                crumbType = path + "->" + songListInfo.getTypeName() + "详情页";
            } else {
                crumbType = path + "->专辑详情页";
            }
            String crumdPageType = getCrumbPageType();
            String searchIndex = String.valueOf(songListInfo.getId());
            String searchType = songListInfo.getName();

            // Duration -1 marks the page-in log as having no duration. The same crumb path is then
            // saved as the current page path for later logs.
            SpUtil.sendPageLog(PageLogExt.LogType.PageIn, crumbType, crumdPageType, searchIndex,
                SourceType.makeNoEmptyStr(searchType), -1L, getLogExtra());
            SpUtil.setPagePath(crumbType);
        }
        // Set even when psrc is empty, so onPageOut always measures from the latest show.
        enterTime = SystemClock.elapsedRealtime();
        SpUtil.setPageEnterTime(enterTime);
    }

    /**
     * Also redraws the collect button, whose drawable and colours depend on the theme. Vertical
     * layouts colour the header background; landscape layouts use the rounded top-right shape on
     * the detail background instead.
     */
    @Override
    protected void applyTheme(boolean deepTheme) {
        super.applyTheme(deepTheme);
        updateCollectState();
        if (deepTheme) {
            ViewUtils.setBackgroundColor(ThemeManager.getInstance().getColor(R.color.deep_background), contentView);
            ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.deep_text_c1), backIcon, nameText);
            if (DeviceUtils.isVerticalScreen()) {
                ViewUtils.setBackgroundColor(ThemeManager.getInstance().getColor(R.color.background_color_detailpage), headerBgView);
            } else {
                ViewUtils.setBackground(ThemeManager.getInstance().getDrawable(R.drawable.shape_bg_top_right_deep), detailBgLayout);
            }
        } else {
            ViewUtils.setBackgroundColor(ThemeManager.getInstance().getColor(R.color.main_background_color), contentView);
            ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.shallow_text_c1), backIcon, nameText);
            if (DeviceUtils.isVerticalScreen()) {
                ViewUtils.setBackgroundColor(ThemeManager.getInstance().getColor(R.color.shallow_background_color_detailpage), headerBgView);
            } else {
                ViewUtils.setBackground(ThemeManager.getInstance().getDrawable(R.drawable.shape_bg_top_right), detailBgLayout);
            }
        }
        // The skin helper runs last, after the fixed colours above have been set.
        AccountManagerKt.displayConfig.getSkinHelper().applySkin(this, deepTheme);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Returns "MusicListDetail" when the source path contains the fixed ranking marker and
     * "AlbumDetail" otherwise. onPageIn and onPageOut use this value for their logs.
     */
    public String getCrumbPageType() {
        String path = getSourceType().generatePath(true);
        if (path.contains("->榜单")) {//榜单列表
            return "MusicListDetail";
        } else {
            return "AlbumDetail";
        }
    }
}
