package lorritra.listener;

/**
 * Callbacks of the help overlay (AppUtils.showHelpOverlay): the Next button, the "don't show
 * again" check box and the overlay being closed without Next.
 */
public interface ExplanationListener {
    /**
     * Next was pressed; skipAll is true when the user chose to skip the rest of the tour.
     */
    void onHelpNext(boolean skipAll);

    /**
     * The check box changed; checked means the help is not shown automatically again.
     */
    void onHelpShowChanged(boolean checked);

    /**
     * The overlay was closed without Next. Screens with nothing to do keep this default.
     */
    default void onHelpClosed() {
    }
}
