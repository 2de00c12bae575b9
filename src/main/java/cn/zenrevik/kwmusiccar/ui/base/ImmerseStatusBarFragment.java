package cn.zenrevik.kwmusiccar.ui.base;

import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * The base of the detail pages (album, artist, song list, billboard, book) whose header reaches
 * under the status bar: it makes the page's presenter before any view exists, and marks the
 * page's entering and leaving for the page statistics.
 *
 * @param <V> the view contract the presenter talks to
 * @param <P> the presenter
 */
public abstract class ImmerseStatusBarFragment<V, P> extends BaseKuwoFragment {
    protected P presenter;

    protected abstract P createPresenter();

    /**
     * Called from onCreate right after the presenter is made.
     */
    protected void onPresenterCreated(Bundle savedInstanceState) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        onPresenterCreated(savedInstanceState);
    }

    /**
     * The source text the page was opened with (the name in its arguments).
     */
    protected String getPsrc() {
        Bundle args = getArguments();
        return args == null ? null : args.getString("key_title");
    }

    /**
     * Extra fields for the page's statistics logs; none by default.
     */
    protected String getLogExtra() {
        return "";
    }

    /**
     * The page has come to the front.
     */
    protected void onPageIn() {
    }

    /**
     * The page has left the front.
     */
    protected void onPageOut() {
    }

    @Override
    public void onResume() {
        super.onResume();
        onPageIn();
    }

    @Override
    public void onPause() {
        onPageOut();
        super.onPause();
    }
}
