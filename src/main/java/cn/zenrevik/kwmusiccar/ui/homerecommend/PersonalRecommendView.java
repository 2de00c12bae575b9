/*
 * Drives the home screen's personal-recommendation panel: it inflates a horizontal or vertical
 * layout, builds image request options sized for each card, and routes taps on the daily,
 * favorite, recent and guess-hobby cards through one onClick. The constructor attaches EventBus
 * observers that refresh favorite and recent counts, limit-free badges, QR login widgets and the
 * play icons of the daily and guess-hobby cards. The owner drives the lifecycle: onFragmentResume
 * and onFragmentPause gate the QR code, registerObservers and onBannerHidden start and stop banner
 * autoplay and the play-state listener, and unregisterObservers detaches the bus observers. Ad
 * results come back through onLoadAdInfoSuccess and onLoadAdInfoFailed, which swap the banner and
 * the favorite row. Cached state shared across methods is songCount, lastBannerUrl,
 * fragmentResumed and observersUnregistered.
 */
package cn.zenrevik.kwmusiccar.ui.homerecommend;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.config.ContinuePlayFrom;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.util.AppFlags;
import cn.zenrevik.base.util.NumberUtils;
import cn.zenrevik.base.util.ScreenInfo;
import cn.zenrevik.base.util.TextViewUtil;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.commercialization.AdType;
import cn.zenrevik.commercialization.BannerRecyclerView;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ad.AdOpenActivity;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogHelper;
import cn.zenrevik.kwmusiccar.ui.fragment.DailyRecommendFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.MyCollectionFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.RecentListFragment;
import cn.zenrevik.kwmusiccarxsd.R;
import cn.zenrevik.mod.limitfreeplay.LimitFreeInfo;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.mod.userinfo.login.LoginQrHelper;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.statistics.SourceType;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.List;

import logging.Logger;

import stats.SpUtil;

import app.limitlog.LimitFreeLogUtils;

import player.PlayerManager;

import event.WebEventType;

import d8.AdReportBuilder;

import e3.BannerAdapter;
import e3.BannerItemClickListener;

import navigation.ActivityLauncher;

import advert.AdInfo;

import event.EventBus;
import event.EventType;

import l3.HostResolver;
import l3.MsgObserver;
import l3.MusicListListener;

import quarania.ChangeListener;
import quarania.QuaraNiaInfo;
import quarania.ResultCallback;

import observeradapter.CloseCallback;
import m3.LoginListener;

import theme.ThemeManager;

import app.playback.PlayController;
import app.playback.RecommendSetting;
import app.playback.ToastUtil;

import app.host.AccountManagerKt;

import user.UserManager;

import prefs.PreferenceUtils;

import v6.AdStatsReporter;

import limitfree.ParamCallback;

import image.ImageLoader;
import image.RoundedCornerTransform;

import app.imagerequest.ImageRequestManager;

import observer.BoolListener;

/**
 * Acts as the click listener for its own views, so onClick tells the recommend, favorite, recent
 * and guess-hobby rows and the daily play button apart by view id.
 */
public class PersonalRecommendView implements View.OnClickListener {
    /**
     * Set by onFragmentResume and cleared by onFragmentPause; showLoginQrIfNeeded returns early
     * while it is false, so no QR code is requested for a paused page.
     */
    private boolean fragmentResumed;
    /**
     * Holds the Activity passed to the constructor; checkRecommendEnabled casts it back to
     * Activity to show its dialog, and getImageLoader falls back to the application instance if it
     * is null.
     */
    private Context context;
    /**
     * Root of the inflated layout; every view field below is looked up through it, and
     * getControlView hands it to the host for insertion.
     */
    private final View controlView;
    /**
     * Image request options built once in the constructor. The horizontal layout uses the big and
     * small sets, the vertical layout uses the vertical sets, and dailyOptions is used only for
     * the daily cover.
     */
    private final KwRequestOptions bigOptions;
    private final KwRequestOptions bigRoundedOptions;
    private final KwRequestOptions smallOptions;
    private final KwRequestOptions smallRoundedOptions;
    private final KwRequestOptions verticalCardOptions;
    private final KwRequestOptions verticalGuessOptions;
    private final KwRequestOptions verticalFavoriteOptions;
    private final KwRequestOptions verticalRecentOptions;
    private final KwRequestOptions dailyOptions;
    /**
     * Clickable card containers; the constructor registers this object as their click listener and
     * gives each a description string.
     */
    private final View recommendRow;
    private final View favoriteRow;
    private final View recentRow;
    private final View guessHobbyRow;
    private final ImageView recommendImage;
    private final ImageView favoriteImage;
    private final ImageView recentImage;
    private final TextView favoriteTitle;
    private final TextView recentTitle;
    private final TextView favoriteCount;
    private final TextView recentCount;
    /**
     * Daily card views: the cover shows the now-playing or placeholder artwork, and the play
     * button toggles between play and pause drawables in updateDailyCard.
     */
    private final ImageView dailyCoverImage;
    private final ImageView dailyPlayButton;
    /**
     * QR login widgets: loginQrImage holds the code, qrLoadingImage must carry an
     * AnimationDrawable (it is cast on every show and hide), and qrStateImage is the overlay whose
     * click asks for a fresh code.
     */
    private final ImageView loginQrImage;
    private final ImageView qrLoadingImage;
    private final ImageView qrStateImage;
    private final ImageView guessHobbyImage;
    private final TextView topMusicName;
    /**
     * Limit-free badges for the daily card and the guess-hobby card, shown or hidden by
     * refreshLimitTexts.
     */
    private final TextView dayLimitDesc;
    private final TextView limitDesc;
    private final TextView titleText;
    /**
     * Despite its name, bindDailyCover writes the daily card's title here ("name-artist" or the
     * placeholder name), and updateDailyCard clears it when recommendation is off.
     */
    private final TextView dateText;
    /**
     * Shares its slot with favoriteRow: a loaded ad shows the banner and hides the favorite row,
     * and a failed load does the reverse.
     */
    private final BannerRecyclerView homeBanner;
    private final TextView hobbyTitle;
    private final ImageView guessHobbyPlayImage;
    /**
     * Background behind the daily cover; bindDailyCover hides it while a new cover loads and shows
     * it again once the image is ready.
     */
    private final View dailyBgView;
    /**
     * Created lazily in registerObservers and kept, so the same instance is handed to the QuaraNia
     * manager on every register; onBannerHidden sets the manager's listener to null.
     */
    private ChangeListener playStateListener;
    /**
     * Presenter used for the banner ad fetch, the radio-playing check and daily playback;
     * updateDailyCard and onClick check it for null before use.
     */
    private HomeRecommendPresenter callback;
    /**
     * Root of the statistics paths built in onClick; it comes only from setSourceType.
     */
    private SourceType sourceType;
    /**
     * Chooses the layout and image options, and makes showLoginQrIfNeeded skip the QR code
     * entirely.
     */
    private boolean isVertical;
    /**
     * Attached only when AppFlags.isNewLoginEnabled() is true; guestLoginObserver takes its place
     * otherwise, and both just refresh the list counts when user data changes.
     */
    private final MsgObserver vipLoginObserver = new MsgObserver() {
        @Override
        public void onReset() {
        }

        @Override
        public void onDataChanged(boolean usersChanged) {
            refreshListCounts();
        }
    };

