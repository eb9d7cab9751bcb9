// Stand-in for the Millicent video SDK's player callback interface (proprietary, not obtainable).
package com.millicent.videosdk.Listener;

public interface PlayerAsyncListener {
    void playVideoFile(String filePath);

    void onError(String errorMsg);

    void onSuccess(String message);
}
