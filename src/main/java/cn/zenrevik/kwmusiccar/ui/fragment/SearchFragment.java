/*
 * Drives three panes from the text box (history, suggestions and results), showing one at a time.
 * afterTextChanged feeds onKeywordChanged, which asks for suggestions, while search fills the
 * results pane from two parallel requests. The keyword history is kept in memory and written to
 * preferences as a JSON array after each change, and HistoryAdapter reads that same list. The
 * settingText flag must be set around any setText done by the code itself. Each new request
 * cancels the previous one of its kind, and onDestroyView cancels all three.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

import app.launch.BaseRecyclerAdapter;
import app.online.SearchHistory;
import app.playback.PlayController;
import app.task.Cancelable;
import app.ui.adapter.MusicItemAdapter;
import app.ui.adapter.SearchDirectAdapter;
import app.ui.adapter.SearchSuggestAdapter;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.SearchDirectInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.log.SearchFrom;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.mv.MvFragment;
import cn.zenrevik.kwmusiccarxsd.R;
import cn.zenrevik.statistics.SourceType;
import navigation.ActivityLauncher;
import prefs.PreferenceUtils;
import request.DataRequests;

/**
 * The search page. While the box is empty it shows the history of searched keywords (newest
 * first, each once; in edit mode a tap removes a keyword). Typing shows the server's suggestions
 * with the keyword highlighted; a search (the search key, the search button, a suggestion or a
 * history keyword) shows the direct hits (artists, song lists, albums, MVs) above the matching
 * songs. A tapped song plays the songs found from it on; a tapped hit opens its page. An empty
 * keyword searches nothing.
 */
public class SearchFragment extends BaseKuwoFragment implements SearchHistory {
    /**
     * The preference file and key under which the history is stored as a JSON array string.
     */
    private static final String PREFS = "search";
    private static final String KEY_HISTORY = "key_search_history";
    /**
     * Only the first page of songs is asked for: offset 0 and 30 songs per search.
     */
    private static final int PAGE_SIZE = 30;

    private EditText input;
    private View historyLayout;
    private TextView historyEdit;
    private RecyclerView suggestView;
    private View resultLayout;
    private HistoryAdapter historyAdapter;
    private SearchSuggestAdapter suggestAdapter;
    private SearchDirectAdapter directAdapter;
    private MusicItemAdapter musicAdapter;
    private final List<String> history = new ArrayList<>();
    /**
     * Replaced rather than mutated on each search and each reply, so a list already handed to an
     * adapter is not changed later by this class.
     */
    private List<SearchDirectInfo> directs = new ArrayList<>();
    private List<Music> musics = new ArrayList<>();
    private boolean editMode;
    /**
     * Set while a search puts its keyword into the box, so that it asks for no suggestions.
     */
    private boolean settingText;
    /**
     * Handles of the pending requests; each may be null until its first request.
     */
    private Cancelable suggestRequest;
    private Cancelable musicRequest;
    private Cancelable directRequest;

    public SearchFragment() {
        setTitleLayout(R.layout.fragment_title_noaction);
        setContentLayout(R.layout.fragment_search);
    }

