package lorritra.lorritra;

import android.util.Base64;

/**
 * Base64 text to bytes.
 */
public class Base64Helper {

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
