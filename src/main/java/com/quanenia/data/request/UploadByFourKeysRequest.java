package com.quanenia.data.request;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quanenia.api.RequestListener;
import com.quanenia.data.R;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;

import lorritra.lorritra.ByteEncoder;

/**
 * Adds an attachment to a message: its device path and size, with the file itself, Base64, as File.
 */
public class UploadByFourKeysRequest extends PostFieldsRequest {

    private final String fileUrl;

    public UploadByFourKeysRequest(Context context, String fileUrl, String fileSize, String messageId, String userId) {
        super(context, R.string.service_url_message_attachment, "Url", fileUrl, "Size", fileSize, "MessageId", messageId, "UserId", userId);
        this.fileUrl = fileUrl;
    }

    @Override
    void send(boolean showLog, RequestListener listener) {
        JsonObject body = new JsonParser().parse(body(keyValues)).getAsJsonObject();
        try {
            body.addProperty("File", ByteEncoder.encode(FileUtils.readFileToByteArray(new File(fileUrl))));
        } catch (IOException e) {
            e.printStackTrace();
            // An attachment without its file is not sent; the caller hears of it as a failed send.
            listener.onRequestEnd(response(false, 0, context.getString(R.string.local_file_path_not_found)));
            return;
        }
        post(showLog, listener, url(pathRes), body.toString());
    }
}
