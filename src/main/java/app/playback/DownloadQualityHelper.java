/*
 * Builds the list of qualities a song can be downloaded in and picks one default from it.
 * loadQualities first refreshes the song's charge information through ChargeInfoLoader when the
 * resource list or pay data look incomplete, then runs buildQualityList, which turns each of five
 * qualities into a QualityItem with buildQualityItem and sorts it with classifyQuality.
 * fetchQualityItem passes that list to dispatchQualityItem to choose one item, and fetchQuality
 * then maps that item back to a MusicQuality. The song, the item list and the default code are
 * instance fields that each build resets.
 */
package app.playback;

import androidx.core.util.Consumer;

import app.ui.adapter.QualityItem;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.bean.NetResource;
import cn.zenrevik.unkeep.vip.charge.ChargeInfoLoader;
import logging.Logger;
import prefs.PreferenceUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DownloadQualityHelper {

    /**
     * Set by loadQualities and read while the list is built, so each load replaces the song the
     * items describe.
     */
    private Music currentMusic;
    /**
     * The same list object is handed to callers and cleared and refilled in place by each build,
     * so a caller that keeps it sees its contents change on the next load.
     */
    private final List<QualityItem> qualityItems = new ArrayList<>();
    /**
     * Index code (1 to 5) of the preselected item, set while items are built; 0 means nothing has
     * been preselected yet.
     */
    private int defaultQualityCode = 0; // 默认

    /**
     * Returns null when there is no song or the quality has no resource or no format, so callers
     * only add qualities the song actually offers; indexCode is the code stored in preferences for
     * this quality.
     */
    private QualityItem buildQualityItem(MusicQuality quality, int indexCode,
                                         int userDefaultType) {
        if (currentMusic == null || quality == null || defaultQualityCode < 0) return null;
        NetResource netResource = currentMusic.getResource(quality);
        if (netResource == null || netResource.format == null) {
            return null;
        }
        String name = quality.getDisplayName();
        QualityItem item = new QualityItem();
        item.title = name;
        item.index = indexCode;
        // 是否禁用
        item.disabled = currentMusic.getResource(quality) == null;

        item.quality = quality.ordinal();
        // 初始化默认选择
        if (userDefaultType > 0 && indexCode == userDefaultType) {
            switch (userDefaultType) {
                case 1:
                    item.selected = true;
                    defaultQualityCode = 1;
                    break;
                case 2:
                    item.selected = true;
                    defaultQualityCode = 2;
                    break;
                case 3:
                    item.selected = true;
                    defaultQualityCode = 3;
                    break;
                case 4:
                    item.selected = true;
                    defaultQualityCode = 4;
                    break;
                case 5:
                    item.selected = true;
                    defaultQualityCode = 5;
                    break;
                default:
                    return null;
            }
        }
        // Converts bytes to mebibytes with two decimals, e.g. 5242880 bytes gives 5.00 and, at a
        // bitrate of 320, the label "(5.00Mb/320kbps)".
        float sizeOfM = (float) netResource.size / (1024f * 1024f);
        DecimalFormat df = new DecimalFormat("0.00");
        String sizeStr = df.format(sizeOfM);
        StringBuilder builder = new StringBuilder();
        // Hi-Res shows a fixed tag, lossless shows the format name, and every other quality shows
        // its bitrate.
        if (quality == MusicQuality.HIRES) {
            builder.append("(").append(sizeStr).append("Mb").append("/");
            builder.append("Hi-Res").append(")");
        } else if (quality == MusicQuality.LOSSLESS) {
            builder.append("(").append(sizeStr).append("Mb").append("/");
            builder.append(netResource.format.name()).append(")");
        } else {
            builder.append("(").append(sizeStr).append("Mb").append("/");
            builder.append(netResource.bitrate).append("kbps").append(")");
        }
        item.qualityDesc = builder.toString();
        return item;
    }


    private static void notifyQuality(Consumer<MusicQuality> consumer, QualityItem item) {
        // Reverses item.quality = quality.ordinal(), so the code must come from this same
        // enum.
        MusicQuality quality = MusicQuality.values()[item.quality];
        if (consumer != null) {
            consumer.accept(quality);
        }
    }

    /**
     * 获取音质list 的逻辑，默认获取
     */
    private static void dispatchQualityItem(Consumer<QualityItem> consumer, List<QualityItem> qualityItems) {
        // Returns without calling the consumer at all when either the consumer or the list is
        // missing or empty.
        if (consumer == null) {
            return;
        }
        if (qualityItems == null || qualityItems.isEmpty()) {
            return;
        }
        // 从音质集合中选取默认的
        QualityItem selectItem = null;
        for (QualityItem item : qualityItems) {
            if (item.selected) { // 是否被选择了
                selectItem = item;// 选择条目
                break;
            }
        }
        // 若没有，则选择高品
        if (selectItem == null) {
            int qualityCode = MusicQuality.HIGHQUALITY.ordinal();
            for (QualityItem item : qualityItems) {
                if (item.quality == qualityCode) {
                    selectItem = item;
                    break;
                }
            }
        }
        // 若还没有，则选择最小级别
        if (selectItem == null) {
            // Starts at the first item and keeps the one with the smallest ordinal, e.g. ordinals
            // 3, 1 and 2 end with the item of ordinal 1.
            selectItem = qualityItems.get(0);
            for (QualityItem item : qualityItems) {
                if (item.quality < selectItem.quality) { // 选择低级上的
                    selectItem = item;
                }
            }
        }
        consumer.accept(selectItem);
    }


    /**
     * 构建可下载的音质列表
     */
    private void buildQualityList() {
        // The saved value is an index code from 1 to 5, or 0 when the user has not chosen one.
        int savedQuality = PreferenceUtils.getInt("", "new_music_quality_when_download", 0);
        int useQuality = savedQuality;
        qualityItems.clear();
        defaultQualityCode = 0;
        Music music = currentMusic;
        if (music == null) {
            return;
        }
        List<QualityItem> autoItems = new ArrayList<>();
        List<QualityItem> originItems = new ArrayList<>();
        // hires
        QualityItem item1 = buildQualityItem(MusicQuality.HIRES, 5, useQuality);
        if (item1 != null) {
            classifyQuality(music, autoItems, originItems, item1);
        }
        // lossless
        QualityItem item2 = buildQualityItem(MusicQuality.LOSSLESS, 4, useQuality);
        if (item2 != null) {
            classifyQuality(music, autoItems, originItems, item2);
        }
        // perfect
        QualityItem item3 = buildQualityItem(MusicQuality.PERFECT, 3, useQuality);
        if (item3 != null) {
            classifyQuality(music, autoItems, originItems, item3);
        }
        // highquality
        QualityItem item4 = buildQualityItem(MusicQuality.HIGHQUALITY, 2, useQuality);
        boolean existHighQuality = false;
        if (item4 != null) {
            existHighQuality = true;
            classifyQuality(music, autoItems, originItems, item4);
            // 且无默认情况下，选择高品
            if (useQuality <= 0) {
                item4.selected = true;
                defaultQualityCode = 2;
            }
        }
        // fluent
        QualityItem item5 = buildQualityItem(MusicQuality.FLUENT, 1, useQuality);
        if (item5 != null) {
            classifyQuality(music, autoItems, originItems, item5);
            // 且无默认情况，选择,流畅
            if (!existHighQuality && useQuality <= 0) {
                item5.selected = true;
                defaultQualityCode = 1;
            }
        }

        // 若已判定为 自动的 品质，则只显示自动的
        if (autoItems.size() > 0) {
            qualityItems.addAll(autoItems);
        } else {
            qualityItems.addAll(originItems);
        }

        int itemSize = qualityItems.size();
    }

    /**
     * 品质的分类
     */
    private void classifyQuality(Music music, List<QualityItem> autoItems, List<QualityItem> originItems, QualityItem item) {
        // An item goes to autoItems when its ordinal is at least that of the song's auto quality;
        // when the auto quality is AUTO, every item goes there.
        MusicQuality autoQuality = music.getAutoQuality();
        if (autoQuality != MusicQuality.AUTO) { // 不为自动的，则看是否低于自动判定的
            if (autoQuality.ordinal() <= item.quality) { // 自动判定的,高于当前音质
                autoItems.add(item);
            } else {
                originItems.add(item);
            }
        } else {
            autoItems.add(item);
        }
    }

    /**
     * 获取音质list
     */
    public void loadQualities(Music music, final Consumer<List<QualityItem>> callback) {
        currentMusic = music;
        if (currentMusic == null) {
            return;
        }
        // Charge info is loaded first when the song lists at most one resource, has no charge info
        // or has a pay flag of 0; otherwise the list is built at once.
        if (currentMusic.getNetResourceList() == null || currentMusic.getNetResourceList().size() <= 1 || currentMusic.getChargeInfo() == null || currentMusic.getChargeInfo().payFlag == 0) {
            ChargeInfoLoader.load(currentMusic, new ChargeInfoLoader.Callback() {
                @Override
                public void onSuccess() {
                    buildQualityList();
                    if (callback != null) {
                        callback.accept(qualityItems);
                    }
                }


                @Override
                public void onFailed() {
                    // On failure only a log entry is written and the callback is never called, so
                    // fetchQuality and fetchQualityItem give no answer in that case.
                    Logger.error("DownloadHelper", "onFailed");
                }
            });
        } else {
            buildQualityList();
            if (callback != null) {
                callback.accept(qualityItems);
            }
        }
    }

    /**
     * 获取默认qulity
     */
    public void fetchQuality(Music music, Consumer<MusicQuality> callback) {
        // Runs the whole chain: load the list, pick one item, then convert its ordinal back to a
        // MusicQuality for the callback.
        fetchQualityItem(music, item -> notifyQuality(callback, item));
    }

    public void fetchQualityItem(Music music, Consumer<QualityItem> callback) {
        loadQualities(music, qualities -> {
            dispatchQualityItem(callback, qualities);
        });
    }
}
