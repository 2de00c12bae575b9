/*
 * Single-choice list dialog. Each name becomes a SelectItem row. Tapping a row selects it alone or
 * clears it if it was already selected. The title button reports the selected index to the
 * listener and closes. The whole view is built in the constructor, in the order setupView,
 * setupList, buildItems. selectedIndex stays in step with the items' flags, and a theme change
 * swaps the root background and rebinds the rows.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.launch.BaseRecyclerAdapter;

import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.ui.view.KwLinearLayoutManager;
import cn.zenrevik.kwmusiccarxsd.R;

import theme.ThemeManager;

import java.util.ArrayList;
import java.util.List;

public class SelectListDialog extends ThemeDialog {

    private View rootView;
    private TextView addButton;
    private RecyclerView listView;
    private SelectListAdapter adapter;
    private List<SelectItem> items;
    private List<String> itemNames;
    /**
     * -1 means nothing is selected. The title button ignores taps while it holds -1.
     */
    private int selectedIndex = -1;

    private SelectListener selectListener;

    private ThemeDialog.ThemeChangeListener themeListener = new ThemeDialog.ThemeChangeListener() {
        @Override
        public void onThemeModeChanged(boolean isNight) {

            if (isNight) {
                ViewUtils.setBackground(ThemeManager.getInstance().getDrawable(R.drawable.shap_black_dialog), rootView);
            } else {
                ViewUtils.setBackground(ThemeManager.getInstance().getDrawable(R.drawable.shap_white_dialog), rootView);
            }

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

        }
    };


    public SelectListDialog(Context context, String title, List<String> itemNames, SelectListener listener) {
        super(context);

        this.selectListener = listener;

        this.itemNames = itemNames;
        setupView(title);

        setThemeChangeListener(themeListener);
    }

    /**
     * A null or empty name list leaves items null. setupList then skips setItems, and the dialog
     * shows no rows.
     */
    private void buildItems() {
        if (itemNames != null && itemNames.size() > 0) {
            items = new ArrayList<>();
            for (String itemName : itemNames) {
                SelectItem item = new SelectItem(itemName);
                items.add(item);
            }
        }
    }

    private void setupList() {

        listView.setLayoutManager(new KwLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        adapter = new SelectListAdapter(getContext());
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.LoginListener() {

            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, int position) {

                // Example with rows A, B, C: tapping B selects only B and sets the index to 1.
                // Tapping B again clears it and sets -1. Tapping C then clears all rows and
                // selects C, giving 2.
                if (!items.get(position).isSelected()) {

                    for (SelectItem item : items) {
                        item.setSelected(false);
                    }
                    items.get(position).setSelected(true);

                    selectedIndex = position;

                } else {
                    items.get(position).setSelected(false);

                    selectedIndex = -1;
                }

                // A full rebind is needed because one tap can change two rows: the old selection
                // and the new one.
                SelectListDialog.this.adapter.notifyDataSetChanged();
            }
        });
        listView.setAdapter(adapter);

        buildItems();
        if (items != null) {
            adapter.setItems(items);
        }
    }

    private void setupView(String title) {
        Context context = getContext();


        rootView = View.inflate(context, R.layout.dialog_select_list, null);
        if (ThemeManager.getInstance().isDeepMode()) {
            // The initial background is picked by theme here. Later changes come through
            // themeListener.
            rootView.setBackground(getContext().getDrawable(R.drawable.shap_black_dialog));
        } else {
            rootView.setBackground(getContext().getDrawable(R.drawable.shap_white_dialog));
        }

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // The dialog has a fixed size from dimensions x500 and y500 rather than wrapping its
        // content.
        int width = context.getResources().getDimensionPixelSize(R.dimen.x500);
        int height = context.getResources().getDimensionPixelSize(R.dimen.y500);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
        setContentView(rootView, params);

        addButton = rootView.findViewById(R.id.btn_add);
        // String concatenation turns a null title into the text "null".
        addButton.setText(title + "");
        addButton.setSelected(true);
        listView = rootView.findViewById(R.id.addList);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener fires only when a row is selected. The dialog stays open otherwise.
                if (selectListener != null && selectedIndex != -1) {
                    selectListener.onSelected(selectedIndex);
                    SelectListDialog.this.dismiss();
                }
            }
        });

        setupList();
    }

    /**
     * Per-row state shared by the dialog and SelectListAdapter. selected starts false, and only
     * the dialog's click handler changes it.
     */
    public class SelectItem {
        private String text;
        private boolean selected;

        public SelectItem(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    /**
     * Receives the index of the chosen row, which matches its position in the itemNames list given
     * to the constructor.
     */
    public interface SelectListener {
        public void onSelected(int position);
    }

}
