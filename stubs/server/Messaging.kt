/*
 * Stand-in server for tests and the start command: the DaaS orchestrator's chat side (1-1 and group
 * sessions, messages, pager mode, delivery/read reports, typing, capabilities) and the message
 * store (syncthreads, deltasync, syncmessages, deltasyncmessages, getLatest, object read/delete).
 * A message to a line that an account on this server holds is delivered to it on the notification
 * socket as chatMessageNotification, and its reports go back to the sender as
 * chatMessageStatusNotification. incomingMessage sends one from any number to a served line.
 * Files: the FCS upload (empty POST, then multipart), 1-1 file transfer sessions and the download
 * endpoint keep and serve the real bytes; a file reaches a served line as
 * multimediaChatMessageNotification (incomingFile sends one from any number).
 */
package stubs.server

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.stream.JsonReader
import java.io.StringReader
import java.util.concurrent.CopyOnWriteArrayList

class Message(val imdn: String, val direction: String, val from: String, val to: List<String>, val text: String,
              val contentType: String, val context: String) {
    val time = System.currentTimeMillis()
    var updated = time
    val delivered = CopyOnWriteArrayList<String>()
    val read = CopyOnWriteArrayList<String>()
    var seen = direction == "Out"
    var deleted = false
}

class Conversation(val threadId: String, val line: String, val conv: String, val contrib: String, val group: Boolean, val recipients: List<String>) {
    val messages = CopyOnWriteArrayList<Message>()
    var subject = ""
    var updated = System.currentTimeMillis()
    var deleted = false
    val sessionId get() = "$conv:$contrib"
}

class Messaging(private val server: StandInServer) {
    val conversations = CopyOnWriteArrayList<Conversation>()

    private fun own(r: Request) = server.number(r.h("X-P-Associated-From") ?: r.h("from"))
    private fun served(number: String) = server.accounts.line(number) != null

    fun conversation(line: String, sessionId: String?) =
        conversations.firstOrNull { sameNumber(it.line, line) && !sessionId.isNullOrEmpty() && it.sessionId == sessionId }

    /** The line's conversation with [peers] (1-1 when one peer), made on first use; [sessionId] joins another side's. */
    fun conversationWith(line: String, peers: List<String>, group: Boolean, sessionId: String? = null): Conversation {
        val set = peers.map { digits(it) }.toSet()
        conversations.firstOrNull { sameNumber(it.line, line) && (if (sessionId != null) it.sessionId == sessionId else !it.deleted && it.group == group && it.recipients.map { r -> digits(r) }.toSet() == set) }
            ?.let { it.deleted = false; return it }
        val (conv, contrib) = (sessionId ?: "${server.nextId("conv")}:${server.nextId("contrib")}").split(':', limit = 2).let { it[0] to it.getOrElse(1) { "" } }
        return Conversation(server.number(line) + "_" + server.nextId("T"), server.number(line), conv, contrib, group, peers.map { tel(it) }).also { conversations += it }
    }

    private fun sessionUrl(c: Conversation) =
        if (c.group) "${server.url}/chat/${c.line}/group/${c.sessionId}" else "${server.url}/chat/${c.line}/oneToOne/${server.number(c.recipients.first())}/${c.sessionId}"

    private fun messageUrl(c: Conversation, m: Message) = "${server.url}/chat/${c.line}/${c.sessionId}/messages/${m.imdn}"

    private fun participants(c: Conversation) = c.recipients.map {
        obj("address" to it, "isOriginator" to "false", "name" to server.number(it), "resourceURL" to "${sessionUrl(c)}/participants/${server.number(it)}", "status" to "Connected")
    }

    private fun sessionInfo(c: Conversation) = if (c.group)
        obj("groupChatSessionInformation" to obj("participant" to participants(c), "resourceURL" to sessionUrl(c), "clientCorrelator" to c.threadId, "subject" to c.subject))
    else obj("chatSessionInformation" to obj("originatorAddress" to c.line, "originatorName" to c.line, "tParticipantAddress" to server.number(c.recipients.first()),
        "tParticipantName" to server.number(c.recipients.first()), "status" to "Connected", "resourceURL" to sessionUrl(c)))

