/*
 * Stand-in server for tests and the start command: the DaaS orchestrator's calling side (call
 * start, status, end, merge, participants, transfer, IMRN, DTMF, USSD) and the call-log store
 * (synccalllogs, syncnewercalllogs). Call events go out on the notification socket as
 * sessionInvitationNotification and sessionStatusNotification (a device registered in cellular
 * mode is told of an incoming call with an inboundMessageNotification instead). The far party of a call to a
 * number the server does not serve is played by the server: it rings and answers when autoAnswer
 * is on, else a test calls answer/reject/hangUp. A call between two lines held by open sessions
 * is carried from one to the other. incomingCall raises a call to a line.
 */
package stubs.server

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.stream.JsonReader
import java.io.StringReader
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class Call(val id: String, val line: String, val peer: String, val peerName: String, val direction: String, val url: String) {
    val started = System.currentTimeMillis()
    @Volatile var status = "Initial"
    var offer = ""
    var answer = ""
    var connectedAt: Long? = null
    var endedAt: Long? = null
    var endReason: String? = null
    var seen = false
    var deleted = false
    val dtmf = StringBuilder()
    val participants = CopyOnWriteArrayList<String>()
    /** The own device the call was moved to (transfer), if any. */
    var movedTo: String? = null
    /** The same call as the other served line sees it. */
    var other: Call? = null
}

class Calls(private val server: StandInServer) {
    val all = CopyOnWriteArrayList<Call>()
    /** Whether the server, as far party of an outgoing call, rings and answers on its own. */
    @Volatile var autoAnswer = true
    private val timer = Executors.newSingleThreadScheduledExecutor { r -> Thread(r, "stand-in-calls").apply { isDaemon = true } }

    fun byUrl(url: String?) = url?.substringAfterLast('/')?.let { id -> all.firstOrNull { it.id == id } }

    private fun newCall(line: String, peer: String, peerName: String, direction: String) =
        server.nextId("call").let { Call(it, line, peer, peerName, direction, "${server.url}/sessions/$it") }.also { all += it }

    fun handle(r: Request): Reply? = when (r.method + " " + r.tail) {
        "POST start" -> start(r)
        "POST status" -> byUrl(r.h("callResourceUrl"))?.let { status(it, r.json().getAsJsonObject("receiverSessionStatus") ?: JsonObject()) } ?: failure(404, "Not Found")
        "DELETE end" -> byUrl(r.h("callResourceUrl"))?.takeIf { it.endedAt == null }?.let { end(it, r.h("X-Reason")); empty(204) } ?: failure(404, "Not Found")
        "POST merge" -> merge(r)
        "DELETE deleteParticipant" -> byUrl(r.h("call_id"))?.takeIf { it.participants.removeIf { p -> sameNumber(p, r.h("participant_id")) } }
            ?.let { empty(200) } ?: failure(404, "Not Found")
        "POST transfer" -> byUrl(r.h("callResourceUrl"))?.let { transfer(it, r) } ?: failure(404, "Not Found")
        "POST imrn" -> imrn(r)
        "POST dtmf" -> byUrl(r.h("callResourceUrl"))?.let { c ->
            c.dtmf.append(r.json().getAsJsonObject("dtmfDigitInformation")?.str("dtmfDigits").orEmpty()); empty(200)
        } ?: failure(404, "Not Found")
        "POST shortcode" -> {
            val info = r.json().getAsJsonObject("ussdSessionInformation") ?: JsonObject()
            val call = newCall(server.number(info.str("originatorAddress")), info.str("destinationAddress").orEmpty(), "", "Out")
            info.addProperty("resourceURL", call.url)
            later(100) { ussdAnswer(call) }
            ok(obj("ussdSessionInformation" to info), 201)
        }
        else -> null
    }

    /** The JSON of a call start; an emergency call sends it as one part of a multipart body. */
    private fun startBody(r: Request): JsonObject {
        val text = r.text
        val at = text.indexOf("{\"vvoipSessionInformation\"").takeIf { it >= 0 } ?: return r.json()
        return JsonParser.parseReader(JsonReader(StringReader(text.substring(at))).apply { isLenient = true }).asJsonObject
    }

