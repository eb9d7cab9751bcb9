package bookreader.listeners;

/**
 * Told when the reader moves from one page to another (1-based page numbers).
 */
public interface PageChangeListener {
    void onPageChanged(int oldPage, int newPage, boolean forceScroll);
}
