/*
 * Stands in for the app's server (which can't be had): the stand-in backend's data, kept as JSON
 * files in a work copy of stubs/server/data, so uploads and registrations never touch the shipped files.
 */
package standin.server;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

/**
 * The JSON documents of the backend, loaded from and written back to its work directory. Callers
 * hold the store's lock while they read and change a document.
 */
final class Store {

    static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    final File workDir;
    private final Map<String, JsonObject> documents = new HashMap<>();

    /**
     * Copies the shipped data directory into workDir (files already there are kept, so a work copy
     * survives a restart) and opens it.
     */
    Store(File dataDir, File workDir) throws IOException {
        this.workDir = workDir;
        Path source = dataDir.toPath();
        try (Stream<Path> paths = Files.walk(source)) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                Path target = workDir.toPath().resolve(source.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(target);
                } else if (!Files.exists(target)) {
                    Files.copy(path, target, StandardCopyOption.COPY_ATTRIBUTES);
                }
            }
        }
    }

    /** The document name.json; an empty object when the file does not exist yet. */
    synchronized JsonObject get(String name) {
        JsonObject document = documents.get(name);
        if (document == null) {
            File file = file(name + ".json");
            try {
                document = file.exists()
                        ? new JsonParser().parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject()
                        : new JsonObject();
            } catch (IOException e) {
                throw new IllegalStateException("cannot read " + file, e);
            }
            documents.put(name, document);
        }
        return document;
    }

    /** Writes the document name.json back to the work directory. */
    synchronized void save(String name) {
        try {
            Files.write(file(name + ".json").toPath(), new GsonBuilder().setPrettyPrinting().create().toJson(get(name)).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + name, e);
        }
    }

    /** The array under key in the document name, created when missing. */
    synchronized JsonArray array(String name, String key) {
        JsonObject document = get(name);
        if (!document.has(key) || !document.get(key).isJsonArray()) {
            document.add(key, new JsonArray());
        }
        return document.getAsJsonArray(key);
    }

    File file(String relative) {
        return new File(workDir, relative);
    }

    static String now() {
        return new SimpleDateFormat(DATE_FORMAT).format(new Date());
    }

    static String text(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    /** The first of keys that the object holds with a value, for bodies Gson wrote from the app's models. */
    static String pick(JsonObject object, String... keys) {
        for (String key : keys) {
            String value = text(object, key);
            if (!value.isEmpty()) {
                return value;
            }
        }
        return "";
    }

    /** The first object of the array whose key equals value, or null. */
    static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement element : array) {
            if (element.isJsonObject() && text(element.getAsJsonObject(), key).equalsIgnoreCase(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** True when the date is after since; an empty since means from the start. */
    static boolean after(String date, String since) {
        return since == null || since.isEmpty() || date.compareTo(since) > 0;
    }
}
