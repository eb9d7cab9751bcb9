package lorritra.lorritra;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.VideoView;

import lorritra.listener.TouchListener;

/**
 * VideoView that reports a touch on the picture to its tap listener. Like VideoView's own
 * controller toggle, the report comes with the first finger down; the gesture itself is left to
 * the parent (VideoPlayerLayout reads pinches from it).
 */
public class VideoPlayer extends VideoView {

    private TouchListener tapListener;

    public VideoPlayer(Context context) {
        super(context);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnTapListener(TouchListener listener) {
        tapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && tapListener != null) {
            tapListener.onMotion(ev);
        }
        return super.onTouchEvent(ev);
    }
}
