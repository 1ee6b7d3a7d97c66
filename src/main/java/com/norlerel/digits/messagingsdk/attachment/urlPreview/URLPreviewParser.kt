package com.norlerel.digits.messagingsdk.attachment.urlPreview

import android.text.TextUtils
import android.webkit.URLUtil
import com.norlerel.digits.messagingsdk.attachment.model.Attachment
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import com.norlerel.digits.messagingsdk.util.Utils
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import java.net.MalformedURLException
import java.net.URL
import java.util.Locale

/**
 * Class that helps to fetch metadata like  title/description/ and image source from a URL.
 * It parses the fetched response and stores the metadata in an [Attachment].
 */
object URLPreviewParser {

    private val TAG = URLPreviewParser::class.java.simpleName

    /**
     * Function to parse Document as per [Attachment] and set the source link.
     * @param response The fetched [Document] of the url
     * @param url The url whose response is parsed
     * @param attachment The [Attachment] in which the metadata is updated
     */
    fun parse(response: Document, url: String, attachment: Attachment) {
        val parser = URLPreviewParser
        // Meta tags are searched in the trimmed markup, while the body-text fallback below reads
        // the untrimmed markup.
        val content = Utils.extendedTrim(response.toString())
        val metaTags = parser.getMetaTags(content)
        var desc: String? = metaTags?.get("description")

        // Body text is crawled only when no non-empty description meta tag was stored.
        if (TextUtils.isEmpty(desc)) {
            desc = parser.crawlCode(response.toString())
        }
        if (desc != null) {
            attachment.description = desc.replace("<script(.*?)>(.*?)</script>".toRegex(), "")
        }

        // The og:url or url meta value wins; otherwise the requested url is used, so metaUrl is
        // set on every parse.
        val metaUrl = metaTags?.get("url")
        if (!TextUtils.isEmpty(metaUrl)) {
            attachment.metaUrl = metaUrl
        } else {
            attachment.metaUrl = url
        }

        val siteName = metaTags?.get("site_name")
        if (!TextUtils.isEmpty(siteName)) {
            attachment.siteName = siteName
        }

        // An image meta tag takes precedence; the itemprop image is used only when no image key
        // was stored.
        if (metaTags?.containsKey("image") == true) {
            val image = metaTags["image"]
            if (image != null && (!URLUtil.isHttpUrl(image) && !URLUtil.isHttpsUrl(image))) {
                MsgSdkLog.d(TAG, "Image url doesnt contain http. So add url")
                if (url.contains("https://maps.app.goo.gl") || url.contains("https://goo.gl/maps/") ||
                    url.contains("google.com/maps/")
                ) {
                    attachment.previewUrl = "https:$image"
                } else {
                    attachment.previewUrl = resolveUrl(url, image)
                }
            } else {
                attachment.previewUrl = image
            }
        } else if (metaTags?.containsKey("itemprop") == true) {
            // The itemprop value is resolved against the page url.
            if (!TextUtils.isEmpty(url)) {
                attachment.previewUrl = resolveUrl(url, metaTags["itemprop"].orEmpty())
            }
        }

        // Stamped on every parse, even when no metadata was found.
        attachment.previewUrlTimestamp = System.currentTimeMillis()
    }

    /**
     * Retrieves tag content based on the provided tag name and content.
     * This function looks for the first match whose text has at least 120 characters,
     * falls back to the first match otherwise, and cleans up the resulting content before returning it.
     *
     * @param tag     The name of the HTML tag.
     * @param content The content in which to search.
     * @return The cleaned content associated with the provided tag.
     */
    private fun getTagContent(tag: String, content: String): String {
        // Group 2 of the pattern is the element body; group 1 holds its attributes.
        val tagOption = 2
        var tagContent = ""

        val matches = Regex.pregMatchAll(
            string = content,
            pattern = "<" + tag + "(.*?)>(.*?)</" + tag + ">",
            pattern_num = tagOption
        )

        // The first match with at least 120 characters of stripped text wins, so short snippets
        // are skipped when a longer block exists.
        for (match in matches) {
            val strippedMatch = stripTags(match)
            if (strippedMatch.length >= 120) {
                tagContent = Utils.extendedTrim(strippedMatch)
                break
            }
        }

        // When no match reaches 120 characters, the first match is used whatever its length; its
        // tags are removed by the decode below.
        if (tagContent == "") {
            var match = Regex.pregMatch(
                content,
                "<" + tag + "(.*?)>(.*?)</" + tag + ">",
                tagOption
            )
            tagContent = Utils.extendedTrim(match)
        }

        // &nbsp; is removed before decoding, so it disappears rather than becoming a non-breaking
        // space.
        return htmlDecode(tagContent.replace("&nbsp;".toRegex(), ""))
    }