    /**
     * Counterpart of vipLoginObserver, attached to GUEST_LOGIN when the new-login flag is off.
     */
    private MsgObserver guestLoginObserver = new MsgObserver() {
        @Override
        public void onReset() {

        }

        @Override
        public void onDataChanged(boolean usersChanged) {
            refreshListCounts();
        }
    };
    /**
     * A successful login hides the QR code. A logout asks for it again. Both paths refresh the
     * favorites text, which switches between a song count and a login prompt.
     */
    private final LoginListener qrLoginObserver = new LoginListener() {
        // A failed login leaves the QR code in place but still refreshes the favorite text.
        @Override
        public void onLogin(boolean result, String errorMessage, String qrText) {
            if (result) {
                hideLoginQrCode();
            }
            // updateSongCount reads UserManager.isLogin(), so the favorite text follows the real
            // login state whether or not this login succeeded.
            updateSongCount();
        }

        @Override
        public void onLogout(boolean result, String errorMessage, int type) {
            // Runs regardless of result; if the user is somehow still logged in,
            // showLoginQrIfNeeded hides the QR code instead of showing it.
            showLoginQrIfNeeded();
            updateSongCount();
        }
    };

    /**
     * Dialog handler for checkRecommendEnabled. Only the positive button turns recommendation on,
     * shows a toast and posts RECOMMEND_SWITCH, the same event type recommendSwitchListener is
     * attached to, so this panel redraws through onRecommendSwitchChanged(true).
     */
    private void onRecommendDialogClick(final DialogInterface dialog, int pos) {
        if (pos == DialogInterface.BUTTON_POSITIVE) {
            RecommendSetting.setOpenRecommend(true);
            ToastUtil.postToast("个性化推荐已打开");
            EventBus.getInstance().post(WebEventType.RECOMMEND_SWITCH, new EventBus.TypedEventCallback<BoolListener>() {
                @Override
                public void call() {
                    ob.onSwitchChanged(true);
                }
            });
        }
        // Dismissal runs for every button, so cancelling just closes the dialog and leaves the
        // setting off.
        dialog.dismiss();
    }

    /**
     * When a CLOSE event reports an authenticated user and the QuaraNia manager has no discover
     * info yet, fetches the daily list so the daily card can be filled.
     */
    private final CloseCallback loginStateObserver = new CloseCallback() {
        @Override
        public void onClose(boolean isAuthenticated, boolean refreshRequested) {
            if (isAuthenticated && PlayerManager.getQuaraNiaManager().getDiscoverInfo() == null) {
                registerLoginListener();
            }
        }
    };
    /**
     * Only list events for the favorite and recently played lists change the counts; other lists
     * are ignored here.
     */
    private final MusicListListener listChangeObserver = new MusicListListener() {
        @Override
        public void onListUpdated(String listType, List<Music> songs, List<Music> changedSongs) {
            if (ListType.LIST_MY_FAVORITE.getListId().equals(listType) || ListType.LIST_RECENTLY_PLAY.getListId().equals(listType)) {
                refreshListCounts();
            }
            // A list update of type "电台" changes what the guess-hobby card shows, so its title and
            // play icon are redrawn.
            if (listType.equals("电台")) {
                refreshLikeRadioState();
            }
        }

        @Override
        public void onListCreated(String listType) {
            if (ListType.LIST_MY_FAVORITE.getListId().equals(listType) || ListType.LIST_RECENTLY_PLAY.getListId().equals(listType)) {
                refreshListCounts();
            }
        }

        @Override
        public void onListRemoved(String listType) {
            if (ListType.LIST_MY_FAVORITE.getListId().equals(listType) || ListType.LIST_RECENTLY_PLAY.getListId().equals(listType)) {
                refreshListCounts();
            }
        }

        @Override
        public void onListRenamed(String listName) {
        }

        @Override
        public void onListSwitched(String listName, String playingList) {
        }

        @Override
        public void onListCleared() {
        }

        @Override
        public void onListReset() {
        }

        // A full list refresh updates the counts whatever list changed.
        @Override
        public void onMusicListRefreshed() {
            refreshListCounts();
        }
    };
    /**
     * Attached to RECOMMEND_SWITCH in the constructor; it receives the new on or off state of
     * personalized recommendation.
     */
    private final BoolListener recommendSwitchListener = (open) -> {
        onRecommendSwitchChanged(open);
    };
    /**
     * Only onHostReady does work here: it re-evaluates the limit-free badges, whose data comes
     * from ParamCallback.
     */
    private final HostResolver playStateObserver = new HostResolver() {
        @Override
        public void onHostNameChanged(@Nullable String hostName) {

        }

        @Override
        public void onHostReady(String hostName) {
            refreshLimitTexts();
        }

        @Override
        public void onHostMusicChanged(Music music) {
        }
    };
    private boolean pendingLoad = false;
    /**
     * Favorite list size cached by refreshListCounts; it stays 0 until that list is found, and
     * updateSongCount shows it only while a user is logged in.
     */
    private int songCount = 0;
    /**
     * URL of the daily cover that last finished loading. It is written only in onResourceReady and
     * set to null when recommendation is turned off, so the next bindDailyCover with any non-empty
     * URL reloads the image.
     */
    private String lastBannerUrl = "";
    /**
     * Set to true in unregisterObservers and never reset; the fetchType0List callbacks in
     * registerLoginListener check it so they stop touching views once the panel is torn down.
     */
    private boolean observersUnregistered;

