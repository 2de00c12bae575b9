/*
 * Compares this month's used traffic from TrafficCounter with user thresholds and reacts in one of
 * three ways: dropping playback to high quality, switching to a cached song list after a voice
 * prompt, or showing a usage toast each time a set amount more has been used. Thresholds,
 * once-per-month flags and saved qualities live in the appconfig preferences under keys ending in
 * a yyyy-MM month, and those month strings are computed once in init. Type 1 selects the quality
 * rule and type 2 the cached-list rule; callers feed in state through setSwitchingQuality and
 * setVoicePlaying.
 */
package app.playback

import android.media.MediaPlayer
import android.view.View
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.bean.MusicQuality
import cn.zenrevik.base.bean.PlayCacheStrategy
import app.playback.QualityUtils
import cn.zenrevik.base.util.TrafficCounter
import cn.zenrevik.kwmusiccar.KwApp
import cn.zenrevik.kwmusiccar.ui.fragment.ProvincialTrafficFragment
import cn.zenrevik.kwmusiccarxsd.R
import cn.zenrevik.unkeep.base.bean.PlayCacheType
import event.EventBus
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import logging.Logger
import player.PlayerManager
import navigation.ActivityLauncher
import prefs.PreferenceUtils

object TrafficLimiter {
    private const val TAG: String = "TrafficUtils"
    private const val TYPE_QUALITY = 1 // 音质
    private const val TYPE_PLAY_CACHE = 2 // 本地播放
    // 最小可以播放的歌曲数量
    private const val MIN_PLAY_CACHE_COUNT = 3
    /**
     * Time in milliseconds of the last showTrafficToast call that passed the 10-second gate.
     */
    private var lastToastTime: Long = 0
    private var today: String = ""
    private var firstDayOfMonth: String = ""
    private var currentMonth: String = ""
    private var nextMonth: String = ""
    private const val DEFAULT_LIMIT = 1f
    private const val key_play_cache_traffic = "key_play_cache_traffic"
    private const val key_quality_traffic = "key_quality_traffic"

    // 记录降品前音质的key前缀
    private const val qualityKeyPrefix = "quality"

    // 播放本地toast提示 每个月只提示一次
    private const val playCacheToastKeyPrefix = "play_cache_toast"

    // 流量消耗提示 每消耗一定流量提示一次
    private const val trafficToastKeyPrefix = "traffic_toast"

    // 降品提示
    private const val lowQualityToastKeyPrefix = "show_low_quality_toast"

    // 默认的流量消耗提示阈值
    private var defaultTrafficLimit = 1

    /**
     * Passed to showCustomToast as the duration of the usage toast.
     */
    private var toastDuration = 5000

    private const val minToastInterval: Long = 10 * 1000

    // 流量提示阈值
    private var trafficLimit: Int = 0
    /**
     * True while the traffic voice prompt is playing; the 10-second timer in playVoiceTip checks
     * it to know whether completion or error already ended the prompt.
     */
    private var voicePlaying: Boolean = false

    // 是否正在切换音质
    private var switchingQuality: Boolean = false

    /**
     * Builds the yyyy-MM and yyyy-MM-dd strings from the clock at this moment; every monthly key
     * below uses these strings as they were then.
     */
    init {
        val calendar = Calendar.getInstance()
        val yearFormat = SimpleDateFormat("yyyy")
        val monthFormat = SimpleDateFormat("MM")
        val dayFormat = SimpleDateFormat("dd")
        val year = yearFormat.format(calendar.time)
        val month = monthFormat.format(calendar.time)
        val day = dayFormat.format(calendar.time)
        today = "$year-$month-$day"
        firstDayOfMonth = "$year-$month-01"
        currentMonth = "$year-$month"
        nextMonth = getNextMonth(currentMonth)
        // The configured limit is in GB; showTrafficToast scales it by 1024 once, to MB, when
        // comparing it with the used traffic.
        trafficLimit = PlayerManager.getConfigManager().getTrafficConfig().getLimit()
    }

