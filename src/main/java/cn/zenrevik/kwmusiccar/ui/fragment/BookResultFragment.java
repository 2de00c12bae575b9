/*
 * Fills the collection tab with the subscribed audiobooks instead of the server favourites, and
 * opens the detail page of a tapped book.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.bean.BookBean;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.tingshu.fragment.TingShuAlbumDetailFragment;
import navigation.ActivityLauncher;
import subscribe.SubscribeManager;

/**
 * The audiobooks the user has collected (subscribed, SubscribeManager: none while logged out);
 * a tap opens the book's page.
 */
public class BookResultFragment extends CollectedListFragment {

    @Override
    void load() {
        List<Object> rows = new ArrayList<>();
        for (BookBean book : SubscribeManager.getInstance().getSubscribeList()) {
            rows.add(book);
        }
        showItems(rows);
    }

    @Override
    void openItem(Object row) {
        BookBean book = (BookBean) row;
        // makeNoEmptyStr keeps the page title and the source path non-empty when the book has no
        // name; the source path extends this tab's own source with that name.
        String name = SourceType.makeNoEmptyStr(book.mName);
        Bundle args = BaseKuwoFragment.buildArguments(name,
                SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(name));
        args.putSerializable("bookBean", book);
        ActivityLauncher.openFragment(TingShuAlbumDetailFragment.class, args);
    }
}
