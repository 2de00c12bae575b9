/*
 * Read-only model holding two strings, a text and a hint, with no setters.
 */
package app.book.model;

public class LabelPair extends BaseModel {
    private String text;
    private String hint;

    public String getText() {
        return text;
    }

    public String getHint() {
        return hint;
    }
}
