/*
 * Feeds a RecyclerView for a personal page: position 0 is a header showing the signed-in account,
 * avatar, login method and VIP status, and each later position is a row built from a MineItem
 * whose integer type picks an icon, a name and an optional on/off label. Rows read live state from
 * UserManager, PlayerManager and RecommendSetting at bind time, so a rebind is what brings them up
 * to date. Callers fill the list with setItems. Posting refreshPayload reruns the header binding
 * on the notified holders without resetting the header background.
 */
package app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import user.UserManager;
import app.host.AccountManagerKt;
import image.ImageLoader;
import app.launch.BaseRecyclerAdapter;
import app.playback.BusinessUtil;
import app.playback.RecommendSetting;
import player.PlayerManager;
import stats.SpUtil;
import theme.ThemeManager;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.util.DialogUtils;
import cn.zenrevik.base.util.TextViewUtil;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccarxsd.R;
import cn.zenrevik.statistics.SourceType;

import java.util.ArrayList;
import java.util.List;

public class MineAdapter2 extends BaseRecyclerAdapter {

    /**
     * Backing list. Its index 0 lines up with the header position, so that entry is never drawn as
     * a row and visible rows come from index 1 onward.
     */
    private List<MineItem> items = new ArrayList<>();
    /**
     * Row icon options: ARGB_8888 decoding with PNG encoding.
     */
    private KwRequestOptions listOptions = null;
    /**
     * Same decoding as listOptions plus a circular crop; used for the header avatar.
     */
    private KwRequestOptions headOptions = null;
    /**
     * Number of leading header positions. The constructor fixes it at 1, so only position 0 is a
     * header.
     */
    private int headerCount;
    /**
     * Selects the local variants of the row icon size, the header layout and the header
     * background.
     */
    private boolean isLocal;

    /**
     * The header guide bar is shown only when this is true and sourceType is non-null.
     */
    private boolean statsEnabled;
    private SourceType sourceType;
    /**
     * Colour flag for row text only; the header reads the theme's deep mode directly instead.
     */
    private boolean darkMode;

    /**
     * Matched by identity in the payload bind. Passing it to a notify call rebinds only the header
     * account data.
     */
    public static final Object refreshPayload = new Object();
    /**
     * Pixel edge of each row icon, applied as both width and height.
     */
    private int iconSize;

    public MineAdapter2(Fragment fragment, Context context, boolean isLocal) {
        super(fragment);
        this.isLocal = isLocal;
        iconSize = context.getResources().getDimensionPixelOffset(isLocal ? R.dimen.x113 : R.dimen.mine_item_icon_size);
        listOptions = ImageLoader.defaultOptions().format(KwRequestOptions.DecodeFormat.PREFER_ARGB_8888)
                .encodeFormat(KwRequestOptions.CompressFormat.PNG);
        headOptions = ImageLoader.defaultOptions().format(KwRequestOptions.DecodeFormat.PREFER_ARGB_8888)
                .encodeFormat(KwRequestOptions.CompressFormat.PNG)
                .circleCrop();
        headerCount = 1;
    }

    @Override
    public MineItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        // Counts the header slot as one of the items, so the list needs an entry at index 0 even
        // though that entry is never shown.
        return items.size();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        MineViewHolder viewHolder = (MineViewHolder) holder;
        // The header binds with isFullUpdate true, so its background is set as well.
        if (isHeaderPosition(position)) {
            bindVipHeader(viewHolder, true);
            return;
        }
        // Gives the account display config a pass over the row first; the steps below still set
        // the text, colour and icon themselves.
        AccountManagerKt.displayConfig.bindViewHolder(this, viewHolder, position);

