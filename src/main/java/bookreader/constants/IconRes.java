package bookreader.constants;

/**
 * Glyphs of the app's icon font used as markup icons.
 */
public class IconRes {
    public static final String AUDIO_ICON = "ŋ";
    public static final String VIDEO_ICON = "Ɣ";
    public static final String WEB_ICON = "ũ";
    public static final String HTML_ICON = "~";
    public static final String IMAGE_ICON = "q";
    public static final String JUMP_ICON = "ƛ";
    public static final String GLOSSARY_ICON = "Ɯ";
}