    /** Part of a multipart body that starts with the given key, or the whole body as JSON. */
    private fun part(r: Request, key: String): JsonObject {
        val at = r.text.indexOf("{\"$key\"").takeIf { it >= 0 } ?: return r.json()
        return JsonParser.parseReader(JsonReader(StringReader(r.text.substring(at))).apply { isLenient = true }).asJsonObject
    }

    fun handle(r: Request): Reply? = when (r.method + " " + r.tail) {
        "POST sessions" -> {
            val body = r.json()
            val group = body.getAsJsonObject("groupChatSessionInformation")
            val c = if (group != null) conversationWith(own(r), group.getAsJsonArray("participant").filter { it.asJsonObject.str("isOriginator") != "true" }.map { it.asJsonObject.str("address").orEmpty() }, true)
                .apply { subject = group.str("subject").orEmpty() }
            else conversationWith(own(r), listOf(r.h("to") ?: body.getAsJsonObject("chatSessionInformation")?.str("tParticipantAddress").orEmpty()), false)
            ok(sessionInfo(c), 201)
        }
        "GET sessions" -> conversation(own(r), r.h("conv-session-id"))?.let { ok(sessionInfo(it)) } ?: failure(404, "Not Found")
        "POST sessions/accept" -> conversation(own(r), r.h("conv-session-id"))?.let { empty(204) } ?: failure(404, "Not Found")
        "POST groupchat/rejoin" -> conversation(own(r), r.h("conv-session-id"))?.let { ok(sessionInfo(it), 201) } ?: failure(404, "Not Found")
        "POST emergency/sessions" -> ok(sessionInfo(conversationWith(own(r), listOf(r.h("to") ?: "911"), false)), 201)
        "POST messages" -> send(r)
        "POST isComposing" -> {
            val state = r.json().getAsJsonObject("isComposing") ?: JsonObject()
            conversation(own(r), r.h("conv-session-id"))?.let { c -> deliver(c) { other, _ ->
                obj("chatMessageNotification" to obj("callbackData" to "", "link" to listOf(obj("rel" to "ChatSessionInformation", "href" to sessionUrl(other))),
                    "senderAddress" to tel(c.line), "dateTime" to isoTime(), "isComposing" to state))
            } }
            ok(obj("isComposing" to obj("refresh" to (state.str("refresh")?.toIntOrNull() ?: 60), "state" to (state.str("state") ?: "idle"))), 201)
        }
        "POST messages/status" -> report(r)
        "GET contactCapabilities" -> {
            val to = r.h("to").orEmpty()
            val state = if (served(to)) "Enabled" else "Disabled"
            ok(obj("contactServiceCapabilities" to obj("resourceURL" to "${server.url}/cap/${server.number(to)}", "contactId" to tel(to),
                "serviceCapability" to listOf("Chat", "FileTransferViaHTTP").map { obj("capabilityId" to it, "status" to state) } +
                    obj("capabilityId" to "StandaloneMessaging", "status" to "Enabled"))))
        }
        "POST pager_large_message_mode" -> pager(r)
        "POST filetransfer/sessions" -> sendFile(r)
        else -> if (r.method == "GET" && r.tail.startsWith("objects/imdnMsgId/")) {
            val imdn = r.tail.substringAfterLast('/')
            conversations.filter { sameNumber(it.line, own(r)) || own(r).isEmpty() }.firstNotNullOfOrNull { c -> c.messages.firstOrNull { it.imdn == imdn }?.let { syncMessage(c, it) } }
                ?.let { ok(it) } ?: failure(404, "Not Found")
        } else null
    }

