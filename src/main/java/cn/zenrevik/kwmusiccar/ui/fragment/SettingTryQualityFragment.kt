/*
 * Builds the audio-quality settings page from two lists: an auto-fitting list of standard
 * qualities and a single-row grid of effect-style qualities. onViewCreated finds both
 * RecyclerViews, fills their adapters, attaches click handlers and then refreshes them for the
 * current theme. A tap on either list stops the running effect, checks login, VIP or super-VIP
 * gates, and then marks one item selected across both adapters and passes its code to
 * PlayController. Every handled tap is reported through reportQualityStat: gated taps send page
 * status 2 and applied ones send 1. The standard-quality adapter also calls back into
 * onDataChanged, which toggles the effect and replays the current track.
 */
package cn.zenrevik.kwmusiccar.ui.fragment

import android.content.DialogInterface
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.playback.AutoFitGridHelper
import app.playback.PlayController
import app.playback.QualityOptions
import app.playback.ToastUtil
import app.playback.TrafficLimiter
import app.ui.adapter.HighQualityAdapter
import app.ui.adapter.OnDataChangedListener
import app.ui.adapter.QualityAdapter
import app.ui.adapter.QualityItem
import quality.QualityDialogHelper
import player.PlayerManager
import cn.zenrevik.base.bean.MusicQuality
import cn.zenrevik.base.util.DialogUtils
import cn.zenrevik.base.util.DisplayUtils
import cn.zenrevik.base.util.DimenUtils
import cn.zenrevik.kwmusiccar.KwApp
import cn.zenrevik.kwmusiccar.ui.MainActivity
import cn.zenrevik.kwmusiccar.ui.dialog.DialogHelper
import cn.zenrevik.kwmusiccarxsd.R
import cn.zenrevik.statistics.SourceType
import favorite.FavoriteManager
import theme.ThemeManager
import user.UserManager
import prefs.PreferenceUtils
import report.StatisticsReporter
import logging.Logger

/**
 * 音质设置页
 */
class SettingTryQualityFragment : SettingTitleFragment(), OnDataChangedListener {

    /**
     * Adapters and lists stay null until onViewCreated runs, so every use goes through safe calls.
     */
    private var qualityAdapter: QualityAdapter? = null
    private var highQualityAdapter: HighQualityAdapter? = null
    private var qualityList: RecyclerView? = null
    private var highQualityList: RecyclerView? = null

    /**
     * The layout is registered at construction, before the base fragment inflates its view.
     */
    init {
        setContentLayout(R.layout.fragment_setting_try_quality)
    }

    /**
     * Must run before the click binders, because they attach listeners to the adapters created
     * here.
     */
    private fun bindQualityLists() {
        // Registering this fragment as listener routes the adapter's data-change events to
        // onDataChanged.
        qualityAdapter = QualityAdapter().apply {
            setOnDataChangedListener(this@SettingTryQualityFragment)
        }
        highQualityAdapter = HighQualityAdapter()

        val qualityData = QualityOptions.buildQualityItems(true)
        val highQualityData = QualityOptions.buildLocalQualityItems()
        // A list whose source data is null or empty gets no adapter, so it stays blank.
        if (!qualityData.isNullOrEmpty()) {
            qualityList?.adapter = qualityAdapter
            qualityAdapter?.setData(qualityData)
        }
        if (!highQualityData.isNullOrEmpty()) {
            // The grid is sized to one column per item, so all effect qualities share a single
            // row.
            setupRecyclerView(highQualityList, highQualityData.size)
            highQualityList?.adapter = highQualityAdapter
            highQualityAdapter?.setData(highQualityData)
        }
    }

    /**
     * The helper picks the column count for the list's width and hands the resulting item width
     * to the adapter.
     */
    private fun bindAutoFitForQuality(list: RecyclerView) {
        val itemWidth = DimenUtils.getDimenPx(context, R.dimen.x382, 382)
        val spacing = DimenUtils.getDimenPx(context, R.dimen.x27, 27)
        AutoFitGridHelper(
            list,
            itemWidth,
            spacing,
            spacing,
            { width ->
                qualityAdapter?.setItemWidth(width)
            },
            null,
            2,
            3
        )
    }

