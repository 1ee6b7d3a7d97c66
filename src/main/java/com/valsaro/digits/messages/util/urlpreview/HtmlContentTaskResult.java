/*
 * Holds a fetched preview together with the message id it belongs to; both are set once in the
 * constructor.
 */
package com.valsaro.digits.messages.util.urlpreview;

public class HtmlContentTaskResult {

    private int uniqueMessageId;
    private HtmlContent htmlContent;

    public HtmlContentTaskResult(int uniqueMessageId, HtmlContent htmlContent) {
        this.uniqueMessageId = uniqueMessageId;
        this.htmlContent = htmlContent;
    }

    public int getUniqueMessageId() {
        return uniqueMessageId;
    }

    public HtmlContent getHtmlContent() {
        return htmlContent;
    }
}
