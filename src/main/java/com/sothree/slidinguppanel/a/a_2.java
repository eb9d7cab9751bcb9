/*
 * Holds resource id constants: drawable ids, plus styleable arrays of attribute ids with index
 * constants that name positions in those arrays. Each index must equal the slot its attribute
 * holds in the matching array. Each array is kept in ascending numeric order, which Android
 * requires of attribute lists passed to obtainStyledAttributes.
 */
package com.sothree.slidinguppanel.a;

public final class a_2 {

    /** Drawable resource ids.
     */
    public static final class a_3 {

        /**
         * Blank finals set in the static block below are not compile-time constants, so callers
         * read them at run time and pick up a changed value once this class is rebuilt.
         */
        public static final int above_shadow;
        public static final int below_shadow;

        /**
         * Inline initializers make these compile-time constants that javac copies into any class
         * reading them, so changing an id means rebuilding those classes too.
         */
        public static final int notify_panel_notification_icon_bg = 2131231205;
        public static final int notification_bg = 2131231190;
        public static final int notification_template_icon_bg = 2131231200;
        public static final int notification_template_icon_low_bg = 2131231201;
        public static final int notification_action_background = 2131231189;
        public static final int notification_icon_background = 2131231197;
        public static final int notification_bg_normal = 2131231194;
        public static final int notification_bg_normal_pressed = 2131231195;
        public static final int notification_bg_low = 2131231191;
        public static final int notification_bg_low_pressed = 2131231193;
        public static final int notification_bg_low_normal = 2131231192;
        public static final int notification_tile_bg = 2131231204;

        static {
            above_shadow = 2131230815;
            below_shadow = 2131230861;
        }
    }

    /** Styleable attribute arrays and indices.
     */

    public static final class b_2 {

        /**
         * Twelve attribute ids, one per SlidingUpPanelLayout_ index constant below, which run 0
         * through 11 in the same order.
         */
        public static final int[] SlidingUpPanelLayout;

        public static final int SlidingUpPanelLayout_umanoAnchorPoint;
        public static final int SlidingUpPanelLayout_umanoClipPanel;
        public static final int SlidingUpPanelLayout_umanoDragView;
        public static final int SlidingUpPanelLayout_umanoFadeColor;
        public static final int SlidingUpPanelLayout_umanoFlingVelocity;
        public static final int SlidingUpPanelLayout_umanoInitialState;
        public static final int SlidingUpPanelLayout_umanoOverlay;
        public static final int SlidingUpPanelLayout_umanoPanelHeight;
        public static final int SlidingUpPanelLayout_umanoParallaxOffset;
        public static final int SlidingUpPanelLayout_umanoScrollInterpolator;
        public static final int SlidingUpPanelLayout_umanoScrollableView;
        public static final int SlidingUpPanelLayout_umanoShadowHeight;

        /**
         * Two separate arrays: FontFamily has six entries indexed by the fontProvider constants 0
         * to 5, and FontFamilyFont has six indexed by its own constants 0 to 5.
         */
        public static final int[] FontFamily;
        public static final int[] FontFamilyFont;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        /**
         * The three android_ indexes come first because their entries are the smallest values in
         * the ascending FontFamilyFont array.
         */
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;

        /**
         * Eleven entries; for example, RecyclerView_stackFromEnd = 10 reads the last one, and
         * RecyclerView_layoutManager = 7 reads the eighth.
         */
        public static final int[] RecyclerView;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_fastScrollEnabled = 2;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 3;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 4;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 5;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 6;
        public static final int RecyclerView_layoutManager = 7;
        public static final int RecyclerView_reverseLayout = 8;
        public static final int RecyclerView_spanCount = 9;
        public static final int RecyclerView_stackFromEnd = 10;

        static {
            // These values must match positions in the SlidingUpPanelLayout array assigned at the
            // end of this block; umanoShadowHeight = 11 selects its twelfth and final entry.
            SlidingUpPanelLayout_umanoAnchorPoint = 0;
            SlidingUpPanelLayout_umanoClipPanel = 1;
            SlidingUpPanelLayout_umanoDragView = 2;
            SlidingUpPanelLayout_umanoFadeColor = 3;
            SlidingUpPanelLayout_umanoFlingVelocity = 4;
            SlidingUpPanelLayout_umanoInitialState = 5;
            SlidingUpPanelLayout_umanoOverlay = 6;
            SlidingUpPanelLayout_umanoPanelHeight = 7;
            SlidingUpPanelLayout_umanoParallaxOffset = 8;
            SlidingUpPanelLayout_umanoScrollInterpolator = 9;
            SlidingUpPanelLayout_umanoScrollableView = 10;
            SlidingUpPanelLayout_umanoShadowHeight = 11;

            // Entries are listed in ascending order. Inserting an id anywhere but the end shifts
            // every later slot, and the index constants pointing past it must then be renumbered.
            FontFamily = new int[] {
                    2130968821,
                    2130968822,
                    2130968823,
                    2130968824,
                    2130968825,
                    2130968826,
            };
            FontFamilyFont = new int[] {
                    16844082,
                    16844083,
                    16844095,
                    2130968819,
                    2130968827,
                    2130968828,
            };
            RecyclerView = new int[] {
                    16842948,
                    16842993,
                    2130968812,
                    2130968813,
                    2130968814,
                    2130968815,
                    2130968816,
                    2130968882,
                    2130969037,
                    2130969069,
                    2130969075,
            };
            // Assigned last in the block, but none of the index assignments above read it, so the
            // order of these static assignments does not change any value.
            SlidingUpPanelLayout = new int[] {
                    2130969179,
                    2130969180,
                    2130969181,
                    2130969182,
                    2130969183,
                    2130969184,
                    2130969185,
                    2130969186,
                    2130969187,
                    2130969188,
                    2130969189,
                    2130969190,
            };
        }
    }
}
