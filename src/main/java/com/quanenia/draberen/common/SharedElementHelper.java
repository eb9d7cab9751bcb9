/*
 * Builds the array of view and transition-name pairs used to start an activity with shared-element
 * transitions. The window's navigation bar background is always looked up, and its status bar
 * background only when asked for; each bar is added only when it is found and the device runs
 * Lollipop or later. The caller's own pairs are appended after the bars.
 */
package com.quanenia.draberen.common;

import android.app.Activity;
import android.os.Build;
import android.support.v4.util.Pair;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SharedElementHelper {

   /**
    * Called with a single (Pair) null, the varargs array holds one null element; it is treated
    * like no extra pairs, so only the bar pairs are returned.
    */
   public static Pair<View, String>[] makeTransitionPairs(Activity activity,
                                                          boolean transitionStatusBar, Pair... viewsTransitionPair) {
      View decorView = activity.getWindow().getDecorView();
      View statusBar = transitionStatusBar
         ? decorView.findViewById(android.R.id.statusBarBackground) : null;

      View navigationBar = decorView.findViewById(android.R.id.navigationBarBackground);

      // Create pair of transition elements
      List<Pair<View, String>> participants = new ArrayList<Pair<View, String>>(3);
      addTransitionPair(statusBar, participants);
      addTransitionPair(navigationBar, participants);
      // A single null pair means there are no extra views to add
      if (viewsTransitionPair != null && viewsTransitionPair.length == 1) {
         if (viewsTransitionPair[0] == null) {
            viewsTransitionPair = null;
         }
      }
      if (viewsTransitionPair != null) {
         participants.addAll(Arrays.<Pair<View, String>>asList(viewsTransitionPair));
      }
      // Convert list of pairs to array of pairs
      Pair<View, String>[] pairs = new Pair[participants.size()];
      return participants.toArray(pairs);
   }

   /**
    * Skips missing views; getTransitionName exists only from API 21, so older devices add nothing.
    */
   private static void addTransitionPair(View v, List<Pair<View, String>> participants) {
      if (v == null) {
         return;
      }
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
         participants.add(new Pair<>(v, v.getTransitionName()));
      }
   }
}
