/*
 * Parses an SDP m= line into media, port, transport and a payload-type list, and rebuilds it with
 * getTerminatedLine. setPortValueToZero is the only way to change the port once the line is
 * parsed.
 */
package com.norlerel.digits.callingsdk.mediaManager.webrtc.sdp

// m=<media> <port> <proto> <fmt> ...
// media = "audio", "video", "text", "application", or "message"
class MediaLine (mediaLine:String){
    var mediaType = ""
    private var port = ""
    private var transport = ""
    var payloadTypeList = mutableListOf<String>()

    init {

        val resultList =  mediaLine.split(SdpConstants.MEDIA_LINE_DELIMITER)
        // With fewer than four space-separated tokens, every field stays empty, so the rebuilt
        // line is just two spaces and CRLF.
        if(resultList.size >= SdpConstants.MEDIA_LINE_MINIMUM_ELEMENTS_NUM){
            mediaType = resultList[0]
            port = resultList[1]
            transport = resultList[2]

            // For example, m=audio 9 UDP/TLS/RTP/SAVPF 111 103 yields the payload types [111,
            // 103].
            for(i in 3 until resultList.size){
                payloadTypeList.add(resultList[i])
            }
        }
    }

    fun getTerminatedLine(): String{
        val ret = StringBuffer()
        ret.append(mediaType).append(SdpConstants.MEDIA_LINE_DELIMITER)
        ret.append(port).append(SdpConstants.MEDIA_LINE_DELIMITER)
        ret.append(transport)
        for(payloadType:String in payloadTypeList){
            ret.append(SdpConstants.MEDIA_LINE_DELIMITER).append(payloadType)
        }
        ret.append(SdpConstants.SDP_LINE_TERMINATOR)
        return ret.toString()
    }

    /**
     * In SDP, port 0 marks the media section as rejected or disabled.
     */
    fun setPortValueToZero(){
        port = "0"
    }
}
