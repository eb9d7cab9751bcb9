package com.quanenia.mtbookshelf.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.webkit.WebView;

import com.artifex.model.BookConfig;
import com.artifex.mupdfdemo.LinkView;
import com.draberen.donbosco.TestSupport;
import com.quanenia.mtbookshelf.R;
import com.quanenia.mtbookshelf.provider.BookContract;
import com.quanenia.mtbookshelf.service.BookTocService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import bookreader.MTEBookReader;
import bookreader.config.AppConfig;
import bookreader.page.PageView;
import lorritra.lorritra.SharedPrefs;
import lorritra.videoview.VideoViewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A book of the shelf: its detail screen (TOC, download) and the reader (pages of its PDF, markups). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookReaderTest {

    @After
    public void stopBackend() {
        TestSupport.stopBackend();
    }

    /** Signs in, opens the shelf and taps the book "Light": its detail screen, the TOC sync it starts run. */
    private static BookDetailActivity detail(File data) throws Exception {
        Shelf.logIn(data);
        BookShelfListActivity shelf = Shelf.open();
        RecyclerView books = Shelf.books(shelf, "Light", "Sound");
        books.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = Shelf.started(shelf, BookDetailActivity.class);
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
        Shelf.runService(BookTocService.class);
        return detail;
    }

    /** Downloads the book from the detail screen and returns the reader's intent that "read" starts. */
    private static Intent download(BookDetailActivity detail) {
        detail.findViewById(R.id.btn_book_download).performClick();
        View read = detail.findViewById(R.id.btn_book_read);
        Shelf.waitFor("the download", () -> read.getVisibility() == View.VISIBLE);
        read.performClick();
        return Shelf.started(detail, MTEBookReader.class);
    }

    /** The detail screen shows the TOC synced from the server and downloads the book's PDF and database, then opens it in the reader. */
    @Test
    public void detailSyncsTheTocDownloadsAndOpensTheReader() throws Exception {
        BookDetailActivity detail = detail(new File("stubs/server/data"));
        ListView toc = detail.findViewById(R.id.book_toc_list);
        Shelf.waitFor("the TOC", () -> toc.getAdapter().getCount() == 2);
        assertEquals("Reflection  1", toc.getAdapter().getItem(0));
        assertEquals("Refraction  3", toc.getAdapter().getItem(1));

        Intent reader = download(detail);
        File pdf = new File(Uri.parse(reader.getDataString()).getPath());
        assertTrue(new String(java.nio.file.Files.readAllBytes(pdf.toPath()), "US-ASCII").startsWith("%PDF"));
        assertTrue(new File(reader.getStringExtra("dbPath")).isFile());
    }

    /** A book whose file the server doesn't have: the download fails, says so, and leaves the book to download again. */
    @Test
    public void failedDownloadLeavesTheBookToDownloadAgain() throws Exception {
        BookDetailActivity detail = detail(Shelf.dataWith("books.json", "files/books/1/book.pdf", "files/books/1/missing.pdf"));
        View download = detail.findViewById(R.id.btn_book_download);
        download.performClick();
        assertTrue(BookConfig.getInstance().isBookDownloadStarted());
        Shelf.waitFor("the failure", () -> detail.getString(R.string.ebook_download_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(BookConfig.getInstance().isBookDownloadStarted());
        assertTrue(download.isEnabled());
        assertEquals(View.VISIBLE, download.getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.btn_book_read).getVisibility());
    }

    private static PageView page(ViewPager pager, int position) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            PageView page = (PageView) pager.getChildAt(i);
            if (page.getData().getPageSequence() == position + 1) {
                return page;
            }
        }
        return null;
    }

    private static LinkView markup(PageView page, String type) {
        ViewGroup assets = page.getAssetsViewGroup();
        for (int i = 0; i < assets.getChildCount(); i++) {
            if (assets.getChildAt(i) instanceof LinkView && type.equals(((LinkView) assets.getChildAt(i)).getData().getType())) {
                return (LinkView) assets.getChildAt(i);
            }
        }
        return null;
    }

    /** The reader draws the PDF's pages through the MuPDF stand-in and lays the page's markups over them; a page-jump markup turns the page, a web link opens its address. */
    @Test
    public void readerShowsThePdfPagesAndItsMarkupsAct() throws Exception {
        MTEBookReader reader = Robolectric.buildActivity(MTEBookReader.class, download(detail(new File("stubs/server/data")))).setup().get();
        ViewPager pager = reader.findViewById(android.R.id.list);
        Shelf.waitFor("the pages", () -> {
            Shelf.layOut(reader);
            return pager.getAdapter() != null && page(pager, 0) != null && markup(page(pager, 0), "JumpToPage") != null;
        });
        assertEquals(4, pager.getAdapter().getCount());
        Shelf.layOut(reader);
        Bitmap drawn = ((BitmapDrawable) ((ImageView) page(pager, 0).getChildAt(0)).getDrawable()).getBitmap();
        // page 1: a red band along the top, grey text block below, white margin
        assertEquals(0xFFCC1A1A, drawn.getPixel(drawn.getWidth() / 2, 2));
        assertEquals(0xFFFFFFFF, drawn.getPixel(2, drawn.getHeight() - 2));

        markup(page(pager, 0), "Weblink").performClick();
        Intent web = shadowOf(reader).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://127.0.0.1/light", web.getDataString());

        markup(page(pager, 0), "JumpToPage").performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(3, AppConfig.getInstance().getCurrentPage());
    }

    /** Reading time goes to the page left (at least 5 s), the shelf is told to refresh, and the book reopens at the page it was closed on. */
    @Test
    public void readerRecordsReadingTimeAndReopensAtTheLastPage() throws Exception {
        Intent intent = download(detail(new File("stubs/server/data")));
        MTEBookReader reader = Robolectric.buildActivity(MTEBookReader.class, intent).setup().get();
        ViewPager pager = reader.findViewById(android.R.id.list);
        Shelf.waitFor("the markups", () -> {
            Shelf.layOut(reader);
            return pager.getAdapter() != null && page(pager, 0) != null && markup(page(pager, 0), "JumpToPage") != null;
        });
        // the app times pages by the wall clock: page 1 opened 40 s ago
        AppConfig.getInstance().getBookDetail().setStartTimeOnPage(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.ENGLISH)
                .format(new java.util.Date(new java.util.Date().getTime() - 40_000)));
        markup(page(pager, 0), "JumpToPage").performClick();
        try (Cursor cursor = reader.getContentResolver().query(BookContract.BookAnalytics.CONTENT_URI, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("1", cursor.getString(cursor.getColumnIndex("book_page_id")));
            assertTrue(cursor.getInt(cursor.getColumnIndex("book_time_spent")) >= 40);
        }
        assertTrue(SharedPrefs.getBoolean2("pref_key_is_book_list_refresh", false, reader));

        reader.onBackPressed();
        Shelf.waitFor("the reader to close", reader::isFinishing);
        org.robolectric.android.controller.ActivityController<MTEBookReader> opened = Robolectric.buildActivity(MTEBookReader.class, intent).setup();
        MTEBookReader again = opened.get();
        ViewPager pages = again.findViewById(android.R.id.list);
        Shelf.waitFor("the pages", () -> {
            Shelf.layOut(again);
            return pages.getAdapter() != null;
        });
        assertEquals(2, pages.getCurrentItem());

        // a restored start (the screen turned) shows the pages too, and Back closes it
        MTEBookReader turned = opened.recreate().get();
        ViewPager turnedPages = turned.findViewById(android.R.id.list);
        Shelf.waitFor("the pages after a restored start", () -> {
            Shelf.layOut(turned);
            return turnedPages.getAdapter() != null;
        });
        turned.onBackPressed();
        Shelf.waitFor("the restored reader to close", turned::isFinishing);
    }

    /** The first view of this type in the custom panel of the dialog shown last. */
    private static <T extends View> T dialogView(Class<T> type) {
        java.util.ArrayDeque<View> views = new java.util.ArrayDeque<>();
        views.add(ShadowDialog.getLatestDialog().findViewById(android.R.id.custom));
        while (!views.isEmpty()) {
            View view = views.poll();
            if (type.isInstance(view)) {
                return type.cast(view);
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                views.add(((ViewGroup) view).getChildAt(i));
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " in the dialog");
    }

    /** The files a markup opens lie in the book's folder: the glossary page, the image popup, the audio player, the video screen. */
    @Test
    public void mediaMarkupsOpenTheirFilesFromTheBookFolder() throws Exception {
        Intent intent = download(detail(new File("stubs/server/data")));
        // nothing the app downloads carries these: they stand for content already on the device
        File folder = new File(intent.getStringExtra("BookFolderPath"));
        new File(folder, "glossary").mkdirs();
        new File(folder, "images").mkdirs();
        new File(folder, "media").mkdirs();
        java.nio.file.Files.write(new File(folder, "glossary/light.html").toPath(), "<p>Light: what we see by</p>".getBytes("UTF-8"));
        Bitmap png = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
        png.eraseColor(0xFF00AA00);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(new File(folder, "images/prism.png"))) {
            png.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File audio = new File(folder, "media/waves.mp3");
        java.nio.file.Files.write(audio.toPath(), new byte[]{'I', 'D', '3', 3, 0});
        java.nio.file.Files.write(new File(folder, "media/prism.mp4").toPath(), new byte[]{0, 0, 0, 8, 'f', 't', 'y', 'p'});
        Uri audioUri = Uri.parse(audio.getPath());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), audioUri), new ShadowMediaPlayer.MediaInfo(65_000, 0));

        MTEBookReader reader = Robolectric.buildActivity(MTEBookReader.class, intent).setup().get();
        ViewPager pager = reader.findViewById(android.R.id.list);
        Shelf.waitFor("the markups", () -> {
            Shelf.layOut(reader);
            return pager.getAdapter() != null && page(pager, 0) != null && markup(page(pager, 0), "Glossary") != null
                    && page(pager, 1) != null && markup(page(pager, 1), "Audio") != null;
        });

        markup(page(pager, 0), "Glossary").performClick();
        assertEquals("file://" + new File(folder, "glossary/light.html").getAbsolutePath(), shadowOf(dialogView(WebView.class)).getLastLoadedUrl());

        markup(page(pager, 1), "Image").performClick();
        Bitmap shown = ((BitmapDrawable) dialogView(ImageView.class).getDrawable()).getBitmap();
        assertEquals(6, shown.getWidth());
        assertEquals(0xFF00AA00, shown.getPixel(3, 2));

        markup(page(pager, 1), "Audio").performClick();
        android.app.Dialog player = ShadowDialog.getLatestDialog();
        android.widget.TextView total = player.findViewById(R.id.total_time);
        Shelf.waitFor("the audio to load", () -> "01:05".equals(total.getText().toString()));
        player.findViewById(R.id.play).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertTrue(((android.widget.SeekBar) player.findViewById(R.id.media_seekbar)).getProgress() >= 1500);

        markup(page(pager, 1), "Video").performClick();
        Intent video = Shelf.started(reader, VideoViewActivity.class);
        assertEquals(new File(folder, "media/prism.mp4").getPath(), video.getStringExtra("path"));
    }
}
