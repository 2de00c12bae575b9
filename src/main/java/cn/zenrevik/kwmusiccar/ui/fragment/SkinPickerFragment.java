/*
 * Shows a picker with three skins: follow the system (auto), shallow and deep. It also applies the
 * chosen skin to this page and to the app theme. onViewCreated parses the arguments and builds the
 * views in initViews. initViews sizes the icon zoom from the container width, wraps each choice in
 * a SkinOption and marks the skin read from ThemeManager.dayNightMode. A click on any view of a
 * choice goes to selectSkin, which moves the highlight, recolours the page and writes the new mode
 * back to ThemeManager. applyTheme repaints the same views whenever the theme changes, keyed on
 * that shared static mode.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import logging.Logger;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import topbar.TopBarHelper;

import cn.zenrevik.base.log.SearchFrom;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.DimenUtils;
import cn.zenrevik.base.util.DisplayUtils;
import cn.zenrevik.base.util.ScreenInfo;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccarxsd.R;

import control.ActionController;

import theme.ThemeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the single click listener for all twelve option views, so onClick tells them apart only
 * by view id.
 */
public class SkinPickerFragment extends BaseKuwoFragment implements View.OnClickListener {
    private static final String TAG = "SkinPickerFragment";

    /**
     * Stays active unless the arguments carry a "key_from" entry, which initViews reads.
     */
    private SearchFrom searchFrom = SearchFrom.active;

    private TextView titleText;

    /**
     * Each choice has a row, icon, label and check mark, and a click on any of the four selects
     * that same choice.
     */
    private View autoSwitchLayout;
    private View shallowSwitchLayout;
    private View deepSwitchLayout;

    private ImageView autoIcon;
    private ImageView shallowIcon;
    private ImageView deepIcon;

    private TextView autoText;
    private TextView shallowText;
    private TextView deepText;

    /**
     * Check marks are toggled with setSelected, so their drawables must be state selectors;
     * applyTheme swaps in the deep or shallow selector.
     */
    private ImageView autoCheck;
    private ImageView deepCheck;
    private ImageView shallowCheck;

    /**
     * Filled from the x188 dimension in onViewCreated before initViews runs.
     */
    private int previewHeight = 0;

    /**
     * Cleared and refilled on every initViews call, so a recreated view does not leave stale
     * entries for updateSelection to loop over.
     */
    private List<SkinOption> options = new ArrayList<>();

    /**
     * The layout is chosen once, when the fragment is constructed, from the screen orientation at
     * that moment.
     */
    public SkinPickerFragment() {
        if (DeviceUtils.isVerticalScreen()) {
            setContentLayout(R.layout.fragment_skin_picker_vetical);
        } else {
            setContentLayout(R.layout.fragment_skin_picker);
        }
    }

