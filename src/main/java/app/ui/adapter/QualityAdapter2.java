/*
 * Binds QualityItem rows into a single-choice list. Each row shows its label plus optional extra
 * text, an icon only for VIP-only entries, and a selected marker only on the row whose position
 * equals selectedIndex. Text colour follows the theme's deep mode.
 */
package app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import theme.ThemeManager;
import cn.zenrevik.kwmusiccarxsd.R;

public class QualityAdapter2 extends BaseKuwoAdapter<QualityAdapter2.QualityItem> {

    /**
     * Only stores the index. Callers must notify the adapter for the rows to redraw their marker.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    private int selectedIndex = 0;

    public QualityAdapter2(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        QualitySelectionViewHolder viewHolder = (QualitySelectionViewHolder) holder;
        QualityItem item = getItem(position);
        String text = item.getLabel();
        // Extra text is joined with two spaces, so label "HQ" with extra "320k" shows as "HQ
        // 320k".
        if (!TextUtils.isEmpty(item.getExtraText())) {
            text = text + "  " + item.extraText;
        }
        viewHolder.titleText.setText(text);
        if (ThemeManager.getInstance().isDeepMode()) {
            viewHolder.titleText.setTextColor(context.getResources().getColor(R.color.deep_text));
        } else {
            viewHolder.titleText.setTextColor(context.getResources().getColor(R.color.shallow_text));
        }

        int visiblity = item.vipOnly ? View.VISIBLE : View.GONE;
        viewHolder.iconImage.setVisibility(visiblity);
        // Every bound row sets its marker state explicitly, so a recycled view never keeps an old
        // selection.
        if (selectedIndex == position) {
            viewHolder.selectImage.setSelected(true);
        } else {
            viewHolder.selectImage.setSelected(false);
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new QualitySelectionViewHolder(View.inflate(context, R.layout.download_quality_sel_item, null));
    }

    public static class QualityItem {
        private int code;
        private String label;
        private boolean vipOnly;
        public String extraText;
        private boolean selected = false;

        /**
         * Equal when the codes match and the labels are both null or equal; vipOnly and extra text
         * are ignored. For example, code 2 with "A" against code 2 with a null label is not equal.
         */
        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof QualityItem)) {
                return false;
            }
            QualityItem other = (QualityItem) obj;
            if (label == null && other.label == null && other.code == code) {
                return true;
            }

            return other.code == code && other.label != null && other.label.equals(label);
        }

        public int getCode() {
            return code;
        }

        public String getLabel() {
            return label;
        }

        public String getExtraText() {
            return extraText;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setVipOnly(boolean vipOnly) {
            this.vipOnly = vipOnly;
        }
    }
}
