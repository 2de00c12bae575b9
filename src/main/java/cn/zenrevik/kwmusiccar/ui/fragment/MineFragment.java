package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.MineAdapter2;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccarxsd.R;

/**
 * The "mine" page: the account header and the user's entries, in one list bound by MineAdapter2.
 */
public class MineFragment extends BaseKuwoFragment {
    public MineAdapter2 adapter;

    public MineFragment() {
        setContentLayout(R.layout.fragment_mine);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView list = view.findViewById(R.id.recycle_view);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MineAdapter2(this, requireContext(), false);
        list.setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        adapter = null;
        super.onDestroyView();
    }

    /**
     * Binds the row at position again; nothing happens while the page has no view.
     */
    public void refreshAdapterAt(int position) {
        if (adapter != null) {
            adapter.notifyItemChanged(position);
        }
    }
}
