package com.draberen.donbosco;

import android.os.Looper;

import com.quanenia.api.RequestInfo;
import com.quanenia.api.RequestListener;
import com.quanenia.data.db.ServiceController;
import com.quanenia.mtbookshelf.h.VolleySingleton;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import standin.server.BackendServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared by the tests: the stand-in backend, the app's singletons, and waiting on the main looper. */
public final class TestSupport {

    private TestSupport() {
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
        resetSingletons();
        return BackendServer.start(18089, data);
    }

    public static void stopBackend() {
        BackendServer.stop();
    }

    /** The app's singletons keep the Context of the test that made them: each test starts afresh. */
    public static void resetSingletons() throws Exception {
        for (Class<?> type : new Class<?>[]{ServiceController.class, VolleySingleton.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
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
