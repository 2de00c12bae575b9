/*
 * Shows one billboard: a header with its cover, a blurred copy of the cover, its name, and an
 * embedded song list. In onViewCreated, billboardInfo is first restored from the arguments. The
 * presenter is then asked to load it, and initViews finds the views, adds the child list fragment
 * once, applies the theme and fills the header. When the presenter calls onBillboardInfoLoaded,
 * the header is drawn again from the loaded info. While the app bar scrolls, the header block and
 * the title text cross-fade, and openDetailUri reaches this page through a content URI.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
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

import appbar.AppBarProgressListener;

import blur.JavaBlurProcess;

import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.uilib.AutoSplitTextView;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.ImmerseStatusBarFragment;
import cn.zenrevik.kwmusiccar.ui.bean.MusicListPreferences;
import cn.zenrevik.kwmusiccarxsd.R;

import com.enrique.stackblur.NativeBlurProcess;
import com.google.android.material.appbar.AppBarLayout;

import effect.PressEffect;

import image.ImageLoader;
import image.RoundedCornerTransform;

import java.net.URLEncoder;

import navigation.ActivityLauncher;
import navigation.BundleUtils;

import org.json.JSONObject;

import presenters.HostResolver;

import app.host.AccountManagerKt;

import target.ImageTarget;
import target.Transition;

import theme.ThemeManager;

import views.BillboardDetailView;

/**
 * This fragment is the view of a HostResolver presenter, which calls back onBillboardInfoLoaded
 * once the billboard has been loaded.
 */
public class BillBoardDetailFragment extends ImmerseStatusBarFragment<BillboardDetailView, HostResolver> implements BillboardDetailView {

    private IconFontTextView backIcon;
    private ImageView billboardImg;
    private ImageView headerBg;
    private ImageView artistImg;
    private AutoSplitTextView nameText;
    private AutoSplitTextView artistText;
    private LinearLayout artistLayout;
    private KwRequestOptions requestOptions;
    private View contentView;
    private RelativeLayout leftLayout;
    private RelativeLayout billboardLayout;
    private AppBarLayout appBarLayout;
    private View titleText;

    /**
     * Starts as an empty info so the getId() checks in restoreBillboardInfo work before any
     * argument has been read. It is later replaced by the argument object or by the presenter's
     * result.
     */
    private BillboardInfo billboardInfo = new BillboardInfo();
    private boolean autoPlay;
    private int playPos;
    /**
     * Read once, when the fragment is constructed. The constructor picks the layout from it, and
     * applyTheme picks its color scheme from it.
     */
    private boolean verticalLayout = DeviceUtils.isVerticalScreen();

