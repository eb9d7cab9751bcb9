package com.quanenia.mtbookshelf.ui;

import android.os.Bundle;
import android.view.MenuItem;

import com.quanenia.mtbookshelf.R;
import com.quanenia.mtbookshelf.crash.CrashReportHandler;
import com.quanenia.mtbookshelf.model.Book;

/**
 * An activity representing a single Book detail screen. This activity is only
 * used on handset devices. On tablet-size devices, item details are presented
 * side-by-side with a list of items in a {@link BookListFragment}.
 */
public class BookDetailActivity extends BaseActivity {

	BookDetailFragment detailFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getResources().getBoolean(
				R.bool.is_exception_handler_enabled)) {
			// Installed before setContentView, so failures while inflating the layout and adding
			// the fragment also reach CrashReportHandler. It replaces the process-wide default
			// handler each time this screen is created.
			Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(
					BookDetailActivity.this));
		}

		setContentView(R.layout.activity_book_shelf_book_detail);
		initToolbar();
		setToolbarTitle("Overview", true);
		// On recreation the fragment manager restores the existing detail fragment, so adding one
		// again would stack a second copy in the container.
		if (savedInstanceState == null) {
			Bundle arguments = new Bundle();
			// Position falls back to -1 when the extra is absent. These four keys must match those
			// BookListFragment puts in the intent and in showBookInPane.
			arguments.putInt("position",
					getIntent().getIntExtra("position", -1));
			arguments.putParcelable("book_detail",
					(Book) getIntent()
							.getParcelableExtra("book_detail"));
			arguments.putBoolean("book_showhelp",
					(boolean) getIntent().getBooleanExtra("book_showhelp",
							false));
			arguments.putBoolean("book_is_subscription_expired",
					(boolean) getIntent()
							.getBooleanExtra("book_is_subscription_expired",
									false));
			// create the fragment and pass the intent's extras as arguments
			detailFragment = new BookDetailFragment();
			detailFragment.setArguments(arguments);
			getSupportFragmentManager().beginTransaction().add(R.id.item_detail_container,
					detailFragment).commit();
		}
	}

	@Override
	public void onBackPressed() {
		if (com.artifex.model.BookConfig.getInstance().isBookDownloadStarted()) {
			// Back is ignored while a book download is in progress.
		} else
			super.onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The toolbar home button finishes without the check that onBackPressed makes.
		if (id == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
