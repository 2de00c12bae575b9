package cn.zenrevik.tingshu.fragment;

import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;

/**
 * The "similar" tab of an audiobook's detail page: books like the one in the "bookBean" argument.
 * The book screens come with a later change; until then the tab is an empty page.
 */
public class SimilarListFragment extends BaseKuwoFragment {
}
