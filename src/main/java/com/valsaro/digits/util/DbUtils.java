package com.valsaro.digits.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

/** Content queries with a sort column, direction and row limit. */
public class DbUtils {

    /**
     * direction is ContentResolver.QUERY_SORT_DIRECTION_ASCENDING (0) or _DESCENDING (1); from
     * Android O the limit goes as a query argument, before it in the sort order.
     */
    public static Cursor query(ContentResolver resolver, Uri uri, String[] projection, String selection,
                               String[] selectionArgs, String sortColumn, int direction, int limit) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Bundle args = new Bundle();
            args.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection);
            args.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, selectionArgs);
            args.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, new String[]{sortColumn});
            args.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, direction);
            args.putInt(ContentResolver.QUERY_ARG_LIMIT, limit);
            return resolver.query(uri, projection, args, null);
        }
        String order = sortColumn + (direction == ContentResolver.QUERY_SORT_DIRECTION_DESCENDING ? " DESC" : " ASC")
                + " LIMIT " + limit;
        return resolver.query(uri, projection, selection, selectionArgs, order);
    }
}
