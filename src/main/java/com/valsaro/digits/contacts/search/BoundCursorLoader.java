/*
 * A CursorLoader that also carries a caller-supplied binding id, set once at construction and read
 * back through getBindingId; its query behaviour is unchanged.
 */
package com.valsaro.digits.contacts.search;

import android.content.Context;
import android.content.CursorLoader;
import android.net.Uri;

public class BoundCursorLoader extends CursorLoader {

    /**
     * Final, so a loader keeps one binding id for its whole life.
     */
    private final String mBindingId;

    public BoundCursorLoader(String bindingId, Context context, Uri uri, String[] projection,
                             String selection, String[] selectionArgs, String sortOrder) {
        super(context, uri, projection, selection, selectionArgs, sortOrder);
        mBindingId = bindingId;
    }

    public String getBindingId() {
        return mBindingId;
    }
}
