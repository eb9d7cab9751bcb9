package bookreader.enums;

/**
 * How a book's pages are laid out on screen.
 */
public enum OrientationMode {
    DEFAULT, PORTRAIT, LANDSCAPE_ONE_PAGE, LANDSCAPE_TWO_PAGE
}