        MineItem item = getItem(position);
        int itemType = item.getType();
        // Defaults a case may leave untouched. Only types 11 and 24 can keep this "已关闭" (off)
        // label, and only type 16 and favourite lists keep the like icon.
        String label = "已关闭";
        int iconId = R.drawable.my_icon_like;
        String name;
        // Type 1 rows come from a MusicList. Every other type is a labelled entry whose name
        // defaults to the item label.
        if (itemType != 1) {
            name = item.getLabel();
            switch (itemType) {
                case 2:
                    iconId = R.drawable.my_icon_skin;
                    label = "";
                    break;
                case 3:
                    iconId = R.drawable.my_icon_sound_effect;
                    label = "";
                    break;
                case 4:
                    iconId = R.drawable.my_icon_listen_sound;
                    label = "";
                    break;
                case 5:
                    iconId = R.drawable.my_icon_login;
                    // When signed in, the login row shows the account name, falling back from
                    // nickname to user name if the nickname is empty.
                    if (UserManager.isLogin()) {
                        UserInfo info = UserManager.getUserInfo();
                        name = info.getNickname();
                        if (TextUtils.isEmpty(name)) {
                            name = info.getUserName();
                        }
                    }
                    label = "";
                    break;
                case 6:
                    iconId = R.drawable.my_icon_download_sound;
                    label = "";
                    break;
                case 8:
                    iconId = R.drawable.my_icon_empty_cache;
                    label = "";
                    break;
                case 9:
                    iconId = R.drawable.my_icon_about;
                    label = "";
                    break;
                case 10:
                    iconId = R.drawable.my_icon_exit;
                    label = "";
                    break;
                case 11:
                    iconId = R.drawable.my_icon_biantingbiancun;
                    // Breaking here keeps the default off label; otherwise the row reads "已打开"
                    // (on).
                    if (!PlayerManager.getUserConfig().isSaveWhileListening()) {
                        break;
                    }
                    label = "已打开";
                    break;
                case 12:
                    iconId = R.drawable.my_icon_download;
                    label = "";
                    break;
                case 13:
                    iconId = R.drawable.my_icon_song_list;
                    label = "";
                    break;
                case 14:
                    iconId = R.drawable.my_icon_music_bag;
                    label = "";
                    break;
                case 15:
                case 18:
                    label = "";
                    iconId = R.drawable.my_local;
                    break;
                // Type 16, made by createFromLabel, keeps the default like icon and shows no
                // label.
                case 16:
                    label = "";
                    break;
                case 22:
                    iconId = R.drawable.my_icon_youngmode;
                    label = "";
                    break;
                case 23:
                    iconId = R.mipmap.icon_mine_relax;
                    label = "";
                    break;
                case 24:
                    iconId = R.drawable.my_icon_recommend;
                    // When recommendations are off, the default "已关闭" label remains.
                    if (RecommendSetting.isOpenRecommend()) {
                        label = "已打开";
                    }
                    break;
                case 26:
                    iconId = R.drawable.my_cloud_icon;
                    label = "";
                    break;
                case 27:
                    iconId = R.drawable.my_icon_setting;
                    label = "";
                    break;
                // Types with no case of their own, such as 7 or 25, fall back to the recently
                // played icon.
                default:
                    label = "";
                    iconId = R.drawable.my_icon_recently_played;
                    break;
            }
        } else {
            // A type 1 item may carry a null list. It is then shown like a recently played entry,
            // named by its label.
            MusicList musicList = item.getMusicList();
            if (musicList != null) {
                name = musicList.getShowName();
                // Favourite and recently played lists show the item label instead of the list's
                // show name. All-local lists keep their show name and get the local icon.
                switch (musicList.getType()) {
                    case LIST_LOCAL_ALL:
                        iconId = R.drawable.my_local;
                        break;
                    case LIST_MY_FAVORITE:
                        name = item.getLabel();
                        break;
                    case LIST_RECENTLY_PLAY:
                        name = item.getLabel();
                        iconId = R.drawable.my_icon_recently_played;
                        break;
                    default:
                        iconId = R.drawable.my_icon_recently_played;
                        break;
                }
            } else {
                name = item.getLabel();
                iconId = R.drawable.my_icon_recently_played;
            }
            // List rows never show a status label.
            label = "";
        }

        ViewUtils.setText(label, viewHolder.detailView);
        ViewUtils.setText(name, viewHolder.nameView);

        // Passes the name to the description and log helpers only after every case has settled it.
        TextViewUtil.setDescription(viewHolder.itemView, name);
        TextViewUtil.log("KuwoLocalAdapter", name);