    /**
     * The context must be an Activity, since checkRecommendEnabled casts it to one. Every view is
     * looked up before refreshLimitTexts, refreshListCounts and applyTheme run, because those
     * methods write straight into the view fields.
     */
    public PersonalRecommendView(Activity activity, boolean isVertical, HomeRecommendPresenter callback) {
        context = activity;
        this.isVertical = isVertical;
        this.callback = callback;
        // Corner radii: the big one rounds every card image, and the small one is used only for
        // the daily cover.
        int bigRadius = activity.getResources().getDimensionPixelOffset(R.dimen.x26);
        int smallRadius = this.context.getResources().getDimensionPixelOffset(R.dimen.x20);
        int bigWidth = this.context.getResources().getDimensionPixelOffset(R.dimen.persion_rec_big_width);
        int bigHeight = this.context.getResources().getDimensionPixelOffset(R.dimen.persion_rec_big_height);
        int smallWidth = this.context.getResources().getDimensionPixelOffset(R.dimen.layout_personal_fav_recent_view_w);
        int smallHeight = this.context.getResources().getDimensionPixelOffset(R.dimen.layout_personal_fav_recent_view_h);
        // bigRoundedOptions and bigOptions are built with identical settings: the big card size,
        // center crop, no animation, no memory cache and rounded corners.
        this.bigRoundedOptions = ImageLoader.defaultOptions().override(bigWidth, bigHeight).centerCrop().dontAnimate().skipMemoryCache(true).transform(new RoundedCornerTransform(activity, bigRadius));
        this.bigOptions = ImageLoader.defaultOptions().override(bigWidth, bigHeight).centerCrop().dontAnimate().skipMemoryCache(true).transform(new RoundedCornerTransform(activity, bigRadius));
        // Shared base for the small horizontal tiles, re-encoded at quality 80 and center-cropped
        // to the favorite and recent tile size.
        KwRequestOptions smallBaseOptions = ImageLoader.defaultOptions().override(smallWidth, smallHeight).encodeQuality(80).dontAnimate().centerCrop().skipMemoryCache(true);
        this.smallRoundedOptions = smallBaseOptions.transform(new RoundedCornerTransform(activity, bigRadius));
        this.smallOptions = ImageLoader.defaultOptions().override(smallWidth, smallHeight).encodeQuality(80).dontAnimate().centerCrop().skipMemoryCache(true).transform(new RoundedCornerTransform(activity, bigRadius));
        // Vertical card width is half the root width minus two dimension margins; with a root
        // width of 1000 and margins of 60 and 20 it is 500 - 60 - 20 = 420.
        int cardW = ScreenInfo.getRootWidth() / 2 - this.context.getResources().getDimensionPixelOffset(R.dimen.x33) - this.context.getResources().getDimensionPixelOffset(R.dimen.x9);
        // Keeps a 190:172 width-to-height ratio; for cardW = 420 this gives 420 * 172 / 190 =
        // 380.21, truncated to 380.
        int cardH = (int) ((float) cardW * 1.0F * 172.0F / 190.0F);
        // Half the card height minus half the top margin, so two stacked tiles plus the margin
        // fill the card: with cardH = 380 and a margin of 20, smallH = 190 - 10 = 180.
        int smallH = cardH / 2 - (this.context.getResources().getDimensionPixelOffset(R.dimen.recommend_record_collect_tmargin) / 2);
        // Half the card width minus one margin; with cardW = 420 and a margin of 12 it is 210 - 12
        // = 198.
        int smallW = cardW / 2 - this.context.getResources().getDimensionPixelOffset(R.dimen.x6);
        this.verticalCardOptions = ImageLoader.defaultOptions().override(cardW, cardH).centerCrop().dontAnimate().encodeQuality(80).skipMemoryCache(true).transform(new RoundedCornerTransform(activity, bigRadius));
        this.verticalGuessOptions = ImageLoader.defaultOptions().override(cardW, smallH).encodeQuality(80).dontAnimate().centerCrop().skipMemoryCache(true).transform(new RoundedCornerTransform(activity, bigRadius));
        // The vertical favorite and recent tiles use circleCrop before the rounded-corner
        // transform instead of the centerCrop the other options use.
        this.verticalRecentOptions = ImageLoader.defaultOptions().override(smallW, smallH).skipMemoryCache(true).dontAnimate().circleCrop().transform(new RoundedCornerTransform(activity, bigRadius));
        this.verticalFavoriteOptions = ImageLoader.defaultOptions().override(smallW, smallH).skipMemoryCache(true).dontAnimate().circleCrop().transform(new RoundedCornerTransform(activity, bigRadius));
        // No override size here, so the daily cover loads at the size of its target view, with the
        // smaller corner radius.
        this.dailyOptions = ImageLoader.defaultOptions().centerCrop().skipMemoryCache(true).dontAnimate().transform(new RoundedCornerTransform(activity, smallRadius));
        // Inflated with no parent; the host attaches the result it gets from getControlView.
        this.controlView = LayoutInflater.from(this.context).inflate(isVertical ? R.layout.layout_personal_recommend_vertical_control : R.layout.layout_personal_recommend_control, null);
        this.recommendRow = this.controlView.findViewById(R.id.rl_recommend);
        this.recommendRow.setOnClickListener(this);
        this.favoriteRow = this.controlView.findViewById(R.id.rl_favorite);
        this.favoriteRow.setOnClickListener(this);
        this.recentRow = this.controlView.findViewById(R.id.rl_recently);
        this.recentRow.setOnClickListener(this);
        this.guessHobbyRow = this.controlView.findViewById(R.id.rl_guess_hobby);
        this.dailyBgView = this.controlView.findViewById(R.id.tv_daily_bg);
        this.recommendImage = (ImageView) this.controlView.findViewById(R.id.iv_personal_recommend);
        this.favoriteImage = (ImageView) this.controlView.findViewById(R.id.iv_favorite);
        this.recentImage = (ImageView) this.controlView.findViewById(R.id.iv_recently);
        this.favoriteTitle = (TextView) this.controlView.findViewById(R.id.tv_favorite_title);
        this.recentTitle = (TextView) this.controlView.findViewById(R.id.tv_recently_title);
        this.favoriteCount = (TextView) this.controlView.findViewById(R.id.tv_favorite_count);
        this.recentCount = (TextView) this.controlView.findViewById(R.id.tv_recently_count);
        this.dailyCoverImage = (ImageView) this.controlView.findViewById(R.id.iv_daily_cover);
        this.dailyPlayButton = (ImageView) this.controlView.findViewById(R.id.iv_daily_play);
        this.loginQrImage = (ImageView) this.controlView.findViewById(R.id.iv_login_qr);
        this.qrLoadingImage = (ImageView) this.controlView.findViewById(R.id.iv_qr_loading);
        this.qrStateImage = (ImageView) this.controlView.findViewById(R.id.iv_qr_state);
        this.guessHobbyImage = (ImageView) this.controlView.findViewById(R.id.iv_guess_hobby);
        this.topMusicName = (TextView) this.controlView.findViewById(R.id.tv_top_music_name);
        this.dayLimitDesc = (TextView) this.controlView.findViewById(R.id.text_day_limit_des);
        this.limitDesc = (TextView) this.controlView.findViewById(R.id.text_limit_des);
        // Needs dayLimitDesc and limitDesc, which are assigned just above; later badge updates
        // arrive through playStateObserver.onHostReady.
        this.refreshLimitTexts();
        // The daily play button is routed to onClick, where it is matched by R.id.iv_daily_play.
        ViewUtils.setOnClickListener(this, this.dailyPlayButton);
        this.titleText = (TextView) this.controlView.findViewById(R.id.tv_title);
        this.dateText = (TextView) this.controlView.findViewById(R.id.tv_date);
        this.homeBanner = (BannerRecyclerView) this.controlView.findViewById(R.id.home_banner);
        this.hobbyTitle = (TextView) this.controlView.findViewById(R.id.tv_hobby_title);
        this.guessHobbyPlayImage = (ImageView) this.controlView.findViewById(R.id.iv_guess_hobby_play);
        ViewUtils.setOnClickListener(this, this.guessHobbyRow);
        ViewUtils.setText(this.controlView.getResources().getText(R.string.text_guess_hobby), this.hobbyTitle);
        // Runs after favoriteCount and recentCount are found, since it writes both count texts.
        this.refreshListCounts();
        // Redraws the guess-hobby card whenever the like-radio manager reports a change;
        // unregisterObservers replaces this listener with null.
        PlayerManager.getLikeRadioManager().setRadioChangeListener(() -> {
            this.refreshLikeRadioState();
        });
        // Needs every image view and options object above; it finishes by redrawing both play
        // icons through refreshRecommendState.
        this.applyTheme(ThemeManager.getInstance().isDeepMode());
        // Any Throwable from an attach call is swallowed, so the remaining attaches are skipped
        // and construction carries on without them.
        try {
            EventBus.getInstance().attach(EventType.HOST_CHANGED, this.playStateObserver);
            EventBus.getInstance().attach(EventType.MUSIC_LIST_CHANGED, this.listChangeObserver);
            EventBus.getInstance().attach(EventType.CLOSE, this.loginStateObserver);
            // unregisterObservers reads the same flag to choose which login observer to detach, so
            // the attach and detach match only if the flag returns the same value both times.
            if (AppFlags.isNewLoginEnabled()) {
                EventBus.getInstance().attach(EventType.VIP_LOGIN, this.vipLoginObserver);
            } else {
                EventBus.getInstance().attach(EventType.GUEST_LOGIN, this.guestLoginObserver);
            }
            EventBus.getInstance().attach(EventType.USER_INFO, this.qrLoginObserver);
            EventBus.getInstance().attach(WebEventType.RECOMMEND_SWITCH, this.recommendSwitchListener);
        } catch (Throwable ignored) {
        }

        // The ad result comes back through onLoadAdInfoSuccess or onLoadAdInfoFailed, which decide
        // whether the banner or the favorite row is visible.
        this.callback.fetchFocusPicAd(AdType.HOME_BANNER);
        // Posted to the view's message queue, so it runs after the constructor returns rather than
        // during it.
        this.controlView.post(() -> {
            this.onLayoutPosted(isVertical);
        });
        // Sets the favorite text to a count or to the login prompt, and hides the QR views if a
        // user is already logged in.
        updateSongCount();
        TextViewUtil.setDescription(this.recommendRow, this.context.getString(R.string.personal_rec_default));
        TextViewUtil.setDescription(this.favoriteRow, this.context.getString(R.string.text_favorite));
        TextViewUtil.setDescription(this.recentRow, this.context.getString(R.string.text_recently));
        TextViewUtil.setDescription(this.guessHobbyRow, this.context.getString(R.string.text_guess_hobby));
    }

