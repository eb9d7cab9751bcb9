/*
 * Loads a page's annotation assets off the UI thread and attaches a view for each to the page's
 * asset container. load cancels any running task and starts a new LoadAssetsTask. That task clears
 * the container in onPreExecute, then queries the book database by page sequence and user code in
 * the background. Finally it adds views built by AssetViewFactory in onPostExecute and requests a
 * redraw.
 */
package bookreader.loader;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import bookreader.config.AppConfig;
import bookreader.data.db.BookDataSource;
import bookreader.factory.AssetViewFactory;
import bookreader.model.PageData;
import bookreader.page.AsyncPageTask;
import bookreader.page.PageView;

import com.artifex.Zoomable;
import com.artifex.model.BookConfig;
import com.artifex.model.MarkupAnnotation;

import java.util.ArrayList;

import lorritra.lorritra.AppUtils;

public class AssetLoader {

	private PageView mView;
	private LoadAssetsTask mTask;
	Context context;

	public AssetLoader(PageView PageView) {
		mView = PageView;
		context = mView.getContext();
	}

	public void load() {
		cancelLoad();
		mTask = new LoadAssetsTask();
		mTask.execute(new PageData[]{mView.getData()});
	}

	public void cancelLoad() {
		// Only a task still RUNNING is cancelled; a pending or finished task is left alone.
		if (mTask != null && mTask.getStatus() == AsyncTask.Status.RUNNING) {
			mTask.cancel(true);
		}
	}

	private void clearAssetViews() {
		
		if (mView.getAssetsViewGroup() != null) 
			mView.getAssetsViewGroup().removeAllViews();
	}

	private class LoadAssetsTask extends AsyncPageTask {

		@SuppressWarnings("rawtypes")
		@Override
		protected Object doInBackground(Object[] params) {
			return queryAssets((PageData[]) params);

		}

		@SuppressWarnings("rawtypes")
		@Override
		protected void onPostExecute(Object result) {
			showAssets((ArrayList) result);
		}

		@Override
		protected void onPreExecute() {

			clearAssetViews();

		}

		protected ArrayList<MarkupAnnotation> queryAssets(PageData... params) {

			// Only the first PageData is read; load always passes exactly one.
			int pageSequence = params[0].getPageSequence();

			return BookDataSource.getInstance(context).openBook(BookConfig.getInstance().getBookDBPath(), false).getAssets(pageSequence, AppUtils.getUserCode(context));
		}

		protected void showAssets(ArrayList<MarkupAnnotation> assets) {
			
			for (MarkupAnnotation asset : assets) {
				Zoomable assetView = AssetViewFactory.create(mView.getContext(), asset);
				// Views are added only when the page has an asset container; otherwise each view
				// is built and then dropped.
				if(assetView != null) {
					if (mView.getAssetsViewGroup() != null)
					mView.getAssetsViewGroup().addView((View) assetView); 
				}
				
			}
			mView.postInvalidate();
		}

		@Override
		public int getPriority() {
			return 4;
		}
	}

}