    /**
     * Calendar.add rolls December into January of the next year; text that does not parse is
     * returned unchanged, so the next-month key then equals the current one.
     */
    private fun getNextMonth(month: String): String {
        val dateFormat = SimpleDateFormat("yyyy-MM", Locale.getDefault())
        try {
            // 解析传入的月份
            val date = dateFormat.parse(month)
            val calendar = Calendar.getInstance()
            calendar.time = date

            // 获取下一个月
            calendar.add(Calendar.MONTH, 1)

            return dateFormat.format(calendar.time)
        } catch (e: Exception) {
            e.printStackTrace()
            return month
        }
    }

    /**
     * Mirror of getNextMonth with a step of -1, so January becomes December of the year before;
     * unparseable text is returned as given.
     */
    private fun getPreviousMonth(month: String): String {
        val dateFormat = SimpleDateFormat("yyyy-MM", Locale.getDefault())
        try {
            // 解析传入的月份
            val date = dateFormat.parse(month)
            val calendar = Calendar.getInstance()
            calendar.time = date

            // 获取上一个月
            calendar.add(Calendar.MONTH, -1)

            return dateFormat.format(calendar.time)
        } catch (e: Exception) {
            e.printStackTrace()
            return month
        }
    }

    // 播放流量提示音 结束后(或超时、出错)播放缓存列表
    private fun playVoiceTip(list: List<Music>) {
        Logger.info(TAG, "语音提示log VIP试听 playVoiceTip:")
        // voicePlaying is passed to setPaused here, and again as false on each of the three ways
        // the prompt can end.
        voicePlaying = true
        PlayerManager.getMusicControl().setPaused(voicePlaying)
        val mediaPlayer = MediaPlayer()
        try {
            KwApp.getInstance().assets.openFd("traffic.mp3").use { afd ->
                mediaPlayer.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
            }

            // Completion, error and the 10-second timer each clear the flag, release the player
            // and start the cached list.
            mediaPlayer.setOnCompletionListener { mp: MediaPlayer? ->
                mp?.setOnCompletionListener(null)
                mp?.release()
                Logger.info(TAG, "语音提示log VIP试听 playVoiceTip onCompletion")
                voicePlaying = false
                PlayerManager.getMusicControl().setPaused(voicePlaying)
                // 播放结束 进行播放逻辑
                playLocalList(list)
            }
            mediaPlayer.setOnErrorListener { mp, _, _ ->
                mp.release()
                Logger.info(TAG, "语音提示log VIP试听 playVoiceTip onError")
                voicePlaying = false
                PlayerManager.getMusicControl().setPaused(voicePlaying)
                // 播放结束 进行播放逻辑
                playLocalList(list)
                false
            }

            mediaPlayer.setOnPreparedListener { mp ->
                Logger.info(TAG, "语音提示log VIP试听 playVoiceTip onPrepared")
                mp.start()
            }

            mediaPlayer.prepareAsync()
            // Fallback for a prompt that never finishes: after 10000 ms it acts only if
            // voicePlaying is still true, meaning neither listener has run.
            EventBus.getInstance().postDelayed(10000, object : EventBus.Task() {
                override fun call() {
                    Logger.info(
                        TAG,
                        "语音提示log VIP试听 playVoiceTip asyncRun voiceComplete:" + voicePlaying
                    )
                    if (voicePlaying) {
                        voicePlaying = false
                        PlayerManager.getMusicControl().setPaused(voicePlaying)
                        mediaPlayer.release()
                        playLocalList(list)
                    }
                }
            })
        } catch (e: Exception) {
            Logger.info(TAG, "语音提示log VIP试听 playVoiceTip IOException")
            Logger.error(TAG, " m:playVoiceTip ", e)
            // A failure while setting up the player skips the prompt and starts the list at once.
            voicePlaying = false
            PlayerManager.getMusicControl().setPaused(voicePlaying)
            // 提示音失败 直接进行播放逻辑
            mediaPlayer.release()
            playLocalList(list)
        }
    }

