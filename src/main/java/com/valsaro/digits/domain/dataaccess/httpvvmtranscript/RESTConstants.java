/*
 * Holds the content types, multipart boundaries and greeting folder path that the upload builder
 * and its callers share.
 */
package com.valsaro.digits.domain.dataaccess.httpvvmtranscript;

public class RESTConstants {

    public static final String CONTENT_TYPE_JSON = "application/json";
    /**
     * The boundary quoted in this header must equal GREETING_UPLOAD_OUTER_BOUNDARY, because the
     * body's part separators are built from that constant.
     */
    public static final String CONTENT_TYPE_UPLOAD_GREETING = "multipart/form-data;boundary=\"====outer123==\"; charset=utf-8";
    public static final String GREETING_UPLOAD_OUTER_BOUNDARY = "====outer123==";
    public static final String GREETING_UPLOAD_INNER_BOUNDARY = "--=-sep-=--";
    public static final String GREETING_FOLDER = "VV-Mail/Greetings";

}
