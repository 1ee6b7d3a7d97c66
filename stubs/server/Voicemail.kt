/*
 * Stand-in server for tests and the start command: the voicemail service (VVM): voicemails per
 * line (list, one by resource URL, audio inline, flags, delete, transcript language, quota), the
 * voicemail PIN, the voicemail profile (e-mail settings) and greetings (list, upload, rename, flag,
 * delete, quota). addVoicemail leaves a voicemail and tells the line's sessions on the
 * notification socket.
 */
package stubs.server

import com.google.gson.JsonObject
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class VoiceObject(val id: String, val line: String, val from: String, val audio: ByteArray, val seconds: Int, var title: String = "", var type: String = "",
                  val date: Long = System.currentTimeMillis()) {
    val flags = CopyOnWriteArrayList<String>()
    var transcript: String? = null
    var language = "en"
}

class Voicemail(private val server: StandInServer) {
    val voicemails = CopyOnWriteArrayList<VoiceObject>()
    val greetings = CopyOnWriteArrayList<VoiceObject>()
    val pins = ConcurrentHashMap<String, String>()
    val profiles = ConcurrentHashMap<String, JsonObject>()
    private val maxObjects = 40
    private val maxStorage = 10 * 1024 * 1024

    fun setPin(line: String, pin: String) { pins[digits(line)] = pin }

    /** Leaves a voicemail for the line (at the given time) and notifies its sessions; returns the voicemail's id. */
    fun addVoicemail(line: String, from: String, audio: ByteArray, seconds: Int, transcript: String? = null, at: Long = System.currentTimeMillis()): String {
        // The service's voicemail ids are numbers (clients send flag changes only for those).
        val vm = VoiceObject(server.nextId(""), digits(line), from, audio, seconds, date = at).apply { this.transcript = transcript; flags += "Recent" }
        voicemails += vm
        server.socket.notify(line, obj("VM" to JsonObject(), "push-message" to obj("pns-type" to "VM", "pns-subtype" to "VVM", "pns-time" to isoTime(),
            "recipients" to listOf(obj("uri" to tel(vm.line))), "nmsEventList" to obj("nmsEvent" to listOf(obj("changedObject" to obj(
                "resourceURL" to url(vm), "message" to obj("id" to vm.id, "direction" to "In", "message-time" to isoTime(vm.date),
                    "status" to "Recent", "sender" to from, "recipients" to listOf(obj("uri" to tel(vm.line)))))))))))
        return vm.id
    }

    private fun url(o: VoiceObject) = "${server.url}/vvm/${o.line}/${o.id}"

    private fun audio(o: VoiceObject, type: String?) = obj("audiopayload" to Base64.getEncoder().encodeToString(o.audio), "contentType" to (type ?: "audio/amr"))

    private fun voicemailBody(o: VoiceObject, type: String?) = obj("objectid" to o.id, "date" to isoTime(o.date), "duration" to o.seconds,
        "expirydate" to isoTime(o.date + 30L * 24 * 3600 * 1000), "flag" to (o.flags.lastOrNull() ?: "Recent"), "returnnumber" to o.from,
        "transcription" to o.transcript?.let { obj("transcriptiontext" to it, "transcriptionstate" to "done", "transcriptionresult" to "success") },
        "objectaudio" to audio(o, type))

    private fun greetingBody(o: VoiceObject, type: String?) = obj("objectid" to o.id, "date" to isoTime(o.date), "duration" to o.seconds,
        "flag" to o.flags.joinToString(","), "objectaudio" to audio(o, type), "title" to o.title, "type" to o.type)

    private fun quota(list: List<VoiceObject>) = ok(obj("quota" to obj("curentobjectcount" to list.size, "maxallowedstorage" to maxStorage,
        "maxnumberofallowedobjects" to maxObjects, "utilizedstorage" to list.sumOf { it.audio.size })))

    private fun pinError(text: String) = ok(obj("errors" to listOf(obj("reasonCode" to "PIN_INVALID", "systemMessage" to text))), 400)

