/*
 * Builds one TextView per adapter title in setAdapter and styles them all in select, which is the
 * single place colours and sizes are set. The selected index is shared state: setAdapter, the
 * pager listener, title taps and refreshTheme all go through select, so the highlight stays in
 * step with whichever page is current.
 */
package cn.zenrevik.kwmusiccar.ui.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.kwmusiccarxsd.R;
import tabs.IndicatorAdapter;
import theme.ThemeManager;

/**
 * A row of tab titles over a ViewPager: the selected page's title is bigger and brighter, and a
 * tap on a title turns the pager to that page.
 */
public class KwIndicator extends LinearLayout {
    private IndicatorAdapter adapter;
    private ViewPager viewPager;
    /**
     * Kept even while no adapter is set, so a later setAdapter or refreshTheme restores it.
     */
    private int selected;

    public KwIndicator(Context context) {
        this(context, null);
    }

    public KwIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setAdapter(IndicatorAdapter adapter) {
        this.adapter = adapter;
        // Clears earlier titles so a second call does not add a second row of them.
        removeAllViews();
        int padding = getResources().getDimensionPixelSize(R.dimen.x16);
        for (int i = 0; i < adapter.getCount(); i++) {
            final int index = i;
            TextView title = new TextView(getContext());
            title.setText(adapter.getTitle(i));
            title.setGravity(Gravity.CENTER);
            title.setPadding(padding, 0, padding, 0);
            // With a pager bound, setCurrentItem leads to onPageSelected, which calls select;
            // without one the tap selects directly.
            title.setOnClickListener(v -> {
                if (viewPager != null) {
                    viewPager.setCurrentItem(index);
                } else {
                    select(index);
                }
            });
            addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // Clamps the old selection to the new titles: with 5 selected and 3 titles it becomes 2,
        // and with no titles it is 0.
        select(Math.min(selected, Math.max(0, adapter.getCount() - 1)));
    }

    /**
     * Follows the pages of the pager from now on.
     */
    public void bindViewPager(ViewPager pager) {
        this.viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        // Matches the highlight to the page the pager already shows when it is bound.
        select(pager.getCurrentItem());
    }

    /**
     * Colours the titles for the current look of the app.
     */
    public void refreshTheme() {
        select(selected);
    }

    private void select(int index) {
        selected = index;
        // Without an adapter there are no titles yet, so only the index is remembered.
        if (adapter == null) {
            return;
        }
        boolean deep = ThemeManager.getInstance().isDeepMode();
        int selectedColor = ThemeManager.getInstance().getColor(deep ? R.color.deep_text : R.color.shallow_text);
        int color = ThemeManager.getInstance().getColor(deep ? R.color.deep_text_c3 : R.color.shallow_text_c3);
        for (int i = 0; i < getChildCount(); i++) {
            TextView title = (TextView) getChildAt(i);
            boolean isSelected = i == index;
            title.setTextColor(isSelected ? selectedColor : color);
            // The adapter gives the size in pixels for the selected and the unselected state.
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, adapter.getTextSize(isSelected));
            title.setSelected(isSelected);
        }
    }
}
