/*
 * Shows the settings screen: a list of setting rows, and a logout button that appears only while a
 * user is logged in. Rows come from a shared SettingViewModel, whose settingsFlow is collected for
 * as long as the view is started and fed to a MineAdapter. The adapter's three callbacks go to
 * onItemClick, onTrafficItemClick and onSwitchChanged. These open sub-pages, save switch values to
 * AppSettingPrefs, the player config or the view model, and report each action to
 * StatisticsReporter under a path built from getSourceType(). The login listener is attached when
 * the view is created and detached when it is destroyed, so the button follows login and logout
 * events.
 */
package cn.zenrevik.kwmusiccar.ui.fragment

import logging.Logger
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import player.PlayerManager
import cn.zenrevik.base.util.ViewUtils
import cn.zenrevik.kwmusiccar.KwApp
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay
import cn.zenrevik.kwmusiccar.ui.adapter.MineAdapter
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment
import cn.zenrevik.kwmusiccar.ui.dialog.DialogHelper
import cn.zenrevik.kwmusiccar.ui.soundeffect.SoundEffectFragment
import cn.zenrevik.kwmusiccar.util.AppSettingPrefs
import cn.zenrevik.kwmusiccar.viewmodel.SettingViewModel
import cn.zenrevik.kwmusiccarxsd.R
import cn.zenrevik.statistics.SourceType
import d4.SettingItem
import d4.SettingItemWithValue
import d4.SwitchSettingItem
import d4.SwitchState
import navigation.ActivityLauncher
import event.EventBus
import event.EventType
import m3.LoginListener
import theme.ThemeManager
import app.playback.ToastUtil
import user.UserManager
import report.StatisticsReporter

class SettingFragment : BaseKuwoFragment() {

    /**
     * Set once the view exists and read by the theme and switch handlers; it stays null before
     * onViewCreated, so every use goes through a safe call.
     */
    var adapter: MineAdapter? = null
        private set

    /**
     * Built lazily with the object from KwApp.getInstance() as the ViewModelStoreOwner, so the
     * instance lives in that owner's store and not in this fragment. It survives the fragment
     * being destroyed and recreated, and is shared with any other code that asks the same owner.
     */
    private val settingViewModel: SettingViewModel by lazy {
        ViewModelProvider(
            KwApp.getInstance(), SettingViewModel.ViewModelFactory.getInstance()
        )[SettingViewModel::class.java]
    }

    private var logoutView: TextView? = null
    private var recyclerView: RecyclerView? =
        null


    /**
     * Only successful results change the button, so a failed logout leaves it visible and a failed
     * login leaves it hidden.
     */
    private val loginListener: LoginListener = object : LoginListener {
        override fun onLogout(success: Boolean, msg: String, code: Int) {
            if (success) {
                updateLogoutVisibility(false)
            }
        }

        override fun onLogin(success: Boolean, msg: String, info: String) {
            if (success) {
                updateLogoutVisibility(true)
            }
        }
    }

    /**
     * Sets the content background and the logout button's drawable and text colour for the chosen
     * mode. It then passes the mode to the base class after its own views are styled.
     */
    override fun applyTheme(isDeepMode: Boolean) {
        if (isDeepMode) {
            ViewUtils.setBackgroundColor(
                ThemeManager.getInstance().getColor(R.color.deep_background),
                getContentRoot()
            )
            ViewUtils.setBackgroundResource(
                R.drawable.setting_logout_bg_deep,
                logoutView
            )
            ViewUtils.setTextColor(
                ThemeManager.getInstance().getColor(R.color.white),
                logoutView
            )
        } else {
            ViewUtils.setBackgroundColor(
                ThemeManager.getInstance().getColor(R.color.main_background_color),
                getContentRoot()
            )
            ViewUtils.setBackgroundResource(
                R.drawable.setting_logout_bg,
                logoutView
            )
            ViewUtils.setTextColor(
                ThemeManager.getInstance().getColor(R.color.black),
                logoutView
            )
        }
        // Forces every row to rebind, so rows already on screen are drawn again after the mode
        // changes.
        adapter?.notifyDataSetChanged()
        super.applyTheme(isDeepMode)
    }

    /**
     * Registers the title and content layouts with the base class when the fragment is
     * constructed, before any view is created from them.
     */
    init {
        setTitleLayout(R.layout.fragment_title_noaction)
        setContentLayout(R.layout.fragment_setting)
    }

