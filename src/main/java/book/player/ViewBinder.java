/*
 * Links a presenter to its model and view, and releases that link.
 */
package book.player;

/**
 * 视图节点
 */
public interface ViewBinder<M, V> {

    void bindView(M model, V view);

    void release();
}
