/*
 * Builds a link preview for one URL in a message, then stores it or reuses a stored one.
 * getPreview first normalises the URL. A URL ending in an image extension becomes its own preview.
 * Otherwise, when connectivity is CONNECTED, getPreviewFromNetwork fetches the page, and if that
 * throws, the fetch is tried once more with the first URL matched in the text. Geo links are
 * resolved to coordinates or a label. The result goes to MessageManager.onPreviewLoaded, with null
 * when nothing was found, and a shared mutex keeps the row lookup and the following insert or
 * update together.
 */
package com.norlerel.digits.messagingsdk.attachment.urlPreview

import android.text.TextUtils
import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreStatus
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.messagingsdk.attachment.model.Attachment
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import com.norlerel.digits.messagingsdk.message.helper.MessageHelper
import com.norlerel.digits.messagingsdk.message.utils.MsgUtils
import com.norlerel.digits.messagingsdk.messageManager.MessageManager
import com.norlerel.digits.messagingsdk.util.ContentType
import com.norlerel.digits.messagingsdk.util.SearchUrls
import com.norlerel.digits.messagingsdk.util.Utils
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.jsoup.Jsoup

object URLPreviewManager {
    private const val TAG = "URLPreviewManager"

    /**
     * Held from getPreviewData through saveAttachment or updateAttachment, so concurrent
     * getPreview calls in this process cannot interleave between checking for a row and writing
     * it.
     */
    private val mutex = Mutex()
    private const val AGENT =
        "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36"+ " (KHTML, like Gecko) Chrome/96.0.4664.45 Safari/537.36"
    private const val REFERRER = "https://www.google.com"
    /**
     * Jsoup timeout in milliseconds, so a fetch gives up after 30 seconds.
     */
    private const val TIMEOUT = 30000
    /**
     * Plain substring test: any URL containing it skips the image shortcut and goes to the
     * network, even if it ends in ".png".
     */
    private const val DROPBOX = "dropbox"

