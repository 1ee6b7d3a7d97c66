/*
 * Contract for storing and looking up link previews by an integer message id.
 */
package com.valsaro.digits.messages.util.urlpreview;

public interface HtmlContentCache {
    void addContent(int uniqueId, HtmlContent htmlContent);

    HtmlContent getHtmlContentForMessage(int uniqueId);

    void clear();
}
