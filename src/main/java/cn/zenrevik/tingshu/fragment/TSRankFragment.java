package cn.zenrevik.tingshu.fragment;

import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;

/**
 * The audiobook rankings page, opened on the ranking "index" with the tab "selecttabid" chosen.
 * The book screens come with a later change; until then it is an empty page.
 */
public class TSRankFragment extends BaseKuwoFragment {
}
