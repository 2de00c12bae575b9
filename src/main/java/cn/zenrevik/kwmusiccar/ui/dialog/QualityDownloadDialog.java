/*
 * Builds the download-quality list dialog: one item per quality level with a numeric code, a label
 * and a VIP icon flag. The dialog marks the item whose code matches the saved download quality,
 * then saves the tapped item's code and closes. Codes 0 to 3 are always listed. Codes 4 and 5 are
 * added only when the lossless-download setting is on.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import android.content.Context;

import app.ui.adapter.QualityAdapter2;

import app.launch.BaseRecyclerAdapter;

import cn.zenrevik.kwmusiccarxsd.R;

import java.util.ArrayList;
import java.util.List;

import app.playback.QualityUtils;
import cn.zenrevik.base.bean.MusicQuality;

import settings.SettingStore;
import settings.SettingsConfig;

import prefs.PreferenceUtils;

//下载音质
public class QualityDownloadDialog extends BaseListDialog {
    public QualityDownloadDialog(Context context) {
        super(context, "下载音质");
        initItems(context);
    }

    private void initItems(Context context) {
        List<QualityAdapter2.QualityItem> dataList = new ArrayList<>();
        String autoStr = context.getString(R.string.auto_select);
        QualityAdapter2.QualityItem auto_quality = new QualityAdapter2.QualityItem();
        auto_quality.setLabel(autoStr + "");
        // The codes 0 to 5 set on these items are what get written to and read from the
        // "new_music_quality_when_download" preference, so changing a code changes which saved
        // value selects which row.
        auto_quality.setCode(0);
        // Whether the VIP icon shows is decided per quality level by QualityUtils.shouldShowIcon,
        // not by this dialog.
        auto_quality.setVipOnly(QualityUtils.shouldShowIcon(MusicQuality.AUTO));
        dataList.add(auto_quality);


        String q_str = context.getString(R.string.s_qulity);
        QualityAdapter2.QualityItem q_quality = new QualityAdapter2.QualityItem();
        q_quality.setLabel(q_str + "(1-2M/首)");
        q_quality.setCode(1);
        q_quality.setVipOnly(QualityUtils.shouldShowIcon(MusicQuality.FLUENT));
        dataList.add(q_quality);

        String h_str = context.getString(R.string.h_qulity);
        QualityAdapter2.QualityItem h_quality = new QualityAdapter2.QualityItem();
        h_quality.setLabel(h_str + "(4-5M/首)");
        h_quality.setCode(2);
        h_quality.setVipOnly(QualityUtils.shouldShowIcon(MusicQuality.HIGHQUALITY));

        dataList.add(h_quality);

        String download_f_str = context.getString(R.string.first_download);
        String f_str = context.getString(R.string.p_qulity);
        QualityAdapter2.QualityItem f_quality = new QualityAdapter2.QualityItem();
        // The top quality tiers get the first_download string in front of their label; the lower
        // tiers do not.
        f_quality.setLabel(download_f_str + f_str + "(7-10M/首)");
        f_quality.setCode(3);
        f_quality.setVipOnly(QualityUtils.shouldShowIcon(MusicQuality.PERFECT));

        dataList.add(f_quality);


        // With the setting missing, the default true adds these two items. When the setting is
        // false the list holds only codes 0 to 3, so a stored 4 or 5 has no matching row.
        if (SettingStore.getInstance().getBooleanIsZero("isLosslessDownload", true)) {
            String download_ff_str = context.getString(R.string.first_download);
            String ff_str = context.getString(R.string.ff_qulity);
            QualityAdapter2.QualityItem ff_quality = new QualityAdapter2.QualityItem();
            ff_quality.setLabel(download_ff_str + ff_str + "(25-35M/首)");
            ff_quality.setCode(4);
            ff_quality.setVipOnly(QualityUtils.shouldShowIcon(MusicQuality.LOSSLESS));
            dataList.add(ff_quality);

            String down_sur_str = context.getString(R.string.first_download);
            String sur_str = context.getString(R.string.hires_qulity);
            QualityAdapter2.QualityItem hires_quality = new QualityAdapter2.QualityItem();
            hires_quality.setLabel(down_sur_str + sur_str);
            hires_quality.setCode(5);
            hires_quality.setVipOnly(QualityUtils.shouldShowIcon(MusicQuality.HIRES));
            dataList.add(hires_quality);
        }


        // The saved preference supplies the code to look up. When nothing is saved yet,
        // SettingsConfig.getDownloadMode() is the fallback. findSelectedItem turns that code into
        // the item handed to createAdapter as the current choice.
        QualityAdapter2.QualityItem quality = findSelectedItem(dataList, PreferenceUtils.getInt("", "new_music_quality_when_download", SettingsConfig.getDownloadMode()));
        final QualityAdapter2 adapter = createAdapter(context, dataList, quality,
                new BaseRecyclerAdapter.LoginListener() {
                    @Override
                    public void onItemClick(BaseRecyclerAdapter adapter, int position) {
                        QualityAdapter2.QualityItem quality = (QualityAdapter2.QualityItem) adapter.getItem(position);
                        // The code is persisted as soon as the row is tapped, so the choice takes
                        // effect without any confirm step.
                        PreferenceUtils.putInt("", "new_music_quality_when_download", quality.getCode(), true);
                        QualityDownloadDialog.this.dismiss();
                    }
                });

        setListAdapter(adapter);
    }
}