    private fun start(r: Request): Reply {
        val info = startBody(r).getAsJsonObject("vvoipSessionInformation") ?: return failure(400, "Bad Request")
        val call = newCall(server.number(info.str("originatorAddress")), info.str("receiverAddress").orEmpty(), info.str("receiverName").orEmpty(), "Out")
        call.offer = info.str("sdp").orEmpty()
        call.status = "InProgress"
        info.addProperty("resourceURL", call.url)
        val callee = server.accounts.line(call.peer)?.takeIf { l -> !sameNumber(l.msisdn, call.line) &&
            server.accounts.sessions.any { it.open && server.socket.isOpen(it) && l in server.accounts.usableLines(it.account) } }
        if (callee != null) {
            val other = invite(call.line, callee.msisdn, info.str("originatorName").orEmpty(), call.offer)
            other.other = call
            call.other = other
        } else later(100) {
            notifyStatus(call, "InProgress", "180")
            if (autoAnswer) later(300) { answer(call.id) }
        }
        return ok(obj("vvoipSessionInformation" to info), 201)
    }

    /**
     * A cellular-mode call: the server lends a routing number (IMRN) that the phone dials on its
     * own network and that leads to the called party; the number is in the `Location` header.
     */
    private fun imrn(r: Request): Reply {
        val text = r.text
        val at = text.indexOf("{\"imrnInformation\"").takeIf { it >= 0 } ?: return failure(400, "Bad Request")
        val info = JsonParser.parseReader(JsonReader(StringReader(text.substring(at))).apply { isLenient = true }).asJsonObject
            .getAsJsonObject("imrnInformation")
        // The body names participantAddress twice, the phone's own line first; the called party is the last.
        val called = info.str("participantAddress") ?: return failure(400, "Bad Request")
        val number = "tel:+1555" + server.nextId("").padStart(7, '0')
        imrns[number] = called
        return Reply(200, headers = mapOf("Location" to "${server.url}/imrn/$number"))
    }

    /** The network's USSD gateway runs no service applications: it answers each code as unknown and releases the session. */
    private fun ussdAnswer(call: Call) {
        call.status = "Released"; call.endedAt = System.currentTimeMillis()
        server.socket.notify(call.line, obj("ussdSessionEventNotification" to obj("originatorAddress" to tel(call.line), "originatorName" to "",
            "destinationAddress" to call.peer, "destinationName" to "", "status" to "Released", "link" to emptyList<Any>(),
            "ussdBlob" to "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ussd-data><language>en</language>" +
                "<ussd-string>Unknown code ${call.peer.replace("&", "&amp;").replace("<", "&lt;")}</ussd-string></ussd-data>")))
    }

    /** The IMRNs lent out, with the party each leads to. */
    val imrns = java.util.concurrent.ConcurrentHashMap<String, String>()

    private fun later(ms: Long, block: () -> Unit) { timer.schedule({ runCatching(block) }, ms, TimeUnit.MILLISECONDS) }

    /** The answer to an SDP offer: the same media, with the roles and hold directions turned round. */
    fun answerFor(offer: String) = offer.replace("a=setup:actpass", "a=setup:active")
        .replace("a=sendonly", "a=x-recvonly").replace("a=recvonly", "a=sendonly").replace("a=x-recvonly", "a=recvonly")

    private fun status(call: Call, s: JsonObject): Reply {
        val status = s.str("status").orEmpty()
        val sdp = s.str("sdp").orEmpty()
        call.status = status
        return when (status) {
            "InProgress" -> {
                if (sdp.isNotEmpty()) call.answer = sdp
                call.other?.let { o -> if (s.str("responseCode") == "180") notifyStatus(o, "InProgress", "180") }
                empty(200)
            }
            "Connected" -> if (call.connectedAt != null && sdp.isNotEmpty()) {
                // A resume of a held call: answered with the SDP, like the other in-call offers.
                ok(obj("receiverSessionStatus" to obj("status" to status, "sdp" to answerFor(sdp), "responseCode" to "200")))
            } else {
                call.connectedAt = System.currentTimeMillis()
                later(50) { notifyStatus(call, "Connected", "200") }
                call.other?.let { o ->
                    o.status = "Connected"; o.connectedAt = call.connectedAt; o.answer = call.answer.ifEmpty { answerFor(o.offer) }
                    notifyStatus(o, "Connected", "200", o.answer)
                }
                empty(200)
            }
            else -> {
                val answer = if (sdp.isNotEmpty()) answerFor(sdp) else ""
                ok(obj("receiverSessionStatus" to obj("status" to status, "sdp" to answer, "responseCode" to "200")))
            }
        }
    }

