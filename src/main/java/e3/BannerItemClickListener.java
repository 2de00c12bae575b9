package e3;

/**
 * Hears a tap on a banner, with the banner's position in the banner list.
 */
public interface BannerItemClickListener {
    void onItemClick(int position);
}
