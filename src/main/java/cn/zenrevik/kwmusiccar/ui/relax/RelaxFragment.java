/*
 * Shows the relax section as a page of its own: open launches this fragment with the title 放松一下
 * and a source path ending in that name. onViewCreated then binds that source to the title bar and
 * embeds one RelaxSubFragment in the relax container.
 */
package cn.zenrevik.kwmusiccar.ui.relax;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccarxsd.R;
import cn.zenrevik.statistics.SourceType;
import navigation.ActivityLauncher;

/**
 * The relax section ("放松一下"): a title bar over the section's page.
 */
public class RelaxFragment extends BaseKuwoFragment {

    public RelaxFragment() {
        setTitleLayout(R.layout.fragment_title_noaction);
        setContentLayout(R.layout.fragment_relax);
    }

    /**
     * Opens the relax section from the place of the given source.
     */
    public static void open(SourceType sourceType) {
        ActivityLauncher.openFragment(RelaxFragment.class, buildArguments("放松一下",
                SourceType.makeSourceTypeWithRoot(sourceType).appendChild("放松一下")));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitleBar(view);
        if (getTitleBar() != null) {
            getTitleBar().bindSourceType(getSourceType());
        }
        // Only on a fresh start, because after re-creation the child fragment manager restores the
        // embedded page itself, and adding it again would stack a second one.
        if (savedInstanceState == null) {
            RelaxSubFragment page = new RelaxSubFragment();
            page.setEmbedded(true);
            getChildFragmentManager().beginTransaction().replace(R.id.relax_container, page).commit();
        }
    }
}