    /**
     * Also sent as page_id in every statistics report here, and it matches the literal page name
     * passed to reportSwitch.
     */
    override fun getPageName(): String {
        return "SettingsPage"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Starts loading in onCreate, before the view exists; results are only consumed once
        // onViewCreated begins collecting the flow.
        settingViewModel.loadSettings()
    }

    /**
     * 移除登录监听
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the attach at the end of onViewCreated, so each view lifetime registers the
        // listener exactly once and a destroyed view gets no login callbacks.
        EventBus.getInstance().detach(EventType.USER_INFO, loginListener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 设置标题
        view.findViewById<TextView>(R.id.text_title)?.setText(R.string.setting_title)
        // 退出登陆
        initLogout(view)
        // 设置列表
        initRecyclerView(view)

        // 观察设置数据变化
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // launchWhenStarted pauses this collection while the view lifecycle is below STARTED,
            // and cancels it when the view is destroyed. Each emitted list replaces the adapter's
            // whole data set.
            settingViewModel.settingsFlow().collect { list ->
                Logger.info("SettingFragment", "[launchWhenStarted] dataList size = ${list.size}")
                Logger.info("SettingFragment", "[launchWhenStarted] 内容：$list")
                adapter?.setDataList(list)
            }
        }
        // Runs after initLogout and initRecyclerView, so the logout view and adapter already exist
        // when they are styled.
        applyTheme(ThemeManager.getInstance().isDeepMode())

        /**
         * 添加登录监听
         */
        EventBus.getInstance().attach(EventType.USER_INFO, loginListener)
    }


    // ===========================================
    // 初始化
    // ===========================================

    /**
     * 初始化退出登陆
     */
    private fun initLogout(view: View) {
        // After the click handler is set, the button is shown or hidden from
        // UserManager.isLogin(), so it starts in the correct state before any login event arrives.
        logoutView = view.findViewById<TextView>(R.id.setting_logout)
        logoutView?.apply {
            // 点击事件
            setOnClickListener {
                // The button is not hidden directly after confirming; it disappears only when a
                // successful logout reaches loginListener.
                DialogHelper.showSimpleWhiteDialog(
                    requireActivity(),
                    "星河提示",
                    "是否确定退出登录？",
                    "确定",
                    "取消"
                ) { dialog, which ->
                    dialog.dismiss()
                    // Only the positive button logs out and reports; cancelling just closes the
                    // dialog.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        KwCarPlay.notifyLoginState(1)
                        UserManager.logout("SettingFragment-clickLogout")

                        // 统计
                        val statisticsKeyExit = SourceType.makeNoEmptyStr("退出登录")
                        // The report path is the page's source type with an extra child node for
                        // this action, and the same pattern is used for every report below.
                        val statisticsExit = SourceType.makeSourceTypeWithRoot(getSourceType())
                            .appendChild(statisticsKeyExit)
                        val params = LinkedHashMap<String, String>()
                        params["page_id"] = getPageName()
                        params["elem_id"] = "exit_login"
                        StatisticsReporter.report(
                            statisticsExit.generatePath(),
                            null,
                            params
                        )
                    }
                }
            }
        }

        // 是否隐藏退出登录按钮
        updateLogoutVisibility(UserManager.isLogin())

    }

    /**
     * 展示/隐藏退出登录按钮
     *
     * @param isLogin
     */
    private fun updateLogoutVisibility(isLogin: Boolean) {
        // Uses GONE rather than INVISIBLE, so a hidden button takes no space in the layout.
        if (isLogin) {
            logoutView?.visibility = View.VISIBLE
        } else {
            logoutView?.visibility = View.GONE
        }
    }

    //初始化列表
    private fun initRecyclerView(view: View) {
        recyclerView = view.findViewById(R.id.rv_content)
        val ct = requireContext()
        // An anonymous subclass with no overrides, so it behaves like a plain LinearLayoutManager;
        // smooth scrollbar sizing is turned on right after.
        val layoutManager = object : LinearLayoutManager(ct) {}
        layoutManager.isSmoothScrollbarEnabled = true
        recyclerView?.layoutManager = layoutManager
        // Entry clicks go to onTrafficItemClick, switch changes to onSwitchChanged, and plain row
        // clicks to onItemClick.
        adapter = MineAdapter(ct, object : MineAdapter.ItemListener {

            override fun onEntryClick(whichOne: Int, item: SettingItem) {
                onTrafficItemClick(whichOne, item)
            }

            override fun onCheckedChanged(position: Int, item: SettingItem, checked: Boolean) {
                onSwitchChanged(position, item, checked)
            }

            override fun onClick(position: Int, item: SettingItem) {
                onItemClick(position, item)
            }
        })
        recyclerView?.adapter = adapter
    }


    private fun onItemClick(position: Int, item: SettingItem?) {
        // Only rows of type SettingItemWithValue are handled, and only ids 1, 3 and 4; any other
        // row does nothing.
        if (item is SettingItemWithValue) {
            val itemId = item.itemId()
            // Ids 1 and 3 open a sub-page whose title is the same label that is added to the
            // source path, and then report with page_id and an elem_id.
            if (itemId == 1) {
                val type = SourceType.makeNoEmptyStr("音质")
                val source = SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(type)
                val title = type
                ActivityLauncher.openFragment(
                    SettingTryQualityFragment::class.java,
                    BaseKuwoFragment.buildArguments(title, source)
                )
                // 统计
                val params = LinkedHashMap<String, String>()
                params["page_id"] = getPageName()
                params["elem_id"] = "quality"
                StatisticsReporter.report(
                    source.generatePath(),
                    null,
                    params
                )
            } else if (itemId == 3) {
                val type = SourceType.makeNoEmptyStr("日夜模式")
                val source = SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(type)
                val title = type
                ActivityLauncher.openFragment(
                    SettingDayNightFragment::class.java,
                    BaseKuwoFragment.buildArguments(title, source)
                )
                // 统计
                val params = LinkedHashMap<String, String>()
                params["page_id"] = getPageName()
                params["elem_id"] = "day_nignt_mode"
                StatisticsReporter.report(
                    source.generatePath(),
                    null,
                    params
                )
            } else if (itemId == 4) {
                // Id 4 opens the sound effect screen using this page's own source type, while the
                // report uses the child path that ends with the sound effect label.
                val type = SourceType.makeNoEmptyStr("音效")
                val source = SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(type)
                val title = type
                BaseKuwoFragment.buildArguments(title, source)

                // 音效
                SoundEffectFragment.show(getSourceType())

                // 统计
                val params = LinkedHashMap<String, String>()
                params["page_id"] = getPageName()
                params["elem_id"] = "effect"
                StatisticsReporter.report(
                    source.generatePath(),
                    null,
                    params
                )
            }
        }
    }


    private fun onTrafficItemClick(whichOne: Int, item: SettingItem?) {
        if (item is SwitchSettingItem) {
            // Only a SwitchSettingItem with id 7 reacts to the entry click; its own switch state
            // is handled separately in onSwitchChanged.
            if (item.itemId() == 7) {
                // 点击事件: 跳转到省流设置页
                val type = SourceType.makeNoEmptyStr("省流设置")
                val source = SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(type)
                val title = type

                ActivityLauncher.openFragment(
                    ProvincialTrafficFragment::class.java,
                    BaseKuwoFragment.buildArguments(title, source)
                )
                val params = LinkedHashMap<String, String>()
                params["page_id"] = getPageName()
                params["elem_id"] = "economy_data"
                StatisticsReporter.report(
                    source.generatePath(),
                    null,
                    params
                )
            }
        }
    }

    private fun onSwitchChanged(position: Int, item: SettingItem?, checked: Boolean) {
        // -1 means nothing to report yet. Branches that finish at once set a value, and the report
        // at the end then sends it with 1 as the last argument.
        var eventValue = -1
        var statisticsElemId = ""
        var statisticsPath = ""
        // Items that do not implement SwitchState are ignored, and so is the typeUnhandled case,
        // which leaves eventValue at -1 and sends no report.
        if (item is SwitchState) {
            val switchType = item.switchType()
            if (switchType == SwitchState.typeListenSave()) {
                // 边听边存回调
                statisticsPath =
                    SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild("边听边存").generatePath()
                statisticsElemId = "listen_save"
                // A false checked value opens a dialog that turns saving on; a true one turns it
                // off at once.
                if (!checked) {
                    DialogHelper.showSimpleWhiteDialog(
                        requireActivity(), getString(R.string.dialog_title), resources.getString(
                            R.string.hint_open_download_when_play
                        ), "开启", "取消"
                    ) { dialog, which ->
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            // 点击【开启】
                            ToastUtil.postToast("边听边存已打开，收听歌曲将自动缓存（不含付费歌曲、黑胶音乐和听吧)")
                            // The row is refreshed only when the change is applied; on cancel the
                            // adapter is left as it was.
                            PlayerManager.getUserConfig().setSaveWhileListening(true)
                            eventValue = 2
                            adapter?.updateItem(position, item)
                        } else { // 点击【取消】
                            // The dialog callback runs after onSwitchChanged has returned, so the
                            // report at the end saw -1 and skipped. This callback reports instead:
                            // confirm sends (2, 1), cancel sends (1, 2).
                            eventValue = 1
                        }
                        dialog.dismiss()
                        // 统计
                        StatisticsReporter.reportSwitch(
                            statisticsPath,
                            statisticsElemId,
                            "SettingsPage",
                            eventValue,
                            if (eventValue == 2) 1 else 2
                        )
                    }
                } else {
                    // The direct turn-off sets eventValue to 1, which the report at the end sends
                    // as (1, 1).
                    PlayerManager.getUserConfig().setSaveWhileListening(false)
                    adapter?.updateItem(position, item)
                    eventValue = 1
                }
            } else if (switchType == SwitchState.typeAutoPlay()) {
                // 启动后是否自动播放
                AppSettingPrefs.setMainTabPageSaveState(if (checked) 1 else 0)
                // Auto-play, desktop lyrics and boot launch all save 1 or 0 to AppSettingPrefs and
                // report 1 for checked or 2 for unchecked. For example, auto-play with checked
                // true saves 1 and reports (1, 1) under autoplay_on_launch.
                statisticsPath = SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild("启动后自动播放")
                    .generatePath()
                eventValue = if (checked) 1 else 2
                statisticsElemId = "autoplay_on_launch"
                adapter?.updateItem(position, item)
            } else if (switchType == SwitchState.typeDesktopLyric()) {
                // 桌面歌词
                AppSettingPrefs.setDesktopLyricsState(if (checked) 1 else 0)
                statisticsPath = SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild("桌面歌词")
                    .generatePath()
                eventValue = if (checked) 1 else 2
                statisticsElemId = "desktop_lyrics"
                adapter?.updateItem(position, item)
            } else if (switchType == SwitchState.typeUnhandled()) {
                // 不做处理
            } else if (switchType == SwitchState.typeBootLaunch()) {
                // 开机启动
                AppSettingPrefs.setBootLaunchState(if (checked) 1 else 0)
                statisticsPath =
                    SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild("开机启动星河播放器")
                        .generatePath()
                eventValue = if (checked) 1 else 2
                statisticsElemId = "boot_launch"
                adapter?.updateItem(position, item)
            } else if (switchType == SwitchState.typePersonalized()) {
                // Here a true checked value asks before turning recommendations off, and a false
                // one turns them on at once.
                statisticsPath =
                    SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild("个性化推荐").generatePath()
                // 个性化推荐
                statisticsElemId = "personaliz_rec"
                if (checked) {
                    DialogHelper.showSimpleWhiteDialog(
                        requireActivity(),
                        getString(R.string.dialog_title),
                        "关闭个性化推荐后，将不再根据您的口味更新每日推荐、猜你喜欢、为你推荐歌单等内容，确定关闭吗?",
                        "确定",
                        "取消"
                    ) { dialog, which ->
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            // Confirming turns recommendations off through the view model, sets
                            // eventValue to 1 and reports (1, 1); cancelling reports (2, 2) and
                            // leaves the row unchanged.
                            settingViewModel.setPersonalizedRecommend(false)
                            eventValue = 1
                            adapter?.updateItem(position, item)
                            ToastUtil.postToast("个性化推荐已关闭")
                        } else {
                            eventValue = 2
                        }
                        dialog.dismiss()
                        //统计
                        StatisticsReporter.reportSwitch(
                            statisticsPath,
                            statisticsElemId,
                            "SettingsPage",
                            eventValue,
                            if (eventValue == 1) 1 else 2
                        )
                    }
                } else {
                    // The direct turn-on sets eventValue to 2, which the report at the end sends
                    // as (2, 1).
                    settingViewModel.setPersonalizedRecommend(true)
                    eventValue = 2
                    adapter?.updateItem(position, item)
                    ToastUtil.postToast("个性化推荐已打开")
                }
            }
            // Only branches that set eventValue synchronously get here with a value above -1, so
            // dialog branches are not reported twice.
            if (eventValue > -1) {
                // 统计
                StatisticsReporter.reportSwitch(
                    statisticsPath,
                    statisticsElemId,
                    "SettingsPage",
                    eventValue,
                    1
                )
            }
        }
    }

    companion object
}