    private void initViews(View contentView) {
        if (getArguments() != null) {
            searchFrom = (SearchFrom) getArguments().getSerializable("key_from");
        }

        titleText = contentView.findViewById(R.id.text_title);
        titleText.setText("换肤");

        autoSwitchLayout = contentView.findViewById(R.id.rl_auto_switch);
        deepSwitchLayout = contentView.findViewById(R.id.rl_deep_switch);
        shallowSwitchLayout = contentView.findViewById(R.id.rl_shallow_switch);

        autoIcon = contentView.findViewById(R.id.iv_auto);
        deepIcon = contentView.findViewById(R.id.iv_deep);
        shallowIcon = contentView.findViewById(R.id.iv_shallow);

        autoText = contentView.findViewById(R.id.tv_auto);
        deepText = contentView.findViewById(R.id.tv_deep);
        shallowText = contentView.findViewById(R.id.tv_shallow);

        autoCheck = contentView.findViewById(R.id.iv_auto_check);
        deepCheck = contentView.findViewById(R.id.iv_deep_check);
        shallowCheck = contentView.findViewById(R.id.iv_shallow_check);

        ViewUtils.setOnClickListener(this, autoSwitchLayout, deepSwitchLayout, shallowSwitchLayout, autoIcon, deepIcon, shallowIcon, autoText, deepText, shallowText, autoCheck, deepCheck, shallowCheck);
        boolean isVetical = DeviceUtils.isVerticalScreen();
        // Uses the measured parent width when there is one, and falls back to the root width from
        // ScreenInfo when there is no parent or it still reports width 0.
        ViewGroup parent = getView() == null ? null : (ViewGroup) getView().getParent();
        int parentContainerWidth = ScreenInfo.getRootWidth();
        if (parent != null) {
            if (parent.getWidth() != 0) {
                parentContainerWidth = parent.getWidth();
            }
        }
        // Example with assumed sizes: width 1200 and x16 = 24 give padding 48, so reWidth = 1152
        // and each of the three columns gets 384.
        float dpX16 = DimenUtils.getDimension(KwApp.getInstance(), R.dimen.x16);
        float totalPadding = 2 * dpX16;
        float totalWidth = parentContainerWidth;
        float reWidth = totalWidth - totalPadding;
        float layoutWidth = reWidth / 3f;
        // Continuing the example, x50 = 60 gives centerWidth 384 − 120 = 264, and the scale works
        // out to 384 / 264 ≈ 1.45.
        float dpX50 = DimenUtils.getDimension(KwApp.getInstance(), R.dimen.x50);
        float centerWidth = layoutWidth - 2 * dpX50;

        float scaleX = DisplayUtils.divide(layoutWidth, centerWidth);
        float scaleY = scaleX;
        float SCALE_X_MAX = 1.269f;
        float SCALE_Y_MAX = 1.275f;
        // A scale above the cap, like the 1.45 above, or a result of zero or below, is replaced by
        // the fixed pair 1.269 / 1.275. A negative centerWidth gives such a result.
        if (scaleX > SCALE_X_MAX || scaleX <= 0) {
            scaleX = SCALE_X_MAX;
            scaleY = SCALE_Y_MAX;
        }
        Logger.info(TAG, "SkinPickerFragment-" + "scaleX:" + scaleX + " scaleY:" + scaleY + " parentContainerWidth:" + parentContainerWidth);

        // Option order does not matter; updateSelection matches options by index, not by position.
        options.clear();
        // -1 follows the system (auto), 0 is the shallow skin, 1 is the deep skin
        options.add(new SkinOption(-1, autoIcon, autoText, autoCheck, new int[]{
                isVetical ? R.drawable.skin_picker_select_selected_auto_ver : R.drawable.skin_picker_select_auto,
                isVetical ? R.drawable.skin_picker_select_auto_ver : R.drawable.skin_picker_unselect_auto
        }, scaleX, scaleY));
        options.add(new SkinOption(0, shallowIcon, shallowText, shallowCheck, new int[]{
                isVetical ? R.drawable.skin_picker_select_selected_shallow_ver : R.drawable.skin_picker_select_shallow,
                isVetical ? R.drawable.skin_picker_select_shallow_ver : R.drawable.skin_picker_unselect_shallow
        }, scaleX, scaleY));
        options.add(new SkinOption(1, deepIcon, deepText, deepCheck, new int[]{
                isVetical ? R.drawable.skin_picker_select_selected_deep_ver : R.drawable.skin_picker_select_deep,
                isVetical ? R.drawable.skin_picker_select_deep_ver : R.drawable.skin_picker_unselect_deep
        }, scaleX, scaleY));

        // currentSkin maps every mode other than 0 and 1 to -1, and selectSkin(-1) writes mode 2.
        // So opening this page also stores mode 2 whenever the saved mode was neither 0 nor 1.
        selectSkin(currentSkin());
    }

    /**
     * Ties one skin value to its icon, label and check mark, and knows how to draw itself selected
     * or unselected.
     */
    private static class SkinOption {
        /**
         * Uses the same values as currentSkin and selectSkin: -1 auto, 0 shallow, 1 deep.
         */
        public int index;
        public ImageView icon;
        public TextView text;
        public ImageView check;
        /**
         * Slot 0 holds the drawable for the selected state and slot 1 the one for the unselected
         * state.
         */
        public int[] drawableIds;

        private final int selectedCheckSize;
        private final int unselectedCheckSize;

        // 放大倍数
        private final float scaleX;
        private final float scaleY;

        public SkinOption(int index, ImageView icon, TextView text, ImageView check, int[] images, float scaleX, float scaleY) {
            this.index = index;
            this.icon = icon;
            this.text = text;
            this.check = check;
            this.drawableIds = images;

            this.scaleX = scaleX;
            this.scaleY = scaleY;

            selectedCheckSize = DimenUtils.getDimenPx(KwApp.getInstance(), R.dimen.skin_pick_sel_check_size, 0);
            unselectedCheckSize = DimenUtils.getDimenPx(KwApp.getInstance(), R.dimen.skin_pick_no_sel_check_size, 0);
        }

