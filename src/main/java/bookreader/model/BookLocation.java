package bookreader.model;

/**
 * Where the open book's files are: the books root folder and the book's folder name in it.
 */
public class BookLocation {
    private final String path;
    private final String name;

    public BookLocation(String path, String name) {
        this.path = path;
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }
}
