package lorritra.lorritra;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Loads font files from the app's assets once and hands out the same Typeface afterwards.
 */
public class TypefaceUtils {

    private static final HashMap<String, Typeface> CACHE = new HashMap<>();

    /**
     * @param assetName path of the font inside assets, e.g. "fonts/OpenSans-Regular.ttf"
     */
    public static Typeface getTypeface(Context context, String assetName) {
        synchronized (CACHE) {
            Typeface typeface = CACHE.get(assetName);
            if (typeface == null) {
                typeface = Typeface.createFromAsset(context.getAssets(), assetName);
                CACHE.put(assetName, typeface);
            }
            return typeface;
        }
    }
}