    private fun send(r: Request): Reply {
        val body = r.json()
        val multimedia = body.getAsJsonObject("outgoingMultimediaChatMessage")
        val chat = multimedia ?: body.getAsJsonObject("chatMessage") ?: return failure(400, "Bad Request")
        val line = own(r).ifEmpty { server.number(chat.str("fromIMPU")) }
        val c = conversation(line, r.h("conv-session-id"))
            ?: conversationWith(line, r.h("to").orEmpty().split(',').filter { it.isNotBlank() }, r.h("group") == "true")
        val type = multimedia?.getAsJsonObject("attachment")?.str("contentType") ?: "text/plain"
        val m = Message(server.nextId("imdn-"), "Out", tel(line), c.recipients, chat.str("text").orEmpty(), type, "chat")
        c.messages += m
        c.updated = m.time
        c.deleted = false
        deliver(c) { other, copy -> chatNotification(other, copy!!) }
        val reports = chat.get("reportRequest")?.let { if (it.isJsonArray) it.asJsonArray.map { e -> e.asString } else listOf(it.asString) }.orEmpty()
        val reply = obj("reportRequest" to reports, "text" to m.text, "resourceURL" to messageUrl(c, m))
        return ok(obj((if (multimedia != null) "outgoingMultimediaChatMessage" else "chatMessage") to reply), 201)
    }

    /** Copies the conversation's newest message to each served recipient's side of it and notifies them. */
    private fun deliver(c: Conversation, notification: (Conversation, Message?) -> JsonObject) {
        val m = c.messages.lastOrNull()
        c.recipients.filter { served(it) }.forEach { to ->
            val peers = (c.recipients.filter { !sameNumber(it, to) } + tel(c.line))
            val other = conversationWith(to, peers, c.group, c.sessionId)
            val copy = m?.let { msg ->
                other.messages.firstOrNull { it.imdn == msg.imdn } ?: Message(msg.imdn, "In", tel(c.line), msg.to, msg.text, msg.contentType, msg.context).also {
                    other.messages += it; other.updated = it.time; other.deleted = false
                }
            }
            server.socket.notify(to, notification(other, copy))
        }
    }

    private fun chatNotification(c: Conversation, m: Message) = obj("chatMessageNotification" to obj("callbackData" to "",
        "link" to listOf(obj("rel" to "ChatSessionInformation", "href" to sessionUrl(c))), "senderAddress" to m.from, "dateTime" to isoTime(m.time),
        "chatMessage" to obj("reportRequest" to listOf("Delivered", "Displayed"), "resourceURL" to messageUrl(c, m), "text" to m.text)))

    /** A delivery or read report from a recipient: recorded on both sides and passed to the sender. */
    private fun report(r: Request): Reply {
        val status = r.json().getAsJsonObject("messageStatusReport")?.str("status").orEmpty()
        val imdn = r.h("imdn-msg-id")
        val reporter = tel(own(r))
        conversations.forEach { c ->
            c.messages.filter { it.imdn == imdn }.forEach { m ->
                val list = if (status.equals("Displayed", true)) m.read else m.delivered
                if (m.direction == "Out" && reporter !in list) list += reporter
                if (m.direction == "In" && sameNumber(c.line, own(r)) && status.equals("Displayed", true)) m.seen = true
                m.updated = System.currentTimeMillis()
                if (m.direction == "Out" && !sameNumber(c.line, own(r))) server.socket.notify(c.line, obj("chatMessageStatusNotification" to obj(
                    "callbackData" to "", "link" to listOf(obj("rel" to "ChatMessage", "href" to messageUrl(c, m))), "status" to status)))
            }
        }
        return ok(obj("chatMessage" to obj("reportRequest" to emptyList<String>(), "resourceURL" to "${server.url}/chat/${own(r)}/messages/$imdn/status", "text" to "")), 201)
    }

