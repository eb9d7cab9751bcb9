package com.quanenia.data.request;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quanenia.api.ByteArrayListener;
import com.quanenia.api.RequestInfo;
import com.quanenia.api.RequestListener;
import com.quanenia.api.response.FileChunkResponse;
import com.quanenia.error.ErrorMessages;
import com.quanenia.network.ByteArrayRequest;

import java.util.HashMap;
import java.util.Map;

import lorritra.lorritra.AppConstants;

/**
 * Downloads a file (a video manifest or one chunk) as bytes. The response carries the bytes, the
 * file name from the URL, the folder name as content name and the chunk index as body; its URL
 * slot holds the remote URL for a chunk and the local folder otherwise.
 */
public class SubmitByThreeKeysRequest extends ServiceRequest {

    final String fileUrl;
    final String folder;
    final String localPath;
    final int page;

    public SubmitByThreeKeysRequest(String fileUrl, String folder, String localPath, Context context) {
        this(fileUrl, folder, localPath, 0, context);
    }

    public SubmitByThreeKeysRequest(String fileUrl, String folder, String localPath, int page, Context context) {
        super(context);
        this.fileUrl = fileUrl;
        this.folder = folder;
        this.localPath = localPath;
        this.page = page;
    }

    private byte[] data;

    @Override
    void send(boolean showLog, final RequestListener listener) {
        queue(new ByteArrayRequest(Request.Method.GET, fileUrl, new ByteArrayListener() {
            @Override
            public void onResponse(byte[] response, Map<String, String> headers) {
                data = response;
                listener.onRequestStart(response(true, 200, null));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String message = ErrorMessages.getErrorMessage(error, context);
                listener.onRequestEnd(response(false, ErrorMessages.getLastStatusCode(), message));
            }
        }, new HashMap<String, String>()));
    }

    @Override
    RequestInfo response(boolean success, int code, String text) {
        FileChunkResponse response = new FileChunkResponse();
        response.setRequestType(requestType);
        response.setCode(code);
        response.setUrl(success ? (requestType == AppConstants.RequestType.VIDEO_DOWNLOAD_CHUNKS ? fileUrl : localPath) : text);
        response.setRequest(this);
        response.setIndex(page);
        response.setFileName(Uri.parse(fileUrl).getLastPathSegment());
        response.setContentName(folder);
        response.setData(data);
        return response;
    }
}
