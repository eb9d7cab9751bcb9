package bookreader.model;

/**
 * One glossary entry of a book; Book keeps a list of them.
 */
public class GlossaryItem {
}
