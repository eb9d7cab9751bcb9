/*
 * Keeps one shared controller that stores the first context it receives and builds API clients
 * from it.
 */
package com.quanenia.data.db;

import android.content.Context;

import com.quanenia.api.ApiClient;
import com.quanenia.store.api.ApiService;

public class ServiceController {


    private Context mContext;

    private static ServiceController mServiceControllerInstance;


    private ServiceController(Context context) {

        this.mContext = context;
    }


    public static ServiceController getInstance(Context context) {

        // Not synchronized, unlike the database controllers. Only the first caller's context is
        // kept.
        if (mServiceControllerInstance == null)
            mServiceControllerInstance = new ServiceController(context);

        return mServiceControllerInstance;
    }


    public ApiClient getService() {
        // Builds a new ApiService on every call rather than reusing one.
        return new ApiService(mContext);
    }


}
