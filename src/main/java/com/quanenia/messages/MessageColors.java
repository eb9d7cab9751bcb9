package com.quanenia.messages;

import android.graphics.Color;

/**
 * Colours of the message avatars (the round letter in front of each message).
 */
public class MessageColors {

    /**
     * Picks an avatar colour by list position, going round the palette.
     */
    public static class ColorPicker {

        private static final int[] COLORS = {
                Color.parseColor("#EF5350"), Color.parseColor("#AB47BC"), Color.parseColor("#5C6BC0"),
                Color.parseColor("#29B6F6"), Color.parseColor("#26A69A"), Color.parseColor("#9CCC65"),
                Color.parseColor("#FFA726"), Color.parseColor("#8D6E63")
        };

        public static int getColor(int position) {
            return COLORS[position % COLORS.length];
        }
    }
}
