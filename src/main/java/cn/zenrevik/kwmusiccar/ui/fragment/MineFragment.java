/*
 * Builds the "mine" list once per view: a header slot at position 0, then rows whose type codes
 * decide in openItem which page a tap opens. The adapter and the login listener live with the
 * view. Both are set up in onViewCreated and released in onDestroyView, and the listener rebinds
 * only the header on login and logout. refreshAdapterAt redraws a row from outside and does
 * nothing once the adapter has been cleared.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.ui.adapter.MineAdapter2;
import app.ui.adapter.MineAdapter2.MineItem;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogHelper;
import cn.zenrevik.kwmusiccar.ui.soundeffect.SoundEffectFragment;
import cn.zenrevik.kwmusiccarxsd.R;
import cn.zenrevik.statistics.SourceType;
import event.EventBus;
import event.EventType;
import m3.LoginListener;
import navigation.ActivityLauncher;
import player.PlayerManager;
import user.UserManager;

/**
 * The "mine" page: the account header and the user's entries, in one list bound by MineAdapter2.
 * The header asks for the login while nobody is signed in; each row opens its page.
 */
public class MineFragment extends BaseKuwoFragment {
    /**
     * Public, and null outside the view's lifetime, so callers must check it as refreshAdapterAt
     * does.
     */
    public MineAdapter2 adapter;

    /**
     * The header follows the login and the logout.
     */
    private final LoginListener loginListener = new LoginListener() {
        @Override
        public void onLogin(boolean success, String msg, String extra) {
            // Position 0 is the header, so only it is bound again with the new login state.
            refreshAdapterAt(0);
        }

        @Override
        public void onLogout(boolean success, String msg, int from) {
            refreshAdapterAt(0);
        }
    };

    public MineFragment() {
        setContentLayout(R.layout.fragment_mine);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView list = view.findViewById(R.id.recycle_view);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        // Built anew for each view with fresh items, since onDestroyView drops the old adapter.
        adapter = new MineAdapter2(this, requireContext(), false);
        adapter.setItems(createItems());
        // The row is looked up by position at tap time and passed along with the position, which
        // openItem needs to recognise the header.
        adapter.setOnItemClickListener((a, position) -> openItem(adapter.getItem(position), position));
        list.setAdapter(adapter);
        // Attached here and detached in onDestroyView, so the listener is registered once per
        // view.
        EventBus.getInstance().attach(EventType.USER_INFO, loginListener);
    }

    /**
     * The header's slot first (MineAdapter2 never binds it as a row), then the rows.
     */
    private List<MineItem> createItems() {
        List<MineItem> items = new ArrayList<>();
        items.add(MineItem.createWithLabel(0, null));
        items.add(MineItem.createFromLabel(getString(R.string.text_favorite)));
        // The recent row is built from the player's recently played list and then takes its label
        // from the string resources.
        MineItem recent = MineItem.createFromList(PlayerManager.getListManager().getList("最近播放"));
        recent.setLabel(getString(R.string.text_recently));
        items.add(recent);
        items.add(MineItem.createWithLabel(15, "本地音乐"));
        items.add(MineItem.createWithLabel(13, getString(R.string.text_mylist)));
        items.add(MineItem.createWithLabel(12, "下载管理"));
        items.add(MineItem.createWithLabel(2, "换肤"));
        items.add(MineItem.createWithLabel(3, getString(R.string.sound_effect_text)));
        items.add(MineItem.createWithLabel(27, getString(R.string.setting_title)));
        items.add(MineItem.createWithLabel(9, "关于"));
        return items;
    }

    private void openItem(MineItem item, int position) {
        // The header is recognised by position, not by type; with a user signed in, or with no
        // active MainActivity, a tap on it does nothing.
        if (position == 0) {
            MainActivity activity = MainActivity.getActiveInstance();
            if (!UserManager.isLogin() && activity != null) {
                DialogHelper.showLoginDialog(activity);
            }
            return;
        }
        String name = item.getLabel();
        SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(name);
        // Each row's type picks its page; for example, type 15 opens LocalHomeFragment with the
        // row's label as its name. A type without a case opens nothing.
        switch (item.getType()) {
            case 16:
                ActivityLauncher.openFragment(MyCollectionFragment.class, buildArguments(name, sourceType));
                break;
            case 1:
                // The recent page builds its own arguments, so the name and source path are not
                // used here.
                RecentListFragment.open();
                break;
            case 15:
                ActivityLauncher.openFragment(LocalHomeFragment.class, buildArguments(name, sourceType));
                break;
            case 13:
                ActivityLauncher.openFragment(MyMusicListFragment.class, buildArguments(name, sourceType));
                break;
            case 12:
                ActivityLauncher.openFragment(CTDownloadManageFragment.class, buildArguments(name, sourceType));
                break;
            case 2:
                ActivityLauncher.openFragment(SkinPickerFragment.class, buildArguments(name, sourceType));
                break;
            case 3:
                // Sound effects open through their own entry point, which takes only the source
                // path.
                SoundEffectFragment.show(sourceType);
                break;
            case 27:
                ActivityLauncher.openFragment(SettingFragment.class, buildArguments(name, sourceType));
                break;
            case 9:
                ActivityLauncher.openFragment(CheckUpdateFragment.class, buildArguments(name, sourceType));
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Detaching first and then clearing the adapter leaves refreshAdapterAt doing nothing
        // until the next view.
        EventBus.getInstance().detach(EventType.USER_INFO, loginListener);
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
