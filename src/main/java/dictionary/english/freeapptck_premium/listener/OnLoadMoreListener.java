/*
 * Single-method interface, so callers can supply it as an anonymous class.
 */
package dictionary.english.freeapptck_premium.listener;

/**
 * Called when a paged list nears its end and wants its next page.
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
