package app.book.model;

/**
 * Read-only model holding three int counts, first, second and third, with getters only.
 */
public class SectionCounts extends BaseModel {
    private int first;
    private int second;
    private int third;

    public int getSecond() {
        return second;
    }

    public int getThird() {
        return third;
    }

    public int getFirst() {
        return first;
    }
}
