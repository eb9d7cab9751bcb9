package com.quanenia.data.request;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quanenia.api.RequestListener;
import com.quanenia.data.R;
import com.quanenia.model.AnswerSheet;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;

import lorritra.lorritra.ByteEncoder;

/**
 * Sends an answer sheet: its row as JSON with the photo itself, Base64, as AnswersheetImage.
 */
public class FetchItemTotalRequest extends PostJsonRequest {

    public FetchItemTotalRequest(AnswerSheet sheet, Context context) {
        super(context, R.string.service_url_answer_sheet, sheet);
    }

    @Override
    void send(boolean showLog, RequestListener listener) {
        JsonObject body = new JsonParser().parse(toJson(payload)).getAsJsonObject();
        try {
            body.addProperty("AnswersheetImage", ByteEncoder.encode(FileUtils.readFileToByteArray(new File(((AnswerSheet) payload).getAnswersheetImagePath()))));
        } catch (IOException e) {
            e.printStackTrace();
            // A sheet without its photo is not sent; the caller hears of it as a failed send.
            listener.onRequestEnd(response(false, 0, context.getString(R.string.alert_no_image)));
            return;
        }
        post(showLog, listener, url(pathRes), body.toString());
    }
}
