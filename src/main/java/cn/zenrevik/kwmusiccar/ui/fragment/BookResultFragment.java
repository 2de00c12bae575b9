package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;

import org.json.JSONObject;

import cn.zenrevik.bean.BookBean;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.tingshu.fragment.TingShuAlbumDetailFragment;
import navigation.ActivityLauncher;

/**
 * The audiobooks the user has collected; a tap opens the book's page.
 */
public class BookResultFragment extends CollectedListFragment {

    @Override
    String getItemType() {
        return "book";
    }

    @Override
    void openItem(Object row) {
        JSONObject item = (JSONObject) row;
        BookBean book = new BookBean();
        book.mBookId = item.optInt("id");
        book.mName = item.optString("name");
        book.mImgUrl = item.optString("img");
        String name = SourceType.makeNoEmptyStr(book.mName);
        Bundle args = BaseKuwoFragment.buildArguments(name,
                SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(name));
        args.putSerializable("bookBean", book);
        ActivityLauncher.openFragment(TingShuAlbumDetailFragment.class, args);
    }
}
