package lorritra;

import android.util.Log;

class IconParser {

    /**
     * @param state The target state representation.
     * @return <code>true</code> when parsed {@link android.R.attr#state_enabled} attribute, <code>false</code> otherwise.
     */
    static boolean isStateEnabled(final int[] state) {
        for (int attribute : state) {
            if (attribute == android.R.attr.state_enabled) {
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces every icon key in braces with its icon name, dashes turned into underscores.
     *
     * @param sb String builder to replace keys in.
     * @return Character sequence
     */
    public static StringBuilder replaceIconPlaceholders(StringBuilder sb) {
        // detect and replace placeholders
        int start = sb.indexOf("{fa");
        if (start == -1) {
            return sb;
        }
        int end = sb.substring(start).indexOf("}") + start + 1;
        // no closing brace after the placeholder start
        if (end == start) {
            return sb;
        }

        // get icon key without braces
        String iconKey = sb.substring(start + 1, end - 1);  //{fa-ICON-NAME}
        iconKey = iconKey.replaceAll("-", "_");

        try {
            sb = sb.replace(start, end, iconKey);
            // replace all occurrences, recursively
            return IconParser.replaceIconPlaceholders(sb);
        } catch (IllegalArgumentException e) {
            Log.w(IconFontUtils.TAG, "Wrong icon name: " + iconKey);
            return sb;
        }
    }


}
