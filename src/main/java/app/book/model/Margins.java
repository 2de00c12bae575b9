/*
 * Holds four int edge values, top, bottom, left and right, with plain getters and setters.
 * BookApi.fetchBookList takes one as its request, so these are the fields a caller fills before
 * that call.
 */
package app.book.model;

public class Margins extends BaseModel {
    private int top;
    private int bottom;
    private int left;
    private int right;

    public int getRight() {
        return right;
    }

    public int getBottom() {
        return bottom;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public void setTop(int top) {
        this.top = top;
    }
}
