package com.valsaro.digits.messages.util.urlpreview;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import com.valsaro.digits.util.FileLogUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class HtmlContentTask {

    /**
     * Receives each non-null result; when null, results are dropped.
     */
    private HtmlContentListener listener;
    /**
     * Holds the subscription of the last fetch started by this task.
     */
    private Disposable mDisposable = null;

    private static final String TAG = "HtmlContentTask";


    /**
     * HtmlContentQueue creates a new task for each link it fetches.
     */
    HtmlContentTask(HtmlContentListener listener) {
        this.listener = listener;
    }

    protected void fetchHtmlContent(String link) {
        // The callable runs on an RxJava I/O thread and the result is observed on the Android main
        // thread, so the listener may update UI state.
        mDisposable = Observable
                .fromCallable(() -> {
                    return getHtmlContent(link);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Results with success false are still delivered; the receiver decides what to
                    // do with them.
                    if (listener != null && result != null) {
                        listener.onGetHtmlContent(result);
                    }
                }, throwable -> {
                    // An exception from the fetch is only logged to file; the listener is not
                    // called for this link.
                    FileLogUtils.d(TAG, "download html content " + throwable.getMessage());
                });
    }

    private HtmlContent getHtmlContent(String link) {

        Log.d(TAG, link);
        Log.d(TAG, "===============================");
        HtmlContent htmlContent = new HtmlContent();
        // getUrlPreviewContent fills and returns the same instance it is given.
        htmlContent = getUrlPreviewContent(link, htmlContent);

        return htmlContent;

    }

    private HtmlContent getUrlPreviewContent(String link, HtmlContent htmlContent) {
        String formattedLink = SearchUrls.checkAndFormatWWWString(link);
        // Only the first space-separated token that parses as a URL is used; with none, the url
        // becomes "" and no download happens.
        ArrayList<String> searchedUrlList = SearchUrls.matches(formattedLink);

        if (searchedUrlList.size() > 0) {
            String urlFromText = searchedUrlList.get(0);
            urlFromText = TextTrimmer.extendedTrim(urlFromText);
            // If url doesn't contain "https://www" string, then add it manually.
            if (SearchUrls.isHttpsUrlWithoutWww(urlFromText)) {
                urlFromText = "https://www." + urlFromText.substring(8);
            } else if (SearchUrls.isHttpUrlWithoutWww(urlFromText)) {
                urlFromText = "https://www." + urlFromText.substring(7);
            }
            Log.d(TAG, "trimmed & formatted Url : " + urlFromText);
            htmlContent.setUrl(urlFromText);
        } else {
            htmlContent.setUrl("");
        }

        Log.d(TAG, "isImage : " + isImage(htmlContent.getUrl()));

        // With an empty url nothing is downloaded and success is not set in this method.
        if(!htmlContent.getUrl().equals("")) {
                //link is an image url
                if (isImage(htmlContent.getUrl()) && !htmlContent.getUrl().contains("dropbox")) {
                    // A direct image link skips the download, and title and description become ""
                    // instead of null. A link containing the excluded substring goes through the
                    // page download instead.
                    htmlContent.setSuccess(true);
                    htmlContent.setImage(htmlContent.getUrl());
                    htmlContent.setTitle("");
                    htmlContent.setDescription("");
                } else {
                    //try to get the metadata properties
                    try {
                        // Blocking network call, run on the I/O thread from fetchHtmlContent. Any
                        // exception in this block, not only a network error, jumps to the retry
                        // below.
                        Document doc = Jsoup.connect(htmlContent.getUrl())
                                .userAgent("Mozilla")
                                .get();
                        Log.d(TAG, "doc.toString() : " + doc.toString());
                        // The serialised document, not the raw response, is scanned for meta tags
                        // with regexes.
                        HashMap<String, String> tags = getMetaTags(TextTrimmer.extendedTrim(doc.toString()));
                        // Title and description may be null here when no matching meta tag exists;
                        // the fallbacks below fill them.
                        htmlContent.setTitle(tags.get("title"));
                        htmlContent.setDescription(tags.get("description"));

                        // Content of og:url or name="url"; it is stored only when non-empty.
                        String url = tags.get("url");
                        if (!TextUtils.isEmpty(url)) {
                            htmlContent.setMetaUrl(url);
                        } else {
                            htmlContent.setMetaUrl(htmlContent.getMetaUrl());
                        }

                        String siteName = tags.get("site_name");
                        if (!TextUtils.isEmpty(siteName)) {
                            htmlContent.setSiteName(siteName);
                        }

                        if (tags.containsKey("image")) {
                            String imageUrl = tags.get("image");
                            if (imageUrl != null && (!URLUtil.isHttpUrl(imageUrl) && !URLUtil.isHttpsUrl(imageUrl))) {
                                Log.d(TAG, "Image url doesnt contain http. So add url");
                                imageUrl = resolveUrl(htmlContent.getUrl(), imageUrl);
                                htmlContent.setImage(imageUrl);
                            } else {
                                htmlContent.setImage(imageUrl);
                            }
                        } else if (tags.containsKey("itemprop") && !TextUtils.isEmpty(htmlContent.getUrl())) {
                            // With no og:image or name="image" tag, an itemprop="image" meta tag
                            // supplies the image, always resolved against the page url.
                            String imageUrl = resolveUrl(htmlContent.getUrl(), tags.get("itemprop"));
                            htmlContent.setImage(imageUrl);
                        }

                        String type = tags.get("type");
                        if (type != null) {
                            htmlContent.setType(type);
                        }

                        // Order of title sources: meta tag, then the title element's text, then a
                        // regex over the serialised HTML.
                        if (TextUtils.isEmpty(htmlContent.getTitle())) {
                            // fall back to the <title> element
                            String elementTitle = doc.select("title").isEmpty() ? "" : doc.select("title").first().text();
                            if (!TextUtils.isEmpty(elementTitle)) {
                                htmlContent.setTitle(elementTitle);
                            } else {
                                // The pattern's second group holds the text between the title
                                // tags; it is decoded because the regex sees raw markup.
                                String pregTitle = Regex.pregMatch(doc.toString(), "<title(.*?)>(.*?)</title>", 2);
                                if (!pregTitle.equals("")) {
                                    pregTitle = htmlDecode(pregTitle);
                                    htmlContent.setTitle(pregTitle);
                                }
                            }
                        }

                        if (TextUtils.isEmpty(htmlContent.getDescription())) {
                            // Body text is scraped only when no description meta tag was found.
                            String description = crawlCode(doc.toString());
                            htmlContent.setDescription(description);
                        }

                        // Removes inline script blocks from the description; in Java regex "."
                        // skips line breaks by default, so a script spanning several lines is not
                        // matched.
                        htmlContent.setDescription(htmlContent.getDescription().replaceAll("<script(.*?)>(.*?)</script>", ""));

                        // The preview counts as successful when at least one of description, title
                        // or image is non-empty.
                        if (TextUtils.isEmpty(htmlContent.getDescription())
                                && TextUtils.isEmpty(htmlContent.getTitle())
                                && TextUtils.isEmpty(htmlContent.getImage())) {
                            htmlContent.setSuccess(false);
                        } else {
                            htmlContent.setSuccess(true);
                        }
                    } catch (Exception e) {
                        // Retry with the url as found, without adding "www"
                        ArrayList<String> searchedNewUrlList = SearchUrls.matches(formattedLink);

                        if (searchedNewUrlList.size() > 0) {
                            String trimmedFormattedUrl = TextTrimmer.extendedTrim(searchedNewUrlList.get(0));
                            Log.d(TAG, "trimmed & formatted Url : " + trimmedFormattedUrl);
                            htmlContent.setUrl(trimmedFormattedUrl);
                        } else {
                            htmlContent.setUrl("");
                        }

                        Log.d(TAG, "isImage : " + isImage(htmlContent.getUrl()));

                        if (!htmlContent.getUrl().equals("")) {
                            // link is an image url
                            if (isImage(htmlContent.getUrl()) && !htmlContent.getUrl().contains("dropbox")) {
                                htmlContent.setSuccess(true);
                                htmlContent.setImage(htmlContent.getUrl());
                                htmlContent.setTitle("");
                                htmlContent.setDescription("");
                            } else {
                                // try to get the metadata properties
                                try {
                                    // Same extraction as the first attempt, applied to the url as
                                    // found.
                                    Document doc1 = Jsoup.connect(htmlContent.getUrl())
                                            .userAgent("Mozilla")
                                            .get();
                                    Log.d(TAG, "doc.toString() : " + doc1.toString());
                                    HashMap<String, String> tags1 = getMetaTags(TextTrimmer.extendedTrim(doc1.toString()));
                                    htmlContent.setTitle(tags1.get("title"));
                                    htmlContent.setDescription(tags1.get("description"));

                                    String url = tags1.get("url");
                                    if (!TextUtils.isEmpty(url)) {
                                        htmlContent.setMetaUrl(url);
                                    } else {
                                        htmlContent.setMetaUrl(htmlContent.getMetaUrl());
                                    }

                                    String siteName = tags1.get("site_name");
                                    if (!TextUtils.isEmpty(siteName)) {
                                        htmlContent.setSiteName(siteName);
                                    }

                                    if (tags1.containsKey("image")) {
                                        String imageUrl = tags1.get("image");
                                        if (imageUrl != null && (!URLUtil.isHttpUrl(imageUrl) && !URLUtil.isHttpsUrl(imageUrl))) {
                                            Log.d(TAG, "Image url doesnt contain http. So add url");
                                            imageUrl = resolveUrl(htmlContent.getUrl(), imageUrl);
                                            htmlContent.setImage(imageUrl);
                                        } else {
                                            htmlContent.setImage(imageUrl);
                                        }
                                    } else if (tags1.containsKey("itemprop") && !TextUtils.isEmpty(htmlContent.getUrl())) {
                                        String imageUrl = resolveUrl(htmlContent.getUrl(), tags1.get("itemprop"));
                                        htmlContent.setImage(imageUrl);
                                    }

                                    String type = tags1.get("type");
                                    if (type != null) {
                                        htmlContent.setType(type);
                                    }

                                    if (TextUtils.isEmpty(htmlContent.getTitle())) {
                                        // fall back to the <title> element
                                        String elementTitle = doc1.select("title").isEmpty() ? "" : doc1.select("title").first().text();
                                        if (!TextUtils.isEmpty(elementTitle)) {
                                            htmlContent.setTitle(elementTitle);
                                        } else {
                                            String pregTitle = Regex.pregMatch(doc1.toString(), "<title(.*?)>(.*?)</title>", 2);
                                            if (!pregTitle.equals("")) {
                                                pregTitle = htmlDecode(pregTitle);
                                                htmlContent.setTitle(pregTitle);
                                            }
                                        }
                                    }

                                    if (TextUtils.isEmpty(htmlContent.getDescription())) {
                                        String description = crawlCode(doc1.toString());
                                        htmlContent.setDescription(description);
                                    }

                                    htmlContent.setDescription(htmlContent.getDescription().replaceAll("<script(.*?)>(.*?)</script>", ""));

                                    if (TextUtils.isEmpty(htmlContent.getDescription())
                                            && TextUtils.isEmpty(htmlContent.getTitle())
                                            && TextUtils.isEmpty(htmlContent.getImage())) {
                                        htmlContent.setSuccess(false);
                                    } else {
                                        htmlContent.setSuccess(true);
                                    }
                                } catch (Exception e1) {
                                    // A second failure marks the preview unsuccessful; fields set
                                    // before the exception are kept.
                                    htmlContent.setSuccess(false);
                                }
                            }
                        }
                    }
                }
            }
        return htmlContent;
    }


    /**
     * Returns the body of the first matched element whose plain text has at least 120 characters,
     * or else the first match of any length, then removes &nbsp; and decodes entities.
     */
    private String getTagContent(String tag, String html) {
        String startTag = "<" + tag + "(.*?)>";
        String endTag = "</" + tag + ">";

        String ret = "";
        // The composed pattern has one group for the start tag's attributes and one for the
        // element body; 2 selects the body.
        List<String> found = Regex.pregMatchAll(html, startTag + "(.*?)" + endTag, 2);

        for (String f : found) {
            String plain = stripTags(f);
            // The first body with 120 or more plain-text characters wins; shorter ones only count
            // through the fallback below.
            if (plain.length() >= 120) {
                ret = TextTrimmer.extendedTrim(plain);
                break;
            }
        }

        if (ret.equals("")) {
            String preg = Regex.pregMatch(html, startTag + "(.*?)" + endTag, 2);
            ret = TextTrimmer.extendedTrim(preg);
        }

        // &nbsp; is removed before decoding, because after decoding it would remain as a
        // non-breaking space character.
        ret = ret.replaceAll("&nbsp;", "");
        ret = htmlDecode(ret);

        return ret;
    }

    private String resolveUrl(String base, String path) {
        try {
            return new URL(new URL(base), path).toString();
        } catch (MalformedURLException e) {
            // When either part cannot be parsed, the two strings are simply joined.
            return base + path;
        }
    }

    /**
     * Jsoup parses the fragment, and text() returns its text with entities decoded, tags removed
     * and whitespace collapsed.
     */
    private String htmlDecode(String str) {
        return Jsoup.parse(str).text();
    }

    /**
     * Picks a description from the span, p and div text found by getTagContent.
     */
    private String crawlCode(String html){
        String ret = "";
        String spanCode = getTagContent("span", html);
        String pCode = getTagContent("p", html);
        String divCode = getTagContent("div", html);

        int spanLen = spanCode.length();
        int pLen = pCode.length();
        int divLen = divCode.length();

        // p text wins when longer than span and at least as long as div; div wins when p beats
        // span but is shorter than div; otherwise p is used. E.g. span 50, p 200, div 300 selects
        // the div text.
        if ((pLen > spanLen) && (pLen >= divLen)) {
            ret = pCode;
        } else if ((pLen > spanLen) && (pLen < divLen)) {
            ret = divCode;
        } else {
            ret = pCode;
        }
        ret = htmlDecode(ret);

        return ret;
    }

    /**
     * Same Jsoup conversion as htmlDecode, used here to measure the plain-text length of a match.
     */
    private String stripTags(String str) {
        return Jsoup.parse(str).text();
    }

    /**
     * Whole-string, case-sensitive match on a .jpg, .png, .gif or .bmp ending, so "a.PNG" or a URL
     * with a query after the extension is not treated as an image.
     */
    private boolean isImage(String url) {
        return url.matches("(.+?)\\.(jpg|png|gif|bmp)$");
    }

    /**
     * Maps recognised meta tags to the keys url, site_name, title, description, image, itemprop,
     * video and type.
     */
    private HashMap<String, String> getMetaTags(String doc) {
        HashMap<String, String> properties = new HashMap<String, String>();
        // Group 1 is the attribute text inside each meta tag.
        List<String> allMatches = Regex.pregMatchAll(doc, "<meta(.*?)>", 1);

        for (String meta : allMatches) {
            // Attribute names are matched on a lower-cased copy, while content is taken from the
            // original so its case is kept.
            String lowerCase = meta.toLowerCase();
            Log.d(TAG, "lowerCase : " + lowerCase);

            // Some sites use name="url" in their meta tags
            if (lowerCase.contains("property=\"og:url\"")
                    || lowerCase.contains("property='og:url'")
                    || lowerCase.contains("name=\"url\"") || lowerCase.contains("name='url'")) {
                // Each tag fills at most one key, tested in this order; a later tag for the same
                // key overwrites an earlier one.
                updateMetaTag(properties, "url", separateMetaTagsContent(meta));
            } else if (lowerCase.contains("property=\"og:site_name\"")
                    || lowerCase.contains("property='og:site_name'")) {
                updateMetaTag(properties, "site_name", separateMetaTagsContent(meta));
            } else if (lowerCase.contains("property=\"og:title\"")
                    || lowerCase.contains("property='og:title'")
                    || lowerCase.contains("name=\"title\"") || lowerCase.contains("name='title'")) {
                updateMetaTag(properties, "title", separateMetaTagsContent(meta));
            } else if (lowerCase.contains("property=\"og:description\"")
                    || lowerCase.contains("property='og:description'")
                    || lowerCase.contains("name=\"description\"")
                    || lowerCase.contains("name='description'")) {
                updateMetaTag(properties, "description", separateMetaTagsContent(meta));
            } else if (lowerCase.contains("property=\"og:image\"")
                    || lowerCase.contains("property='og:image'")
                    || lowerCase.contains("name=\"image\"") || lowerCase.contains("name='image'")) {
                updateMetaTag(properties, "image", separateMetaTagsContent(meta));
            } else if (lowerCase.contains("itemprop=\"image\"")
                    || lowerCase.contains("itemprop='image'")) {
                // Kept under its own key so getUrlPreviewContent uses it only when no og:image or
                // name="image" tag was found.
                updateMetaTag(properties, "itemprop", separateMetaTagsContent(meta));

            } else if (lowerCase.contains("property=\"og:video\"")
                    || lowerCase.contains("property='og:video'")
                    || lowerCase.contains("property='og:video:url'")
                    || lowerCase.contains("property=\"og:video:url\"")) {
                updateMetaTag(properties, "video", separateMetaTagsContent(meta));
            } else if (lowerCase.contains("property=\"og:type\"")
                    || lowerCase.contains("property='og:type'")) {
                updateMetaTag(properties, "type", separateMetaTagsContent(meta));
            }
        }

        return properties;
    }

    private void updateMetaTag(HashMap<String, String> properties, String key, String content) {

        // Null or empty content is ignored, so an empty later tag cannot erase a value found
        // earlier.
        if ((content != null) && (content.length() > 0)) {
            properties.put(key, content);
        }
    }

    private String separateMetaTagsContent(String meta) {
        // Only a double-quoted content attribute is read; the value is then entity-decoded.
        String content = Regex.pregMatch(meta, "content=\"(.*?)\"", 1);

        content = htmlDecode(content);
        return content;
    }

}