        /**
         * In landscape the selected icon is also enlarged. The unselected branch resets the scale
         * to 1, so the icon selected before shrinks back when another is picked. In portrait only
         * the drawable changes.
         */
        public void setSelected(boolean selected) {
            if (selected) {
                check.setSelected(true);
                if (DeviceUtils.isVerticalScreen()) {
                    icon.setImageResource(drawableIds[0]);
                } else {
                    icon.setScaleX(scaleX);
                    icon.setScaleY(scaleY);
                    icon.setImageResource(drawableIds[0]);
                }
            } else {
                check.setSelected(false);
                if (DeviceUtils.isVerticalScreen()) {
                    icon.setImageResource(drawableIds[1]);
                } else {
                    icon.setScaleX(1.00f);
                    icon.setScaleY(1.00f);
                    icon.setImageResource(drawableIds[1]);
                }
            }
        }
    }

    /**
     * For -1, 0 or 1 exactly one option is highlighted; any other value leaves all three
     * unselected.
     */
    private void updateSelection(int selectedIndex) {
        for (SkinOption option : options) {
            option.setSelected(option.index == selectedIndex);
        }
    }

    /**
     * First moves the highlight, then recolours the labels and background, then stores the mode in
     * ThemeManager.
     */
    @SuppressLint("ResourceAsColor")
    private void selectSkin(int skinIndex) {
        updateSelection(skinIndex);
        switch (skinIndex) {
            case -1:
                // Read before setDayNightMode(2), so the colours follow the theme that is active
                // at this moment.
                boolean deep = ThemeManager.getInstance().isDeepMode();
                ViewUtils.setTextColor((deep)
                                ? ThemeManager.getInstance().getColor(R.color.unselect_color_deep)
                                : ThemeManager.getInstance().getColor(R.color.unselect_color_shallow)
                        , deepText
                        , shallowText);
                ViewUtils.setTextColor((deep)
                                ? ThemeManager.getInstance().getColor(R.color.deep_text)
                                : ThemeManager.getInstance().getColor(R.color.shallow_text)
                        , autoText);
                ViewUtils.setBackgroundColor((deep)
                                ? ThemeManager.getInstance().getColor(R.color.deep_background)
                                : ThemeManager.getInstance().getColor(R.color.shallow_background)
                        , getContentRoot());
                // The auto skin is day/night mode 2, which follows the system.
                ThemeManager.getInstance().setDayNightMode(2);
                break;
            case 0:
                ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.unselect_color_shallow), autoText, deepText);
                ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.shallow_text), shallowText);
                ViewUtils.setBackgroundColor(ThemeManager.getInstance().getColor(R.color.shallow_background), getContentRoot());
                // For the fixed skins the skin value and the day/night mode value are the same
                // number.
                ThemeManager.getInstance().setDayNightMode(skinIndex);
                break;
            case 1:
                ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.unselect_color_deep), autoText, shallowText);
                ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.deep_text), deepText);
                ViewUtils.setBackgroundColor(ThemeManager.getInstance().getColor(R.color.deep_background), getContentRoot());
                ThemeManager.getInstance().setDayNightMode(skinIndex);
                break;
        }
    }

    /**
     * The fixed skins ignore isDeep and always use their own palette; only the auto skin follows
     * isDeep. Unlike selectSkin, this also swaps the check-mark selectors and never writes the
     * mode.
     */
    @Override
    public void applyTheme(boolean isDeep) {
        super.applyTheme(isDeep);
        switch (currentSkin()) {
            case 0:
                ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.unselect_color_shallow), autoText, deepText);
                ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.shallow_text), shallowText);
                ViewUtils.setBackgroundColor(ThemeManager.getInstance().getColor(R.color.shallow_background), getContentRoot());
                ViewUtils.setImageDrawable(ThemeManager.getInstance().getDrawable(R.drawable.select_batch_operation_selector), autoCheck);
                ViewUtils.setImageDrawable(ThemeManager.getInstance().getDrawable(R.drawable.select_batch_operation_selector), shallowCheck);
                ViewUtils.setImageDrawable(ThemeManager.getInstance().getDrawable(R.drawable.select_batch_operation_selector), deepCheck);
                break;
            case 1:
                ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.unselect_color_deep), autoText, shallowText);
                ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.deep_text), deepText);
                ViewUtils.setBackgroundColor(ThemeManager.getInstance().getColor(R.color.deep_background), getContentRoot());
                ViewUtils.setImageDrawable(ThemeManager.getInstance().getDrawable(R.drawable.select_batch_operation_deep_selector), autoCheck);
                ViewUtils.setImageDrawable(ThemeManager.getInstance().getDrawable(R.drawable.select_batch_operation_deep_selector), shallowCheck);
                ViewUtils.setImageDrawable(ThemeManager.getInstance().getDrawable(R.drawable.select_batch_operation_deep_selector), deepCheck);
                break;
            // Reached for -1, the auto skin, which currentSkin returns for any mode other than 0
            // and 1.
            default:
                ViewUtils.setTextColor((isDeep)
                                ? ThemeManager.getInstance().getColor(R.color.unselect_color_deep)
                                : ThemeManager.getInstance().getColor(R.color.unselect_color_shallow)
                        , deepText
                        , shallowText);
                ViewUtils.setTextColor((isDeep)
                                ? ThemeManager.getInstance().getColor(R.color.deep_text)
                                : ThemeManager.getInstance().getColor(R.color.shallow_text)
                        , autoText);
                ViewUtils.setBackgroundColor((isDeep)
                                ? ThemeManager.getInstance().getColor(R.color.deep_background)
                                : ThemeManager.getInstance().getColor(R.color.shallow_background)
                        , getContentRoot());
                ViewUtils.setImageDrawable((isDeep)
                                ? ThemeManager.getInstance().getDrawable(R.drawable.select_batch_operation_deep_selector)
                                : ThemeManager.getInstance().getDrawable(R.drawable.select_batch_operation_selector)
                        , autoCheck);
                ViewUtils.setImageDrawable((isDeep)
                                ? ThemeManager.getInstance().getDrawable(R.drawable.select_batch_operation_deep_selector)
                                : ThemeManager.getInstance().getDrawable(R.drawable.select_batch_operation_selector)
                        , shallowCheck);
                ViewUtils.setImageDrawable((isDeep)
                                ? ThemeManager.getInstance().getDrawable(R.drawable.select_batch_operation_deep_selector)
                                : ThemeManager.getInstance().getDrawable(R.drawable.select_batch_operation_selector)
                        , deepCheck);
                break;
        }
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_auto_switch:
            case R.id.iv_auto:
            case R.id.iv_auto_check:
            case R.id.tv_auto:
                // A click on the skin already in use does nothing, so neither reset nor selectSkin
                // runs for it.
                if (currentSkin() != -1) {
                    // Runs only when the skin is really changing, and always before selectSkin
                    // writes the new mode.
                    ActionController.getInstance().reset();
                    selectSkin(-1);
                }
                break;
            case R.id.rl_shallow_switch:
            case R.id.iv_shallow:
            case R.id.iv_shallow_check:
            case R.id.tv_shallow:
                if (currentSkin() != 0) {
                    ActionController.getInstance().reset();
                    selectSkin(0);
                }
                break;
            case R.id.rl_deep_switch:
            case R.id.iv_deep:
            case R.id.iv_deep_check:
            case R.id.tv_deep:
                if (currentSkin() != 1) {
                    ActionController.getInstance().reset();
                    selectSkin(1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The skin now in use: 0 shallow, 1 deep, -1 following the system or the time.
     */
    private static int currentSkin() {
        // Reads the static mode field directly. For example, mode 2 (follow the system) or any
        // other value outside 0 and 1 comes back as -1.
        int mode = ThemeManager.dayNightMode;
        return mode == 0 || mode == 1 ? mode : -1;
    }

    @Override
    public String getPageName() {
        return "Any";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info(TAG, " onDestroy ");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onViewCreated, so the top bar drops this fragment
        // together with its view.
        TopBarHelper.unregister(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs before initViews, which reads "key_from" from the arguments on its own as well.
        parseArguments(savedInstanceState, getArguments());
        previewHeight = (int) getResources().getDimension(R.dimen.x188);
        initViews(view);
        // Registered only after initViews has bound every view and applied the current skin.
        TopBarHelper.register(this);
    }
}
