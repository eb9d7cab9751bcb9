package com.draberen.donbosco;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import com.quanenia.api.RequestInfo;
import com.quanenia.api.RequestListener;
import com.quanenia.data.db.DatabaseController;
import com.quanenia.data.db.RoboAssesDatabaseController;
import com.quanenia.data.db.CourseDataStore;
import com.quanenia.data.db.ServiceController;
import com.quanenia.database2.ContentDatabase;
import com.quanenia.database2.DatabaseFactory;
import com.quanenia.database2.RoboAssesDatabaseFactory;
import com.quanenia.draberen.LandingPage;
import com.quanenia.draberen.RoboLauncherActivity;
import com.quanenia.mtbookshelf.h.VolleySingleton;

import org.robolectric.Robolectric;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;
import java.util.function.BooleanSupplier;

import lorritra.lorritra.AppConstants;
import lorritra.lorritra.AppUtils;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared by the tests: the stand-in backend, the app's singletons, and waiting on the main looper. */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Signs the sample student (student1 / pass123) in through the launcher's own chain against
     * the running backend; returns the intent the launcher starts LandingPage with.
     */
    public static Intent signIn() throws InterruptedException {
        RoboLauncherActivity launcher = Robolectric.buildActivity(RoboLauncherActivity.class).setup().get();
        ServiceController.getInstance(launcher).getService().authenticateUser("student1", "pass123",
                AppConstants.RequestType.USER_AUTHENTICATION_USERNAME_PASSWORD, launcher);
        Intent[] landing = new Intent[1];
        waitFor("the launcher to start LandingPage", () -> {
            Intent next = shadowOf(launcher).getNextStartedActivity();
            if (next != null && next.getComponent() != null && LandingPage.class.getName().equals(next.getComponent().getClassName())) {
                landing[0] = next;
            }
            return landing[0] != null;
        });
        shadowOf(Looper.getMainLooper()).idle();
        return landing[0];
    }

    /** Starts the backend on the port service_url_root names, from a copy of its data; returns the work copy. */
    public static File startBackend(boolean encryptReplies) throws Exception {
        File data = new File("stubs/server/data");
        if (encryptReplies) {
            File copy = Files.createTempDirectory("backend-data").toFile();
            for (File file : data.listFiles()) {
                Files.copy(file.toPath(), new File(copy, file.getName()).toPath());
            }
            File config = new File(copy, "config.json");
            String text = new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8);
            Files.write(config.toPath(), text.replace("\"encrypt_replies\": false", "\"encrypt_replies\": true").getBytes(StandardCharsets.UTF_8));
            data = copy;
        }
        return startBackend(data);
    }

    /** Starts the backend from the given data folder (a copy of stubs/server/data); returns its work copy. */
    public static File startBackend(File data) throws Exception {
        resetSingletons();
        return (File) backend().getMethod("start", int.class, File.class).invoke(null, 18089, data);
    }

    public static void stopBackend() {
        try {
            backend().getMethod("stop").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The backend is loaded once for the JVM, outside Robolectric's sandboxes: the SQLite driver
     * that builds its course database loads a native library, which only one class loader may hold.
     */
    private static Class<?> backend() throws ClassNotFoundException {
        return Class.forName("standin.server.BackendServer", true, ClassLoader.getSystemClassLoader());
    }

    /** The app's singletons and database stores keep the Context (and files) of the test that made them: each test starts afresh. */
    public static void resetSingletons() throws Exception {
        for (Class<?> type : new Class<?>[]{ServiceController.class, VolleySingleton.class, DatabaseController.class,
                RoboAssesDatabaseController.class, ContentDatabase.class, DatabaseFactory.class, RoboAssesDatabaseFactory.class,
                CourseDataStore.class}) {
            for (Field field : type.getDeclaredFields()) {
                field.setAccessible(true);
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.set(null, null);
                } else if (Modifier.isStatic(field.getModifiers()) && Map.class.isAssignableFrom(field.getType())) {
                    ((Map<?, ?>) field.get(null)).clear();
                }
            }
        }
        // The one progress dialog belongs to the previous test's window.
        Field progress = AppUtils.class.getDeclaredField("progressDialog");
        progress.setAccessible(true);
        progress.set(null, null);
    }

    /** Runs the main looper (where Volley delivers) until the condition holds, at most 20 s. */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /**
     * View animations advance only as the screen is drawn by the window, which Robolectric doesn't
     * do: this draws the activity with every running animation at its end, so that the listeners
     * that carry the flow on (splash → login, …) run.
     */
    public static void finishAnimations(Activity activity) {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        for (int round = 0; round < 6; round++) {
            endAnimations(root);
            root.draw(new Canvas(bitmap));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        clearAnimations(root);
    }

    /** Ended fill-after animations are dropped too: a software draw doesn't apply their end state. */
    private static void clearAnimations(View view) {
        view.clearAnimation();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clearAnimations(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void endAnimations(View view) {
        Animation animation = view.getAnimation();
        if (animation != null && !animation.hasEnded()) {
            animation.setStartTime(-10_000_000L);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                endAnimations(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Taps the middle of the part of a view that shows, as a finger does: the touch goes down and up through
     * its window's root, so it reaches whichever view under it listens (the view or a container
     * it sits in); fails when no part of the view shows on the screen.
     */
    public static void tap(View shown) {
        shadowOf(Looper.getMainLooper()).idle();
        Rect visible = new Rect();
        assertTrue("nothing to tap: the view shows no part of it", shown.isShown() && shown.getGlobalVisibleRect(visible));
        float x = visible.exactCenterX(), y = visible.exactCenterY();
        View root = shown.getRootView();
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            root.dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown text view under root that reads exactly this text, or null. */
    public static TextView shownText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
                return (TextView) view;
            }
        }
        return null;
    }

    /** Collects one reply of the request layer. */
    public static class Reply implements RequestListener {
        public RequestInfo info;
        public boolean success;

        @Override
        public void onRequestStart(RequestInfo info) {
            this.info = info;
            success = true;
        }

        @Override
        public void onRequestEnd(RequestInfo info) {
            this.info = info;
        }

        public Reply await() throws InterruptedException {
            waitFor("a reply from the backend", () -> info != null);
            assertNotNull(info);
            return this;
        }
    }
}
