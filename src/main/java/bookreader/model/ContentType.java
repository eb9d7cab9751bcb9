package bookreader.model;

/**
 * Markup content types; each prints as the type name the markup data carries.
 */
public class ContentType {

    public enum Type {
        AUDIO("Audio"), VIDEO("Video"), WEB_ADDRESSES("Weblink"), HTML_WRAP("Html"), IMAGE("Image"),
        JUMP_TO_BOOK("JumpToPage"), GLOSSARY("Glossary");

        private final String name;

        Type(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