    /**
     * Redraws both cards for the new state. When recommendation is turned off while the like radio
     * is on, it also deletes the radio list and writes an empty "CurListName" into the
     * "PlayControl" preferences.
     */
    private void onRecommendSwitchChanged(boolean open) {
        Logger.info("PersonalView", "recommendSwitchObserver open : " + open);
        this.updateDailyCard(ThemeManager.getInstance().isDeepMode(), open);
        this.updateLikeRadio(open);
        if (!open && PlayerManager.getLikeRadioManager().isLikeRadioOn()) {
            MusicList list = PlayerManager.getListManager().getList(ListType.LIST_RADIO.getListId());
            // A missing radio list is only logged; the card redraw above has already happened.
            if (list == null) {
                Logger.warn("PersonalView", "[recommendSwitchObserver] get radio list failed");
            } else {
                PlayerManager.getListManager().deleteList(list.getName());
                PreferenceUtils.putString("PlayControl", "CurListName", "", false);
            }
        }

    }

    /**
     * Visibility 4 is View.INVISIBLE, which keeps the layout space. The loading animation is
     * stopped as well, so it does not keep running while hidden.
     */
    private void hideQrLoading() {
        this.qrLoadingImage.setVisibility(4);
        ((AnimationDrawable) this.qrLoadingImage.getDrawable()).stop();
        this.qrStateImage.setVisibility(4);
    }

    /**
     * Starts the loading animation and hides the refresh overlay; visibility 0 is View.VISIBLE.
     */
    private void showQrLoading() {
        this.qrLoadingImage.setVisibility(0);
        ((AnimationDrawable) this.qrLoadingImage.getDrawable()).start();
        this.qrStateImage.setVisibility(4);
    }

    /**
     * Swaps the spinner for the refresh overlay that showLoginQrIfNeeded wired to
     * LoginQrHelper.refresh.
     */
    private void showQrExpired() {
        this.qrLoadingImage.setVisibility(4);
        ((AnimationDrawable) this.qrLoadingImage.getDrawable()).stop();
        this.qrStateImage.setVisibility(0);
    }

    private void onLoginStateChanged(boolean isVertical) {
    }

    /**
     * Called by playStateListener when the QuaraNia manager reports a change, so the daily play
     * icon follows playback.
     */
    private void onPlayerUpdate() {
        boolean isNight = ThemeManager.getInstance().isDeepMode();
        this.refreshDailyState(isNight);
    }

    /**
     * Reads the stored recommend setting, so callers only need to pass the theme.
     */
    private void refreshDailyState(boolean isNight) {
        boolean recommend = RecommendSetting.isOpenRecommend();
        this.updateDailyCard(isNight, recommend);
    }

    /**
     * Same pattern as refreshDailyState, but for the guess-hobby card; the theme is read inside
     * updateLikeRadio.
     */
    private void refreshLikeRadioState() {
        boolean recommend = RecommendSetting.isOpenRecommend();
        this.updateLikeRadio(recommend);
    }

    /**
     * Handles two badges with the same rule: a badge shows only if its free flag is on and the
     * info for its key ("gxh_mc" for daily, "guess_like" for guess-hobby) exists and is not
     * expired. An empty description falls back to R.string.limit_icon_text, and every other case
     * sets visibility 8 (View.GONE).
     */
    private void refreshLimitTexts() {
        LimitFreeInfo info;
        if (ParamCallback.isDailyRecomFree()) {
            info = ParamCallback.getLimitFreeInfo("gxh_mc");
            if (info != null && !info.isExpired()) {
                ViewUtils.setVisibility(0, this.dayLimitDesc);
                if (TextUtils.isEmpty(info.getDesc())) {
                    ViewUtils.setText(R.string.limit_icon_text, this.dayLimitDesc);
                } else {
                    ViewUtils.setText(info.getDesc(), this.dayLimitDesc);
                }
            } else {
                ViewUtils.setVisibility(8, this.dayLimitDesc);
            }
        } else {
            ViewUtils.setVisibility(8, this.dayLimitDesc);
        }

        if (ParamCallback.isLikeRecFree()) {
            info = ParamCallback.getLimitFreeInfo("guess_like");
            if (info != null && !info.isExpired()) {
                ViewUtils.setVisibility(0, this.limitDesc);
                if (TextUtils.isEmpty(info.getDesc())) {
                    ViewUtils.setText(R.string.limit_icon_text, this.limitDesc);
                } else {
                    ViewUtils.setText(info.getDesc(), this.limitDesc);
                }
            } else {
                ViewUtils.setVisibility(8, this.limitDesc);
            }
        } else {
            ViewUtils.setVisibility(8, this.limitDesc);
        }

    }

