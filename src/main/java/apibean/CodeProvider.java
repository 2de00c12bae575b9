package apibean;

/**
 * The body of the lite version's request for a user's song lists: count of them from offset on.
 */
public class CodeProvider {
    private final long uid;
    private final int count;
    private final int offset;

    public CodeProvider(long uid, int count, int offset) {
        this.uid = uid;
        this.count = count;
        this.offset = offset;
    }
}