    /**
     * 获取当月的流量限制 以MB为单位
     */
    fun getMonthLimit(type: Int): Float {
        // Keys are type-month, e.g. 2-yyyy-MM for the cached-list rule. Both branches scale by
        // 1024, so a stored 2 gives 2048 and a missing key gives the default 1 times 1024, or
        // 1024.
        val key = type.toString() + "-" + currentMonth
        val limitTraffic = PreferenceUtils.getFloat(
            "appconfig", key,
            DEFAULT_LIMIT
        )
        Logger.info(TAG, "getMonthLimit key:$key,limitTraffic:$limitTraffic")
        // 默认值就返回 默认值的KB为单位
        return if (limitTraffic == DEFAULT_LIMIT) {
            DEFAULT_LIMIT * 1024
        } else limitTraffic * 1024
    }

    /**
     * 优先本月的设置，如果本月没有设置的话，则拿次月的设置，如果次月也没设置，那么就拿默认的流量限制
     */
    fun getSettingLimit(type: Int): Float {
        // 当月的限制
        val key = type.toString() + "-" + currentMonth
        // Returns the stored value without the 1024 scaling. Since the lookup default of 1 is
        // positive, a missing current-month key returns 1 at once; the next month is read only
        // when the current value is stored as zero or below.
        val limitTraffic = PreferenceUtils.getFloat(
            "appconfig", key,
            DEFAULT_LIMIT
        )
        if (limitTraffic > 0) return limitTraffic
        val nextMonthLimit = PreferenceUtils.getFloat(
            "appconfig",
            type.toString() + "-" + nextMonth,
            DEFAULT_LIMIT
        )
        if (nextMonthLimit > 0) return nextMonthLimit
        return DEFAULT_LIMIT
    }

    private fun playLocalList(list: List<Music>) {
        Logger.info(TAG, "语音提示log complete to playLoca")
        // 提示后播放缓存列表
        val toast = KwApp.getInstance().resources.getString(R.string.play_cache_traffic_toast)
        ToastUtil.postToast(toast)
        // Replaces the play queue with the cached list and starts from its first item.
        PlayController.getInstance().replaceAndPlayAll(list, 0)
    }

    /**
     * 保存用户设置的阈值
     * @param settingLimit 用户设置的阈值
     * @param type 1 为降品，2 为播放缓存音频
     */
    fun saveUserLimit(settingLimit: Float, type: Int) {
        var monthKey: String? = null
        // Used traffic is compared in the same scaled unit as getMonthLimit: with 3000 used, a
        // setting of 2 (2048) is already passed and is saved for next month while this month goes
        // back to the default, whereas 5 (5120) takes effect now.
        if (TrafficCounter.getUsedTraffic() >= settingLimit * 1024) {
            // 当月已使用的流量已经超过设置的阈值 下月即可生效
            ToastUtil.postToast("已保存，次月生效")
            PreferenceUtils.putFloat(
                "appconfig",
                type.toString() + "-" + nextMonth,
                settingLimit,
                false
            )
            monthKey = type.toString() + "-" + currentMonth
            // 本月设置默认值
            PreferenceUtils.putFloat(
                "appconfig",
                monthKey,
                DEFAULT_LIMIT,
                false
            )
        } else {
            // 当月即可生效
            ToastUtil.postToast("已保存")
            PreferenceUtils.putFloat(
                "appconfig",
                type.toString() + "-" + currentMonth,
                settingLimit,
                false
            )
            monthKey = type.toString() + "-" + nextMonth
            // 次月设置默认值
            PreferenceUtils.putFloat(
                "appconfig",
                monthKey,
                DEFAULT_LIMIT,
                false
            )
            // Clearing this month's once-only flag lets the matching rule fire again against the
            // new threshold; any type other than 1 clears the cached-list flag.
            if (type == TYPE_QUALITY) {
                val key = getLowQualityToastKey(currentMonth)
                PreferenceUtils.putBoolean("appconfig", key, false, false)
                Logger.info(TAG, "重置 降品toast 记录 key:$key")
            } else {
                PreferenceUtils.putBoolean(
                    "appconfig",
                    getPlayCacheToastKey(currentMonth),
                    false,
                    false
                )
                Logger.info(TAG, "重置 播放本地toast 记录")
            }
        }
        // monthKey names the key that was reset to the default, not the one that got the new
        // setting.
        Logger.info(TAG, "saveUserLimitTraffic:$settingLimit,key:$monthKey")
    }

