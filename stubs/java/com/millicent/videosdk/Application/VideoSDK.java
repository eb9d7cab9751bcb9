// Stand-in for the Millicent video SDK (proprietary DRM player, not obtainable). It holds no
// licence store, so it refuses every licence: no product is registered, registration, expiry
// extension and unblocking report an error to the attached listener, and protected content
// never plays.
package com.millicent.videosdk.Application;

import android.content.Context;

import com.millicent.videosdk.Listener.PlayerAsyncListener;

public class VideoSDK {

    static final String LICENCE_REFUSED = "Licence not valid on this device";

    private static PlayerAsyncListener listener;
    private static String baseUrl;

    private final String contentFolder;

    private VideoSDK(String contentFolder) {
        this.contentFolder = contentFolder;
    }

    public static void attach(PlayerAsyncListener playerListener) {
        listener = playerListener;
    }

    public static VideoSDK getInstance(Context context, String contentFolder, String productCode, String licenseKey, String deviceId) {
        return new VideoSDK(contentFolder);
    }

    public void SetBaseUrl(String url) {
        baseUrl = url;
    }

    public void ClearData() {
        baseUrl = null;
    }

    public boolean IsProductRegistered() {
        return false;
    }

    public void RegisterProduct(int mode, String token) {
        refuse();
    }

    public void ExtendExpiry(String userId) {
        refuse();
    }

    public void UnblockRequest(int mode, String token) {
        refuse();
    }

    public void PlayContent(String fileName) throws Exception {
        throw new Exception(LICENCE_REFUSED + ": " + contentFolder);
    }

    private void refuse() {
        if (listener != null) {
            listener.onError(LICENCE_REFUSED);
        }
    }
}
