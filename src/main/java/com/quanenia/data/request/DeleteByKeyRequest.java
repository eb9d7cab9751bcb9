package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.api.RequestInfo;
import com.quanenia.api.response.CourseUpdateResponse;
import com.quanenia.data.R;

/**
 * The course database of a product: its download path and last update time.
 */
public class DeleteByKeyRequest extends GetByKeysRequest {

    final String productCode;

    public DeleteByKeyRequest(String productCode, Context context) {
        super(context, R.string.service_url_course_database, productCode);
        this.productCode = productCode;
    }

    @Override
    RequestInfo response(boolean success, int code, String text) {
        CourseUpdateResponse response = new CourseUpdateResponse();
        response.setStatus(requestType);
        response.setCode(code);
        response.setMessage(text);
        response.setRequest(this);
        if (success) {
            response.setCourseCode(field(text, "CourseCode", productCode));
            response.setCourseDbPath(field(text, "CourseDbPath", ""));
            response.setLastUpdateTime(field(text, "LastUpdateTime", ""));
        }
        return response;
    }
}