    public BillBoardDetailFragment() {
        setContentLayout(verticalLayout ? R.layout.fragment_songlist_detail_music_vertical : R.layout.fragment_billboard_detail_music);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Must run before loadBillboardInfo and initViews, because the presenter loads by this
        // info and the child list receives it in its arguments.
        restoreBillboardInfo(savedInstanceState);
        this.presenter.loadBillboardInfo(this.billboardInfo);
        this.initViews(view);
        // The title bar exists only in the landscape layout.
        if (!DeviceUtils.isVerticalScreen()) {
            initTitleBar(view);
            getTitleBar().bindSourceType(getSourceType());
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void onPresenterCreated(Bundle savedInstanceState) {
        super.onPresenterCreated(savedInstanceState);
        this.presenter.attachView(this);
    }

    /**
     * Does nothing when there are no arguments, which leaves the empty info in place. Parsed
     * arguments are tried first, and the serialized "billboardInfo" object is read only while the
     * id is still not positive.
     */
    private void restoreBillboardInfo(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments == null) return;
        if (this.billboardInfo.getId() <= 0) {
            this.parseArguments(savedInstanceState, arguments);
        }
        // Fall back to the info object passed directly by the billboard list
        if (this.billboardInfo.getId() <= 0) {
            try {
                // Any exception thrown while reading the object is swallowed, and the earlier info
                // is kept.
                this.billboardInfo = (BillboardInfo) BundleUtils.getSerializable(arguments, "billboardInfo");
            } catch (Exception ignored) {
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected void parseUriParams(Bundle savedInstanceState, JSONObject jsonObject) {
        super.parseUriParams(savedInstanceState, jsonObject);
        this.billboardInfo.setId(jsonObject.optString("billboardId"));
        // Auto play is taken only on a fresh creation, so a fragment recreated from saved state
        // does not start playback again. A missing key reads as false, and an autoPlay that is
        // already true stays true because of the OR.
        if (savedInstanceState == null) {
            this.autoPlay = autoPlay || jsonObject.optBoolean("key_autoS_play");
        } else {
            this.autoPlay = false;
        }
        // optInt returns 0 when the key is missing, so the play position then defaults to the
        // first entry.
        this.playPos = jsonObject.optInt("key_play_pos");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onViewCreated, so the rounded, center-cropped options are ready
        // when updateHeader first loads the cover.
        int imageRadius = KwApp.getInstance().getResources().getDimensionPixelOffset(R.dimen.songlist_cover_radius);
        requestOptions = ImageLoader.defaultOptions().centerCrop().transform(new RoundedCornerTransform(KwApp.getInstance(), imageRadius));
    }

    @Override
    protected HostResolver createPresenter() {
        return new HostResolver();
    }

    @Override
    public void onLoading() {
    }

    @Override
    public void onLoadFailed(int state) {
    }

    @Override
    protected void applyTheme(boolean themeChanged) {
        super.applyTheme(themeChanged);
        // In the vertical layout, the back icon and name always use the deep text color, and only
        // the backgrounds follow the flag. In landscape, the flag chooses deep or shallow colors
        // for all of them. Callers pass isDeepMode(), so true selects the deep colors.
        if (verticalLayout) {
            ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.deep_text_c1), backIcon, nameText);
            if (themeChanged) {
                ViewUtils.setBackgroundColor(ThemeManager.getInstance().getColor(R.color.deep_background), contentView);
                ViewUtils.setBackground(ThemeManager.getInstance().getDrawable(R.drawable.shape_bg_top_right_deep), leftLayout);
            } else {
                ViewUtils.setBackgroundColor(ThemeManager.getInstance().getColor(R.color.main_background_color), contentView);
                ViewUtils.setBackground(ThemeManager.getInstance().getDrawable(R.drawable.shape_bg_top_right), leftLayout);
            }
        } else {
            if (themeChanged) {
                ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.deep_text_c1), backIcon, nameText);
                ViewUtils.setBackgroundColor(ThemeManager.getInstance().getColor(R.color.deep_background), contentView);
                ViewUtils.setBackground(ThemeManager.getInstance().getDrawable(R.drawable.shape_bg_top_right_deep), leftLayout);
            } else {
                ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.shallow_text_c1), backIcon, nameText);
                ViewUtils.setBackgroundColor(ThemeManager.getInstance().getColor(R.color.main_background_color), contentView);
                ViewUtils.setBackground(ThemeManager.getInstance().getDrawable(R.drawable.shape_bg_top_right), leftLayout);
            }
        }
        AccountManagerKt.displayConfig.getSkinHelper().applySkin(this, themeChanged);
    }

    @Override
    public void onBillboardInfoLoaded(BillboardInfo info) {
        // Only the field is replaced. The child list fragment keeps the object it was given in its
        // arguments.
        this.billboardInfo = info;
        this.updateHeader();
    }

    private void updateHeader() {
        // One particular billboard name is shown in the name view as a shorter fixed label. The
        // title view still shows the full name.
        if ("腾讯音乐人原创榜".equals(this.billboardInfo.getName())) {
            ViewUtils.setText("腾讯音乐人", this.nameText);
        } else {
            ViewUtils.setText(this.billboardInfo.getName(), this.nameText);
        }

        if (this.billboardLayout != null) {
            this.billboardLayout.setVisibility(View.VISIBLE);
        }
        if (this.titleText != null) {
            TextView title = (TextView) this.titleText;
            title.setText(this.billboardInfo.getName());
        }
        // The header background resource follows the current deep mode, not the flag given to
        // applyTheme.
        if (this.headerBg != null) {
            this.headerBg.setBackgroundResource(
                    ThemeManager.getInstance().isDeepMode() ? R.drawable.music_list_header_bg_deep : R.drawable.music_list_header_bg);
        }
        // The cover is loaded asynchronously, so the callback may arrive after the fragment has
        // left its context.
        ImageLoader.with(this)
                .load(billboardInfo.getImageUrl())
                .apply(this.requestOptions)
                .into(new ImageTarget<BitmapDrawable>() {
                    @Override
                    public void onResourceReady(@NonNull BitmapDrawable resource, @Nullable Transition transition) {
                        // A detached fragment sets no images.
                        try {
                            // requireContext throws when the fragment is not attached to a
                            // context, and the callback then returns without touching any view.
                            BillBoardDetailFragment.this.requireContext();
                        } catch (Throwable t) {
                            return;
                        }
                        ViewUtils.setImageBitmap(resource.getBitmap(), billboardImg);
                        if (headerBg != null) {
                            setBlurredHeaderBg(resource.getBitmap());
                        }
                    }

                });
    }

    private void setBlurredHeaderBg(Bitmap bitmap) {
        // Native blur with radius 30 is tried first. A null result falls back to the Java blur
        // with the same radius.
        Bitmap blurredBitmap = NativeBlurProcess.blur(bitmap, 30);
        if (blurredBitmap == null) {
            JavaBlurProcess blurFactory = new JavaBlurProcess();
            blurredBitmap = blurFactory.blur(bitmap, 30);
        }
        ViewUtils.setImageBitmap(blurredBitmap, headerBg);
    }

    private void initViews(View view) {
        contentView = view.findViewById(R.id.ll_content);
        leftLayout = view.findViewById(R.id.rl_left);
        backIcon = view.findViewById(R.id.tv_icon_back);
        ViewUtils.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.back();
            }
        }, backIcon);
        PressEffect.attach(view.findViewById(R.id.rl));
        PressEffect.attach(view.findViewById(R.id.iv_collect));
        billboardLayout = view.findViewById(R.id.rl_billboard);
        // The two layouts are told apart by whether rl_billboard exists. Each layout supplies its
        // own cover view and name view, so later code uses only billboardImg and nameText.
        if (billboardLayout != null) {
            billboardImg = view.findViewById(R.id.billboard_img);
            nameText = view.findViewById(R.id.billboard_name);
        } else {
            billboardImg = view.findViewById(R.id.img_head);
            nameText = view.findViewById(R.id.text_name);
        }
        artistImg = view.findViewById(R.id.img_artist);
        artistText = view.findViewById(R.id.text_artist);
        artistLayout = view.findViewById(R.id.ll_artist);
        appBarLayout = view.findViewById(R.id.appbar);
        // The scroll fade is installed only when the layout has an app bar.
        if (appBarLayout != null) {
            appBarLayout.addOnOffsetChangedListener(new AppBarOffsetListener());
        }
        titleText = view.findViewById(R.id.text_title);
        headerBg = view.findViewById(R.id.iv_header_bg);

        FragmentManager fm = getChildFragmentManager();
        // The child manager restores the list after recreation. The tag lookup keeps a second list
        // from being added, and a restored list keeps its old arguments.
        Fragment childFg = fm.findFragmentByTag(BaseMusicListFragment.class.getSimpleName());
        if (childFg == null) {
            FragmentTransaction ft = fm.beginTransaction();
            Bundle bundle = BaseKuwoFragment.buildArguments(getPageName(), getSourceType());
            BaseMusicListFragment listChild = new BaseMusicListFragment();
            listChild.setListType("BANG");
            bundle.putSerializable("keyInfo", billboardInfo);
            // The list receives the billboard under "keyInfo", and the autoPlay and playPos read
            // in parseUriParams under "KEY_ARGS".
            bundle.putParcelable("KEY_ARGS",
                    new MusicListPreferences().setAutoPlay(autoPlay).setPlayPosition(playPos));
            listChild.setArguments(bundle);
            ft
                    .replace(R.id.fragment_music, listChild, BaseMusicListFragment.class.getSimpleName())
                    .commit();
        }

        // Both calls write into the views found above, so they must come last. updateHeader shows
        // whatever info is known at this point.
        applyTheme(ThemeManager.getInstance().isDeepMode());
        updateHeader();
    }

    /**
     * As percent grows, the header block fades out and the title fades in. For example, a percent
     * of 0.25 gives the header an alpha of 0.75 and the title an alpha of 0.25.
     */
    private class AppBarOffsetListener extends AppBarProgressListener {
        @Override
        public void onProgress(int verticalOffset, int maxScrollRange, float percent) {
            if (billboardLayout != null) {
                billboardLayout.setAlpha(1 - percent);
            }
            if (titleText != null) {
                titleText.setAlpha(percent);
            }
        }
    }

    public static void openDetailUri(String listId) {
        try {
            // The id is URL-encoded into the last path segment, so "a b" becomes "a+b". Any
            // exception is printed and no navigation happens.
            ActivityLauncher.navigate(Uri.parse("content://cn.zenrevik.kwmusiccar.ui.fragment.billBoardDetailFragment/" + URLEncoder.encode(listId)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
