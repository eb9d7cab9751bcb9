/*
 * Builds the view for one page annotation: inline videos and images become zoomable VideoAssetView
 * or ImageAssetView instances, while non-inline ones and any other type fall back to a LinkView.
 * Every branch passes the annotation to setData before returning the view.
 */
package bookreader.factory;

import android.content.Context;

import bookreader.views.assets.ImageAssetView;
import bookreader.views.assets.VideoAssetView;

import com.artifex.Zoomable;
import com.artifex.model.MarkupAnnotation;
import com.artifex.mupdfdemo.LinkView;

public class AssetViewFactory {
	
	//create the asset view i.e. image, video based on the type provided
	public static Zoomable create(Context context, MarkupAnnotation asset) {
		Zoomable assetView = null;
		// The type match ignores case, so "Video" or "VIDEO" takes this branch; a null type throws
		// here.
		if(asset.getType().equalsIgnoreCase("video")) {
			if(asset.isInline()) {
				assetView = new VideoAssetView(context);
				assetView.setData(asset);
				assetView.setZoomable(true);
			} else {
				// Unlike the inline branches, the LinkView is not made zoomable.
				assetView = new LinkView(context);
				assetView.setData(asset);
			}
		} else if( asset.getType().equalsIgnoreCase("image" )) {
			if(asset.isInline()) {
				assetView = new ImageAssetView(context);
				assetView.setData(asset);
				assetView.setZoomable(true);
			} else {
				assetView = new LinkView(context);
				assetView.setData(asset);
			}
		} else {
			assetView = new LinkView(context);
			assetView.setData(asset);
		}
		return assetView;
	}

}
