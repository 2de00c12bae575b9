package vision;

/**
 * One spectrum style the player page offers: its id and name, the membership it needs (0 none,
 * 1 car VIP, 2 super VIP), the pay page that sells it, and whether it is the chosen one.
 */
public class SpectrumItem {
    private final String id;
    private final String name;
    private final int vipType;
    private final String payPage;
    private boolean selected;

    public SpectrumItem(String id, String name, int vipType, String payPage) {
        this.id = id;
        this.name = name;
        this.vipType = vipType;
        this.payPage = payPage;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getVipType() {
        return vipType;
    }

    public String getPayPage() {
        return payPage;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