    private fun end(call: Call, reason: String?) {
        call.status = "Terminated"
        call.endedAt = System.currentTimeMillis()
        call.endReason = reason
        call.other?.takeIf { it.endedAt == null }?.let { o ->
            o.status = "Terminated"; o.endedAt = call.endedAt
            notifyStatus(o, if (call.connectedAt == null && call.direction == "In") "Busy Here" else "Terminated", if (call.connectedAt == null) "486" else "200")
        }
    }

    private fun merge(r: Request): Reply {
        val info = r.json().getAsJsonObject("conferenceSessionInformation") ?: return failure(400, "Bad Request")
        val line = server.number(r.h("originator") ?: info.str("originatorAddress"))
        // A line holds one conference at a time: a merge while it runs adds the people named to it.
        all.firstOrNull { it.peer == "conference" && it.endedAt == null && sameNumber(it.line, line) }?.let { c ->
            info.getAsJsonArray("participant")?.mapNotNull { it.asJsonObject.str("address") }?.filter { it !in c.participants }?.let { c.participants += it }
            later(300) { releaseLegs(c) }
            return ok(obj("resourceReference" to obj("resourceURL" to c.url.replace("/sessions/", "/conference/"))))
        }
        val conference = newCall(line, "conference", info.str("subject").orEmpty(), "Out")
        conference.offer = info.str("sdp").orEmpty()
        conference.status = "Connected"
        conference.connectedAt = System.currentTimeMillis()
        info.getAsJsonArray("participant")?.forEach { conference.participants += it.asJsonObject.str("address").orEmpty() }
        conference.answer = answerFor(conference.offer)
        later(50) { notifyStatus(conference, "Connected", "200", conference.answer); later(300) { releaseLegs(conference) } }
        return ok(obj("resourceReference" to obj("resourceURL" to conference.url.replace("/sessions/", "/conference/"))))
    }

    /** The line's own calls with the conference's people end: those people now talk in the conference. */
    private fun releaseLegs(conference: Call) = all.filter { c -> c.endedAt == null && c.peer != "conference" && sameNumber(c.line, conference.line) &&
        conference.participants.any { sameNumber(it.substringBefore('@'), c.peer) } }.forEach { hangUp(it.id) }

    /** A move to another device of the line: taken when that device holds the line, else declined; told on the socket. */
    private fun transfer(call: Call, r: Request): Reply {
        val info = r.json().getAsJsonObject("vvoipSessionTransferInformation") ?: return failure(400, "Bad Request")
        val device = server.accounts.line(call.line)?.let { l ->
            l.owner.devices.firstOrNull { it.id == info.str("instanceId") && it.registeredLines.any { m -> sameNumber(m, l.msisdn) } } }
        later(100) {
            call.movedTo = device?.id
            server.socket.notify(call.line, obj("vvoipSessionTransferNotification" to obj("originatorAddress" to info.str("originatorAddress"),
                "originatorName" to info.str("originatorName"), "receiverAddress" to info.str("receiverAddress"), "receiverName" to info.str("receiverName"),
                "clientCorrelator" to info.str("clientCorrelator"), "transferStatus" to if (device != null) "Successful" else "Declined",
                "resourceURL" to call.url, "reason" to null)))
            // The far party stays connected, now to the other device; this device's leg is released.
            if (device != null) later(300) { notifyStatus(call, "Terminated", "200") }
        }
        return empty(200)
    }

    private fun notifyStatus(call: Call, status: String, code: String, sdp: String? = null) = server.socket.notify(call.line, obj(
        "sessionStatusNotification" to obj("receiverAddress" to call.peer, "receiverName" to call.peerName, "callObjectRef" to call.url,
            "serverCorrelator" to call.id, "status" to status, "sdp" to sdp?.ifEmpty { null }, "responseCode" to code, "diversionAddress" to null,
            "epochTime" to System.currentTimeMillis(), "sdpNegotiationSerializationAckRequired" to "false")))

