/*
 * Plain mutable holder for one download-quality row; DownloadQualityAdapter reads its title,
 * description, quality, icon flag and selected flag.
 */
package app.ui.adapter;

public class QualityItem {
    public int index;
    public String title;
    public int quality; // 音质，取值MusicQuality取值
    public int size;
    public String sizeText;
    public boolean disabled = false;
    public boolean showIcon = false;
    public boolean selected = false;    // 是否被选中
    public boolean hidden = false;
    public String qualityDesc;
}