    /**
     * Gates run in order: the login check applies only when the appconfig flag
     * key_open_login_quality is on, then the VIP check, then the selection.
     */
    private fun bindQualityItemClick() {
        qualityAdapter?.setOnItemClickListener { adapter, position ->
            val entity = adapter.getItem(position)
            if (entity is QualityItem) {
                // The effect is stopped and the quality record reset before any gate, so a blocked
                // tap still clears them.
                PlayerManager.getEffectManager().stopEffect()
                TrafficLimiter.resetQualityRecord()

                val qualityCode = entity.quality
                // Codes are compared with MusicQuality ordinals, so only codes above HIGHQUALITY's
                // ordinal are gated.
                if (qualityCode > MusicQuality.HIGHQUALITY.ordinal
                    && !UserManager.isLogin()
                    && PreferenceUtils.getBoolean("appconfig", "key_open_login_quality", false)
                ) {
                    DialogHelper.showLoginDialog(activity)
                    ToastUtil.postToast("登录后就可以试听了~")
                    reportQualityStat(qualityCode, 2)
                    return@setOnItemClickListener
                } else if (qualityCode > MusicQuality.HIGHQUALITY.ordinal && !UserManager.isVip()) {
                    // The first matching branch wins; a code that passes the HIRES test never
                    // reaches the LOSSLESS key.
                    val mccKey = when {
                        qualityCode >= MusicQuality.HIRES.ordinal -> "tonequality_HRQ_use"
                        qualityCode >= MusicQuality.LOSSLESS.ordinal -> "tonequality_SQ_use"
                        else -> "tonequality_HQ_use"
                    }
                    if (activity != null) {
                        DialogUtils.openPayPage(activity, DialogUtils.PAY_VIP, mccKey, false)
                    }
                    reportQualityStat(qualityCode, 2)
                    return@setOnItemClickListener
                } else if (!entity.selected) {
                    // Both adapters are cleared so only one item on the page stays selected.
                    highQualityAdapter?.unSelectAll()
                    qualityAdapter?.unSelectAll(false)
                    entity.selected = true
                    PlayController.getInstance().setQuality(entity.quality)
                    reportQualityStat(qualityCode, 1)
                }
                // Runs for every non-gated tap, including one on an already selected item.
                adapter.notifyDataSetChanged()
            }
        }
    }

