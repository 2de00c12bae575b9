package cn.zenrevik.kwmusiccar.KwCarPlay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.unkeep.base.bean.PlayFrom;
import logging.Logger;

/**
 * The app's side of the car integration. It tells the head unit what the app is doing by
 * broadcasts (actions "cn.zenrevik.kwmusicauto.notify.*"), and reads the intents the head unit
 * starts the app with (actions "cn.zenrevik.kwmusicauto.action.*").
 */
public final class KwCarPlay {
    private static final String TAG = "KwCarPlay";
    private static final String CAR_ACTION_PREFIX = "cn.zenrevik.kwmusicauto.action.";
    private static final String NOTIFY_PREFIX = "cn.zenrevik.kwmusicauto.notify.";

    /**
     * The page the car's controls act on, e.g. 601 while the play card's list is open.
     */
    public static int currentPage = 0;
    /**
     * 1 while the main screen exists, 0 otherwise.
     */
    private static int mainState = 0;

    /**
     * Why a playback failed, as told to the car.
     */
    public enum PlayFailedMode {
        AUDIO_FAILED
    }

    private KwCarPlay() {
    }

    public static void setCurrentPage(int page) {
        currentPage = page;
        Bundle extras = new Bundle();
        extras.putInt("page", page);
        send("PAGE", extras);
    }

    /**
     * Records who started the coming playback (touch screen, voice, car...) and tells the car.
     */
    public static void setPlayFrom(PlayFrom from) {
        Bundle extras = new Bundle();
        extras.putInt("play_from", from == null ? -1 : from.getCode());
        send("PLAY_FROM", extras);
    }

    public static void setMainState(int state) {
        mainState = state;
        Bundle extras = new Bundle();
        extras.putInt("state", state);
        send("MAIN_STATE", extras);
    }

    /**
     * The state the car asks for: 1 while the main screen exists, 0 otherwise.
     */
    public static int getState() {
        return mainState;
    }

    public static void onAppStart() {
        send("APP_START", new Bundle());
    }

    public static void onMainResume() {
        send("MAIN_RESUME", new Bundle());
    }

    /**
     * Brings the app to the front when its main screen is not showing.
     */
    public static void wakeUp() {
        if (KwApp.isMainActivityShowing()) {
            return;
        }
        Context context = KwApp.getInstance();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launch);
        }
    }

    /**
     * True for an intent the head unit sent.
     */
    public static boolean isCarPlayIntent(Intent intent) {
        return intent != null && intent.getAction() != null && intent.getAction().startsWith(CAR_ACTION_PREFIX);
    }

    /**
     * True when the head unit started the app to play something, so the app does not resume on
     * its own.
     */
    public static boolean isLaunchedByCar(Intent intent) {
        return isCarPlayIntent(intent) && !(CAR_ACTION_PREFIX + "STARTAPP").equals(intent.getAction());
    }

    /**
     * True when the head unit asks the app to go to the background once started.
     */
    public static boolean isEnterBack(Intent intent) {
        return intent != null && intent.getBooleanExtra("enter_back", false);
    }

    /**
     * Whether the head unit paused playback itself. No head-unit command reaches the app by this
     * path in this build, so it never did.
     */
    public static boolean isReceiverPause() {
        return false;
    }

    public static void notifyPlayState(PlayerState state) {
        if (state == null) {
            return;
        }
        Bundle extras = new Bundle();
        extras.putString("title", state.getTitle());
        extras.putString("artist", state.getArtist());
        extras.putString("status", String.valueOf(state.getStatus()));
        send("PLAY_STATE", extras);
    }

    public static void notifyPause() {
        send("PAUSE", new Bundle());
    }

    /**
     * Playback stopped; reason is the caller's stop code (0 when the next song follows).
     */
    public static void notifyPlayStop(Context context, int reason) {
        Bundle extras = new Bundle();
        extras.putInt("reason", reason);
        send("PLAY_STOP", extras);
    }

    public static void notifyPlayFailed(PlayFailedMode mode) {
        Bundle extras = new Bundle();
        extras.putString("mode", mode.name());
        send("PLAY_FAILED", extras);
    }

    /**
     * state: 1 audio focus gained, 2 lost.
     */
    public static void notifyFocusState(Context context, int state, boolean transientLoss) {
        Bundle extras = new Bundle();
        extras.putInt("state", state);
        extras.putBoolean("transient", transientLoss);
        send("FOCUS", extras);
    }

    public static void notifyVolume(int volume) {
        Bundle extras = new Bundle();
        extras.putInt("volume", volume);
        send("VOLUME", extras);
    }

    /**
     * A tip for the car to show or speak; "" clears it.
     */
    public static void notifyTip(String tip) {
        Bundle extras = new Bundle();
        extras.putString("tip", tip);
        send("TIP", extras);
    }

    public static void notifyLogin(boolean login, long userId, String userName) {
        Bundle extras = new Bundle();
        extras.putBoolean("login", login);
        extras.putLong("user_id", userId);
        extras.putString("user_name", userName);
        send("LOGIN", extras);
    }

    public static void notifyLogout() {
        send("LOGOUT", new Bundle());
    }

    public static void notifyLoginResult(boolean success, String message) {
        Bundle extras = new Bundle();
        extras.putBoolean("success", success);
        extras.putString("message", message);
        send("LOGIN_RESULT", extras);
    }

    public static void notifyLoginState(int state) {
        Bundle extras = new Bundle();
        extras.putInt("state", state);
        send("LOGIN_STATE", extras);
    }

    public static void notifyVipLoaded(boolean success, String message) {
        Bundle extras = new Bundle();
        extras.putBoolean("success", success);
        extras.putString("message", message);
        send("VIP_LOADED", extras);
    }

    /**
     * Tells the car a song needs payment, with the caller's code for the kind of payment.
     */
    public static void reportPayNeeded(Music music, int type) {
        Bundle extras = new Bundle();
        extras.putLong("rid", music == null ? 0L : music.rid);
        extras.putInt("type", type);
        send("PAY_NEEDED", extras);
    }

    /**
     * The kind of payment now offered to the user.
     */
    public static void setPayType(int type) {
        Bundle extras = new Bundle();
        extras.putInt("pay_type", type);
        send("PAY_TYPE", extras);
    }

    private static void send(String name, Bundle extras) {
        Context context = KwApp.getInstance();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(NOTIFY_PREFIX + name);
        intent.putExtras(extras);
        Logger.debug(TAG, "send " + name + " " + extras);
        context.sendBroadcast(intent);
    }
}
