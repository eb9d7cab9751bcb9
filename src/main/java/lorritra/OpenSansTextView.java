/*
 * A TextView whose XML-inflation constructor sets a custom typeface; the asset name comes from a
 * string resource, and it is the only constructor, so the view cannot be built without attributes.
 */
package lorritra;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.quanenia.data.AppResources;

import lorritra.lorritra.TypefaceUtils;

public class OpenSansTextView extends AppCompatTextView {

    public OpenSansTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Now use this face for this view
        final String customFontType = context.getString(AppResources.AppStrings.opensans_regular_2);
        Typeface myTypeface = TypefaceUtils.getTypeface(context, customFontType);
        setTypeface(myTypeface);
    }
}
