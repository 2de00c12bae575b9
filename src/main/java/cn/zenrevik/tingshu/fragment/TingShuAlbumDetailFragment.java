/*
 * Shows the detail page of an audiobook album: a header with the cover, first artist, description,
 * rank, type and pay information, above a two-tab pager holding a chapter list and similar
 * recommendations. The book starts as an id-only BookBean built from URI parameters, or as the
 * "bookBean" argument, and onViewCreated asks the presenter for charge info, collect state and
 * full book info. The presenter answers through the AlbumDetailView callbacks. onBookLoaded and
 * onChargeInfoLoaded each set a flag and call setupViewPager, which builds the tabs only after
 * both have arrived. Listeners registered in onCreate and removed in onDestroy keep the collect
 * icon and pay area in step with book, login and pay events.
 */
package cn.zenrevik.tingshu.fragment;

import logging.Logger;

import tabs.IndicatorAdapter;
import tabs.IndicatorFactory;

import adapter.DownloadPagerAdapter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import appbar.AppBarProgressListener;

import blur.JavaBlurProcess;

import app.playback.PaySwitchManager;
import app.playback.ToastUtil;

import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.uilib.AutoSplitTextView;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.uilib.ScrollExpandTextView;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.NumberUtils;
import cn.zenrevik.base.util.DialogUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.NetUtils;
import cn.zenrevik.bean.ArtistBean;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.online.BookChargeInfo;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.ImmerseStatusBarFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogHelper;
import cn.zenrevik.kwmusiccar.ui.indicator.KwIndicator;
import cn.zenrevik.kwmusiccarxsd.R;
import cn.zenrevik.statistics.SourceType;

import com.enrique.stackblur.NativeBlurProcess;
import com.google.android.material.appbar.AppBarLayout;

import navigation.ActivityLauncher;
import navigation.ArgumentUtils;

import registry.ObserverEvents;
import registry.ObserverManager;

import book.BookObserver;

import event.EventBus;
import event.EventType;

import event.WebEventType;

import m3.LoginListener;

import theme.ThemeManager;

import user.UserManager;

import app.host.AccountManagerKt;

import image.ImageLoader;
import image.RoundedCornerTransform;

import java.util.ArrayList;
import java.util.List;

import observers.CollectStateObserver;
import observers.PayStateObserver;

import org.json.JSONObject;

import contract.AlbumDetailView;

import presenters.AlbumDetailPresenter;

import target.ImageTarget;
import target.Transition;

/**
 * Serves both as the presenter's view, attached in initViews and detached in onDestroyView, and as
 * the retry target of the StateView created in initViews.
 */
public class TingShuAlbumDetailFragment extends ImmerseStatusBarFragment<AlbumDetailView, AlbumDetailPresenter> implements AlbumDetailView, StateView.RetryListener {
    private AppBarLayout appBarLayout;//折叠功能
    private View collectView;//收藏按钮
    private View coordinatorLayout;
    private View contentLayout;
    private RelativeLayout rootLayout;

    private IconFontTextView backIcon;
    private AutoSplitTextView nameText;
    private AutoSplitTextView artistText;
    private ScrollExpandTextView descText;
    private TextView rankText;
    private TextView rankInfoText;
    private TextView typeText;
    private LinearLayout rankInfoLayout;
    private ImageView svipButton;
    private TextView payNotVipText;
    private RelativeLayout payInfoLayout;

    private IconFontTextView moreArtistIcon;
    private View albumBgView;
    private ImageView headImage;
    private ImageView artistImage;
    private LinearLayout artistLayout;
    private RelativeLayout rankLayout;

    private KwIndicator indicator;
    private ViewPager viewPager;
    private List<String> tabTitles;

    private View titleView;
    private View headerBgView;
    private ImageView headerBgImage;
    /**
     * Shows the loading, empty and server-error states over the page; setupViewPager hides it once
     * both the book and the charge info have loaded.
     */
    private StateView headerHelper;
    /**
     * Circle-cropped options used for the artist avatar; roundedOptions is used for the album
     * cover.
     */
    private KwRequestOptions placeholderOptions;
    private KwRequestOptions roundedOptions;


