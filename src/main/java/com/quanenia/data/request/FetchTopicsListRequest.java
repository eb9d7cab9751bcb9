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
    final String userCode;
    final String userId;

    public FetchTopicsListRequest(ArrayList<Note> notes, String userCode, String userId, Context context) {
        super(context);
        this.notes = notes;
        this.userCode = userCode;
        this.userId = userId;
    }

    @Override
    void send(boolean showLog, RequestListener listener) {
        String json = null;
        try {
            JSONObject object = new JSONObject();
            object.put("UserCode", userCode);
            object.put("UserId", userId);
            object.put("VNoteList", new JSONArray(toJson(notes)));
            json = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(showLog, listener, url(R.string.service_url_send_vnotes), json);
    }
}
