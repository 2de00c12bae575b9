package cn.zenrevik.kwmusiccar.ui.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;

import org.json.JSONException;
import org.json.JSONObject;

import appevents.ThemeObserver;
import cn.zenrevik.kwmusiccarxsd.R;
import cn.zenrevik.statistics.SourceType;
import event.EventBus;
import event.WebEventType;
import theme.ThemeManager;

/**
 * The base of the app's pages: an optional title layout above the content layout, the page's
 * place in the app for statistics (from its arguments), and applyTheme on each change of the
 * app's look while the page's view exists.
 */
public class BaseKuwoFragment extends Fragment {
    private static final String KEY_TITLE = "key_title";
    private static final String KEY_SOURCE_TYPE = "key_source_type";

    private int titleLayout;
    private int contentLayout;
    private View contentRoot;
    private boolean embedded;
    private TitleBar titleBar;
    protected int selectedPosition;

    private final ThemeObserver themeObserver = new ThemeObserver() {
        @Override
        public void onThemeChanged(boolean isDark) {
            colourTitleBar(isDark);
            applyTheme(isDark);
        }

        @Override
        public void onThemeReset() {
        }
    };

    /**
     * The arguments of a page with the given title at the given place.
     */
    public static Bundle buildArguments(String title, SourceType sourceType) {
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putSerializable(KEY_SOURCE_TYPE, sourceType);
        return args;
    }

    public void setTitleLayout(int layoutRes) {
        this.titleLayout = layoutRes;
    }

    public void setContentLayout(int layoutRes) {
        this.contentLayout = layoutRes;
    }

    /**
     * An embedded page is part of another page and shows no title layout (it is hidden).
     */
    public void setEmbedded(boolean embedded) {
        this.embedded = embedded;
    }

    public View getContentRoot() {
        return contentRoot;
    }

    /**
     * The page's place in the app, from its arguments; a page opened without one is a root, with
     * its title if it has one (the title bar shows the last step).
     */
    public SourceType getSourceType() {
        Bundle args = getArguments();
        SourceType type = args == null ? null : (SourceType) args.getSerializable(KEY_SOURCE_TYPE);
        if (type == null) {
            type = SourceType.makeSourceTypeWithRoot(null)
                    .appendChild(args == null || args.getString(KEY_TITLE) == null
                            ? "" : args.getString(KEY_TITLE));
        }
        return type;
    }

    /**
     * Makes the view with the id title_bar in the page the page's title bar.
     */
    protected void initTitleBar(View view) {
        View bar = view.findViewById(R.id.title_bar);
        titleBar = bar == null ? null : new TitleBar(bar);
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    /**
     * Colours the page for the app's look, deep or shallow.
     */
    protected void applyTheme(boolean isDeep) {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        if (titleLayout != 0) {
            // An embedded page keeps its title views, which its code looks up, but hides them: the
            // page that holds it shows the title.
            View title = inflater.inflate(titleLayout, root, false);
            title.setVisibility(embedded ? View.GONE : View.VISIBLE);
            root.addView(title);
        }
        if (contentLayout != 0) {
            contentRoot = inflater.inflate(contentLayout, root, false);
            root.addView(contentRoot, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getInstance().attach(WebEventType.THEME, themeObserver);
        colourTitleBar(ThemeManager.getInstance().isDeepMode());
    }

    /**
     * Colours the page's title bar (the view title_bar) and its texts for the app's look; the
     * page's own applyTheme colours the rest.
     */
    private void colourTitleBar(boolean isDeep) {
        View bar = getView() == null ? null : getView().findViewById(R.id.title_bar);
        if (bar != null) {
            bar.setBackgroundColor(ThemeManager.getInstance().getColor(isDeep ? R.color.deep_background : R.color.main_background_color));
            colourTexts(bar, ThemeManager.getInstance().getColor(isDeep ? R.color.deep_text_c1 : R.color.shallow_text_c1));
        }
    }

    private static void colourTexts(View view, int color) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                colourTexts(((ViewGroup) view).getChildAt(i), color);
            }
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getInstance().detach(WebEventType.THEME, themeObserver);
        contentRoot = null;
        titleBar = null;
        super.onDestroyView();
    }

    /**
     * The page's name for statistics and voice actions; pages override it.
     */
    public String getPageName() {
        return getClass().getSimpleName();
    }

    /**
     * The page's id for statistics; pages override it.
     */
    public String getPageId() {
        return getClass().getSimpleName();
    }

    /**
     * Offers a key to the page on top; true when the page used it, false lets the activity handle
     * it.
     */
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * The title the page was opened with (its arguments), or null.
     */
    protected String getPageTitle() {
        Bundle args = getArguments();
        return args == null ? null : args.getString(KEY_TITLE);
    }

    /**
     * Hands the JSON that a content:// page URI carried (the last path segment of the deep link
     * that NavController put into the arguments) to parseUriParams; nothing happens without one.
     * True when the arguments carried such parameters.
     */
    protected boolean parseArguments(Bundle savedInstanceState, Bundle arguments) {
        if (arguments == null) {
            return false;
        }
        Object intent = arguments.get(NavController.KEY_DEEP_LINK_INTENT);
        Uri uri = intent instanceof Intent ? ((Intent) intent).getData() : null;
        String segment = uri == null ? null : uri.getLastPathSegment();
        if (segment == null) {
            return false;
        }
        try {
            parseUriParams(savedInstanceState, new JSONObject(segment));
            return true;
        } catch (JSONException e) {
            // The URI carried no JSON, so there is nothing to hand on.
            return false;
        }
    }

    /**
     * Takes the parameters of the page URI (see parseArguments).
     */
    protected void parseUriParams(Bundle savedInstanceState, JSONObject params) {
    }

    /**
     * The title bar of a page: its title shows where the page is, and its back button leaves it.
     */
    public class TitleBar {
        private final TextView titleText;

        TitleBar(View bar) {
            titleText = bar.findViewById(R.id.text_title);
            View back = bar.findViewById(R.id.btn_back);
            if (back != null) {
                back.setOnClickListener(v -> getParentFragmentManager().popBackStack());
            }
        }

        /**
         * Shows the last name of the place's path as the title.
         */
        public void bindSourceType(SourceType sourceType) {
            String path = sourceType == null ? "" : sourceType.generatePath();
            String[] names = path.split("->");
            if (titleText != null) {
                titleText.setText(names[names.length - 1]);
            }
        }
    }
}