    /**
     * Holds only an id when built from URI parameters, and is replaced by the full book in
     * onBookLoaded. If it stays null, onViewCreated issues no requests and onRetry does nothing.
     */
    private BookBean book;
    /**
     * Stays null until onChargeInfoLoaded; it is handed to the chapter tab and reused by
     * chargeListener.
     */
    private BookChargeInfo chargeInfo;//收费信息
    private boolean isCollected;
    /**
     * Starts false, so a collect tap before the first collect-state result shows a toast instead
     * of toggling. It is cleared when a toggle is sent and set again by onCollectStateLoaded or a
     * matching book event.
     */
    private boolean canCollect;//防止连续点击
    /**
     * Is set only from URI parameters and is forwarded to the chapter tab as "autoPlay".
     */
    private boolean autoPlay;

    /**
     * These two flags are set only by the success callbacks; setupViewPager waits for both, and
     * onRetry uses them to skip requests that already succeeded.
     */
    private boolean hasChargeLoaded;
    private boolean hasBookLoaded;

    /**
     * The layout is chosen once, at construction, from the screen orientation; the vertical layout
     * adds the app bar, the title and the blurred header used later.
     */
    public TingShuAlbumDetailFragment() {
        if (DeviceUtils.isVerticalScreen()) {
            setContentLayout(R.layout.tingshu_fragment_album_music_ver);
        } else {
            setContentLayout(R.layout.tingshu_fragment_album_music);
        }

        placeholderOptions = ImageLoader.defaultOptions()
                .placeholder(R.drawable.lyric_cover_loading_circle)
                .error(R.drawable.lyric_cover_loading_circle)
                .circleCrop();

        // The radius is a pixel value read from the dimension resource and passed straight to the
        // corner transform.
        int cornerRadiusDp = KwApp.getInstance().getResources().getDimensionPixelOffset(R.dimen.songlist_cover_radius);
        this.roundedOptions = ImageLoader.defaultOptions()
                .centerCrop()
                .transform(new RoundedCornerTransform(KwApp.getInstance(), cornerRadiusDp));
    }

