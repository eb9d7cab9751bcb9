package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.api.RequestInfo;
import com.quanenia.api.RequestListener;
import com.quanenia.api.response.NotificationResponse;
import com.quanenia.data.R;
import com.quanenia.model.LectureAttendance;

/**
 * Uploads one lecture attendance record.
 */
public class FetchAlbumItemRequest extends ServiceRequest {

    final LectureAttendance attendance;
    final String code;

    public FetchAlbumItemRequest(LectureAttendance attendance, String code, Context context) {
        super(context);
        this.attendance = attendance;
        this.code = code;
    }

    @Override
    void send(boolean showLog, RequestListener listener) {
        post(showLog, listener, url(R.string.service_url_lecture_attendance, code), toJson(attendance));
    }

    @Override
    RequestInfo response(boolean success, int code, String text) {
        NotificationResponse response = notification(code, text, attendance.getLectureId());
        return response;
    }
}
