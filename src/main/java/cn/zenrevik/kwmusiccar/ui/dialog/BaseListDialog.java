/*
 * Builds a dialog from dialog_base_list: a title over a vertical list, with a fixed width and a
 * transparent window. Its colours follow the night mode through applyColors, once when built and
 * again on each theme change that ThemeDialog reports. A subclass can make a QualityAdapter2 with
 * createAdapter, using findSelectedItem to pick the checked row, and install it with
 * setListAdapter.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.launch.BaseRecyclerAdapter;
import app.ui.adapter.QualityAdapter2;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.ui.view.KwLinearLayoutManager;
import cn.zenrevik.kwmusiccarxsd.R;
import theme.ThemeManager;

/**
 * A dialog with a title over a list of quality choices; a tap on a row is handled by the
 * subclass's listener.
 */
public class BaseListDialog extends ThemeDialog {
    private final View rootView;
    private final TextView titleView;
    private final RecyclerView listView;

    public BaseListDialog(Context context, String title) {
        super(context, R.style.KwDialog);
        rootView = View.inflate(context, R.layout.dialog_base_list, null);
        titleView = rootView.findViewById(R.id.tv_title);
        listView = rootView.findViewById(R.id.rv_list);
        titleView.setText(title);
        listView.setLayoutManager(new KwLinearLayoutManager(context, RecyclerView.VERTICAL, false));
        // The width comes from a dimension resource; the height wraps the list.
        int width = context.getResources().getDimensionPixelSize(R.dimen.x500);
        setContentView(rootView, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Transparent, so only the background drawable that applyColors sets on rootView shows.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setThemeChangeListener(isNight -> applyColors(isNight));
        // Called once here so the dialog starts in the current mode instead of waiting for a
        // change.
        applyColors(ThemeManager.getInstance().isDeepMode());
    }

    private void applyColors(boolean isNight) {
        rootView.setBackgroundResource(isNight ? R.drawable.shap_black_dialog : R.drawable.shap_white_dialog);
        ViewUtils.setTextColor(ThemeManager.getInstance().getColor(isNight ? R.color.deep_text : R.color.shallow_text), titleView);
        // The adapter is null until setListAdapter; when present, notifyDataSetChanged binds the
        // rows again so they can pick up the new mode.
        if (listView.getAdapter() != null) {
            listView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * The item whose code is the given one, or null when none has it.
     */
    protected QualityAdapter2.QualityItem findSelectedItem(List<QualityAdapter2.QualityItem> items, int code) {
        // Linear scan in list order; with two items of the same code, the first one is returned.
        for (QualityAdapter2.QualityItem item : items) {
            if (item.getCode() == code) {
                return item;
            }
        }
        return null;
    }

    /**
     * An adapter over the items with the given one checked, reporting taps to the listener.
     */
    protected QualityAdapter2 createAdapter(Context context, List<QualityAdapter2.QualityItem> items,
            QualityAdapter2.QualityItem selected, BaseRecyclerAdapter.LoginListener listener) {
        QualityAdapter2 adapter = new QualityAdapter2(context);
        adapter.setData(items);
        // -1 checks no row; indexOf also gives -1 when selected is not in items.
        adapter.setSelectedIndex(selected == null ? -1 : items.indexOf(selected));
        adapter.setOnItemClickListener(listener);
        return adapter;
    }

    protected void setListAdapter(BaseRecyclerAdapter adapter) {
        listView.setAdapter(adapter);
    }
}