    @Override
    protected AlbumDetailPresenter createPresenter() {
        return new AlbumDetailPresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These registrations are paired with the detaches in onDestroy, so the listeners live for
        // the whole fragment rather than for a single view.
        ObserverManager.getInstance().attach(ObserverEvents.BOOK, collectListener);
        EventBus.getInstance().attach(EventType.USER_INFO, loginObserver);
        EventBus.getInstance().attach(WebEventType.PAY_STATE, chargeListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().detach(WebEventType.PAY_STATE, chargeListener);
        ObserverManager.getInstance().detach(ObserverEvents.BOOK, collectListener);
        EventBus.getInstance().detach(EventType.USER_INFO, loginObserver);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before initViews, which uses the book for the vertical title, and before the
        // requests below, which need the book id.
        parseArguments(savedInstanceState);
        initViews(view);
        if (book != null) {
            presenter.loadChargeInfo(book);
            presenter.loadCollectState(book);
            presenter.loadBookInfo(book.mBookId);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with attachView in initViews, so a recreated view attaches the presenter again.
        presenter.detachView();
    }

    @Override
    public String getPageName() {
        return "TingshuAlbumDetail";
    }

    @Override
    protected void parseUriParams(Bundle savedInstanceState, JSONObject jsonObject) {
        super.parseUriParams(savedInstanceState, jsonObject);
        String albumIdStr = jsonObject.optString("album_id");
        int albumId = NumberUtils.parseInt(albumIdStr, 0);
        book = new BookBean();
        book.mBookId=albumId;
        if(savedInstanceState==null){
            autoPlay = jsonObject.optBoolean("key_autoS_play", false);
        }else{
            autoPlay = false;
        }

    }

    /**
     * Leaves book unchanged when there are no arguments or when the base overload reports that the
     * URI path already handled them.
     */
    private void parseArguments(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // When the page's URI carried parameters (parseUriParams has set book), the bookBean
            // argument is not read here.
            if (parseArguments(savedInstanceState, arguments)) {
                return;
            }
            // A failed read of "bookBean" is only logged, and book keeps its previous value.
            try {
                book = (BookBean) ArgumentUtils.get(getArguments(), "bookBean");
            } catch (Exception e) {
                Logger.error("TingShuAlbumDetailFragm", "parseArguments error:" + e.getMessage());
            }
        }
    }

    /**
     * 书籍信息和付费信息都加载完成后构建标签页
     */
    private void setupViewPager() {
        // 仅当两个异步请求都成功返回后，才构建并显示UI
        if (hasBookLoaded && hasChargeLoaded) {
            // Removes the loading or error view now that the page content can be shown.
            headerHelper.hideState();

            // The order of these titles must match the order of fragments returned by
            // createTabFragments: chapters first, similar recommendations second.
            tabTitles = new ArrayList<>();
            tabTitles.add("节目");
            tabTitles.add("相似推荐");

            IndicatorAdapter commonNavigator = IndicatorFactory.createHorizontal(getContext(), tabTitles);
            commonNavigator.setTextSize(
                    getResources().getDimension(R.dimen.x27),
                    getResources().getDimension(R.dimen.x28));
            indicator.setAdapter(commonNavigator);
            indicator.setVisibility(View.VISIBLE);

            DownloadPagerAdapter adapter = new DownloadPagerAdapter(getChildFragmentManager(), createTabFragments());
            viewPager.setAdapter(adapter);
            // Only page selection is handled; it stores the current tab index in selectedPosition.
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    selectedPosition = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

            // Setting the limit to the page count (two) keeps both tab fragments alive while the
            // user switches between them.
            viewPager.setOffscreenPageLimit(adapter.getCount());
            indicator.bindViewPager(viewPager);
            // Requests the collect state again after the tabs are built; its result sets
            // canCollect back to true.
            presenter.loadCollectState(book);
        }
    }

    /**
     * Builds the chapter tab with the book, charge info, autoPlay flag and a source path, and
     * builds the similar tab with the book alone. Both tabs receive the same BookBean instance.
     */
    private List<BaseKuwoFragment> createTabFragments() {
        List<BaseKuwoFragment> mTabFragments = new ArrayList<>();
        // 节目合集
        BaseKuwoFragment mTabContent1 = new ChapterListFragment();
        String srcSearchKw = SourceType.makeNoEmptyStr(book==null?"":book.mName);
        // The source path is this page's source type with the book name appended as a child; the
        // same path is used for the tab arguments and for the book's source fields.
        SourceType subType = SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(srcSearchKw);
        Bundle bundle = BaseKuwoFragment.buildArguments(srcSearchKw, subType);
        String psrcStr = subType.generatePath();
        // lsrc always takes the generated path, but psrc is overwritten only when the path does
        // not contain "收藏". A path that passes through the collection page therefore leaves psrc
        // as it was.
        book.lsrc = psrcStr;
        if(!psrcStr.contains("收藏")) {
            book.psrc = psrcStr;
        }
        bundle.putSerializable("bookBean", book);

        bundle.putSerializable("bookChargeInfo", chargeInfo);
        bundle.putSerializable("isDownload", false);
        bundle.putBoolean("autoPlay", autoPlay);
        mTabContent1.setArguments(bundle);
        mTabFragments.add(mTabContent1);

        //相似推荐
        BaseKuwoFragment mTabContent2 = new SimilarListFragment();
        String name = SourceType.makeNoEmptyStr(book!=null?book.mName:"");
        Bundle t = BaseKuwoFragment.buildArguments(name, SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(name));
        t.putSerializable("bookBean", book);
        mTabContent2.setArguments(t);
        mTabFragments.add(mTabContent2);

        return mTabFragments;
    }

    /**
     * Attaches the presenter first so its callbacks have a view. Only the horizontal layout gets a
     * title bar, and only the vertical layout gets the app-bar and header views.
     */
    private void initViews(View view) {
        headerHelper = new StateView(view, this);
        presenter.attachView(this);

        if (!DeviceUtils.isVerticalScreen()) {
            initTitleBar(view);
            getTitleBar().bindSourceType(getSourceType());
        }

        rankLayout = view.findViewById(R.id.rl_rank);
        rankInfoLayout = view.findViewById(R.id.ll_rank);
        rankText = view.findViewById(R.id.text_rank);
        rankInfoText = view.findViewById(R.id.text_rankinfo);
        typeText = view.findViewById(R.id.text_type);

        payInfoLayout = view.findViewById(R.id.rl_pay_info);
        svipButton = view.findViewById(R.id.img_tingshu_svip_btn);
        payNotVipText = view.findViewById(R.id.img_pay_not_vip);
        indicator = view.findViewById(R.id.indicator);
        viewPager = view.findViewById(R.id.viewpager);

        moreArtistIcon = view.findViewById(R.id.iv_more_artist);
        coordinatorLayout = view.findViewById(R.id.coordinatorLayout);
        contentLayout = view.findViewById(R.id.rl_content);

        rootLayout = view.findViewById(R.id.rl);

        backIcon = view.findViewById(R.id.tv_icon_back);

        albumBgView = view.findViewById(R.id.album_bg);
        headImage = view.findViewById(R.id.img_head);
        artistImage = view.findViewById(R.id.img_artist);

        nameText = view.findViewById(R.id.text_name);
        // The more-artist icon is hidden unconditionally; it is still recoloured by applyTheme.
        ViewUtils.setVisibility(View.GONE, moreArtistIcon);
        nameText.setMovementMethod(ScrollingMovementMethod.getInstance());
        AccountManagerKt.appHost.onTextStyleChanged(nameText, 1);
        artistText = view.findViewById(R.id.text_artist);
        descText = view.findViewById(R.id.text_desc);

        svipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //展示开通svip页面
                DialogUtils.openPayPage(MainActivity.getActiveInstance(), DialogUtils.PAY_BOOK_VIP, "", false);
            }
        });

        // Does nothing while offline. Otherwise it opens a dialog titled with the first artist's
        // name, or "-" when there is none, showing the book description.
        descText.setOnExpandClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!NetUtils.isConnected()) {
                    return;
                }
                String artist_str = getArtistName(book);

                String name = artist_str == null ? "-" : artist_str;
                String desc = book != null ? book.desc : null;
                DialogHelper.showTextDialog(getContext(), name, desc, getString(cn.zenrevik.kwmusiccarxsd.R.string.dialog_close), null);
            }
        });

        // Opens TSRankFragment with the book's rankId as "index" and rankChildId as "selecttabid";
        // without a book, only the source arguments are passed.
        rankLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //进入榜单fragment
                String srcSearchKw = SourceType.makeNoEmptyStr(KwApp.getInstance().getResources().getString(R.string.ts_rank));
                Bundle bundle = BaseKuwoFragment.buildArguments(srcSearchKw, SourceType.makeSourceTypeWithRoot(TingShuAlbumDetailFragment.this.getSourceType()).appendChild(srcSearchKw));
                if (book != null) {
                    bundle.putInt("index", book.rankId);
                    bundle.putInt("selecttabid", book.rankChildId);
                }
                ActivityLauncher.openFragment(TSRankFragment.class, bundle);
            }
        });

        artistLayout = view.findViewById(R.id.ll_artist);

        //收藏
        collectView = view.findViewById(R.id.iv_collect);
        // Checks in order: no network shows a toast; logged out shows the login dialog, but only
        // if an active MainActivity exists; otherwise it toggles. canCollect turns a second tap
        // before the result arrives into a status toast.
        collectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastUtil.postToast("没有网络");
                } else if (!UserManager.isLogin()) {
                    MainActivity activity = MainActivity.getActiveInstance();
                    if (activity != null) {
                        DialogHelper.showLoginDialog(activity);
                    }
                } else {
                    if (canCollect) {
                        canCollect = false;
                        presenter.toggleCollect(book);
                    } else {
                        ToastUtil.postToast(getString(R.string.search_collect_status));
                    }
                }
            }
        });

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.back();
            }
        });

        // In the horizontal layout, appBarLayout, titleView, headerBgView and headerBgImage stay
        // null; AppBarOffsetListener and applyBlurBackground check for that.
        if (DeviceUtils.isVerticalScreen()) {
            appBarLayout = view.findViewById(R.id.appbar);
            appBarLayout.addOnOffsetChangedListener(new AppBarOffsetListener());
            titleView = view.findViewById(R.id.text_title);
            headerBgView = view.findViewById(R.id.header_bg);
            // Uses whatever name the starting book carries, which may be only what the URI or
            // argument provided.
            if (book != null) {
                ((TextView) titleView).setText(book.mName);
            }

            // 头部背景图
            headerBgImage = view.findViewById(R.id.iv_header_bg);
            int drawableRes = ThemeManager.getInstance().isDeepMode() ? cn.zenrevik.kwmusiccarxsd.R.drawable.music_list_header_bg_deep : cn.zenrevik.kwmusiccarxsd.R.drawable.music_list_header_bg;
            headerBgImage.setBackgroundResource(drawableRes);
        }
        // Applies the current deep or shallow colours once all views have been found.
        applyTheme(ThemeManager.getInstance().isDeepMode());
    }

    /**
     * Returns the first artist's name, or null when the book, the artist list or its first entry
     * is missing or when the list is empty.
     */
    private String getArtistName(BookBean book1) {
        if (book1 == null) {
            return null;
        }
        List<ArtistBean> artists = book1.artistBeans;
        if (artists != null && !artists.isEmpty()) {
            ArtistBean artistBean = artists.get(0);
            if (artistBean == null) {
                return null;
            }
            return artistBean.name;
        }
        return null;
    }

    /**
     * Reacts to book subscription changes reported through ObserverManager.
     */
    BookObserver collectListener = new BookObserver() {
        @Override
        public void onSubscribeChanged(BookBean book, boolean isCollect) {//收藏监听
            // canCollect, isCollected and the icon are updated only when the event's book id
            // matches this page's book.
            if (TingShuAlbumDetailFragment.this.book != null && TingShuAlbumDetailFragment.this.book.mBookId == book.mBookId) {
                canCollect = true;
                isCollected = isCollect;
                refreshCollectIcon();
            }
            // Re-posts every book event as a COLLECT_STATE event with a null book and the new
            // flag, whether or not the event matched this page's book.
            EventBus.getInstance().post(WebEventType.COLLECT_STATE, new EventBus.TypedEventCallback<CollectStateObserver>() {
                @Override
                public void call() {
                    ob.onCollectStateChanged(null, isCollect);
                }
            });
        }

        @Override
        public void onBookListChanged() {

        }
    };

    /**
     * A pay-state change re-evaluates the pay area from the cached chargeInfo without requesting
     * it again; nothing happens before the first charge info arrives.
     */
    PayStateObserver chargeListener = new PayStateObserver() {
        @Override
        public void onPayStateFailed(int position) {

        }

        @Override
        public void onPayStateChanged() {
            if (chargeInfo != null) {
                updatePayInfo(chargeInfo);
            }
        }
    };

    /**
     * Login and logout both reload the collect state, because collecting is tied to the logged-in
     * user, as the collect click handler's login check shows.
     */
    private LoginListener loginObserver = new LoginListener() {
        @Override
        public void onLogout(boolean loggedIn, String nickName, int useVipCard) {
            LoginListener.super.onLogout(loggedIn, nickName, useVipCard);
            presenter.loadCollectState(book);
        }

        @Override
        public void onLogin(boolean identify, String userName, String pic) {
            LoginListener.super.onLogin(identify, userName, pic);
            Logger.info("TingShuAlbumDetailFragm-onLogin", "TingShuAlbumDetailFragment-IUserInfoMgrObserver_OnLogin");
            presenter.loadCollectState(book);
        }
    };

    /**
     * Re-enables collect taps only after the icon reflects the loaded state.
     */
    @Override
    public void onCollectStateLoaded(boolean collected) {
        isCollected = collected;
        refreshCollectIcon();
        canCollect = true;
    }

    /**
     * Replaces the id-only book with the full one, binds the header, then tries to build the tabs,
     * which still waits for the charge info.
     */
    @Override
    public void onBookLoaded(BookBean book) {
        this.book = book;
        hasBookLoaded = true; // 标记已加载
        bindBookData();
        setupViewPager(); // 尝试构建UI
    }

    /**
     * Uses only the first artist for the name and avatar. The cover loads asynchronously, and in
     * the vertical layout it also produces the blurred header.
     */
    private void bindBookData() {
        if (book == null) {
            return;
        }

        List<ArtistBean> artists = book.artistBeans;
        if (artists != null && artists.size() > 0) {
            ArtistBean artistBean = artists.get(0);

            artistText.setText(artistBean.name);
            ImageLoader.with(this).load(artistBean.coverImg).apply(placeholderOptions).into(artistImage);

        }
        nameText.setText(book.mName);
        descText.setContent(book.desc);

        ImageLoader.with(this)
                .load(book.mImgUrl).apply(roundedOptions).into(new ImageTarget<BitmapDrawable>() {
                    @Override
                    public void onResourceReady(@NonNull BitmapDrawable resource, @Nullable Transition transition) {
                        // requireContext throws once the fragment is detached, and then nothing
                        // is bound.
                        try {
                            TingShuAlbumDetailFragment.this.requireContext();
                        } catch (Throwable t) {
                            return;
                        }

                        Bitmap bitmap = resource.getBitmap();
                        ViewUtils.setImageBitmap(bitmap, headImage);
                        ViewUtils.setVisibility(View.VISIBLE, albumBgView);
                        // The blurred background exists only in the vertical layout, so the
                        // horizontal layout only gets the cover.
                        if (DeviceUtils.isVerticalScreen()) {
                            applyBlurBackground(bitmap);
                        }
                    }
                });

        // The rank area and its label are shown only when rankInfo is non-empty, and the two views
        // are toggled together.
        if (TextUtils.isEmpty(book.rankInfo)) {
            rankLayout.setVisibility(View.GONE);
            rankText.setVisibility(View.GONE);
        } else {
            rankLayout.setVisibility(View.VISIBLE);
            rankInfoText.setText(book.rankInfo);
            rankText.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(book.tpCy)) {
            typeText.setVisibility(View.GONE);
        } else {
            typeText.setVisibility(View.VISIBLE);
            typeText.setText(book.tpCy);
        }
    }

    /**
     * Blurs with radius 30 using the native routine, and falls back to the Java implementation
     * when the native one returns null.
     */
    private void applyBlurBackground(Bitmap originalBitmap) {
        if (headerBgImage == null) {
            return;
        }

        Bitmap blurBitmap = NativeBlurProcess.blur(originalBitmap, 30);
        if (blurBitmap == null) {
            // 如果原生模糊处理失败，使用备用方案
            JavaBlurProcess blurProcessor = new JavaBlurProcess();
            blurBitmap = blurProcessor.blur(originalBitmap, 30f);
        }
        ViewUtils.setImageBitmap(blurBitmap, headerBgImage);
    }

    /**
     * Error code 30000 shows the server-error view, and every other code shows the empty view. The
     * loaded flags stay false, so onRetry repeats the failed requests.
     */
    @Override
    public void onLoadFailed(int errCode) {
        if (errCode != 30000) {
            headerHelper.showEmptyDefault();
        } else {
            headerHelper.showServerErrorDefault();
        }
    }

    /**
     * Stores the charge info before setupViewPager so the chapter tab receives it in its
     * arguments.
     */
    @Override
    public void onChargeInfoLoaded(BookChargeInfo chargeInfo) {
        this.chargeInfo = chargeInfo;
        updatePayInfo(chargeInfo);
        hasChargeLoaded = true;
        setupViewPager();
    }

    /**
     * Leaves hasChargeLoaded false, so the tabs are not built until a later charge request
     * succeeds.
     */
    @Override
    public void onChargeInfoFailed(int errCode) {
        payInfoLayout.setVisibility(View.GONE);
        ToastUtil.postToast("获取书籍付费信息失败");
    }

    /**
     * Shows the pay area only when charge info exists, marks the book as VIP, and SVip is
     * supported; every other case hides it.
     */
    private void updatePayInfo(BookChargeInfo chargeInfo) {
        if (chargeInfo != null) {
            if (chargeInfo.isVIP && PaySwitchManager.getInstance().isSupportSVip()) {
                payInfoLayout.setVisibility(View.VISIBLE);
            } else {
                payInfoLayout.setVisibility(View.GONE);
            }
        } else {
            payInfoLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadStart() {
        headerHelper.showLoading(); // 显示加载动画
    }

    /**
     * 重试尚未成功的请求
     */
    @Override
    public void onRetry() {
        if (book != null) {
            if(!hasChargeLoaded) {
                presenter.loadChargeInfo(book);
            }
            presenter.loadCollectState(book);
            if(!hasBookLoaded) {
                presenter.loadBookInfo(book.mBookId);
            }
        }
    }

    /**
     * changeTheme carries the deep-mode flag, as initViews passes isDeepMode(). The vertical
     * layout colours headerBgView, while the horizontal layout swaps rootLayout's background
     * drawable.
     */
    @Override
    protected void applyTheme(boolean changeTheme) {
        super.applyTheme(changeTheme);
        refreshCollectIcon();
        if (changeTheme) {
            ViewUtils.setBackgroundColor(ThemeManager.getInstance().getColor(cn.zenrevik.kwmusiccarxsd.R.color.deep_background), coordinatorLayout, contentLayout);
            ViewUtils.setTextColor(ThemeManager.getInstance().getColor(cn.zenrevik.kwmusiccarxsd.R.color.deep_text_c1), backIcon, nameText);
            if (DeviceUtils.isVerticalScreen()) {
                ViewUtils.setBackgroundColor(ThemeManager.getInstance().getColor(cn.zenrevik.kwmusiccarxsd.R.color.background_color_detailpage), headerBgView);
            } else {
                ViewUtils.setBackground(ThemeManager.getInstance().getDrawable(R.drawable.shape_bg_top_right_deep), rootLayout);
            }
            ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.deep_text_c3), artistText, moreArtistIcon);
        } else {
            ViewUtils.setBackgroundColor(ThemeManager.getInstance().getColor(cn.zenrevik.kwmusiccarxsd.R.color.main_background_color), coordinatorLayout, contentLayout);
            ViewUtils.setTextColor(ThemeManager.getInstance().getColor(cn.zenrevik.kwmusiccarxsd.R.color.shallow_text_c1), backIcon, nameText);
            if (DeviceUtils.isVerticalScreen()) {
                ViewUtils.setBackgroundColor(ThemeManager.getInstance().getColor(cn.zenrevik.kwmusiccarxsd.R.color.shallow_background_color_detailpage), headerBgView);
            } else {
                ViewUtils.setBackground(ThemeManager.getInstance().getDrawable(R.drawable.shape_bg_top_right), rootLayout);

            }
            ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.shallow_text_c3), artistText, moreArtistIcon);
        }
        descText.setDeepMode(changeTheme);
        if (indicator != null) {
            indicator.refreshTheme();
        }
    }

    /**
     * Handles both forms the collect view can take. An ImageView gets a collected or uncollected
     * drawable for the current theme. An IconFontTextView gets text and colour: a fixed colour
     * when collected, a theme colour when not. Any other view type is left unchanged.
     */
    public void refreshCollectIcon() {
        if (isCollected) {
            if (collectView instanceof ImageView) {
                ((ImageView) collectView).setImageDrawable(ThemeManager.getInstance().getDrawable(ThemeManager.getInstance().isDeepMode() ? cn.zenrevik.kwmusiccarxsd.R.drawable.list_collect_deep : cn.zenrevik.kwmusiccarxsd.R.drawable.list_collect));
            } else if (collectView instanceof IconFontTextView) {
                IconFontTextView collectViewFont = (IconFontTextView) collectView;
                collectViewFont.setText(getResources().getString(cn.zenrevik.kwmusiccarxsd.R.string.collected));
                collectViewFont.setTextColor(getResources().getColor(cn.zenrevik.kwmusiccarxsd.R.color.unfavorite));
            }
        } else {
            if (collectView instanceof ImageView) {
                ((ImageView) collectView).setImageDrawable(ThemeManager.getInstance().getDrawable(ThemeManager.getInstance().isDeepMode() ? cn.zenrevik.kwmusiccarxsd.R.drawable.list_uncollect_deep : cn.zenrevik.kwmusiccarxsd.R.drawable.list_uncollect));
            } else if (collectView instanceof IconFontTextView) {
                IconFontTextView collectViewFont = (IconFontTextView) collectView;
                collectViewFont.setText(getResources().getString(cn.zenrevik.kwmusiccarxsd.R.string.lyric_like));
                if (ThemeManager.getInstance().isDeepMode()) {
                    ViewUtils.setTextColor(ThemeManager.getInstance().getColor(cn.zenrevik.kwmusiccarxsd.R.color.deep_text_c1), collectViewFont);
                } else {
                    ViewUtils.setTextColor(ThemeManager.getInstance().getColor(cn.zenrevik.kwmusiccarxsd.R.color.shallow_text_c1), collectViewFont);
                }
            }
        }
    }

    /**
     * Cross-fades the header as the app bar collapses: the root layout fades out while the title
     * fades in. For example, headerAlpha 0.25 gives the root alpha 0.75 and the title alpha 0.25.
     */
    private class AppBarOffsetListener extends AppBarProgressListener {
        @Override
        public void onProgress(int verticalOffset, int maxScrollRange, float headerAlpha) {
            if (rootLayout != null) {
                rootLayout.setAlpha(1 - headerAlpha);
            }
            if (titleView != null) {
                titleView.setAlpha(headerAlpha);
            }
        }
    }
}
