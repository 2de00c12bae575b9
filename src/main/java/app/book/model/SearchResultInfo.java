package app.book.model;

/**
 * Request model for BookApi.searchBooks carrying title, subtitle, summary, author and image URL
 * strings, plus count and size integers. Every field has a plain getter and setter with no checks,
 * so the strings stay null and the integers stay zero until set.
 */
public class SearchResultInfo extends BaseModel {
    private String title;
    private String subtitle;
    private int count;
    private int size;
    private String summary;
    private String author;
    private String imageUrl;

    public int getCount() {
        return count;
    }

    public int getSize() {
        return size;
    }

    public String getSummary() {
        return summary;
    }

    public String getAuthor() {
        return author;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
