/*
 * Model pairing a position and a count with a text label, each with a plain getter and setter and
 * no checks on the values.
 */
package app.book.model;

public class ItemInfo extends BaseModel {
    private int position;
    private int count;
    private String label;

    public int getCount() {
        return count;
    }

    public String getLabel() {
        return label;
    }

    public int getPosition() {
        return position;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
