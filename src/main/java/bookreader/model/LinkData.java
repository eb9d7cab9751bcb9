package bookreader.model;

/**
 * One link on a page; PageData keeps a list of them.
 */
public class LinkData {
}