        // Row text colour follows the adapter's darkMode flag, not the theme state that the header
        // reads.
        ViewUtils.setTextColor(ThemeManager.getInstance().getColor(darkMode ? R.color.deep_text_c1 : R.color.shallow_text_c1), viewHolder.nameView, viewHolder.detailView);

        // Clears the icon view's background before it is resized and the icon is loaded.
        ViewUtils.setBackground(null, viewHolder.avatarView);
        // Skipped when the inflated layout has no icon view, because findViewById then left the
        // field null.
        if (viewHolder.avatarView != null) {
            ViewGroup.LayoutParams params = viewHolder.avatarView.getLayoutParams();
            params.width = params.height = iconSize;
            viewHolder.avatarView.setLayoutParams(params);
            viewHolder.avatarView.setPadding(0, 0, 0, 0);

            // The icon is the ThemeManager drawable for the chosen id, so a theme switch changes
            // it on the next bind.
            KwRequestOptions req = listOptions.placeholder(-1).error(-1);
            ImageLoader.with(fragment).load(ThemeManager.getInstance().getDrawable(iconId))
                    .apply(req)
                    .into(viewHolder.avatarView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full rebind, handed to the superclass.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
            return;
        }
        // Only refreshPayload is acted on; any other payload leaves the holder as it was.
        for (Object o : payloads) {
            if (refreshPayload == o) {
                if (holder instanceof MineViewHolder) {
                    // Partial update: account data and text colours are refreshed, but the header
                    // background is kept.
                    bindVipHeader((MineViewHolder) holder, false);
                }
            }
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 is the header, and isLocal picks its layout.
        if (viewType == 0) {
            int headResId = isLocal ? R.layout.item_kuwo_local_header :
                    R.layout.item_kuwo_local_header_lan;
            View itemView = LayoutInflater.from(KwApp.getInstance())
                    .inflate(headResId, parent, false);
            return new MineViewHolder(itemView);
        }

        if (viewType == 1) {
            // The account display config may build the row holder itself. A null result falls back
            // to the default row layout.
            BaseViewHolder baseViewHolder = AccountManagerKt.displayConfig.createViewHolder(this, parent, viewType);
            if (baseViewHolder != null) return baseViewHolder;
            // Inflated with no parent, so the root's layout parameters are not resolved against
            // the RecyclerView.
            View itemView = View.inflate(fragment.getContext(), R.layout.item_kuwo_local, null);
            return new MineViewHolder(itemView);
        }
        return null;
    }

    /**
     * Keeps the caller's list by reference and rebinds every position. The first entry fills the
     * header slot.
     */
    public void setItems(List<MineItem> list) {
        this.items = list;
        notifyDataSetChanged();
    }

    private void bindVipHeader(MineViewHolder holder, boolean isFullUpdate) {
        if (statsEnabled && sourceType != null) {
            BusinessUtil.showGuideBar(fragment, holder.businessLayout, 1, darkMode, sourceType);
        }
        // These empty defaults are replaced only on the signed-in path.
        String avatar = "";
        String nickName = "";
        if (UserManager.isLogin()) {
            UserInfo info = UserManager.getUserInfo();
            nickName = info.getNickname();
            avatar = info.getAvatarUrl();
            // The login method icon shows for QQ, WeChat or phone logins, compared
            // case-insensitively. For any other login it is hidden but still takes up space.
            if (holder.loginTypeView != null) {
                String loginType = info.getLoginType();
                if (UserInfo.LOGIN_TYPE_QQ.equalsIgnoreCase(loginType)) {
                    holder.loginTypeView.setVisibility(View.VISIBLE);
                    holder.loginTypeView.setImageResource(R.drawable.ic_login_type_qq);
                } else if (UserInfo.LOGIN_TYPE_WEIXIN.equalsIgnoreCase(loginType)) {
                    holder.loginTypeView.setVisibility(View.VISIBLE);
                    holder.loginTypeView.setImageResource(R.drawable.ic_login_type_weixin);
                } else if (UserInfo.LOGIN_TYPE_PHONE.equalsIgnoreCase(loginType)) {
                    holder.loginTypeView.setVisibility(View.VISIBLE);
                    holder.loginTypeView.setImageResource(R.drawable.ic_login_type_phone);
                } else {
                    holder.loginTypeView.setVisibility(View.INVISIBLE);
                }
            }
            // 设置头像
            KwRequestOptions req = headOptions.placeholder(R.drawable.login_default_head)
                    .error(R.drawable.login_default_head);
            // The default head image is both the placeholder and the error image, so a failed
            // avatar load still shows it.
            ImageLoader.with(fragment).load(avatar)
                    .apply(req)
                    .into(holder.avatarView);

            // 设置昵称
            if (TextUtils.isEmpty(nickName)) {
                // The displayed name falls back to the user name when the nickname is empty.
                nickName = info.getUserName();
            }
            // 显示VIP标签
            if (UserManager.isSuperVip()) { //超级会员
                // Super VIP is checked before car VIP, so a user who is both sees the super VIP
                // logo and "超级会员SVIP" text.
                ViewUtils.setVisibility(View.VISIBLE, holder.vipLogoView);
                ViewUtils.setImageResource(R.drawable.icon_supervip, holder.vipLogoView);
                ViewUtils.setImageDrawable(ThemeManager.getInstance().getDrawable(!ThemeManager.getInstance().isDeepMode() ? R.drawable.vip_store_deep
                        : R.drawable.vip_store), holder.vipBadgeView);
                ViewUtils.setVisibility(View.VISIBLE, holder.detailView);
                ViewUtils.setText("超级会员SVIP", holder.detailView);
            } else if (UserManager.isCarVip()) {
                ViewUtils.setVisibility(View.VISIBLE, holder.vipLogoView);
                ViewUtils.setImageResource(R.drawable.icon_carvip, holder.vipLogoView);
                ViewUtils.setImageDrawable(ThemeManager.getInstance().getDrawable(!ThemeManager.getInstance().isDeepMode() ? R.drawable.vip_store_deep
                        : R.drawable.vip_store), holder.vipBadgeView);
                ViewUtils.setVisibility(View.VISIBLE, holder.detailView);
                ViewUtils.setText("车载VIP", holder.detailView);
            } else {
                // Signed-in users without VIP get the buy badge instead of the store badge, no
                // logo, and the "未开通车载VIP" text.
                ViewUtils.setVisibility(View.GONE, holder.vipLogoView);
                ViewUtils.setImageDrawable(ThemeManager.getInstance().getDrawable(!ThemeManager.getInstance().isDeepMode() ? R.drawable.buy_vip_store_deep
                        : R.drawable.buy_vip_store), holder.vipBadgeView);
                ViewUtils.setVisibility(View.VISIBLE, holder.detailView);
                ViewUtils.setText("未开通车载VIP", holder.detailView);
            }
            ViewUtils.setText(nickName, holder.nameView);
        } else {
            // Signed out: default head, a "点击登录" (tap to log in) prompt, and the VIP logo, detail
            // text and login icon all hidden.
            ViewUtils.setImageDrawable(ThemeManager.getInstance().getDrawable(!ThemeManager.getInstance().isDeepMode() ? R.drawable.buy_vip_store_deep
                    : R.drawable.buy_vip_store), holder.vipBadgeView);
            ImageLoader.with(fragment).load(R.drawable.login_default_head)
                    .apply(headOptions)
                    .into(holder.avatarView);
            ViewUtils.setText("点击登录", holder.nameView);
            ViewUtils.setVisibility(View.GONE, holder.vipLogoView, holder.detailView);

            ViewUtils.setVisibility(View.INVISIBLE, holder.loginTypeView);
        }

        // Built again on every header bind, both full and partial, and attached to the VIP badge.
        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity activity = MainActivity.getActiveInstance();
                // With no active MainActivity the tap does nothing, and no stats event is sent
                // either.
                if (activity == null) return;
                DialogUtils.openPayPage(activity, DialogUtils.PAY_VIP, "vipcenter_open", false);

                String vipname = fragment.getString(R.string.vip_center_page_name);
                // Records an OPEN_PAGE event whose path is a root source type with the VIP center
                // page name appended.
                SpUtil.sendEvent(SourceType.makeSourceTypeWithRoot(null).appendChild(vipname).generatePath(), "OPEN_PAGE", null);
            }
        };

