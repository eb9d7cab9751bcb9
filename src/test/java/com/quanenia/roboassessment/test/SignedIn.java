package com.quanenia.roboassessment.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.draberen.donbosco.TestSupport;
import com.quanenia.api.DataStore;
import com.quanenia.data.db.DatabaseController;
import com.quanenia.roboassessment.test.views.QuestionView;

import org.robolectric.RuntimeEnvironment;

import java.io.File;

import lorritra.lorritra.AppUtils;
import lorritra.lorritra.SharedPrefs;

import static org.robolectric.Shadows.shadowOf;

/**
 * The sample student signed in as the launcher signs in (user info, products, the course database
 * from the backend), with chapter CH01 of Physics chosen as the course structure chooses it.
 */
public final class SignedIn {

    private SignedIn() {
    }

    /** Starts the backend, signs student1 in through the launcher's own chain and picks Physics / Light. */
    public static File logIn() throws Exception {
        File backend = TestSupport.startBackend(false);
        TestSupport.signIn();
        android.content.Context app = RuntimeEnvironment.getApplication();
        SharedPrefs.putString2("pref_key_course_structure_subject_code", "SUB01", app);
        SharedPrefs.putString2("pref_key_selected_chapter_code", "CH01", app);
        SharedPrefs.putBoolean2("pref_key_is_help_show_test", false, app);
        return backend;
    }

    public static DataStore courseDatabase() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        return DatabaseController.getInstance(app).getSecureDatabase(AppUtils.getDatabaseName(app), false);
    }

    /** Waits for the next screen the activity starts and checks its class. */
    public static Intent next(Activity activity, Class<?> expected) throws InterruptedException {
        Intent[] next = new Intent[1];
        TestSupport.waitFor(expected.getSimpleName() + " started by " + activity.getClass().getSimpleName(), () -> {
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null && started.getComponent() != null) {
                next[0] = started;
            }
            return next[0] != null;
        });
        org.junit.Assert.assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Lays the list out and returns the row at this position. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Waits for the player's page of question n (1-based), lets a second pass and ticks the option with this number. */
    public static void answer(Activity player, int n, String option) throws InterruptedException {
        QuestionView[] page = new QuestionView[1];
        TestSupport.waitFor("question " + n, () -> (page[0] = find(player.getWindow().getDecorView(), "Q. " + n)) != null);
        // A student reads before answering: the player's delayed first-page setup has run by then.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        RadioButton choice = page[0].findViewWithTag(option);
        choice.performClick();
    }

    private static QuestionView find(View view, String number) {
        if (view instanceof QuestionView) {
            TextView label = view.findViewById(com.quanenia.roboassessment.R.id.txtQuestionNo);
            return number.contentEquals(label.getText()) ? (QuestionView) view : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                QuestionView found = find(((ViewGroup) view).getChildAt(i), number);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
