/*
 * A CursorLoader that also carries a binding id, which is fixed at construction and read back
 * through getBindingId. Every query argument passes straight to the standard loader, so loading
 * itself is unchanged.
 */
package com.valsaro.digits.messages.conversation.datamodel;

import android.content.Context;
import android.net.Uri;

import androidx.loader.content.CursorLoader;

public class BoundCursorLoader extends CursorLoader {

    private final String mBindingId;

    public BoundCursorLoader(String bindingId,
                             Context context,
                             Uri uri,
                             String[] projection,
                             String selection,
                             String[] selectionArgs,
                             String sortOrder) {
        super(context, uri, projection, selection, selectionArgs, sortOrder);
        mBindingId = bindingId;
    }

    public String getBindingId() {
        return mBindingId;
    }
}
