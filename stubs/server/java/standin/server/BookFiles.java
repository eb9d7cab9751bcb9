/*
 * Stands in for the app's server (which can't be had): builds the files of an e-book it hands
 * out, from data/books.json: the book's PDF (one page per page of the book, each page a few
 * coloured blocks, no fonts) and the book's database, an SQLite file with table "page"
 * (PageSequence, PageAssets: the page's markups as {"markupList":{"markups":[...]}}, UserId).
 */
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class BookFiles {

    /** Page size in points (A5). */
    private static final int WIDTH = 420;
    private static final int HEIGHT = 595;

    private BookFiles() {
    }

    /** A PDF of pages pages: a coloured header band whose colour changes with the page, and a text-block stand-in. */
    static void pdf(int pages, File target) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        List<Integer> offsets = new ArrayList<>();
        write(out, "%PDF-1.4\n");
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages; i++) {
            kids.append(3 + 2 * i).append(" 0 R ");
        }
        object(out, offsets, "<< /Type /Catalog /Pages 2 0 R >>");
        object(out, offsets, "<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>");
        for (int i = 0; i < pages; i++) {
            float[] colour = {(i % 3) == 0 ? 0.8f : 0.1f, (i % 3) == 1 ? 0.7f : 0.1f, (i % 3) == 2 ? 0.8f : 0.1f};
            String content = String.format(java.util.Locale.ROOT, "%.1f %.1f %.1f rg 0 %d %d 80 re f 0.6 0.6 0.6 rg 40 60 %d %d re f",
                    colour[0], colour[1], colour[2], HEIGHT - 80, WIDTH, WIDTH - 80, HEIGHT - 180);
            object(out, offsets, "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + WIDTH + " " + HEIGHT + "] /Contents " + (4 + 2 * i) + " 0 R >>");
            object(out, offsets, "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream");
        }
        int xref = out.size();
        StringBuilder table = new StringBuilder("xref\n0 " + (offsets.size() + 1) + "\n0000000000 65535 f \n");
        for (int offset : offsets) {
            table.append(String.format("%010d 00000 n \n", offset));
        }
        table.append("trailer\n<< /Size ").append(offsets.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        write(out, table.toString());
        target.getParentFile().mkdirs();
        Files.write(target.toPath(), out.toByteArray());
    }

    private static void object(ByteArrayOutputStream out, List<Integer> offsets, String body) throws IOException {
        offsets.add(out.size());
        write(out, offsets.size() + " 0 obj\n" + body + "\nendobj\n");
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.US_ASCII));
    }

    /** The book's database: one row per page of markups (markups: page number → markup array). */
    static void database(JsonObject markups, File target) throws IOException, SQLException {
        target.getParentFile().mkdirs();
        Files.deleteIfExists(target.toPath());
        try (Connection connection = new org.sqlite.JDBC().connect("jdbc:sqlite:" + target.getAbsolutePath(), new java.util.Properties())) {
            try (Statement statement = connection.createStatement()) {
                statement.execute("CREATE TABLE page (PageSequence INTEGER, PageAssets TEXT, UserId TEXT)");
            }
            try (PreparedStatement insert = connection.prepareStatement("INSERT INTO page (PageSequence, PageAssets, UserId) VALUES (?, ?, NULL)")) {
                for (Map.Entry<String, JsonElement> page : markups.entrySet()) {
                    JsonObject list = new JsonObject();
                    list.add("markups", page.getValue().getAsJsonArray());
                    JsonObject assets = new JsonObject();
                    assets.add("markupList", list);
                    insert.setInt(1, Integer.parseInt(page.getKey()));
                    insert.setString(2, assets.toString());
                    insert.executeUpdate();
                }
            }
        }
    }

    /** The book with this id in books.json, or null. */
    static JsonObject book(JsonObject books, String id) {
        for (Map.Entry<String, JsonElement> course : books.getAsJsonObject("courses").entrySet()) {
            for (JsonElement subject : course.getValue().getAsJsonArray()) {
                for (JsonElement book : subject.getAsJsonObject().getAsJsonArray("books")) {
                    if (id.equals(book.getAsJsonObject().get("bookid").getAsString())) {
                        return book.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }
}
