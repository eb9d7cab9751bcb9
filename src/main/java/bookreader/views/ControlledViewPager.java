package bookreader.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The reader's page pager; its transition effect decides how pages move while swiping.
 */
public class ControlledViewPager extends ViewPager {

    public enum TransitionEffect {
        Standard, Stack, ZoomIn
    }

    public ControlledViewPager(Context context) {
        super(context);
    }

    public ControlledViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransitionEffect(final TransitionEffect effect) {
        if (effect == TransitionEffect.Standard) {
            setPageTransformer(false, null);
            return;
        }
        setPageTransformer(true, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                if (position <= -1 || position >= 1) {
                    page.setAlpha(position == 0 ? 1 : 0);
                    return;
                }
                page.setAlpha(1);
                if (effect == TransitionEffect.Stack) {
                    // The page underneath stays in place while the top one slides off.
                    page.setTranslationX(position < 0 ? 0 : -page.getWidth() * position);
                } else {
                    float scale = 1 - Math.abs(position) * 0.3f;
                    page.setScaleX(scale);
                    page.setScaleY(scale);
                }
            }
        });
    }
}
