/*
 * Static factories that build RecyclerView item decorations from dimension resources read through
 * the application instance. Each float from getDimension is cast to int, which truncates any
 * fraction of a pixel. Every call builds a new decoration object, so one instance is never shared
 * between two lists.
 */
package app.topbar;

import android.content.res.Resources;

import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccarxsd.R;

import decoration.ColumnDividerDecoration;
import decoration.DimenDividerDecoration;
import decoration.GridDividerDecoration;
import decoration.HorizontalDividerDecoration;
import decoration.ListDividerDecoration;

public class DecorationFactory {

    public static RecyclerView.ItemDecoration createListDivider(boolean restricted) {
        Resources res = KwApp.getInstance().getResources();
        return new ListDividerDecoration(1, (int) res.getDimension(R.dimen.x1));
    }

    public static RecyclerView.ItemDecoration createGridDivider(boolean restricted) {
        Resources res = KwApp.getInstance().getResources();
        return new GridDividerDecoration((int) res.getDimension(R.dimen.x13), (int) res.getDimension(R.dimen.x13));
    }

    /**
     * createCardDivider goes through this method. Both ids must be dimension resources, since
     * Resources.getDimension throws NotFoundException for an id it cannot resolve.
     */
    public static RecyclerView.ItemDecoration createDividerWithDimens(int verticalResId, int horizontalResId) {
        Resources res = KwApp.getInstance().getResources();
        return new DimenDividerDecoration((int) res.getDimension(verticalResId), (int) res.getDimension(horizontalResId));
    }

    public static RecyclerView.ItemDecoration createCardDivider(boolean restricted) {
        return createDividerWithDimens(R.dimen.x18, R.dimen.x16);
    }

    /**
     * The library variant uses the larger x18 and y16 dimensions, while the other uses x15 and y1.
     * The flag itself is also passed on to the decoration.
     */
    public static RecyclerView.ItemDecoration createHorizontalDivider(boolean isLibrary) {
        Resources res = KwApp.getInstance().getResources();
        return isLibrary ? new HorizontalDividerDecoration((int) res.getDimension(R.dimen.x18), (int) res.getDimension(R.dimen.y16), isLibrary) :
                new HorizontalDividerDecoration((int) res.getDimension(R.dimen.x15), (int) res.getDimension(R.dimen.y1), isLibrary);
    }

    public static RecyclerView.ItemDecoration createColumnDivider(boolean restricted) {
        Resources res = KwApp.getInstance().getResources();
        return new ColumnDividerDecoration(2, (int) res.getDimension(R.dimen.x15));
    }

}