    private fun pager(r: Request): Reply {
        val request = part(r, "outboundMessageRequest").getAsJsonObject("outboundMessageRequest") ?: return failure(400, "Bad Request")
        val line = own(r)
        val addresses = request.getAsJsonArray("address")?.map { it.asString } ?: r.h("to").orEmpty().split(',')
        val c = conversationWith(line, addresses.filter { it.isNotBlank() }, addresses.size > 1)
        val text = request.getAsJsonObject("outboundIMMessage")?.str("bodyText") ?: request.getAsJsonObject("outboundMMSMessage")?.str("subject").orEmpty()
        val m = Message(server.nextId("imdn-"), "Out", tel(line), c.recipients, text, "text/plain", "pager-message")
        c.messages += m
        c.updated = m.time
        deliver(c) { other, copy -> chatNotification(other, copy!!) }
        request.addProperty("resourceURL", "${server.url}/sms/$line/${m.imdn}")
        return ok(obj("outboundMessageRequest" to request), 201)
    }

    /** Sends a message from any number to a served line, as the far party would. */
    fun incomingMessage(from: String, to: String, text: String): Message {
        val c = conversationWith(to, listOf(from), false)
        val m = Message(server.nextId("imdn-"), "In", tel(from), listOf(tel(to)), text, "text/plain", "chat")
        c.messages += m
        c.updated = m.time
        c.deleted = false
        server.socket.notify(to, chatNotification(c, m))
        return m
    }

    /** Uploaded and sent files by id: name, content type, bytes. */
    val files = java.util.concurrent.ConcurrentHashMap<String, Triple<String, String, ByteArray>>()

    private fun fileUrl(id: String) = "${server.url}/files/$id"

    private fun store(name: String, type: String, bytes: ByteArray) = server.nextId("file").also { files[it] = Triple(name, type, bytes) }