    /**
     * Falls back to the application instance when context is null, so image loads still have a
     * context to bind to.
     */
    @NonNull
    private ImageRequestManager getImageLoader() {
        return ImageLoader.with(this.context == null ? KwApp.getInstance() : this.context);
    }

    /**
     * Redraws both recommendation cards from the stored setting; applyTheme and refreshIfEnabled
     * use it after a theme change or on demand.
     */
    private void refreshRecommendState(boolean isNight) {
        boolean recommend = RecommendSetting.isOpenRecommend();
        this.updateDailyCard(isNight, recommend);
        this.updateLikeRadio(recommend);
    }

    /**
     * With recommendation on, the pause drawable shows only when the presenter says the radio is
     * playing and the now-playing track belongs to the QuaraNia manager; without a presenter both
     * checks stay false and the play drawable shows. With it off, the card is reset and
     * lastBannerUrl is nulled so a later cover load is not skipped.
     */
    private void updateDailyCard(boolean isNight, boolean recommend) {
        if (recommend) {
            Music music = PlayerStateManager.getInstance().getNowPlayingMusic();
            boolean radioState = false;
            boolean isSameMusic = false;
            if (this.callback != null) {
                radioState = this.callback.isRadioPlaying();
                isSameMusic = PlayerManager.getQuaraNiaManager().isQuaraNia(music);
            }

            if (isNight) {
                ViewUtils.setImageResource(radioState && isSameMusic ? R.drawable.daily_pause_night : R.drawable.daily_play_night, this.dailyPlayButton);
            } else {
                ViewUtils.setImageResource(radioState && isSameMusic ? R.drawable.daily_pause_light : R.drawable.daily_play_light, this.dailyPlayButton);
            }

            this.bindDailyCover(isSameMusic, music, isNight);
        } else {
            // Recommendation is off: the title is cleared and the cover and its background are
            // hidden.
            ViewUtils.setText("", this.dateText);
            ViewUtils.setImageResource(isNight ? R.drawable.daily_play_night : R.drawable.daily_play_light, this.dailyPlayButton);
            ViewUtils.setVisibility(4, this.dailyCoverImage);
            ViewUtils.setVisibility(4, this.dailyBgView);
            // The fallback background image is set while the cover view is invisible, so it
            // appears the next time bindDailyCover makes the view visible.
            ViewUtils.setImageResource(isNight ? R.drawable.recommend_bg_night : R.drawable.recommend_bg_light, this.dailyCoverImage);
            this.lastBannerUrl = null;
        }

    }

    /**
     * Logged in, the favorite text is R.string.text_song_count formatted with songCount (with 12
     * favorites, that string filled with 12) and the QR views are hidden; logged out, it shows the
     * scan-to-log-in prompt.
     */
    private void updateSongCount() {
        if (this.favoriteCount == null) {
            return;
        }
        if (UserManager.isLogin()) {
            this.favoriteCount.setText(NumberUtils.format(this.context.getString(R.string.text_song_count), this.songCount));
            hideQrViews();
        } else {
            this.favoriteCount.setText("扫码登录查看");
        }
    }

    /**
     * The pause drawable appears only when recommendation is on, the like radio is on and playback
     * status is PLAYING or BUFFERING; every other case shows play. Night mode uses the daily_*
     * drawables and light mode the icon_like_* ones. The card title is the radio title while
     * recommendation is on and empty when it is off.
     */
    private void updateLikeRadio(boolean recommend) {
        boolean isNight = ThemeManager.getInstance().isDeepMode();
        if (recommend) {
            ViewUtils.setText(PlayerManager.getLikeRadioManager().getRadioTitle(), this.topMusicName);
            if (PlayerManager.getLikeRadioManager().isLikeRadioOn()) {
                if (PlayerManager.getMusicControl().getStatus() != PlayProxy.Status.PLAYING && PlayerManager.getMusicControl().getStatus() != PlayProxy.Status.BUFFERING) {
                    Logger.warn("TAg", "updateLikeRadioPlayState2");
                    if (isNight) {
                        ViewUtils.setImageResource(R.drawable.daily_play_night, this.guessHobbyPlayImage);
                    } else {
                        ViewUtils.setImageResource(R.drawable.icon_like_play, this.guessHobbyPlayImage);
                    }
                } else {
                    Logger.warn("TAg", "updateLikeRadioPlayState1");
                    if (isNight) {
                        ViewUtils.setImageResource(R.drawable.daily_pause_night, this.guessHobbyPlayImage);
                    } else {
                        ViewUtils.setImageResource(R.drawable.icon_like_pause, this.guessHobbyPlayImage);
                    }
                }
            } else {
                Logger.warn("TAg", "updateLikeRadioPlayState3");
                if (isNight) {
                    ViewUtils.setImageResource(R.drawable.daily_play_night, this.guessHobbyPlayImage);
                } else {
                    ViewUtils.setImageResource(R.drawable.icon_like_play, this.guessHobbyPlayImage);
                }
            }
        } else {
            ViewUtils.setText("", this.topMusicName);
            if (isNight) {
                ViewUtils.setImageResource(R.drawable.daily_play_night, this.guessHobbyPlayImage);
            } else {
                ViewUtils.setImageResource(R.drawable.icon_like_play, this.guessHobbyPlayImage);
            }
        }
    }