    private fun bindHighQualityItemClick() {
        highQualityAdapter?.setOnItemClickListener { adapter, position ->
            val entity = adapter.getItem(position)
            if (entity is QualityItem) {
                PlayerManager.getEffectManager().stopEffect()
                TrafficLimiter.resetQualityRecord()
                // With no current track, collected is false and only super-VIP status opens the
                // items.
                val currentMusic = PlayerManager.getMusicControl().getCurrentMusic()
                val qualityCode = entity.quality
                val collected = currentMusic?.let { FavoriteManager.getInstance().isFavorite(it.rid) }
                    ?: false

                if (UserManager.isSuperVip() || collected) {
                    if (!entity.selected) {
                        // The nested preference checks below test the same two values, so a
                        // confirm dialog appears exactly when needsConfirm is true.
                        val needsConfirm = PreferenceUtils.getBoolean("appconfig", "key_galaxy_effect_switcher", false)
                            && !TextUtils.isEmpty(PreferenceUtils.getString("appconfig", "key_galaxy_effect_name", null))
                        // The item shows as selected at once, or only once the confirm dialog is
                        // confirmed.
                        val select = {
                            qualityAdapter?.unSelectAll()
                            highQualityAdapter?.unSelectAll(false)
                            entity.selected = true
                            adapter.notifyDataSetChanged()
                        }
                        // Without confirmation the item is marked at once; with it, select runs
                        // only in the positive-button callback.
                        if (!needsConfirm) {
                            select()
                        }
                        Logger.info("SettingTryQualityFragment", "clickQuality$qualityCode")
                        // For code 10000 the quality is not set here; showGalaxyTip sets it only
                        // when its tip dialog is confirmed.
                        if (qualityCode == 10000) {
                            if (PreferenceUtils.getBoolean("appconfig", "key_galaxy_effect_switcher", false)) {
                                if (!TextUtils.isEmpty(PreferenceUtils.getString("appconfig", "key_galaxy_effect_name", null))) {
                                    val title = KwApp.getInstance().getString(R.string.dialog_title)
                                    val content = KwApp.getInstance().getString(R.string.change_galaxy_to_zp_quality_tips)
                                    val confirm = KwApp.getInstance().getString(R.string.i_know)
                                    DialogHelper.showSimpleWhiteDialog(
                                        requireActivity(),
                                        title,
                                        content,
                                        confirm,
                                        getString(R.string.dialog_cancel)
                                    ) { dialog, which ->
                                        dialog.dismiss()
                                        // Cancelling leaves the old selection, the quality
                                        // unchanged and nothing reported.
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            QualityDialogHelper().setConfirmed(true)
                                            select()
                                            showGalaxyTip(qualityCode)
                                            reportQualityStat(qualityCode, 1)
                                        }
                                    }
                                } else {
                                    showGalaxyTip(qualityCode)
                                    reportQualityStat(qualityCode, 1)
                                }
                            } else {
                                showGalaxyTip(qualityCode)
                                reportQualityStat(qualityCode, 1)
                            }
                        } else if (PreferenceUtils.getBoolean("appconfig", "key_galaxy_effect_switcher", false)) {
                            if (!TextUtils.isEmpty(PreferenceUtils.getString("appconfig", "key_galaxy_effect_name", null))) {
                                val title = KwApp.getInstance().getString(R.string.dialog_title)
                                val content = KwApp.getInstance().getString(R.string.change_galaxy_to_zp_quality_tips)
                                val confirm = KwApp.getInstance().getString(R.string.i_know)
                                DialogHelper.showSimpleWhiteDialog(
                                    requireActivity(),
                                    title,
                                    content,
                                    confirm,
                                    getString(R.string.dialog_cancel)
                                ) { dialog, which ->
                                    dialog.dismiss()
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        QualityDialogHelper().setConfirmed(true)
                                        select()
                                        PlayController.getInstance().setQuality(entity.quality)
                                        reportQualityStat(qualityCode, 1)
                                    }
                                }
                            } else {
                                PlayController.getInstance().setQuality(entity.quality)
                                reportQualityStat(qualityCode, 1)
                            }
                        } else {
                            PlayController.getInstance().setQuality(entity.quality)
                            reportQualityStat(qualityCode, 1)
                        }
                    }
                } else {
                    // The pay page opens from MainActivity's active instance rather than this
                    // fragment's activity.
                    DialogUtils.openPayPage(
                        MainActivity.getActiveInstance(),
                        DialogUtils.PAY_SUPER_VIP,
                        "tonequality_ZP_use",
                        false
                    )
                    reportQualityStat(qualityCode, 2)
                }
            }
        }
    }

    /**
     * LinkedHashMap keeps the four keys in the order they are put.
     */
    private fun reportQualityStat(quality: Int, pageStatus: Int) {
        val map = LinkedHashMap<String, String>()
        map["page_id"] = "Quality"
        map["elem_id"] = "quality"
        map["QUALITY"] = quality.toString()
        map["page_status"] = pageStatus.toString()
        StatisticsReporter.report(
            SourceType.makeSourceTypeWithRoot(getSourceType()).generatePath(),
            null,
            map
        )
    }

    /**
     * Span count equals item count, so three items make three columns in one row.
     */
    private fun setupRecyclerView(recyclerView: RecyclerView?, itemCount: Int) {
        var spanCount = itemCount
        Logger.info("SettingTryQualityFragment", "setViewSize: $spanCount")
        val layoutManager = object : GridLayoutManager(context, spanCount) {}.apply {
            setSpanSizeLookup(SpanLookup())
        }
        // The dimension lookup supplies the gap that SpanItemDecoration splits between
        // neighbouring items.
        val itemDecoration = createItemDecoration(
            spanCount,
            DimenUtils.getDimenPx(context, R.dimen.x18, 32)
        )
        recyclerView?.layoutManager = layoutManager
        recyclerView?.addItemDecoration(itemDecoration)
    }

    /**
     * Redraws both adapters so their items pick up the night or day look.
     */
    override fun applyTheme(isNight: Boolean) {
        super.applyTheme(isNight)
        qualityAdapter?.notifyDataSetChanged()
        highQualityAdapter?.notifyDataSetChanged()
    }

    override val titleResId: Int?
        get() = R.string.try_quality_title

    /**
     * Tells that the galaxy effect is chosen; confirming it plays with the effect's quality code.
     */
    private fun showGalaxyTip(qualityCode: Int) {
        DialogHelper.showTipDialog(
            requireActivity(),
            getString(R.string.dialog_title),
            getString(R.string.galaxy_effect_tips)
        ) { PlayController.getInstance().setQuality(qualityCode) }
    }

    companion object

    /**
     * 创建列表项间距装饰
     */
    private fun createItemDecoration(columnsCount: Int, spacingSize: Int): RecyclerView.ItemDecoration {
        return SpanItemDecoration(columnsCount, spacingSize)
    }

    /**
     * 每个列表项占一列
     */
    private class SpanLookup : GridLayoutManager.SpanSizeLookup() {
        /**
         * Each item takes one span; with the span count set to the item count, no item wraps to a
         * second row.
         */
        override fun getSpanSize(position: Int): Int = 1
    }

    /**
     * 列表项间距
     */
    class SpanItemDecoration(
        private val spanCounts: Int,
        private val spacings: Int
    ) : RecyclerView.ItemDecoration() {

        /**
         * With spanCounts 3 and spacings 32, column 0 gets right 16, column 1 gets 16 on both
         * sides and column 2 gets left 16, so each gap is 32 and the outer edges stay flush.
         */
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            recyclerView: RecyclerView,
            state: RecyclerView.State
        ) {
            // A single-column grid has no neighbours, so no offsets are added.
            if (spanCounts <= 1) {
                return
            }
            val position = recyclerView.getChildAdapterPosition(view)
            val column = DisplayUtils.mod(position, spanCounts)
            if (column == 0) {
                outRect.left = 0
                outRect.right = spacings / 2
            } else if (column == spanCounts - 1) {
                outRect.left = spacings / 2
                outRect.right = 0
            } else {
                outRect.left = spacings / 2
                outRect.right = spacings / 2
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        qualityList = view.findViewById(R.id.rv_quality)
        highQualityList = view.findViewById(R.id.rv_high_quality)

        // Views are looked up first because the binders and the auto-fit helper read these fields.
        bindQualityLists()
        qualityList?.let { bindAutoFitForQuality(it) }
        bindQualityItemClick()
        bindHighQualityItemClick()
        // The initial theme is applied last, after both adapters hold their data.
        applyTheme(ThemeManager.getInstance().isDeepMode())
    }

    /**
     * Toggles the effect: an open effect is stopped and the quality drops to LOSSLESS; a closed
     * effect opens with PERFECT, but only for super VIPs.
     */
    override fun onDataChanged() {
        val isOpen = PlayerManager.getEffectManager().isEffectOpen()
        if (isOpen) {
            PlayerManager.getEffectManager().stopEffect()
            PlayController.getInstance().setQuality(MusicQuality.LOSSLESS.ordinal)
        } else if (!UserManager.isSuperVip()) {
            // Non-super-VIP users get the pay page and nothing is replayed or refreshed.
            DialogUtils.openPayPage(MainActivity.getActiveInstance(), DialogUtils.PAY_SUPER_VIP, "supervipcontent_vipsong_SQ", false)
            return
        } else {
            PlayController.getInstance().setQuality(MusicQuality.PERFECT.ordinal)
            PlayerManager.getEffectManager().openEffect()
        }

        Logger.info("SettingTryQualityFragment", "switchSqEffect isOpen: $isOpen, new:" + PlayerManager.getEffectManager().isEffectOpen())
        PlayerManager.getUiState().setMode(3)
        // The current track is replayed so that the new quality and effect state take hold.
        val curMusic = PlayerManager.getMusicControl().getCurrentMusic()
        if (curMusic != null) {
            PlayController.getInstance().playMusicDefault(curMusic)
        } else {
            Logger.error("SettingTryQualityFragment", "switchSqEffect curMusic null")
        }

        // Rebinds every standard-quality item with a payload rather than a full data-set change.
        qualityAdapter?.notifyItemRangeChanged(0, qualityAdapter?.itemCount ?: 0, 2)
    }
}
