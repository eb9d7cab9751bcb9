package lorritra.note;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public interface PanelListener {
    /**
     * Receives the panel that changed, so its current state can be read from it.
     */
    void onPanelChanged(SlidingUpPanelLayout panel);
}
