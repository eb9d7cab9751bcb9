package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.api.RequestListener;
import com.quanenia.data.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import lorritra.note.Note;

/**
 * Uploads v-notes.
 */
public class FetchTopicsListRequest extends ServiceRequest {

    final ArrayList<Note> notes;
    final String code1;
    final String code2;

    public FetchTopicsListRequest(ArrayList<Note> notes, String code1, String code2, Context context) {
        super(context);
        this.notes = notes;
        this.code1 = code1;
        this.code2 = code2;
    }

    @Override
    void send(boolean showLog, RequestListener listener) {
        String json = null;
        try {
            JSONObject object = new JSONObject();
            object.put("Code", code1);
            object.put("ProductCode", code2);
            object.put("VNoteList", new JSONArray(toJson(notes)));
            json = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(showLog, listener, url(R.string.service_url_send_vnotes), json);
    }
}