    /**
     * 恢复上个月记录的降品前音质
     */
    fun resetUserQuality() {
        // Reads what showQualityToast saved in the previous month; 0, the lookup default and the
        // value resetQualityRecord writes, means nothing to restore.
        val lastKey = getQualityKey(getPreviousMonth(currentMonth))
        val lastQuality = PreferenceUtils.getInt("appconfig", lastKey, 0)
        Logger.info(TAG, "resetUserQuality key:$lastKey,lastQuality:$lastQuality")
        if (lastQuality > 0) {
            PlayerManager.getQualityManager().setQuality(lastQuality)
            Logger.info(TAG, "resetUserQuality quality:$lastQuality")
        }
        Logger.info(TAG, "resetUserQuality settingQualityLimit:" + getMonthLimit(TYPE_QUALITY))
    }

    /**
     * 切换音质时提示切换后的音质；
     * 达到降品阈值后降为高品播放并提示，每个月只提示一次
     */
    fun showQualityToast() {
        // Checks run in this order and each can end the call: rule off, no current song, a pending
        // quality switch, usage below the limit, already done this month, quality ordinal at or
        // below HIGHQUALITY, or a song from the cached list.
        if (!this.isQualityTrafficOn) {
            Logger.info(TAG, "showQualityToast return 降品开关没有开")
            return
        }
        val music = PlayerManager.getMusicControl().getCurrentMusic()
        if (music == null) {
            Logger.info(TAG, "showQualityToast return music null")
            return
        }
        // 正在切换音质 提示切换后的音质
        if (this.switchingQuality) {
            val quality = PlayerManager.getQualityManager().getCurrentQuality()
            // Only a current quality whose ordinal is above PERFECT gets the switched-quality
            // toast; otherwise the flag stays set and the downgrade checks below still run.
            if (quality > MusicQuality.PERFECT.ordinal) {
                val qualityStr = QualityUtils.toMusicQuality(quality)
                val qustr = KwApp.getInstance().resources.getString(
                    R.string.change_quality,
                    qualityStr.getDisplayName()
                )
                ToastUtil.postToast(qustr)
                setSwitchingQuality(false)
                Logger.info(TAG, "showQualityToast return by 切换音质toast")
                return
            }
        }

        // 未达到阈值不进行任何操作
        val limitQualityTraffic = getMonthLimit(TYPE_QUALITY)
        val useTraffic = TrafficCounter.getUsedTraffic()
        if (useTraffic < limitQualityTraffic) {
            Logger.info(
                TAG,
                "showQualityToast return by 没有达到降品阈值 useTraffic：" + useTraffic + ",settingQualityLimit:" + limitQualityTraffic
            )
            return
        }

        // 已经提示降品过 不做操作
        val key = getLowQualityToastKey(currentMonth)
        val hasShowLowQuality = PreferenceUtils.getBoolean("appconfig", key, false)
        if (hasShowLowQuality) {
            // 已经提示过 不做表示
            Logger.info(TAG, "showQualityToast return by has show hasShowLowQuality:$key")
            return
        }

        // 本身已经是高品或以下的音质 不执行降品
        val currentQuality = PlayerManager.getQualityManager().getCurrentQuality()
        if (currentQuality <= MusicQuality.HIGHQUALITY.ordinal) {
            Logger.info(TAG, "showQualityToast return by 音质已经是高品及以下了 不需要降品")
            return
        }

        if (music.fromCacheList) {
            Logger.info(TAG, "showQualityToast return by 播放的是缓存列表")
            return
        }

        Logger.info(
            TAG,
            "showQualityToast 执行了降品播放逻辑 useTraffic：" + useTraffic + ",settingQualityLimit:" + limitQualityTraffic
        )
        // 修改当前播放质量为高品 缓存策略为用户优先
        val value = MusicQuality.HIGHQUALITY.ordinal // 高品
        // The downgrade sets high quality and a user-first cache strategy, then replays the
        // current song.
        PlayerManager.getQualityManager().setQuality(value)
        PlayerManager.getQualityManager().setCacheStrategy(PlayCacheStrategy.TYPE_USER_FIRST.ordinal)

        // 重新播放 更新数据
        PlayController.getInstance().playMusicDefault(PlayerManager.getMusicControl().getCurrentMusic())
        val toast = KwApp.getInstance().resources.getString(R.string.quality_traffic_toast)
        ToastUtil.postToast(toast)
        // 记录已经提示过降品的toast
        PreferenceUtils.putBoolean("appconfig", key, true, false)

        // 保存当月降品前的音质
        val qualityKey = getQualityKey(currentMonth)
        // Saves the quality from before the downgrade under this month's key; in the following
        // month resetUserQuality finds it through the previous-month key.
        PreferenceUtils.putInt(
            "appconfig",
            qualityKey,
            currentQuality,
            false
        )
        Logger.info(TAG, "resetUserQuality save key:$qualityKey,quality:$currentQuality")
    }

