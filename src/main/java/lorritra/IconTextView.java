/*
 * A TextView for icon fonts: each constructor applies the icon typeface named by a string
 * resource, and every text set afterwards has its brace placeholders turned into icon names by
 * convertIcons.
 */
package lorritra;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.widget.TextView;

import com.quanenia.data.AppResources;

public class IconTextView extends AppCompatTextView {

    public IconTextView(Context context) {
        super(context);
        initTypeface();
    }

    public IconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTypeface();
    }

    public IconTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTypeface();
    }

    private void initTypeface() {
        // The editor preview skips the typeface load and only re-sets the text, which still passes
        // through the setText override.
        if (!isInEditMode()) {
            IconFontUtils.applyTypeface(getResources().getString(AppResources.AppStrings.robomate_ttf_file_name), this);
        } else {
            setText(getText());
        }
    }

    /**
     * IconFontUtils caches the first typeface it loads, so this name takes effect only if none was
     * loaded earlier.
     */
    public void setIconTypeFace(String typefaceName) {
        IconFontUtils.applyTypeface(typefaceName, this);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        text = IconFontUtils.convertIcons(text);
        super.setText(text, type);
    }
}
