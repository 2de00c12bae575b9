package cn.zenrevik.kwmusiccar.ui.relax;

import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;

/**
 * A page of the relax section.
 */
public class RelaxSubFragment extends BaseKuwoFragment {
}
