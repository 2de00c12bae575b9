/*
 * Tests the selected value of CustomListView through the picker number_picker_left in the
 * dialog_traffic layout, laid out at 800 by 600. The tests cover a value set and read back, a
 * value kept through another layout pass, and a value read from the scroll position, where the
 * selection is the middle visible row.
 */
package cn.zenrevik.base.uilib.customlistView;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import cn.zenrevik.kwmusiccarxsd.R;

@RunWith(RobolectricTestRunner.class)
public class CustomListViewTest {

    private CustomListView inflatePicker() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View root = View.inflate(activity, R.layout.dialog_traffic, null);
        activity.setContentView(root, new ViewGroup.LayoutParams(800, 600));
        // The root is measured and laid out explicitly at 800 by 600, so the picker's rows exist
        // before a test reads them.
        root.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 800, 600);
        return root.findViewById(R.id.number_picker_left);
    }

    @Test
    public void returnsTheValueThatWasSet() {
        CustomListView picker = inflatePicker();
        picker.setSelectedValue(7);
        assertEquals(7, picker.getSelectedValue());
        // Zero, the lowest value, is read back as well.
        picker.setSelectedValue(0);
        assertEquals(0, picker.getSelectedValue());
    }

    @Test
    public void aValueThatWasSetIsTheMiddleRowOnceLaidOut() {
        CustomListView picker = inflatePicker();
        // The value is set before the second layout pass, and the picker must keep it through that
        // pass.
        picker.setSelectedValue(3);
        View root = picker.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 800, 600);
        ShadowLooper.idleMainLooper();
        assertEquals(3, picker.getSelectedValue());
        // The picker's first child is its RecyclerView of rows.
        RecyclerView list = (RecyclerView) picker.getChildAt(0);
        // After the layout, the second laid-out row shows the selected value, 3.
        assertEquals("3", ((TextView) list.getChildAt(1)).getText().toString());
    }

    @Test
    public void returnsTheValueScrolledToTheMiddle() {
        CustomListView picker = inflatePicker();
        RecyclerView list = (RecyclerView) picker.getChildAt(0);
        // Scrolls by four row heights. If, for example, rows 4 to 6 are visible afterwards, the
        // middle is (4 + 6) / 2 = 5 and getSelectedValue must return 5.
        list.scrollBy(0, list.getChildAt(0).getHeight() * 4);
        ShadowLooper.idleMainLooper();
        GridLayoutManager manager = (GridLayoutManager) list.getLayoutManager();
        int middle = (manager.findFirstVisibleItemPosition() + manager.findLastVisibleItemPosition()) / 2;
        assertEquals(middle, picker.getSelectedValue());
        // A middle above 1 shows that the scroll actually moved the selection away from its start.
        assertEquals(true, middle > 1);
    }
}