    /**
     * Picks the title and cover from one of two places. If the now-playing track is the QuaraNia
     * one, it uses "name-artist" and the player state's image URL; otherwise it uses the discover
     * info's placeholder name and picture, or an empty title and no image when that info is null.
     */
    private void bindDailyCover(boolean isSameMusic, Music music, boolean isNight) {
        String name;
        String imageUrl = null;
        if (isSameMusic) {
            name = formatMusicTitle(music);
            String coverUrl = PlayerStateManager.getInstance().getPlayerState().getImageUrl();
            if (coverUrl != null) {
                imageUrl = coverUrl;
            }
        } else {
            QuaraNiaInfo info = PlayerManager.getQuaraNiaManager().getDiscoverInfo();
            name = "";
            if (info != null) {
                name = info.getPlaceHolderName();
                imageUrl = info.getPlaceHolderPic();
            }
        }

        ViewUtils.setText(name, this.dateText);
        ViewUtils.setVisibility(0, this.dailyCoverImage);
        ViewUtils.setVisibility(View.VISIBLE, this.dailyBgView);
        // With no URL, nothing is loaded and the cover view keeps whatever drawable it already
        // holds.
        if (!TextUtils.isEmpty(imageUrl)) {
            // Same cover already shown, skip reloading it
            if (!TextUtils.isEmpty(this.lastBannerUrl) && this.lastBannerUrl.equals(imageUrl)) {
                return;
            }

            // Hidden before the request starts and shown again only in onResourceReady; a failed
            // load leaves it hidden and lastBannerUrl unchanged, so the next call tries again.
            ViewUtils.setVisibility(View.GONE, this.dailyBgView);
            final String url = imageUrl;
            this.getImageLoader().load(imageUrl).apply(this.dailyOptions).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // Returning false lets Glide pass the failure on to the target as usual.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // Recorded only once the image has loaded, so the skip check above compares
                    // against a cover that is actually on screen.
                    lastBannerUrl = url;
                    ViewUtils.setVisibility(View.VISIBLE, dailyBgView);
                    // Returning false lets Glide put the drawable into dailyCoverImage itself.
                    return false;
                }
            }).into(this.dailyCoverImage);
        }
    }

    @NonNull
    private static String formatMusicTitle(Music music) {
        return music.name + "-" + music.artist;
    }

    /**
     * The checks run in order: the vertical layout skips everything; a disabled login entry hides
     * all three QR views; then a missing view, a paused page or a logged-in user each stop before
     * anything is shown, and the logged-in case also hides the code. Only then is the code
     * requested, with state changes routed to onQrStateChanged.
     */
    private void showLoginQrIfNeeded() {
        Logger.verbose("PersonalView", "showLoginQrCodeIfNeeded");
        if (this.isVertical) {
            Logger.verbose("PersonalView", "showLoginQrCodeIfNeeded-return-isVertical");
            return;
        }

        if (AccountManagerKt.appHost.isShowLoginEntry()) {
            if (this.loginQrImage == null) {
                Logger.verbose("PersonalView", "showLoginQrCodeIfNeeded-return-ivQrCode==null");
                return;
            }

            if (!this.fragmentResumed) {
                Logger.verbose("PersonalView", "showLoginQrCodeIfNeeded-return-pause");
                return;
            }

            if (UserManager.isLogin()) {
                Logger.verbose("PersonalView", "showLoginQrCodeIfNeeded-return-logined");
                this.hideLoginQrCode();
                return;
            }

            this.loginQrImage.setVisibility(0);
            LoginQrHelper.show(this.loginQrImage, (loginState) -> {
                this.onQrStateChanged(loginState);
            });
            // Re-registered on each call; setOnClickListener replaces the previous listener, so
            // taps never stack.
            this.qrStateImage.setOnClickListener(view -> {
                PersonalRecommendView.refreshQrCode(view);
            });
        } else {
            this.hideQrViews();
            Logger.verbose("PersonalView", "showLoginQrCodeIfNeeded-return-NotShow");
        }
    }

    /**
     * Returns the stored setting. When it is off, the dialog is shown and false is returned, so
     * the caller skips the tapped action; accepting the dialog turns recommendation on but does
     * not repeat that action.
     */
    private boolean checkRecommendEnabled() {
        boolean opened = RecommendSetting.isOpenRecommend();
        if (!opened) {
            DialogHelper.showSimpleWhiteDialog((Activity) this.context, this.context.getString(R.string.dialog_title), "您已关闭个性化推荐，点击“确定”开启推荐后，可享受每日推荐、猜你喜欢、为你推荐歌单等内容推荐服务", "确定", "取消", (dialog, which) -> {
                this.onRecommendDialogClick(dialog, which);
            });
        }

        return opened;
    }

    /**
     * Unlike hideQrViews, this stops the loading animation without changing qrLoadingImage or
     * qrStateImage visibility, and it also tells LoginQrHelper to drop the code from loginQrImage.
     */
    private void hideLoginQrCode() {
        Logger.verbose("PersonalView", "hideLoginQrCode");
        if (this.loginQrImage == null) {
            Logger.verbose("PersonalView", "hideLoginQrCode-return-ivQrCode==null");
            return;
        }

        this.loginQrImage.setVisibility(4);
        ((AnimationDrawable) this.qrLoadingImage.getDrawable()).stop();
        LoginQrHelper.hide(this.loginQrImage);
    }

    /**
     * Hides all three QR views, null-checking each; it leaves LoginQrHelper alone, unlike
     * hideLoginQrCode.
     */
    private void hideQrViews() {
        if (this.qrLoadingImage != null) {
            this.qrLoadingImage.setVisibility(4);
            ((AnimationDrawable) this.qrLoadingImage.getDrawable()).stop();
        }

        if (this.qrStateImage != null) {
            this.qrStateImage.setVisibility(4);
        }

        if (this.loginQrImage != null) {
            this.loginQrImage.setVisibility(4);
        }

    }

    // 2: QR shown, 3/4: QR needs refresh, 10: ignored, anything else: loading
    private void onQrStateChanged(int newState) {
        if (newState == 2) {
            this.hideQrLoading();
        } else if (newState != 3 && newState != 4) {
            // State 10 leaves the spinner and overlay exactly as they are.
            if (newState != 10) {
                this.showQrLoading();
            }
        } else {
            // States 3 and 4 land here, showing the overlay whose click calls refreshQrCode.
            this.showQrExpired();
        }

    }

    /**
     * The clicked view is ignored; LoginQrHelper.refresh needs no arguments.
     */
    private static void refreshQrCode(View view) {
        LoginQrHelper.refresh();
    }

    /**
     * The flag is cleared first, so a QR request arriving after this point is refused by
     * showLoginQrIfNeeded.
     */
    public void onFragmentPause() {
        Logger.debug("PersonalView", "PersonalView-[onFragmentPause]");
        this.fragmentResumed = false;
        this.hideLoginQrCode();
    }

    /**
     * The flag is set before showLoginQrIfNeeded runs, since that method returns early while it is
     * false.
     */
    public void onFragmentResume() {
        Logger.debug("PersonalView", "PersonalView-[onFragmentResume]");
        this.fragmentResumed = true;
        this.showLoginQrIfNeeded();
    }

    /**
     * The favorite row takes back the slot when no banner can be shown.
     */
    public void onLoadAdInfoFailed() {
        Logger.debug("PersonalView", "onLoadAdInfoFailed:");
        this.favoriteRow.setVisibility(View.VISIBLE);
        this.homeBanner.setVisibility(View.GONE);
    }

    /**
     * The list must be non-null, since its size is logged first. A tapped item is read from the
     * adapter's data list by position; an AdInfo whose skipUrl passes URLUtil.isNetworkUrl opens
     * AdOpenActivity and reports the click with AdReportBuilder.build(adInfo, 1), while any other
     * item is only logged.
     */
    public void onLoadAdInfoSuccess(List<AdInfo> list, AdType adType) {
        Logger.debug("PersonalView", "onLoadAdInfoSuccess:" + list.size());
        BannerAdapter adapter = new BannerAdapter(this.context, list, adType);
        this.homeBanner.setBannerData(adapter, list);
        this.homeBanner.setOnBannerClickListener(new BannerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Object object = homeBanner.getBannerAdapter().getDataList().get(position);
                if (object instanceof AdInfo) {
                    AdInfo adInfo = (AdInfo) object;
                    if (URLUtil.isNetworkUrl(adInfo.skipUrl)) {
                        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from
                        // the application context rather than from an Activity.
                        Intent intent = new Intent(KwApp.getInstance(), AdOpenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("url", adInfo.skipUrl);
                        KwApp.getInstance().startActivity(intent);
                        AdStatsReporter.report(AdReportBuilder.build(adInfo, 1), "");
                    } else {
                        Logger.verbose("PersonalView", " AdInfo skipUrl is null");
                    }
                } else {
                    Logger.verbose("PersonalView", " unknown ad type ");
                }

            }
        });
        // The banner takes over the favorite row's slot.
        this.favoriteRow.setVisibility(View.GONE);
        this.homeBanner.setVisibility(View.VISIBLE);
    }

    /**
     * Autoplay is stopped only once the banner has an adapter, meaning data has been set; the
     * QuaraNia listener is cleared so onPlayerUpdate stops firing until registerObservers runs
     * again.
     */
    public void onBannerHidden() {
        if (this.homeBanner != null && this.homeBanner.getBannerAdapter() != null) {
            this.homeBanner.setAutoPlay(false);
        }

        PlayerManager.getQuaraNiaManager().setChangeListener((ChangeListener) null);
    }

    /**
     * The flag is set before the detaches, so a pending registerLoginListener callback skips the
     * view update even if a detach throws. The radio listener is cleared outside the try, so it
     * runs even when the bus throws.
     */
    public void unregisterObservers() {
        try {
            this.observersUnregistered = true;
            EventBus.getInstance().detach(EventType.HOST_CHANGED, this.playStateObserver);
            EventBus.getInstance().detach(EventType.MUSIC_LIST_CHANGED, this.listChangeObserver);
            EventBus.getInstance().detach(EventType.CLOSE, this.loginStateObserver);
            if (AppFlags.isNewLoginEnabled()) {
                EventBus.getInstance().detach(EventType.VIP_LOGIN, this.vipLoginObserver);
            } else {
                EventBus.getInstance().detach(EventType.GUEST_LOGIN, this.guestLoginObserver);
            }
            EventBus.getInstance().detach(EventType.USER_INFO, this.qrLoginObserver);
            EventBus.getInstance().detach(WebEventType.RECOMMEND_SWITCH, this.recommendSwitchListener);
        } catch (Throwable ignored) {
        }

        PlayerManager.getLikeRadioManager().setRadioChangeListener(null);
    }

    /**
     * Counterpart of onBannerHidden. The daily card is refreshed right away because changes that
     * happened while the listener was cleared were never delivered; the same listener instance is
     * then handed back to the QuaraNia manager.
     */
    public void registerObservers() {
        if (this.homeBanner != null && this.homeBanner.getBannerAdapter() != null) {
            this.homeBanner.setAutoPlay(true);
        }

        this.refreshDailyState(ThemeManager.getInstance().isDeepMode());
        if (this.playStateListener == null) {
            this.playStateListener = () -> {
                this.onPlayerUpdate();
            };
        }

        PlayerManager.getQuaraNiaManager().setChangeListener(this.playStateListener);
    }

    /**
     * Picks each card background by theme and orientation and loads it with the options that match
     * the layout: vertical sets when isVertical, big or small sets otherwise. Night mode loads
     * resource ids directly, while light mode passes each drawable through
     * ThemeManager.getDrawable. It ends by redrawing the play icons, whose drawables also depend
     * on the theme.
     */
    public void applyTheme(boolean isNight) {
        final int guessBg;
        final int favoriteBg;
        if (isNight) {
            guessBg = this.isVertical ? R.drawable.guess_hobby_bg_vertical_night : R.mipmap.guess_hobby_bg_night;
            favoriteBg = this.isVertical ? R.drawable.favorite_bg_vertical_night : R.drawable.favorite_bg_night;
            final int recommendBg = this.isVertical ? R.drawable.recommend_bg_vertical_night : R.drawable.recommend_bg_night;
            final int recentBg = this.isVertical ? R.drawable.recently_bg_vertical_night : R.drawable.recently_bg_night;
            ViewUtils.setTextColor(this.controlView.getResources().getColor(R.color.deep_text), this.titleText);
            ViewUtils.setTextColor(this.controlView.getResources().getColor(R.color.white70), this.dateText);
            ViewUtils.setTextColor(this.controlView.getResources().getColor(R.color.kw_color_white_alpha90), this.recentTitle, this.favoriteTitle, this.hobbyTitle);
            ViewUtils.setBackground(this.controlView.getResources().getDrawable(R.drawable.daily_image_bg_deep), this.dailyBgView);
            this.getImageLoader().load(recommendBg).apply(this.isVertical ? this.verticalCardOptions : this.bigOptions).into(this.recommendImage);
            this.getImageLoader().load(guessBg).apply(this.isVertical ? this.verticalGuessOptions : this.bigRoundedOptions).into(this.guessHobbyImage);
            this.getImageLoader().load(favoriteBg).apply(this.isVertical ? this.verticalFavoriteOptions : this.smallOptions).into(this.favoriteImage);
            this.getImageLoader().load(recentBg).apply(this.isVertical ? this.verticalRecentOptions : this.smallRoundedOptions).into(this.recentImage);
            ViewUtils.setBackgroundResource(R.drawable.limit_icon_bg_deep_daily, this.dayLimitDesc);
            ViewUtils.setBackgroundResource(R.drawable.limit_icon_bg_deep_guss, this.limitDesc);
            // In night mode both badges and both count texts share one color; the light branch
            // colors the counts and the badges separately.
            ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.kw_common_cl_white_alpha_80), this.dayLimitDesc, this.limitDesc, this.favoriteCount, this.recentCount);
            ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.kw_common_cl_white_alpha_45), this.topMusicName);
        } else {
            guessBg = this.isVertical ? R.drawable.guess_hobby_bg_vertical_light : R.mipmap.guess_hobby_bg_light;
            favoriteBg = this.isVertical ? R.drawable.favorite_bg_vertical_light : R.drawable.favorite_bg_light;
            final int recommendBg = this.isVertical ? R.drawable.recommend_bg_vertical_light : R.drawable.recommend_bg_light;
            final int recentBg = this.isVertical ? R.drawable.recnetly_bg_vertical_light : R.drawable.recently_bg_light;
            ViewUtils.setTextColor(this.controlView.getResources().getColor(R.color.shallow_daily_tab_text), this.titleText);
            ViewUtils.setTextColor(this.controlView.getResources().getColor(R.color.shallow_daily_tab_text_alpha60), this.dateText);
            ViewUtils.setTextColor(this.controlView.getResources().getColor(R.color.kw_color_black1), this.favoriteCount, this.recentCount);
            ViewUtils.setTextColor(this.controlView.getResources().getColor(R.color.kw_color_black_alpha75), this.recentTitle, this.favoriteTitle, this.hobbyTitle);
            ViewUtils.setBackground(this.controlView.getResources().getDrawable(R.drawable.daily_image_bg_shallow), this.dailyBgView);
            this.getImageLoader().load(ThemeManager.getInstance().getDrawable(recommendBg)).apply(this.isVertical ? this.verticalCardOptions : this.bigOptions).into(this.recommendImage);
            this.getImageLoader().load(ThemeManager.getInstance().getDrawable(favoriteBg)).apply(this.isVertical ? this.verticalFavoriteOptions : this.smallOptions).into(this.favoriteImage);
            this.getImageLoader().load(ThemeManager.getInstance().getDrawable(recentBg)).apply(this.isVertical ? this.verticalRecentOptions : this.smallRoundedOptions).into(this.recentImage);
            this.getImageLoader().load(ThemeManager.getInstance().getDrawable(guessBg)).apply(this.isVertical ? this.verticalGuessOptions : this.bigRoundedOptions).into(this.guessHobbyImage);
            ViewUtils.setBackgroundResource(R.drawable.limit_icon_bg_light_daily, this.dayLimitDesc);
            ViewUtils.setBackgroundResource(R.drawable.limit_icon_bg_light_guss, this.limitDesc);
            ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.kw_color_black_alpha50), this.dayLimitDesc);
            ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.kw_color_black_alpha50), this.limitDesc);
            ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.limit_radio_musci_name_light), this.topMusicName);
        }

        // Needed because updateDailyCard and updateLikeRadio pick night or light play drawables.
        this.refreshRecommendState(isNight);
    }

    /**
     * A list that cannot be found leaves its previous value in place. The favorite size goes
     * through songCount and updateSongCount, because its text depends on login state, while the
     * recent size is written directly.
     */
    public void refreshListCounts() {
        MusicList favoriteList = PlayerManager.getListManager().getList(ListType.LIST_MY_FAVORITE.getListId());
        MusicList recentList = PlayerManager.getListManager().getList(ListType.LIST_RECENTLY_PLAY.getListId());
        if (favoriteList != null) {
            this.songCount = favoriteList.size();
        }

        if (recentList != null) {
            this.recentCount.setText(NumberUtils.format(this.context.getString(R.string.text_song_count), recentList.size()));
        }

        this.updateSongCount();
    }

    /**
     * Does nothing while recommendation is off, so the cleared state set by updateDailyCard stays
     * as it is.
     */
    public void refreshIfEnabled() {
        if (RecommendSetting.isOpenRecommend()) {
            boolean isNight = ThemeManager.getInstance().isDeepMode();
            this.refreshRecommendState(isNight);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Daily playback needs recommendation on, a presenter and a context; if recommendation
            // is off, the dialog appears instead and nothing plays.
            case R.id.iv_daily_play:
                if (this.checkRecommendEnabled() && this.callback != null && this.context != null) {
                    this.callback.playRecommendFromContext(this.context);
                }
                break;
            // Favorites open without the recommend check. The source path for the collection page
            // is set first, then an OPEN_PAGE event is sent under the root path plus the favorite
            // title.
            case R.id.rl_favorite:
                MyCollectionFragment.setSourcePath(this.sourceType);
                String name_lv1 = v.getContext().getString(R.string.text_favorite);
                SpUtil.sendEvent((SourceType.makeSourceTypeWithRoot(this.sourceType)).appendChild(name_lv1).generatePath(true), "OPEN_PAGE", null);
                // The collection page ("我的收藏"), whose first tab is the list "我喜欢听".
                ActivityLauncher.openFragment(MyCollectionFragment.class, BaseKuwoFragment.buildArguments(name_lv1,
                        SourceType.makeSourceTypeWithRoot(this.sourceType).appendChild(name_lv1)));
                break;
            // Opens the daily recommendation page with its name and source path in the bundle,
            // then sends the OPEN_PAGE statistic and the limit-free click report; all of this is
            // skipped when recommendation is off.
            case R.id.rl_recommend:
                if (this.checkRecommendEnabled()) {
                    String name = v.getContext().getString(R.string.personal_recomm_page_name);
                    Bundle bundle = new Bundle();
                    bundle.putString("keyPageName", name);
                    SourceType recommendType = SourceType.makeSourceTypeWithRoot(this.sourceType).appendChild(name);
                    bundle.putSerializable("keyPagePath", recommendType);
                    ActivityLauncher.openFragment(DailyRecommendFragment.class, bundle);
                    SpUtil.sendEvent(recommendType.generatePath(true), "OPEN_PAGE", null);
                    LimitFreeLogUtils.INSTANCE.reportHomeDailyRecomClick();
                }
                break;
            // The recent list opens without the recommend check.
            case R.id.rl_recently:
                String name_lv2 = v.getContext().getString(R.string.text_recently);
                SourceType.makeSourceTypeWithRoot(this.sourceType).appendChild(name_lv2);
                RecentListFragment.open();
                break;
            // When the like radio is already on, the card works as a play or pause toggle with no
            // recommend check; otherwise it needs recommendation on and starts the radio with the
            // guess-hobby source path.
            case R.id.rl_guess_hobby:
                if (PlayerManager.getLikeRadioManager().isLikeRadioOn()) {
                    if (PlayerManager.getMusicControl().getStatus() != PlayProxy.Status.PLAYING && PlayerManager.getMusicControl().getStatus() != PlayProxy.Status.BUFFERING) {
                        PlayController.getInstance().continuePlayCurrent(ContinuePlayFrom.PERSONAL_VIEW);
                    } else {
                        PlayController.getInstance().pauseFromUser();
                    }
                } else if (this.checkRecommendEnabled()) {
                    String name_lv0 = v.getContext().getString(R.string.text_guess_hobby);
                    SourceType guessType = SourceType.makeSourceTypeWithRoot(this.sourceType).appendChild(name_lv0);
                    PlayerManager.getLikeRadioManager().playFromPath(guessType.generatePath());
                }
                // Sent on every guess-hobby tap, including one that only brings up the recommend
                // dialog.
                LimitFreeLogUtils.INSTANCE.reportHomeLikeRecClick();
        }

    }

    private void onLayoutPosted(boolean isVertical) {
        this.onLoginStateChanged(isVertical);
    }

    /**
     * Despite its name, it fetches the daily list. Success and error both redraw the daily card
     * from whatever the QuaraNia manager now holds, unless unregisterObservers has already run.
     */
    public void registerLoginListener() {
        PlayerManager.getQuaraNiaManager().fetchType0List(new ResultCallback() {
            @Override
            public void onSuccess(QuaraNiaInfo bean, List<Music> quaraNiaMusicList) {
                if (!observersUnregistered) {
                    refreshDailyState(ThemeManager.getInstance().isDeepMode());
                }
            }

            @Override
            public void onError(int errorCode) {
                if (!observersUnregistered) {
                    refreshDailyState(ThemeManager.getInstance().isDeepMode());
                }
            }
        });
    }

    /**
     * Must be called before any card is tapped, since onClick builds every statistics path from
     * this root.
     */
    public void setSourceType(SourceType type) {
        this.sourceType = type;
    }

    public View getControlView() {
        return this.controlView;
    }
}