    private fun htmlDecode(content: String): String {

        return Jsoup.parse(content).text()
    }

    private fun resolveUrl(base: String, path: String): String {
        return try {
            URL(URL(base), path).toString()
        } catch (e: MalformedURLException) {
            base + path
        }
    }

    /**
     * Finds the page description when no metadata is available
     */
    private fun crawlCode(content: String): String {
        //find the div, p, and span elements
        val span = getTagContent("span", content)
        val paragraph = getTagContent("p", content)
        val div = getTagContent("div", content)
        var content = ""
        // Span text is never returned; it only decides between paragraph and div. Div wins only
        // when span < paragraph < div in length, for example 10, 50 and 80 characters.
        if (paragraph.length > span.length && paragraph.length >= div.length) {
            content = paragraph
        } else if (paragraph.length > span.length && paragraph.length < div.length) {
            content = div
        } else if (paragraph.length <= span.length) {
            content = paragraph
        }
        return htmlDecode(content)
    }

    private fun stripTags(content: String): String {
        return Jsoup.parse(content).text()
    }

    private fun getMetaTags(content: String): HashMap<String, String>? {
        val tags =
            Regex.pregMatchAll(string = content, pattern = "<meta(.*?)>", pattern_num = 1)
        val meta_tags = HashMap<String, String>()
        // Each meta tag fills at most one key, from the first branch that matches; a later tag of
        // the same kind replaces an earlier value.
        for (tag in tags) {
            val lower = tag.lowercase(Locale.getDefault())
            MsgSdkLog.d(TAG, "lowerCase : $lower")
            if (lower.contains("property=\"og:url\"") || lower.contains("property='og:url'") || lower.contains("name=\"url\"") || lower.contains(
                    "name='url'"
                )
            ) {
                updateMetaTag(meta_tags, "url", separateMetaTagsContent(tag))
            } else if (lower.contains("property=\"og:site_name\"") || lower.contains(
                    "property='og:site_name'"
                )
            ) {
                updateMetaTag(meta_tags, "site_name", separateMetaTagsContent(tag))
            } else if (lower.contains("property=\"og:title\"") || lower.contains("property='og:title'") || lower.contains(
                    "name=\"title\""
                ) || lower.contains("name='title'")
            ) {
                updateMetaTag(meta_tags, "title", separateMetaTagsContent(tag))
            } else if (lower.contains("property=\"og:description\"") || lower.contains(
                    "property='og:description'"
                ) || lower.contains("name=\"description\"") || lower.contains("name='description'")
            ) {
                updateMetaTag(meta_tags, "description", separateMetaTagsContent(tag))
            } else if (lower.contains("property=\"og:image\"") || lower.contains("property='og:image'") || lower.contains(
                    "name=\"image\""
                ) || lower.contains("name='image'")
            ) {
                updateMetaTag(meta_tags, "image", separateMetaTagsContent(tag))
            } else if (lower.contains("itemprop=\"image\"") || lower.contains("itemprop='image'")) {
                updateMetaTag(meta_tags, "itemprop", separateMetaTagsContent(tag))
            } else if (lower.contains("property=\"og:video\"") || lower.contains("property='og:video'") || lower.contains(
                    "property=\"og:video:url\""
                ) || lower.contains("property='og:video:url'")
            ) {
                updateMetaTag(meta_tags, "video", separateMetaTagsContent(tag))
            } else if (lower.contains("property=\"og:type\"") || lower.contains("property='og:type'")) {
                updateMetaTag(meta_tags, "type", separateMetaTagsContent(tag))
            }
        }
        return meta_tags
    }

    /**
     * The parameter named url is the map key. Null or empty values are dropped, so a blank tag
     * never erases a value stored earlier.
     */
    private fun updateMetaTag(metaTags: HashMap<String, String>, url: String, value: String?) {
        if (value != null && value.length > 0) {
            metaTags.put(url, value)
        }
    }

    private fun separateMetaTagsContent(content: String): String {
        // Only a double-quoted content attribute is read.
        val contentValue = Regex.pregMatch(string = content, pattern = "content=\"(.*?)\"", pattern_num = 1)
        return htmlDecode(contentValue)
    }
}