    /**
     * Opens the search page over the current page.
     */
    public static void open() {
        ActivityLauncher.openFragment(SearchFragment.class, buildArguments("搜索",
                SourceType.makeSourceTypeWithRoot(null).appendChild("搜索")));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitleBar(view);
        if (getTitleBar() != null) {
            getTitleBar().bindSourceType(getSourceType());
        }
        input = view.findViewById(R.id.et_search);
        historyLayout = view.findViewById(R.id.layout_history);
        historyEdit = view.findViewById(R.id.tv_history_edit);
        suggestView = view.findViewById(R.id.rv_suggest);
        resultLayout = view.findViewById(R.id.layout_result);

        historyAdapter = new HistoryAdapter();
        // The keyword is looked up at tap time. In edit mode the tap removes it; otherwise it is
        // searched again, which also moves it to the front of the history.
        historyAdapter.setOnItemClickListener((adapter, position) -> {
            String keyword = history.get(position);
            if (editMode) {
                removeHistory(keyword);
            } else {
                search(keyword, SearchFrom.active);
            }
        });
        list(view, R.id.rv_history, historyAdapter, RecyclerView.VERTICAL);
        // The edit toggle flips the mode and relabels itself through setEditMode.
        historyEdit.setOnClickListener(v -> setEditMode(!editMode));

        suggestAdapter = new SearchSuggestAdapter(this);
        suggestAdapter.setOnItemClickListener((adapter, position) ->
                search(suggestAdapter.getItem(position), SearchFrom.active));
        list(view, R.id.rv_suggest, suggestAdapter, RecyclerView.VERTICAL);

        directAdapter = new SearchDirectAdapter(this);
        directAdapter.setOnItemClickListener((adapter, position) -> openDirect(directAdapter.getItem(position)));
        list(view, R.id.rv_direct, directAdapter, RecyclerView.HORIZONTAL);

        musicAdapter = new MusicItemAdapter(this);
        // A copy of the current songs is played from the tapped position, so the list handed to
        // the player is not the one a later search replaces.
        musicAdapter.setOnItemClickListener((adapter, position) ->
                PlayController.getInstance().replaceAndPlayAll(new ArrayList<>(musics), position));
        list(view, R.id.rv_music, musicAdapter, RecyclerView.VERTICAL);

        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text set by search itself is skipped. Typed text is trimmed, so spaces alone
                // count as empty and show the history.
                if (!settingText) {
                    onKeywordChanged(s.toString().trim());
                }
            }
        });
        input.setOnEditorActionListener((v, actionId, event) -> {
            // The keyboard's search key passes the raw text; search trims it itself.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(input.getText().toString(), SearchFrom.active);
                return true;
            }
            return false;
        });
        view.findViewById(R.id.tv_search).setOnClickListener(v ->
                search(input.getText().toString(), SearchFrom.active));

        // The history is read before the first show, so an empty stored history keeps its pane
        // hidden.
        loadHistory();
        show(historyLayout);
    }

    @Override
    public void onDestroyView() {
        // Cancels the three pending requests, if any, before the views go.
        cancel(suggestRequest);
        cancel(musicRequest);
        cancel(directRequest);
        super.onDestroyView();
    }

    private void list(View root, int id, RecyclerView.Adapter<?> adapter, int orientation) {
        RecyclerView recyclerView = root.findViewById(id);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), orientation, false));
        recyclerView.setAdapter(adapter);
    }

    private static void cancel(Cancelable request) {
        if (request != null) {
            request.cancel();
        }
    }

    /**
     * Shows one of the history, the suggestions and the results.
     */
    private void show(View shown) {
        // The history pane stays hidden when the history is empty, even when it is the pane
        // chosen, so an empty box over no history shows no pane at all.
        historyLayout.setVisibility(shown == historyLayout && !history.isEmpty() ? View.VISIBLE : View.GONE);
        suggestView.setVisibility(shown == suggestView ? View.VISIBLE : View.GONE);
        resultLayout.setVisibility(shown == resultLayout ? View.VISIBLE : View.GONE);
    }

    /**
     * An emptied box shows the history again; a keyword asks for its suggestions.
     */
    private void onKeywordChanged(String keyword) {
        // Each keystroke cancels the previous suggestion request first.
        cancel(suggestRequest);
        if (keyword.isEmpty()) {
            show(historyLayout);
            return;
        }
        suggestRequest = DataRequests.fetchSearchSuggestions(keyword, result -> {
            List<String> words = result.getData();
            // Late replies are dropped: a reply for "ab" is shown only while the trimmed box still
            // holds "ab", so typing on to "abc" ignores it.
            if (words != null && keyword.equals(input.getText().toString().trim())) {
                suggestAdapter.setSuggestions(words, keyword);
                show(suggestView);
            }
        });
    }

    @Override
    public void search(String keyword, SearchFrom fromType) {
        // A null or blank keyword returns before anything is cancelled or changed.
        String key = keyword == null ? "" : keyword.trim();
        if (key.isEmpty()) {
            return;
        }
        cancel(suggestRequest);
        cancel(musicRequest);
        cancel(directRequest);
        // The flag keeps afterTextChanged, which runs during setText, from calling
        // onKeywordChanged. Without it, a suggestion reply could switch the page from the results
        // back to the suggestions.
        settingText = true;
        input.setText(key);
        // The cursor goes to the end of the keyword, for example to position 5 for "hello".
        input.setSelection(key.length());
        settingText = false;
        addHistory(key);
        // Both lists are emptied and the results pane is shown before the requests start, so the
        // previous search's hits never appear under the new keyword.
        directs = new ArrayList<>();
        musics = new ArrayList<>();
        directAdapter.setItems(directs);
        musicAdapter.setMusics(musics);
        show(resultLayout);
        // The two requests run independently; a reply without data leaves its part empty.
        directRequest = DataRequests.searchDirect(key, result -> {
            if (result.getData() != null) {
                directs = result.getData();
                directAdapter.setItems(directs);
            }
        });
        musicRequest = DataRequests.searchMusic(key, 0, PAGE_SIZE, result -> {
            if (result.getData() != null) {
                // The songs are copied into a fresh list, which the tap handler copies again for
                // the player.
                musics = new ArrayList<>(result.getData().getList());
                musicAdapter.setMusics(musics);
            }
        });
    }

    /**
     * Opens the page of a direct hit: the artist, song list or album page, or the MV of a song.
     */
    private void openDirect(SearchDirectInfo info) {
        // The name is guarded once and serves as the page name and the source path step for every
        // kind of hit.
        String name = SourceType.makeNoEmptyStr(info.getName());
        Bundle args = buildArguments(name, SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(name));
        // A direct type other than the four cases opens nothing, although the arguments are
        // already built.
        switch (info.getDirectType()) {
            case "artist":
                args.putSerializable("artistInfo", item(new ArtistInfo(), info));
                ActivityLauncher.openFragment(ArtistMusicFragment.class, args);
                break;
            case "playlist":
                args.putSerializable("key_songlist_info", item(new SongListInfo(), info));
                ActivityLauncher.openFragment(SongListDetailFragment.class, args);
                break;
            case "album":
                args.putSerializable("key_songlist_info", item(new AlbumInfo(), info));
                ActivityLauncher.openFragment(AlbumMusicFragment.class, args);
                break;
            case "mv":
                // An MV hit is handed to MvFragment as a Music that carries the hit's id as rid,
                // along with its name and artist.
                Music music = new Music();
                music.rid = info.getId();
                music.name = info.getName();
                music.artist = info.getArtist();
                args.putSerializable("music", music);
                ActivityLauncher.openFragment(MvFragment.class, args);
                break;
        }
    }

    private static <T extends BaseQukuItem> T item(T item, SearchDirectInfo info) {
        // The id goes in through String.valueOf, so whatever getId returns is stored as text,
        // along with the name and image.
        item.setId(String.valueOf(info.getId()));
        item.setName(info.getName());
        item.setImageUrl(info.getImageUrl());
        return item;
    }

    private void loadHistory() {
        // Clears first, so a reload never doubles the keywords.
        history.clear();
        try {
            // With nothing stored, the default "[]" gives an empty history.
            JSONArray saved = new JSONArray(PreferenceUtils.getString(PREFS, KEY_HISTORY, "[]"));
            for (int i = 0; i < saved.length(); i++) {
                history.add(saved.getString(i));
            }
        } catch (JSONException e) {
            // a damaged history starts again empty
        }
        historyAdapter.notifyDataSetChanged();
    }

    private void saveHistory() {
        // Every change rewrites the whole array, newest keyword first.
        PreferenceUtils.putString(PREFS, KEY_HISTORY, new JSONArray(history).toString(), false);
        historyAdapter.notifyDataSetChanged();
    }

    /**
     * Puts the keyword first; an earlier search of it is taken out.
     */
    @Override
    public void addHistory(String keyword) {
        // Removing before inserting keeps each keyword once: with history [b, a], adding a gives
        // [a, b].
        history.remove(keyword);
        history.add(0, keyword);
        saveHistory();
    }

    /**
     * Takes the keyword out; the last one taken out ends the edit mode.
     */
    @Override
    public void removeHistory(String keyword) {
        history.remove(keyword);
        // Saved before the empty check, so the empty array is stored too.
        saveHistory();
        if (history.isEmpty()) {
            setEditMode(false);
            // Hidden directly, since show is not called again here.
            historyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setEditMode(boolean isEdit) {
        editMode = isEdit;
        historyEdit.setText(isEdit ? "完成" : "编辑");
        // Rebinding all rows adds or drops the "✕ " prefix that HistoryAdapter draws in edit mode.
        historyAdapter.notifyDataSetChanged();
    }

    /**
     * The history's keywords; in edit mode each is marked for removal.
     */
    private class HistoryAdapter extends BaseRecyclerAdapter {
        HistoryAdapter() {
            super(SearchFragment.this);
        }

        @Override
        public String getItem(int position) {
            // Reads the fragment's history list directly, so each change must be followed by a
            // notify, as saveHistory does.
            return history.get(position);
        }

        @Override
        public int getItemCount() {
            return history.size();
        }

        @NonNull
        @Override
        public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new BaseViewHolder(LayoutInflater.from(KwApp.getInstance())
                    .inflate(R.layout.item_search_association, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            TextView text = holder.itemView.findViewById(androidx.media.R.id.text);
            // The prefix depends only on editMode at bind time, so setEditMode's full rebind
            // switches every row at once.
            text.setText(editMode ? "✕ " + getItem(position) : getItem(position));
        }
    }
}