    fun handle(r: Request): Reply? {
        val line = digits(r.h("msisdn"))
        val mine = voicemails.filter { it.line == line }
        val myGreetings = greetings.filter { it.line == line }
        val type = r.q("audiotype")
        fun flag(list: List<VoiceObject>, id: String?, flag: String?, set: Boolean): Boolean {
            val o = list.firstOrNull { it.id == id } ?: return false
            if (flag == null) return false
            if (set && flag != "Seen" && list === myGreetings) myGreetings.forEach { it.flags.remove(flag) }
            if (set) o.flags.addIfAbsent(flag) else o.flags.remove(flag)
            return true
        }
        return when (r.method + " " + r.tail) {
            "GET voicemails" -> {
                val since = parseTime(r.q("deltaSyncFromDate")) ?: 0
                val list = mine.filter { it.date >= since }.sortedByDescending { it.date }
                    .drop(r.q("offset")?.toIntOrNull() ?: 0).take(r.q("count")?.toIntOrNull() ?: 100)
                ok(obj("voicemails" to list.map { voicemailBody(it, type) }))
            }
            "GET voicemail" -> mine.firstOrNull { it.id == r.q("resourceurl")?.substringAfterLast('/') }
                ?.let { ok(obj("voicemails" to listOf(voicemailBody(it, type)))) } ?: failure(404, "Not Found")
            "PUT voicemail/flag" -> {
                val updates = r.json().getAsJsonArray("voicemails")?.map { it.asJsonObject }.orEmpty()
                if (updates.all { u -> flag(mine, u.str("objectid"), u.str("flag"), true) }) empty(200) else failure(404, "Not Found")
            }
            "DELETE voicemail/flag" -> if (flag(mine, r.q("objectid"), r.q("flag"), false)) empty(200) else failure(404, "Not Found")
            "PUT voicemail/transcript" -> mine.firstOrNull { it.id == r.json().str("objectid") }
                ?.let { it.language = r.json().str("language") ?: it.language; empty(200) } ?: failure(404, "Not Found")
            "GET voicemail/quota" -> quota(mine)
            "GET greeting/quota" -> quota(myGreetings)
            "GET vmprofile" -> ok(obj("vmprofile" to profiles.getOrPut(line) { obj("vvm" to true, "vmtoemail" to false, "emailaddresses" to emptyList<String>(), "language" to "en") }))
            "POST vmprofile" -> {
                val profile = profiles.getOrPut(line) { JsonObject() }
                r.json().entrySet().forEach { (k, v) -> if (!v.isJsonNull) profile.add(k, v) }
                empty(200)
            }
            "PUT pin/verify" -> ok(obj("verified" to (pins[line] != null && pins[line] == r.json().str("currentvmpin"))))
            "POST pin/update" -> {
                val body = r.json()
                val new = body.str("newvmpin").orEmpty()
                when {
                    pins[line] != null && pins[line] != body.str("oldvmpin") -> pinError("current PIN does not match")
                    !new.matches(Regex("\\d{4,9}")) -> pinError("PIN must be 4 to 9 digits")
                    new == pins[line] -> pinError("new PIN is the current PIN")
                    else -> { pins[line] = new; empty(200) }
                }
            }
            "GET greeting" -> ok(obj("greetings" to myGreetings.map { greetingBody(it, type) }))
            "GET getGreeting" -> myGreetings.firstOrNull { it.id == r.q("resourceurl")?.substringAfterLast('/') }
                ?.let { ok(obj("greetings" to listOf(greetingBody(it, type)))) } ?: failure(404, "Not Found")
            "POST greeting" -> {
                val parts = multipart(r)
                if (myGreetings.size >= maxObjects) return failure(507, "Quota exceeded")
                val g = VoiceObject(server.nextId("gr"), line, "", parts["voicemailgreeting"] ?: ByteArray(0),
                    parts["duration"]?.decodeToString()?.toIntOrNull() ?: 0, parts["title"]?.decodeToString().orEmpty(), parts["type"]?.decodeToString().orEmpty())
                parts["flags"]?.decodeToString()?.let { g.flags += it }
                greetings += g
                ok(obj("objectid" to g.id))
            }
            "PUT greeting/title" -> myGreetings.firstOrNull { it.id == r.json().str("objectid") }
                ?.let { it.title = r.json().str("title").orEmpty(); ok(obj("objectid" to it.id)) } ?: failure(404, "Not Found")
            "PUT greeting/flag" -> if (flag(myGreetings, r.json().str("objectid"), r.json().str("flag"), true)) empty(200) else failure(404, "Not Found")
            "DELETE greeting/flag" -> if (flag(myGreetings, r.q("objectid"), r.q("flag"), false)) empty(200) else failure(404, "Not Found")
            else -> when {
                r.method == "DELETE" && r.tail.startsWith("voicemail/") ->
                    if (voicemails.removeIf { it.line == line && it.id == r.tail.substringAfterLast('/') }) empty(200) else failure(404, "Not Found")
                r.method == "DELETE" && r.tail.startsWith("greeting/") ->
                    if (greetings.removeIf { it.line == line && it.id == r.tail.substringAfterLast('/') }) empty(200) else failure(404, "Not Found")
                else -> null
            }
        }
    }

    /** The parts of a multipart/form-data body by name. */
    private fun multipart(r: Request): Map<String, ByteArray> {
        val boundary = r.h("Content-Type")?.substringAfter("boundary=", "")?.trim('"') ?: return emptyMap()
        val text = String(r.body, Charsets.ISO_8859_1)
        return text.split("--$boundary").mapNotNull { part ->
            val head = part.substringBefore("\r\n\r\n", "")
            val name = Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: return@mapNotNull null
            name to part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
        }.toMap()
    }
}
