/*
 * Wraps a Volley request so the raw response body, along with the response headers, reaches a
 * ByteArrayListener; the supplied map is sent as form parameters and caching is turned off. Volley
 * calls parseNetworkResponse first, which keeps the headers in a public field, and deliverResponse
 * then forwards the bytes with that field, so the listener gets the headers of the most recently
 * parsed response.
 */
package com.quanenia.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.quanenia.api.ByteArrayListener;

import java.util.HashMap;
import java.util.Map;

public class ByteArrayRequest extends Request<byte[]> {

	private final ByteArrayListener mListener;
	private Map<String, String> mParams;
	public Map<String, String> responseHeaders;
	
    @Override
    protected void deliverResponse(byte[] response) {
        deliverBytes(response);
    }

    
	public ByteArrayRequest(int method, String url,ByteArrayListener listener,Response.ErrorListener errorListener, HashMap<String, String> map) {
		super(method, url,errorListener);
		setShouldCache(false);
        mListener = listener;
        mParams = map;
       
	}

	 @Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return mParams;
	}


	protected void deliverBytes(byte[] arrayofBytes) {
        mListener.onResponse(arrayofBytes,responseHeaders);
    }



	@Override
	protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        responseHeaders = response.headers;
		return Response.success(response.data,
                HttpHeaderParser.parseCacheHeaders(response));
    }

}
