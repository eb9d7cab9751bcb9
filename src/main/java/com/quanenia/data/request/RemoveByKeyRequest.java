package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.data.R;

/**
 * The table of contents of an e-book.
 */
public class RemoveByKeyRequest extends GetByKeysRequest {

    public RemoveByKeyRequest(String bookId, Context context) {
        super(context, R.string.service_url_book_toc, bookId);
    }
}