    suspend fun getPreview(
        msgId: Int,
        previewUrl: String?,
        urlIndex: Int
    ) {
        MsgSdkLog.d(
            TAG,
            "getPreview(), msgId:$msgId" +
                    ", urlIndex:," + urlIndex + ", previewUrl:" + LoggingMaskUtil.maskText(
                previewUrl, Logger.isDebugBuild()
            )
        )

        // A null previewUrl becomes an empty string here, so the steps below always work on a
        // non-null value.
        var url: String = SearchUrls.checkAndFormatWWWString(previewUrl.orEmpty())
        url = Utils.extendedTrim(url)

        // Map, YouTube and geo links are kept as they are; other links are normalised to "https://www."
        if (!(url.contains("maps.google.com/maps") || url.contains("https://maps.app.goo.gl") || url.contains("https://goo.gl/maps/") || url.contains("maps.apple.com") || url.contains(
                "yelp.com/biz/"
            )
                    || url.startsWith("https://youtu.be") || url.startsWith("https://m.youtube.com") || url.startsWith(
                "geo:"
            ))
        ) {
            if (!url.startsWith("http")) {
                url = "https://www.$url"
            }

            if (SearchUrls.isHttpsUrlWithoutWww(url)) {
                url = "https://www." + url.substring(8)
            } else if (SearchUrls.isHttpUrlWithoutWww(url)) {
                url = "https://www." + url.substring(7)
            }
        }

        // This one object is filled by the image branch, the network fetch or the geo lookup, and
        // its fields are tested afterwards to decide whether anything was found.
        val newAttachment = Attachment(msgId, 3)
        newAttachment.previewURLIndex = urlIndex
        // The image branch needs no connectivity and sets the URL as the preview directly, leaving
        // site name and description empty.
        if (isImage(url) && !url.contains(DROPBOX)) {
            newAttachment.previewUrl = url
            newAttachment.siteName = ""
            newAttachment.description = ""
            newAttachment.previewUrlTimestamp = System.currentTimeMillis()
        } else if (MessageManager.getInternetConnectivityStatus() == CoreStatus.InternetConnectivityStatus.CONNECTED) {
            try {
                getPreviewFromNetwork(url, newAttachment)
            } catch (ex: Exception) {
                // Retry with the first URL matched in the text
                val matchesFound: ArrayList<String>? = SearchUrls.matches(url)
                matchesFound?.let {
                    if (it.size > 0) {
                        val finalUrlToProcess = Utils.extendedTrim(matchesFound[0])
                        MsgSdkLog.d(TAG, "trimmed & formatted Url : $finalUrlToProcess")
                        // A second failure is swallowed here, so getPreview never throws from
                        // fetching and falls through to the empty-result check.
                        try {
                            getPreviewFromNetwork(finalUrlToProcess, newAttachment)
                        } catch (retryEx: Exception) {
                            // Already logged in getPreviewFromNetwork
                        }
                    }
                }
            }
        }

        val isGeoLocation = MsgUtils.isGeoLocation(url) || MsgUtils.isLocationFormat7(url)
        MsgSdkLog.d(
            TAG,
            "getPreview(), msgId:$msgId, urlIndex:$urlIndex, isGeoLocation:$isGeoLocation"
        )

        // This null notification is sent before the message lookup, so it goes out even for an id
        // with no stored message; geo links always skip this exit, even when no other field was
        // filled.
        if (newAttachment.description.isNullOrEmpty() && newAttachment.previewUrl == null && newAttachment.websiteUrl == null && !isGeoLocation) {
            MessageManager.onPreviewLoaded(msgId, null)
            return
        } else if (isGeoLocation) {
            // async followed at once by await suspends the caller until the lookup ends, so the
            // location fields are set before the timestamp and the database write below.
            CoroutineScope(Dispatchers.Default).async {
                val geoLocation = MsgUtils.getGeoLocationInfo(url)
                MsgSdkLog.d(TAG, "getPreview(), geoLocation: $geoLocation")
                geoLocation?.let {
                    // && binds tighter than ||, so the location applies when both coordinates are
                    // non-empty, or when the label alone is non-empty; for example, label "Home"
                    // with empty coordinates still yields TEXT_LOCATION.
                    if (!TextUtils.isEmpty(it.latitude) &&
                        !TextUtils.isEmpty(it.longitude) || !TextUtils.isEmpty(it.label)
                    ) {
                        newAttachment.contentType = ContentType.TEXT_LOCATION
                        newAttachment.latitude = it.latitude
                        newAttachment.longitude = it.longitude
                        newAttachment.label = it.label
                    }
                }
            }.await()
        }
        newAttachment.previewUrlTimestamp = System.currentTimeMillis()
        MsgSdkLog.d(
            TAG,
            "getPreview(), msgId:$msgId" +
                    ", urlIndex:" + urlIndex +
                    ", isGeoLocation:$isGeoLocation" +
                    ", attachment:$newAttachment"
        )
        // see if a Message is available for the messageId
        val vMessagesRepository = MessageManager.getMessagesRepositoryInstance()
        // If no message has this id, the method returns without notifying listeners or saving
        // anything.
        vMessagesRepository.getMessagesById(newAttachment.messageId) ?: return
        // Construct the Object and update/insert into the database
        mutex.withLock {
            // Falls back to 3, the value given to the constructor; after a geo result the lookup
            // uses TEXT_LOCATION instead.
            val contentTypeVal = newAttachment.contentType ?: 3
            val oldAttachment: Attachment? = MessageHelper.getPreviewData(
                newAttachment.messageId, contentTypeVal, urlIndex
            )
            if (oldAttachment == null) {
                // row not found in the table
                val id: Long = MessageHelper.saveAttachment(newAttachment)
                // The Long row id returned by saveAttachment is narrowed to Int for the
                // attachment.
                newAttachment.id = id.toInt()
                MessageManager.onPreviewLoaded(msgId, newAttachment)
            } else {
                // row is found in the table
                // Check the validity of the object retrieved from the database
                if (MessageHelper.isValidPreviewData(oldAttachment)) {
                    // Preview Data retrieved is Valid
                    MsgSdkLog.d(
                        TAG,
                        "getPreview(), valid preview data exists in the database" +
                                ", messageID:" + newAttachment.messageId +
                                ", attachmentId:" + oldAttachment.id
                    )
                    // Notify with the preview data found in the database
                    MessageManager.onPreviewLoaded(newAttachment.messageId, oldAttachment)
                } else {
                    // Preview Data retrieved is InValid
                    newAttachment.id = oldAttachment.id
                    // Overwrites the stale row under its existing id and notifies listeners.
                    val updateStatus = MessageHelper.updateAttachment(newAttachment).toInt()
                    MsgSdkLog.d(
                        TAG,
                        "getPreview(), preview data in the database is not valid" +
                                ", messageID:" + newAttachment.messageId +
                                ", attachmentId:" + oldAttachment.id +
                                ", updateStatus:" + updateStatus
                    )
                    // Listeners receive the freshly built attachment, not the stale row it
                    // replaced.
                    MessageManager.onPreviewLoaded(newAttachment.messageId, newAttachment)
                }
            }
        }
    }

    /**
     * Loads the page with Jsoup, following redirects and accepting any content type, and hands the
     * document to URLPreviewParser to fill the attachment. Any exception is logged with the URL
     * masked and rethrown, so getPreview can retry once or give up.
     */
    private suspend fun getPreviewFromNetwork(url: String, attachment: Attachment) {
        MsgSdkLog.d(
            TAG,
            "getPreviewFromNetwork(), url:" + LoggingMaskUtil.maskText(
                url,
                Logger.isDebugBuild()
            )
        )
        try {
            val doc = Jsoup.connect(url).ignoreContentType(true).userAgent(AGENT)
                .referrer(REFERRER)
                .timeout(TIMEOUT).followRedirects(true).get()
            // Fills the given attachment in place; failures are logged here and rethrown.
            URLPreviewParser.parse(doc, url, attachment)
        } catch (ex: Exception) {
            MsgSdkLog.e(
                TAG,
                "getPreviewFromNetwork(), url:" +
                        LoggingMaskUtil.maskText(url, Logger.isDebugBuild()) +
                        ", Exception while fetching URL preview from network, ex: $ex"
            )
            throw ex
        }
    }

    /**
     * The whole string must match, with at least one character before a dot and a lowercase
     * extension at the very end, so "a.jpg" is true but "a.JPG" or "a.jpg?x=1" is false.
     */
    fun isImage(url: String): Boolean {
        val pattern = "(.+?)\\.(jpg|png|gif|bmp)$".toRegex()
        return pattern.matches(url)
    }
}
