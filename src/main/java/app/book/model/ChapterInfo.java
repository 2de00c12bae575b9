/*
 * Request model holding a title, an author, an index and a total, with plain getters and setters;
 * BookApi.fetchChapterList takes one as its request.
 */
package app.book.model;

public class ChapterInfo extends BaseModel {
    private String title;
    private String author;
    private int index;
    private int total;

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public int getIndex() {
        return index;
    }

    public int getTotal() {
        return total;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
