package com.quanenia.mtbookshelf.ui;

import android.content.ContentValues;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.artifex.model.BookConfig;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quanenia.mtbookshelf.R;
import com.quanenia.mtbookshelf.model.Book;
import com.quanenia.mtbookshelf.model.Subject;
import com.quanenia.mtbookshelf.model.TocEntry;
import com.quanenia.mtbookshelf.provider.BookContract;
import com.quanenia.mtbookshelf.repository.TocRepository;
import com.quanenia.mtbookshelf.service.BookTocService;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import bookreader.MTEBookReader;
import lorritra.lorritra.AppUtils;

/**
 * One book: cover, name, authors and table of contents; downloads the book (its PDF from the
 * base url and its database from the db url) and opens it in the reader.
 */
public class BookDetailFragment extends Fragment {

    private static final String BOOK_FILE = "book.pdf";
    private static final String BOOK_DB = "book.db";

    private Book mBook;
    private boolean mSubscriptionExpired;
    private ImageView mCover;
    private Button mDownloadButton;
    private Button mReadButton;
    private ArrayAdapter<String> mTocAdapter;
    private ContentObserver mTocObserver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mBook = args.getParcelable("book_detail");
            mSubscriptionExpired = args.getBoolean("book_is_subscription_expired", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_book_detail, container, false);
        mCover = (ImageView) root.findViewById(R.id.book_detail_cover);
        TextView name = (TextView) root.findViewById(R.id.book_detail_name);
        TextView authors = (TextView) root.findViewById(R.id.book_detail_authors);
        mDownloadButton = (Button) root.findViewById(R.id.btn_book_download);
        mReadButton = (Button) root.findViewById(R.id.btn_book_read);
        ListView tocList = (ListView) root.findViewById(R.id.book_toc_list);
        mTocAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        tocList.setAdapter(mTocAdapter);
        if (mBook == null) {
            return root;
        }
        name.setText(TextUtils.isEmpty(mBook.getBookDisplayName()) ? mBook.getName() : mBook.getBookDisplayName());
        authors.setText(authorNames());
        Glide.with(this).load(mBook.getThumbnail()).apply(RequestOptions.placeholderOf(R.drawable.book_cover)).into(mCover);
        mDownloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadBook();
            }
        });
        mReadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openReader();
            }
        });
        showDownloadState();
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mBook == null) {
            return;
        }
        mTocObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                showToc();
            }
        };
        getActivity().getContentResolver().registerContentObserver(BookContract.BookToc.getUriForId(mBook.getId()),
                false, mTocObserver);
        showToc();
        Intent toc = new Intent(getActivity(), BookTocService.class);
        toc.putExtra("id", mBook.getId());
        toc.putExtra("bookWebId", mBook.getBookWebId());
        getActivity().startService(toc);
    }

    @Override
    public void onDestroy() {
        if (mTocObserver != null && getActivity() != null) {
            getActivity().getContentResolver().unregisterContentObserver(mTocObserver);
        }
        super.onDestroy();
    }

    private String authorNames() {
        StringBuilder names = new StringBuilder();
        if (mBook.getBookAuthors() != null) {
            for (Subject author : mBook.getBookAuthors()) {
                if (names.length() > 0) {
                    names.append(", ");
                }
                names.append(author.getName());
            }
        }
        return names.toString();
    }

    private void showToc() {
        if (getActivity() == null) {
            return;
        }
        mTocAdapter.clear();
        for (TocEntry entry : TocRepository.getTocEntries(getActivity(), mBook.getId(), mBook.getBookWebId())) {
            mTocAdapter.add(entry.getStartPage() == null ? entry.getTitle()
                    : entry.getTitle() + "  " + entry.getStartPage().getName());
        }
    }

    private File bookFolder() {
        return new File(getActivity().getExternalFilesDir(null), "books" + File.separator + mBook.getBookWebId());
    }

    private void showDownloadState() {
        boolean downloaded = new File(bookFolder(), BOOK_FILE).exists();
        mDownloadButton.setVisibility(downloaded ? View.GONE : View.VISIBLE);
        mReadButton.setVisibility(downloaded ? View.VISIBLE : View.GONE);
    }

    private void downloadBook() {
        if (BookConfig.getInstance().isBookDownloadStarted()) {
            AppUtils.showToast(getActivity(), getString(R.string.ebook_book_download_started), 0, Gravity.CENTER);
            return;
        }
        BookConfig.getInstance().setBookDownloadStarted(true);
        mDownloadButton.setEnabled(false);
        new DownloadTask(bookFolder()).execute(mBook.getBaseUrl(), mBook.getDBUrl());
    }

    /**
     * Opens the downloaded book in the reader, zooming from the cover.
     */
    private void openReader() {
        if (mSubscriptionExpired) {
            AppUtils.showToast(getActivity(), getString(R.string.free_video_test_expired_popup_message), 0, Gravity.CENTER);
            return;
        }
        File folder = bookFolder();
        Intent intent = new Intent(getActivity(), MTEBookReader.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.fromFile(new File(folder, BOOK_FILE)));
        intent.putExtra("book_detail", mBook);
        intent.putExtra("dbPath", new File(folder, BOOK_DB).getAbsolutePath());
        intent.putExtra("rootPath", folder.getParent());
        intent.putExtra("BookFolderPath", folder.getAbsolutePath());
        intent.putExtra("password", "");
        int[] location = new int[2];
        mCover.getLocationOnScreen(location);
        intent.putExtra(".left", location[0]);
        intent.putExtra(".top", location[1]);
        intent.putExtra(".width", mCover.getWidth());
        intent.putExtra(".height", mCover.getHeight());
        startActivity(intent);
        getActivity().overridePendingTransition(0, 0);
    }

    /**
     * Downloads the book's PDF and database into its folder, then marks it downloaded.
     */
    private class DownloadTask extends AsyncTask<String, Void, Boolean> {
        private final File mFolder;

        DownloadTask(File folder) {
            mFolder = folder;
        }

        @Override
        protected Boolean doInBackground(String... urls) {
            try {
                mFolder.mkdirs();
                download(urls[0], new File(mFolder, BOOK_FILE));
                if (!TextUtils.isEmpty(urls[1])) {
                    download(urls[1], new File(mFolder, BOOK_DB));
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                new File(mFolder, BOOK_FILE).delete();
                return false;
            }
        }

        private void download(String url, File target) throws Exception {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new Exception("HTTP " + connection.getResponseCode() + " for " + url);
                }
                FileUtils.copyInputStreamToFile(connection.getInputStream(), target);
            } finally {
                connection.disconnect();
            }
        }

        @Override
        protected void onPostExecute(Boolean ok) {
            BookConfig.getInstance().setBookDownloadStarted(false);
            if (getActivity() == null) {
                return;
            }
            if (ok) {
                ContentValues values = new ContentValues();
                values.put("dlstatus", "true");
                getActivity().getContentResolver().update(BookContract.Book.getUriForId(mBook.getId()), values, null, null);
                mBook.setDownloaded(true);
            } else {
                AppUtils.showToast(getActivity(), getString(R.string.ebook_download_failed), 0, Gravity.CENTER);
            }
            mDownloadButton.setEnabled(true);
            showDownloadState();
        }
    }
}