    fun showTrafficToast() {
        // The usage toast is shown only when both the quality and cached-list rules are off.
        if (this.isQualityTrafficOn || this.isPlayCacheTrafficOn) {
            // 降品/播放本地开启不弹流量提示toast
            Logger.info(TAG, "showTrafficToast useTraffic return by open")
            return
        }
        // 大于10s 再次提示
        val curTime: Long = Date().time
        // lastToastTime is updated before the threshold test, so any call that passes the
        // 10-second gate, toast or not, starts a new gate.
        if ((curTime - lastToastTime) < minToastInterval) return
        lastToastTime = curTime
        if (trafficLimit <= 0) trafficLimit = defaultTrafficLimit
        val useTraffic = TrafficCounter.getUsedTraffic()
        val key = trafficToastKeyPrefix + "-" + currentMonth
        val lastLimit = PreferenceUtils.getFloat("appconfig", key, DEFAULT_LIMIT)
        // The key stores the usage at the last toast (default 1), so the toast repeats each time
        // usage grows by more than trafficLimit times 1024: with a limit of 1 and mark 1, usage
        // 1100 gives 1099 > 1024, shows 1.1 and moves the mark to 1100, so the next toast needs
        // more than 2124.
        if ((useTraffic - lastLimit) > (trafficLimit * 1024)) {
            Logger.info(TAG, "showTrafficToast useTraffic：$useTraffic")

            // 保留一位小数
            val format = DecimalFormat("#.0")
            val trafficFormart = format.format(useTraffic / 1024f)
            PreferenceUtils.putFloat(
                "appconfig",
                key,
                useTraffic,
                false
            )
            val text = KwApp.getInstance().getString(R.string.traffic_limit_toast, trafficFormart)
            ToastUtil.showCustomToast(toastDuration, text, { view: View ->
                openTrafficFragment(
                    view
                )
            })
        }
    }

    private fun openTrafficFragment(view: View) {
        ActivityLauncher.openFragment(ProvincialTrafficFragment::class.java, null)
    }

