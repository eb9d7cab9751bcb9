package com.quanenia.data.request;

import android.content.Context;
import android.util.Base64;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quanenia.api.RequestListener;
import com.quanenia.data.R;
import com.quanenia.model.AnswerSheet;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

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
            InputStream in = new FileInputStream(((AnswerSheet) payload).getAnswersheetImagePath());
            ByteArrayOutputStream image = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                image.write(buffer, 0, read);
            }
            in.close();
            body.addProperty("AnswersheetImage", Base64.encodeToString(image.toByteArray(), Base64.NO_WRAP));
        } catch (IOException e) {
            e.printStackTrace();
        }
        post(showLog, listener, url(pathRes), body.toString());
    }
}