    private fun invite(from: String, to: String, fromName: String, offer: String): Call {
        val call = newCall(server.number(to), from, fromName, "In")
        call.offer = offer
        val invitation = obj("sessionInvitationNotification" to obj("originatorAddress" to tel(from),
            "originatorName" to fromName, "receiverAddress" to call.line, "receiverName" to "", "callObjectRef" to call.url,
            "sdp" to offer, "serverCorrelator" to call.id, "verificationStatus" to ""))
        // A device in cellular mode takes the call on the phone's own line: it is told who calls which line, and its phone rings.
        val notice = obj("inboundMessageNotification" to obj("inboundMessage" to obj("destinationAddress" to tel(call.line),
            "inboundSMSTextMessage" to obj("message" to fromName), "senderAddress" to tel(from))))
        server.socket.notify(call.line) { s -> if (server.daas.inCellularMode(s)) notice else invitation }
        return call
    }

    /** Raises a call from [from] to the served line [to]; the call's id names it in answer/hangUp. */
    fun incomingCall(from: String, to: String, fromName: String = from): Call = invite(from, to, fromName,
        "v=0\r\no=- ${System.nanoTime()} 1 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\nm=audio 9 UDP/TLS/RTP/SAVPF 111\r\nc=IN IP4 127.0.0.1\r\n" +
            "a=setup:actpass\r\na=sendrecv\r\na=rtpmap:111 opus/48000/2\r\n")

    /** The far party answers an outgoing call. */
    fun answer(id: String) = all.firstOrNull { it.id == id && it.endedAt == null }?.let { c ->
        c.status = "Connected"; c.connectedAt = System.currentTimeMillis(); c.answer = answerFor(c.offer)
        notifyStatus(c, "Connected", "200", c.answer)
    }

    /** The far party declines an outgoing call. */
    fun reject(id: String) = all.firstOrNull { it.id == id && it.endedAt == null }?.let { c ->
        c.status = "Busy Here"; c.endedAt = System.currentTimeMillis()
        notifyStatus(c, "Busy Here", "486")
    }

    /** The far party hangs up (or the caller gives up on an unanswered incoming call). */
    fun hangUp(id: String) = all.firstOrNull { it.id == id && it.endedAt == null }?.let { c ->
        c.status = "Terminated"; c.endedAt = System.currentTimeMillis()
        notifyStatus(c, "Terminated", "200")
    }

    private fun logEntry(c: Call): JsonObject {
        val own = tel(c.line)
        val peer = tel(c.peer)
        val missed = c.direction == "In" && c.connectedAt == null
        val flags = listOfNotNull(if (c.seen) "\\Seen" else null, if (missed) "MISSED" else null).joinToString(" ")
        return obj("lineId" to own, "resourceUrl" to "${server.url}/calllogs/${c.id}", "messageContext" to "voice-call",
            "from" to if (c.direction == "In") peer else own, "to" to if (c.direction == "In") own else peer, "callType" to "audio",
            "direction" to c.direction, "startTimestamp" to isoTime(c.started),
            "duration" to "${c.connectedAt?.let { ((c.endedAt ?: System.currentTimeMillis()) - it) / 1000 } ?: 0}", "flags" to flags)
    }

    /** synccalllogs (a date window, paged) and syncnewercalllogs (changed since minTimeStamp). */
    fun sync(r: Request): Reply {
        val body = r.json()
        val lines = body.getAsJsonArray("lines")?.map { digits(it.asString) }.orEmpty()
        val from = parseTime(body.str("minTimeStamp") ?: body.str("earliestDate")) ?: 0
        val to = parseTime(body.str("latestDate")) ?: Long.MAX_VALUE
        val logs = all.filter { !it.deleted && it.endedAt != null && it.peer != "conference" && (lines.isEmpty() || lines.any { l -> sameNumber(l, it.line) }) }
            .filter { (it.endedAt ?: it.started) >= from && it.started <= to }.sortedByDescending { it.started }
        val offset = body.str("callLogCursor")?.toIntOrNull() ?: 0
        val size = body.get("pageSize")?.asInt ?: logs.size.coerceAtLeast(1)
        val page = logs.drop(offset).take(size)
        return ok(obj("callLog" to page.map { logEntry(it) }, "callLogCursor" to if (offset + size < logs.size) "${offset + size}" else null))
    }
}
