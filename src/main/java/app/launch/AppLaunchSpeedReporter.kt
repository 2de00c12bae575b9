/*
 * Measures app launch stages with the monotonic elapsed-realtime clock and stores at most one
 * summary record. Callers stamp starts and ends: recordAppStart and recordApplicationLaunchEnd
 * bracket the application stage, recordActivityStart begins the activity stage, the permission and
 * ad-request calls time waits inside it, and recordStageEnd adds named sub-stages. All state lives
 * in this singleton's fields, so the record calls must come before reportLaunchSpeed, which reads
 * them once and ignores later calls.
 */
package app.launch

import logging.KeyValueStore
import logging.Logger
import android.os.SystemClock
import cn.zenrevik.base.log.LogDef
import cn.zenrevik.base.util.AppConstants
import cn.zenrevik.base.util.JsonKeys
import ad.control.AdRegistry
import org.json.JSONObject
import prefs.PreferenceUtils
import app.host.appHost

object AppLaunchSpeedReporter {
    private var appStartTime: Long = 0L
    private var applicationLaunchTime: Long = 0L
    private var activityStartTime: Long = 0L
    private var activityLaunchTime: Long = 0L
    private var permissionStartTime: Long = 0L
    private var permissionTime: Long = 0L
    private var adRequestStartTime: Long = 0L
    private var adRequestTime: Long = 0L
    private var totalLaunchTime: Long = 0L
    /**
     * Current stage boundary, reset by recordAppStart, recordActivityStart and each
     * recordStageEnd.
     */
    private var stageStartTime: Long = 0L
    /**
     * Named stage costs in milliseconds; the report adds five fixed keys that replace any
     * same-named stage.
     */
    private val stageTimes: HashMap<String, Long> = HashMap()
    private var reported = false

    /**
     * A launch count above 1 gives 0; a count of 1 or less gives 1 on a fresh install and 2
     * otherwise.
     */
    private val launchType: Int
        get() {
            val launchBase = JsonKeys.launchCount()
            return if (launchBase <= 1) {
                if (AppConstants.isFreshInstall) 1 else 2
            } else {
                0
            }
        }

    fun recordAppStart() {
        appStartTime = SystemClock.elapsedRealtime()
        stageStartTime = appStartTime
    }

    fun recordPermissionEnd() {
        // Ignored until recordPermissionStart has run and once a cost is set, so only the first
        // end counts.
        if (permissionStartTime <= 0 || permissionTime != 0L) {
            return
        }
        permissionTime = Math.max(SystemClock.elapsedRealtime() - permissionStartTime, 0)
        Logger.info("AppLaunchSpeedReporter", "mRequestPermissionCost $permissionTime")
    }

    fun recordActivityStart() {
        activityStartTime = SystemClock.elapsedRealtime()
        stageStartTime = activityStartTime
    }

    fun reportLaunchSpeed() {
        if (reported) {
            return
        }
        reported = true
        // Permission time is subtracted from the activity stage; e.g. start at 1000 ms, report at
        // 4000 ms and 1200 ms of permission give 1800 ms.
        activityLaunchTime = SystemClock.elapsedRealtime() - activityStartTime
        activityLaunchTime -= permissionTime
        // The ad request counts until this report, which follows the end of the ad wait.
        adRequestTime = if (adRequestStartTime > 0) SystemClock.elapsedRealtime() - adRequestStartTime else 0
        // A stored preference wins; the host's setting is only the default.
        val key_ignore_application_launch =
            PreferenceUtils.getBoolean("", "key_ignore_application_launch", appHost.isIgnoreApplicationLaunch())
        val launchTotalTime = applicationLaunchTime + activityLaunchTime
        // The reported launch time may leave out the application stage, the stage data keeps the full sum
        totalLaunchTime = if (key_ignore_application_launch) activityLaunchTime else launchTotalTime

        val stageJsonObject: JSONObject = JSONObject()
        stageTimes["applicationLaunchTime"] = applicationLaunchTime
        stageTimes["activityLaunchTime"] = activityLaunchTime
        stageTimes["permissionTime"] = permissionTime
        stageTimes["adRequestTime"] = adRequestTime
        stageTimes["totalTime"] = launchTotalTime

        // Each value is put separately, so a failing entry is logged and the rest still go in.
        for ((key, value) in stageTimes) {
            try {
                stageJsonObject.put(key, value)
            } catch (e: Exception) {
                Logger.info("AppLaunchSpeedReporter", "error ${e.message}")
            }
        }

        val isVip: Boolean = PreferenceUtils.getBoolean("vip", "key_is_vip", false)
        val launchSpeedThreshold = 15 * 1000
        // Only totals above zero and at most 15000 ms are stored; e.g. 16000 ms writes nothing,
        // yet the report stays marked done.
        if (totalLaunchTime <= launchSpeedThreshold && totalLaunchTime > 0) {
            val initAdTime: Long = AdRegistry.INSTANCE.getSplashAdMgr().getInitTime()
            val showAdTime: Long = AdRegistry.INSTANCE.getSplashAdMgr().getShowTime()
            val adFrom: String? = AdRegistry.INSTANCE.getSplashAdMgr().getSource()

            Logger.info("AppLaunchSpeedReporter", "stage: $stageJsonObject")

            val data: String = StringBuilder()
                .append("LAUNCH_TIME:").append(totalLaunchTime)
                .append("|LAUNCH_TYPE:").append(launchType)
                .append("|INITAD_TIME:").append(initAdTime)
                .append("|SHOWAD_TIME:").append(showAdTime)
                .append("|IS_VIP:").append(isVip)
                .append("|AD_FROM:").append(adFrom)
                .append("|STAGE:").append(stageJsonObject.toString())
                .toString()

            Logger.info("AppLaunchSpeedReporter", data)
            KeyValueStore.put(LogDef.LogType.APP_START.name, data, 0)
        }
    }

    fun recordStageEnd(stageName: String) {
        // Measures from the last boundary and moves it to now, so consecutive calls split time
        // into adjacent segments; a repeated name overwrites its earlier cost.
        val timeCost = SystemClock.elapsedRealtime() - stageStartTime
        stageStartTime = SystemClock.elapsedRealtime()
        stageTimes[stageName] = timeCost
        Logger.debug("AppLaunchSpeedReporter", "stageEnd: $stageName cost: $timeCost")
    }

    fun recordAdRequestStart() {
        adRequestStartTime = SystemClock.elapsedRealtime()
    }

    fun recordApplicationLaunchEnd() {
        applicationLaunchTime = SystemClock.elapsedRealtime() - appStartTime
    }

    fun recordPermissionStart() {
        permissionStartTime = SystemClock.elapsedRealtime()
    }
}
