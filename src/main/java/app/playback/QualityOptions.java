/*
 * Builds the entries of the sound-quality picker from PlayerManager's current quality and
 * sound-effect state, and turns the ultimate sound effect on and off. The two builders make a new
 * QualityItem for each entry and set its quality id and title. An entry's selected flag is set
 * when it matches the current quality, except where spatial sound or the ultimate sound effect
 * decides it. The builders are static and need no INSTANCE.
 */
package app.playback;

import app.host.AccountManagerKt;
import app.ui.adapter.QualityItem;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.FeatureUtils;
import player.PlayerManager;

import java.util.ArrayList;
import java.util.List;

// 音质选项构建工具：构建音质列表并标记当前选中项
public final class QualityOptions {
    public static final QualityOptions INSTANCE = new QualityOptions();

    private QualityOptions() {
    }

    // 开启 UltimateSound 音效
    public final boolean openUltimateSound() {
        // Returns whatever the sound-effect component reports for the open request.
        boolean openUltimateSound = PlayerManager.getSoundEffect().openUltimateSound();
        return openUltimateSound;
    }

    // 关闭 UltimateSound 音效
    public final void closeUltimateSound2() {
        PlayerManager.getSoundEffect().closeUltimateSound();
    }

    public final List<QualityItem> buildDefaultQualityItems() {
        // With false, HIRES comes before LOSSLESS.
        return buildQualityItems(false);
    }

    /**
     * Entries for local playback: DB only when the device supports it, ZPLY only when the display
     * config allows it, ZPGA501 always, and the id-10000 entry only when feature 8 is supported.
     * While spatial sound is on, only the id-10000 entry and DB can be selected.
     */
    public static List<QualityItem> buildLocalQualityItems()
    {
        boolean spatialOn = PlayerManager.getSoundEffect().isSpatialOn();
        List<QualityItem> items = new ArrayList<>();
        QualityItem item = new QualityItem();
        if (DeviceUtils.isDbSupported()) {
            item.quality = MusicQuality.DB.ordinal();
            item.title = MusicQuality.DB.getDisplayName();
            item.selected = PlayerManager.getQualityManager().getCurrentQuality() == MusicQuality.DB.ordinal();
            items.add(item);
            // A fresh item keeps the next entry from overwriting the DB entry. When DB is
            // unsupported, ZPLY fills the first object, and an unused object is dropped at the
            // next new QualityItem().
            item = new QualityItem();
        }

        if (AccountManagerKt.displayConfig.isZplySupported()) {
            item.quality = MusicQuality.ZPLY.ordinal();
            item.title = MusicQuality.ZPLY.getDisplayName();
            item.selected = PlayerManager.getQualityManager().getCurrentQuality() == MusicQuality.ZPLY.ordinal() && !spatialOn;
            items.add(item);
        }

        item = new QualityItem();
        item.quality = MusicQuality.ZPGA501.ordinal();
        item.title = MusicQuality.ZPGA501.getDisplayName();
        item.selected = PlayerManager.getQualityManager().getCurrentQuality() == MusicQuality.ZPGA501.ordinal() && !spatialOn;
        items.add(item);
        if (FeatureUtils.isFeatureSupported(8)) {
            item = new QualityItem();
            item.quality = 10000;
            item.title = "至臻音质2.0";
            item.selected = spatialOn;
            items.add(item);
        }

        return items;
    }


    /**
     * With shouldPlay true, LOSSLESS comes before HIRES; PERFECT and HIGHQUALITY always follow.
     * When ultimate sound is on, LOSSLESS is always selected and PERFECT never is, e.g. a current
     * quality of PERFECT selects LOSSLESS instead. HIRES and HIGHQUALITY ignore ultimate sound, so
     * a current HIRES with ultimate on shows two selected entries.
     */
    public static List<QualityItem> buildQualityItems(boolean shouldPlay)
    {
        boolean spatialOn = PlayerManager.getSoundEffect().isSpatialOn();
        boolean ultimateOpen = PlayerManager.getSoundEffect().isUltimateSoundOn();
        List<QualityItem> items = new ArrayList<>();
        QualityItem hires = new QualityItem();
        hires.quality = MusicQuality.HIRES.ordinal();
        hires.title = MusicQuality.HIRES.getDisplayName();
        hires.selected = PlayerManager.getQualityManager().getCurrentQuality() == MusicQuality.HIRES.ordinal() && !spatialOn;
        hires.showIcon = QualityUtils.shouldShowIcon(MusicQuality.HIRES);
        hires.sizeText = "20-30M，还原录音品质";
        QualityItem lossless = new QualityItem();
        lossless.quality = MusicQuality.LOSSLESS.ordinal();
        lossless.title = MusicQuality.LOSSLESS.getDisplayName();
        lossless.selected = (PlayerManager.getQualityManager().getCurrentQuality() == MusicQuality.LOSSLESS.ordinal() && !spatialOn) || ultimateOpen;
        lossless.showIcon = QualityUtils.shouldShowIcon(MusicQuality.LOSSLESS);
        lossless.sizeText = "10-20M，畅享高保真无损音质";
        if (shouldPlay) {
            items.add(lossless);
            items.add(hires);
        } else {
            items.add(hires);
            items.add(lossless);
        }

        QualityItem perfect = new QualityItem();
        perfect.quality = MusicQuality.PERFECT.ordinal();
        perfect.title = MusicQuality.PERFECT.getDisplayName();
        perfect.selected = PlayerManager.getQualityManager().getCurrentQuality() == MusicQuality.PERFECT.ordinal() && !spatialOn && !ultimateOpen;
        perfect.showIcon = QualityUtils.shouldShowIcon(MusicQuality.PERFECT);
        perfect.sizeText = "5-10M，享受CD品质体验";
        items.add(perfect);
        QualityItem highQuality = new QualityItem();
        highQuality.quality = MusicQuality.HIGHQUALITY.ordinal();
        highQuality.title = MusicQuality.HIGHQUALITY.getDisplayName();
        highQuality.selected = PlayerManager.getQualityManager().getCurrentQuality() == MusicQuality.HIGHQUALITY.ordinal() && !spatialOn;
        highQuality.showIcon = QualityUtils.shouldShowIcon(MusicQuality.HIGHQUALITY);
        highQuality.sizeText = "1-3M，省流好品质";
        items.add(highQuality);
        return items;
    }
}