    /** The file store: an empty POST opens an upload, a multipart POST stores its parts; GET download serves one back. */
    fun fileStore(r: Request): Reply? = when {
        r.method == "POST" && r.tail.startsWith("Upload") && r.body.isEmpty() -> empty(204)
        r.method == "POST" && r.tail.startsWith("Upload") -> {
            val parts = multipart(r)
            val file = parts["File"] ?: return failure(400, "Bad Request")
            val until = isoTime(System.currentTimeMillis() + 7 * 86_400_000L)
            val info = listOfNotNull(parts["Thumbnail"]?.let { "thumbnail" to it }, "file" to file).joinToString("") { (kind, part) ->
                val type = java.net.URLConnection.guessContentTypeFromName(part.first) ?: "application/octet-stream"
                "<file-info type=\"$kind\"><file-size>${part.second.size}</file-size><file-name>${part.first}</file-name>" +
                    "<content-type>$type</content-type><data url=\"${fileUrl(store(part.first, type, part.second))}\" until=\"$until\"/></file-info>"
            }
            Reply(200, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><file>$info</file>", "application/vnd.gsma.rcs-ft-http+xml")
        }
        r.method == "GET" && r.tail == "download" -> files[r.h("resourceUrl").orEmpty().substringAfterLast('/')]
            ?.let { Reply(200, type = it.second, bytes = it.third) } ?: failure(404, "Not Found")
        else -> null
    }

    /** Multipart form parts by name: file name and bytes (base64 parts decoded). */
    private fun multipart(r: Request): Map<String, Pair<String, ByteArray>> {
        val boundary = r.h("content-type").orEmpty().substringAfter("boundary=", "").trim('"')
        if (boundary.isEmpty()) return emptyMap()
        return String(r.body, Charsets.ISO_8859_1).split("--$boundary").mapNotNull { part ->
            val (head, body) = part.split("\r\n\r\n", limit = 2).takeIf { it.size == 2 } ?: return@mapNotNull null
            val name = Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: return@mapNotNull null
            var bytes = body.removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
            if (head.contains("base64", true)) bytes = java.util.Base64.getMimeDecoder().decode(bytes)
            name to ((Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: "") to bytes)
        }.toMap()
    }

    private fun fileNotification(c: Conversation, m: Message, name: String, type: String, size: Int) = obj("multimediaChatMessageNotification" to obj(
        "link" to listOf(obj("rel" to "ChatSessionInformation", "href" to sessionUrl(c)), obj("rel" to "ParticipantInformation", "href" to "${sessionUrl(c)}/participants/${c.line}"),
            obj("rel" to "IncomingMultimediaChatMessage", "href" to messageUrl(c, m))),
        "senderAddress" to m.from, "message" to obj("text" to null, "attachment" to obj("name" to name, "contentType" to type, "size" to "$size",
            "link" to obj("rel" to "attachment", "href" to m.text)))))

    /** A 1-1 file transfer of an uploaded file: kept as a message whose text is the file's URL, and passed to a served peer. */
    private fun sendFile(r: Request): Reply {
        val info = r.json().getAsJsonObject("fileTransferSessionInformation") ?: return failure(400, "Bad Request")
        val file = info.getAsJsonObject("fileInformation")
        val stored = files[file.str("fileURL").orEmpty().substringAfterLast('/')] ?: return failure(404, "Not Found")
        val line = own(r)
        val c = conversation(line, r.h("conv-session-id")) ?: conversationWith(line, listOf(r.h("to") ?: info.str("receiverAddress").orEmpty()), false)
        val m = Message(server.nextId("imdn-"), "Out", tel(line), c.recipients, file.str("fileURL")!!, stored.second, "chat")
        c.messages += m
        c.updated = m.time
        deliver(c) { other, copy -> fileNotification(other, copy!!, stored.first, stored.second, stored.third.size) }
        file.addProperty("imdn-message-id", m.imdn)
        info.addProperty("resourceURL", "${sessionUrl(c)}/filetransfer/${m.imdn}")
        info.addProperty("status", "Invited")
        info.addProperty("associatedGroupChat", "")
        return ok(obj("fileTransferSessionInformation" to info), 201)
    }

    /** Sends a file from any number to a served line, as the far party would. */
    fun incomingFile(from: String, to: String, name: String, type: String, bytes: ByteArray): Message {
        val c = conversationWith(to, listOf(from), false)
        val m = Message(server.nextId("imdn-"), "In", tel(from), listOf(tel(to)), fileUrl(store(name, type, bytes)), type, "chat")
        c.messages += m
        c.updated = m.time
        c.deleted = false
        server.socket.notify(to, fileNotification(c, m, name, type, bytes.size))
        return m
    }

    /** Message-store times carry milliseconds (as the program's own sync requests do): two messages stored within one second keep their order. */
    private fun storeTime(millis: Long) = isoTime(millis).removeSuffix("Z") + ".%03dZ".format(millis % 1000)

    private fun flags(m: Message) = listOfNotNull(if (m.seen) "\\Seen" else "\\Recent", if (m.deleted) "\\Deleted" else null).joinToString(" ")

    private fun syncMessage(c: Conversation, m: Message) = obj("imdn" to obj("read" to m.read, "delivered" to m.delivered), "imdnMsgId" to m.imdn,
        "asCpmGroup" to c.group, "body" to m.text, "conversationId" to c.conv, "correlationId" to null, "contributionId" to c.contrib,
        "direction" to m.direction, "flags" to flags(m), "from" to m.from, "to" to m.to, "location" to null, "messageContext" to m.context,
        "payloadContentType" to m.contentType, "payloadUrl" to "", "resourceUrl" to "${server.url}/ms/${c.threadId}/${m.imdn}",
        "subject" to null, "timestamp" to storeTime(m.time), "groupType" to "")

    private fun syncConversation(c: Conversation, since: Long) = obj("threadId" to c.threadId, "contributionId" to c.contrib,
        "conversationId" to c.conv, "resourceUrl" to "${server.url}/ms/${c.threadId}", "lineId" to tel(c.line), "recipients" to c.recipients,
        "timestamp" to storeTime(c.updated), "isDeleted" to c.deleted, "isGroup" to c.group, "lastfocussessionid" to null,
        "messages" to c.messages.filter { !it.deleted && it.updated >= since }.takeLast(1).map { syncMessage(c, it) },
        "unread_count" to c.messages.count { it.direction == "In" && !it.seen && !it.deleted }, "groupChatType" to if (c.group) "Closed" else null)

    /** syncthreads, deltasync, getLatest, syncmessages, deltasyncmessages. */
    fun sync(r: Request): Reply? {
        val body = r.json()
        val lines = (body.getAsJsonArray("lines")?.map { digits(it.asString) } ?: listOf(own(r))).filter { it.isNotEmpty() }
        val since = parseTime(body.str("minTimeStamp") ?: body.str("earliestDate")) ?: 0
        val until = parseTime(body.str("latestDate")) ?: Long.MAX_VALUE
        fun <T> page(items: List<T>, cursor: String?, size: Int?): Pair<List<T>, String?> {
            val offset = cursor?.toIntOrNull() ?: 0
            val n = size ?: items.size.coerceAtLeast(1)
            return items.drop(offset).take(n) to if (offset + n < items.size) "${offset + n}" else null
        }
        return when (r.tail) {
            "syncthreads", "deltasync" -> {
                val delta = r.tail == "deltasync"
                val threads = conversations.filter { (lines.isEmpty() || lines.any { l -> sameNumber(l, it.line) }) && (delta || !it.deleted) && it.updated in since..until }
                    .sortedByDescending { it.updated }
                val (items, next) = page(threads, body.str("threadsCursor"), body.get("pageSize")?.asInt)
                ok(obj("Conversation" to items.map { syncConversation(it, if (delta) since else 0) }, "threadsCursor" to next))
            }
            "getLatest" -> conversations.firstOrNull { it.threadId == body.str("threadId") }
                ?.let { ok(obj("Conversation" to listOf(syncConversation(it, 0)), "threadsCursor" to null)) } ?: failure(404, "Not Found")
            "syncmessages", "deltasyncmessages" -> {
                val c = conversations.firstOrNull { it.threadId == body.str("threadId") } ?: return failure(404, "Not Found")
                val delta = r.tail == "deltasyncmessages"
                val messages = c.messages.filter { (delta || !it.deleted) && it.updated >= since }.sortedByDescending { it.time }
                val (items, next) = page(messages, body.str("msgCursor"), body.str("pageSize")?.toIntOrNull())
                ok(obj("message" to items.map { syncMessage(c, it) }, "msgsCursor" to (next ?: "")))
            }
            else -> null
        }
    }

    /** mstore_objects/bulkUpdate (mark read) and mstore_objects/delete, on threads, messages and call logs. */
    fun objects(r: Request): Reply? {
        val delete = when (r.tail) { "delete" -> true; "bulkUpdate" -> false; else -> return null }
        val line = digits(r.h("line") ?: r.h("X-P-Associated-From"))
        val ids = r.json().getAsJsonArray("objectIds")?.map { it.asString.substringAfterLast('/') }.orEmpty()
        val now = System.currentTimeMillis()
        val results = ids.map { id ->
            var found = false
            conversations.filter { line.isEmpty() || sameNumber(it.line, line) }.forEach { c ->
                if (c.threadId == id) { found = true; c.updated = now; if (delete) c.deleted = true; c.messages.forEach { m -> m.updated = now; if (delete) m.deleted = true else m.seen = true } }
                c.messages.filter { it.imdn == id }.forEach { m -> found = true; m.updated = now; if (delete) m.deleted = true else m.seen = true }
            }
            server.calls.all.filter { it.id == id }.forEach { found = true; if (delete) it.deleted = true else it.seen = true }
            if (found) obj("code" to "200", "success" to obj("resourceURL" to "${server.url}/ms/$id"))
            else obj("code" to "404", "failure" to obj("serviceException" to obj("messageId" to "SVC0004", "text" to "No such object", "variables" to listOf(id))))
        }
        // A thread whose every message is deleted is deleted with them.
        if (delete) conversations.filter { c -> c.messages.isNotEmpty() && c.messages.all { it.deleted } }.forEach { it.deleted = true }
        return ok(obj("bulkResponseList" to obj("response" to results)))
    }
}
