/*
 * Short lowercase tokens naming service areas such as chat, file transfer, ussd and nms, kept as
 * exact strings.
 */
package com.norlerel.digits.coresdk.daasManager.model

class DaasQueries {
    companion object {
        const val CHAT_QUERY = "chat"
        const val FT_QUERY = "ft"
        const val VIDEO_QUERY = "voip"
        const val VOIP_QUERY = "voip"
        const val ST_MSG_QUERY = "stMsg"
        const val NMS_QUERY = "nms"
        const val USSD_QUERY = "ussd"
        const val RACM_QUERY = "racm"
    }
}
