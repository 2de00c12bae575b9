/*
 * Lists search suggestion strings and highlights where the current keyword first appears in each
 * one. setSuggestions stores the list and the keyword together and refreshes. onBindViewHolder
 * builds a span over the match so that only that part takes the search_key color, and rows without
 * a match show plain text.
 */
package app.ui.adapter;

import android.content.res.ColorStateList;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.launch.BaseRecyclerAdapter;
import logging.Logger;
import theme.ThemeManager;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccarxsd.R;

import java.util.ArrayList;
import java.util.List;

public class SearchSuggestAdapter extends BaseRecyclerAdapter {

    private static final String TAG = "d1";
    private List<String> suggestions = new ArrayList<>();
    /**
     * Has to be non-null before binding, since binding calls indexOf and length on it;
     * setSuggestions is its only setter.
     */
    private String keyword;

    public SearchSuggestAdapter(Fragment fragment) {
        super(fragment);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        SuggestionViewHolder viewHolder = (SuggestionViewHolder) holder;
        String word = getItem(position);
        if (ThemeManager.getInstance().isDeepMode()){
            ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.deep_text_c1), viewHolder.titleView);
        } else {
            ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.shallow_text_c1), viewHolder.titleView);
        }
        SpannableStringBuilder textView = new SpannableStringBuilder(word);
        // The search_key color is wrapped in a ColorStateList because TextAppearanceSpan takes its
        // text color in that form.
        ColorStateList normalColor = ColorStateList.valueOf(fragment.getResources().getColor(
                R.color.search_key));
        TextAppearanceSpan highlightSpan = null;
        // Only the first match is highlighted: word "love song" with keyword "song" gives start 5
        // and a span from 5 to 9. An empty keyword gives start 0 and a zero-length span, so
        // nothing is colored.
        int start_first = word.indexOf(keyword);
        int keywordLen = keyword.length();
        if (start_first >= 0) {
            // No family, style 0 and size 0 are passed, so the span carries the search_key color
            // as its text color.
            highlightSpan = new TextAppearanceSpan(null, 0, 0,
                    normalColor,
                    null);

            // SPAN_EXCLUSIVE_INCLUSIVE makes text inserted right after the match grow the span.
            textView.setSpan(highlightSpan, word.indexOf(keyword), word.indexOf(keyword) +
                            keywordLen,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            viewHolder.titleView.setText(textView);
        } else {
            viewHolder.titleView.setText(word);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty here, although setSuggestions logs the size and so needs a
        // non-null list.
        if (suggestions == null) {
            return 0;
        } else {
            return suggestions.size();
        }
    }

    public void setSuggestions(List<String> suggestions, String key) {
        this.suggestions = suggestions;
        keyword = key;
        Logger.debug(TAG, "setData " + suggestions.size());
        notifyDataSetChanged();
    }

    @Override
    public String getItem(int position) {
        return suggestions.get(position);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        SuggestionViewHolder viewHolder;
        LayoutInflater mLayoutInflater = LayoutInflater.from(KwApp.getInstance());
        View itemView = mLayoutInflater.inflate(R.layout.item_search_association, parent, false);
        viewHolder = new SuggestionViewHolder(itemView);
        return viewHolder;
    }

    public static class SuggestionViewHolder extends BaseViewHolder {

        private TextView titleView;

        public SuggestionViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(androidx.media.R.id.text);
        }
    }

}
