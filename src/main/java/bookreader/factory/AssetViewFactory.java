package bookreader.factory;

import android.content.Context;

import bookreader.views.assets.ImageAssetView;
import bookreader.views.assets.VideoAssetView;

import com.artifex.a_2;
import com.artifex.model.g_2;
import com.artifex.mupdfdemo.LinkView;

public class AssetViewFactory {
	
	//create the asset view i.e. image, video based on the type provided
	public static a_2 create(Context context, g_2 asset) {
		a_2 assetView = null;
		if(asset.a().equalsIgnoreCase("video")) {
			if(asset.g()) {
				assetView = new VideoAssetView(context);
				assetView.setData(asset);
				assetView.setZoomable(true);
			} else {
				assetView = new LinkView(context);
				assetView.setData(asset);
			}
		} else if( asset.a().equalsIgnoreCase("image" )) {
			if(asset.g()) {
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
