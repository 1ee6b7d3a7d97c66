/*
 * Callback that receives the preview built for one fetched link.
 */
package com.valsaro.digits.messages.util.urlpreview;

public interface HtmlContentListener {
    void onGetHtmlContent(HtmlContent htmlContent);
}
