package lorritra;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

import lorritra.lorritra.TypefaceUtils;

public final class IconFontUtils {

    public static final String TAG = "b";

    private static Typeface typeface = null;

    private IconFontUtils() {
    }

    /**
     * Sets icon font for given {@link TextView}s.
     *
     * @param assetName Font typeface
     * @param views     TextViews for which icon font has to be applied.
     */
    public static final void applyTypeface(final String assetName, final TextView... views) {
        for (TextView view : views) {
            view.setTypeface(getTypeface(view.getContext(), assetName));
            view.setAllCaps(false); //useful in case you didn't set android:allCaps="false" to your TextView
            view.setText(convertIcons(view.getText()));
        }
    }

    /**
     * When you use HTML in your {@link TextView}s they are of type {@link Spanned}.
     * If you want to enable icons, you might disable all HTML formatting, or you need this compatibility method.
     *
     * @param target String or {@link Spanned} to replace icon keys with their icon names.
     * @return Icon font applied {@link Spanned} or {@link StringBuilder} depending of the target type.
     */
    public static CharSequence convertIcons(final CharSequence target) {
        if (target instanceof Spanned) {
            Spanned temp = (Spanned) target;
            String html = Html.toHtml(temp);
            final StringBuilder sb = new StringBuilder(html);
            final CharSequence replaced = IconParser.replaceIconPlaceholders(sb);
            return Html.fromHtml(replaced.toString());
        }
        if (target == null) {
            return null;
        }
        final StringBuilder sb = new StringBuilder(target.toString());
        return IconParser.replaceIconPlaceholders(sb);
    }


    /**
     * Returns the icon typeface; it is loaded once and then reused for every asset name.
     */
    public static final Typeface getTypeface(final Context context, final String assetName) {
        if (typeface == null) {
            typeface = TypefaceUtils.getTypeface(context, assetName);
        }
        return typeface;
    }
}