    /**
     * Returns true only when the switch to the cached list started; the once-per-month flag is
     * written before the prompt plays, so the switch happens at most once per month key unless
     * saveUserLimit clears it.
     */
    fun changeToPlayLocal(): Boolean {
        if (!this.isPlayCacheTrafficOn) {
            // 本地播放开关未打开 不处理
            Logger.info(TAG, "changeToPlayLocal return by close")
            return false
        }
        val limitTraffic = getMonthLimit(TYPE_PLAY_CACHE)
        val useTraffic = TrafficCounter.getUsedTraffic()
        if (useTraffic < limitTraffic) {
            Logger.info(
                TAG,
                "changeToPlayLocal return by 没有达到流量阈值 useTraffic：" + useTraffic + ",settingPlayCacheLimit:" + limitTraffic
            )
            return false
        }

        // 本月已经提示过 不再处理
        val key = getPlayCacheToastKey(currentMonth)
        val hasShowPlayCache = PreferenceUtils.getBoolean("appconfig", key, false)
        if (hasShowPlayCache) {
            // 已经提示过 不做表示
            Logger.info(TAG, "changeToPlayLocal return by 本月已经提示过了")
            return false
        }

        // 获取缓存列表 播放列表切换为缓存列表
        val list = PlayerManager.getCacheManager().getMusicList(
            PlayCacheType.TYPE_FREE_WITH_USER
        )
        if (list != null) {
            // Needs more than MIN_PLAY_CACHE_COUNT songs, so a list of exactly 3 is refused; a
            // null list also gives false.
            if (list.size > MIN_PLAY_CACHE_COUNT) {
                Logger.info(
                    TAG,
                    "changeToPlayLocal  执行 播放缓存列表逻辑 useTraffic：" + useTraffic + ",settingPlayCacheLimit:" + limitTraffic
                )
                PreferenceUtils.putBoolean("appconfig", key, true, false)
                // 使用内部播放器提示音
                playVoiceTip(list)
                return true
            } else {
                Logger.info(TAG, "changeToPlayLocal false by num < 3")
            }
        }

        return false
    }

    // 清空本月及上月的音质记录
    fun resetQualityRecord() {
        // Writing 0 to this and the previous month's keys makes resetUserQuality find nothing to
        // restore.
        val curKey = getQualityKey(currentMonth)
        PreferenceUtils.putInt("appconfig", curKey, 0, false)

        val lastKey = getQualityKey(getPreviousMonth(currentMonth))
        PreferenceUtils.putInt("appconfig", lastKey, 0, false)
    }

    val tag: String
        get() = TAG

    val playCacheType: Int
        get() = TYPE_PLAY_CACHE
    val qualityType: Int
        get() = TYPE_QUALITY
    val isVoicePlaying: Boolean
        get() = voicePlaying

    /**
     * Read from preferences on each access, default off; setPlayCacheTrafficEnabled writes the
     * same key.
     */
    val isPlayCacheTrafficOn: Boolean
        get() = PreferenceUtils.getBoolean(
            "appconfig", key_play_cache_traffic,
            false
        )

    val isQualityTrafficOn: Boolean
        get() = PreferenceUtils.getBoolean(
            "appconfig", key_quality_traffic,
            false
        )

    fun setPlayCacheTrafficEnabled(z: Boolean) {
        PreferenceUtils.putBoolean(
            "appconfig",
            key_play_cache_traffic,
            z,
            false
        )
    }

    fun setQualityTrafficEnabled(z: Boolean) {
        PreferenceUtils.putBoolean("appconfig", key_quality_traffic, z, false)
    }

    // 各类按月记录的key
    private fun getQualityKey(month: String) = "$qualityKeyPrefix$-$month"

    /**
     * Monthly keys join a prefix and the month through the template text "$-", which Kotlin keeps
     * as a literal dollar sign and dash, so each month gets its own key.
     */
    fun getPlayCacheToastKey(month: String) = "$playCacheToastKeyPrefix$-$month"

    fun getLowQualityToastKey(month: String) = "$lowQualityToastKeyPrefix$-$month"

    /**
     * Lets callers set voicePlaying directly, which also decides whether the playVoiceTip timer
     * still acts.
     */
    fun setVoicePlaying(voicePlaying: Boolean) {
        TrafficLimiter.voicePlaying = voicePlaying
    }

    /**
     * showQualityToast reads this flag and clears it only after it shows a switched-quality toast.
     */
    fun setSwitchingQuality(switchingQuality: Boolean) {
        TrafficLimiter.switchingQuality = switchingQuality
    }
}