        ViewUtils.setOnClickListener(l, holder.vipBadgeView);

        // Only full binds reset the background; refreshPayload updates keep the current one.
        if (isFullUpdate) {
            // isLocal picks the drawable pair and deep mode picks its _deep member; for example,
            // local plus deep mode gives local_item_header_bg_deep.
            int resId = isLocal ? R.drawable.local_item_header_bg : R.drawable.header_bg_lan;
            int funcBarRid = isLocal ? R.drawable.local_item_header_bg_deep : R.drawable.header_bg_lan_deep;
            if (isLocal) {
                ViewUtils.setBackground(
                        ThemeManager.getInstance().getDrawable(ThemeManager.getInstance().isDeepMode() ? funcBarRid : resId),
                        holder.headerBgView);
            } else {
                ViewUtils.setBackground(
                        ThemeManager.getInstance().getDrawable(ThemeManager.getInstance().isDeepMode() ? funcBarRid : resId),
                        holder.headerBgView);
            }
        }

        // Header text colour follows the theme's deep mode at bind time.
        ViewUtils.setTextColor(ThemeManager.getInstance().getColor(ThemeManager.getInstance().isDeepMode() ? R.color.mine_header_name_deep : R.color.mine_header_name), holder.nameView, holder.detailView);
    }

    /**
     * Rebinds every position only when the flag actually changes.
     */
    public void setDarkMode(boolean darkMode) {
        if (this.darkMode != darkMode) {
            this.darkMode = darkMode;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With headerCount at 1, position 0 gives type 0 and every other position gives type 1,
        // the two types onCreateViewHolder handles.
        return (headerCount != 0 && position < headerCount) ? 0 : 1;
    }

    public boolean isHeaderPosition(int position) {
        return headerCount != 0 && position < headerCount;
    }

    /**
     * Row model. type selects the binding case. label names every non-list type and also favourite
     * and recently played lists. musicList is read only for type 1.
     */
    public static class MineItem {

        private int type;
        private MusicList musicList;
        private String label;

        public static MineItem createWithLabel(int type, String label) {
            MineItem item = new MineItem();
            item.setType(type);
            item.setLabel(label);
            return item;
        }

        /**
         * Type 1 routes binding through the MusicList branch.
         */
        public static MineItem createFromList(MusicList list) {
            MineItem item = new MineItem();
            item.setMusicList(list);
            item.setType(1);
            return item;
        }

        /**
         * Type 16 rows show the label with the like icon and no status text.
         */
        public static MineItem createFromLabel(String label) {
            MineItem item = new MineItem();
            item.setLabel(label);
            item.setType(16);
            return item;
        }

        public MusicList getMusicList() {
            return musicList;
        }

        public String getLabel() {
            return label;
        }

        public int getType() {
            return type;
        }

        public void setMusicList(MusicList musicList) {
            this.musicList = musicList;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * Shared by header and row layouts. Any id missing from the inflated layout leaves its field
     * null; the row bind checks avatarView and the header checks loginTypeView before touching
     * them.
     */
    public static class MineViewHolder extends BaseViewHolder {
        private final ImageView avatarView;
        private final ImageView vipBadgeView;
        private final ImageView vipLogoView;
        private final TextView nameView;
        private final TextView detailView;
        private final View headerBgView;
        private final ImageView loginTypeView;
        private final View businessLayout;

        public MineViewHolder(View root) {
            super(root);
            avatarView = root.findViewById(R.id.iv_item_icon);
            vipBadgeView = root.findViewById(R.id.vip_store);
            vipLogoView = root.findViewById(R.id.vip_logo);
            nameView = root.findViewById(R.id.tv_item_name);
            detailView = root.findViewById(R.id.tv_item_detail);
            headerBgView = root.findViewById(R.id.header_bg);
            loginTypeView = root.findViewById(R.id.iv_login_type);
            businessLayout = root.findViewById(R.id.layout_business);
        }
    }

    /**
     * Read at each header bind, so a change shows only after the header is rebound.
     */
    public void setStatsEnabled(boolean statsEnabled) {
        this.statsEnabled = statsEnabled;
    }

    public void setSourceType(SourceType sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * Returns the live list held by the adapter, not a copy.
     */
    public List<MineItem> getItems() {
        return items;
    }
}
