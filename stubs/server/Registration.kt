/*
 * Stand-in server for tests and the start command: the DaaS orchestrator's registration side
 * (token, refresh, manage session, lines and device info, register, logout, do-not-disturb,
 * service state, push token, device instances, 911 address, number verification, device config).
 * The long flows answer 202 {"returnCode","status","statusUrl"}; the result then comes as
 * server-sent events on statusUrl: data {"data":{"returnCode",...}} then {"name":"COMPLETED_STREAM"}.
 */
package stubs.server

import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import java.util.concurrent.ConcurrentHashMap

class Registration(private val server: StandInServer) {
    private val streams = ConcurrentHashMap<String, List<JsonObject>>()
    private val accounts get() = server.accounts
    /** Each device's client mode from its latest register ("CellularMode" or "DataMode"). */
    private val clientModes = ConcurrentHashMap<String, String>()

    /** Whether the session's device last registered in cellular mode: its calls ring the phone's own line. */
    fun inCellularMode(s: Session) = s.deviceId?.let { clientModes[it] } == "CellularMode"

    /** The device configuration document the client downloads (config header, config/refresh). */
    @Volatile
    var deviceConfig = """<?xml version="1.0" encoding="UTF-8"?><deviceConfig><configInfo><version>1.0</version>""" +
        """<configRefreshTime>86400</configRefreshTime></configInfo><phone2><emergency_calls><code>911</code></emergency_calls></phone2></deviceConfig>"""

    fun handle(r: Request): Reply? {
        val session = accounts.current()
        return when (r.method + " " + r.tail) {
            "POST getToken" -> accounts.signIn(r.h("authCode"))?.let { tokens(it) } ?: failure(401, "Unauthorized")
            "POST refreshToken" -> accounts.refresh(r.h("daasRefreshToken"))?.let { tokens(it) } ?: failure(401, "Unauthorized")
            "GET manageSession" -> session?.let { manageSession(it) } ?: failure(401, "Unauthorized")
            "DELETE logout" -> session?.let {
                it.open = false
                server.socket.close(it)
                ok(obj("returnCode" to 200, "status" to "OK"))
            } ?: failure(401, "Unauthorized")
            "POST linesAndDeviceInfo" -> session?.let { linesAndDevices(it, r) } ?: failure(401, "Unauthorized")
            "POST register" -> session?.let { register(it, r) } ?: failure(401, "Unauthorized")
            "POST daas/lines/dndState" -> session?.let { dnd(it, r) } ?: failure(401, "Unauthorized")
            "POST daas/lines/serviceState" -> session?.let { serviceState(it, r) } ?: failure(401, "Unauthorized")
            "POST daas/lines/updatePushToken" -> session?.let { pushToken(it, r) } ?: failure(401, "Unauthorized")
            "GET daas/lines/deviceInstances" -> session?.let { deviceInstances(it, r.h("msisdn")) } ?: failure(401, "Unauthorized")
            "POST daas/lines/manageLocationAndTC" -> session?.let { location(r.h("msisdns").orEmpty()) } ?: failure(401, "Unauthorized")
            "POST daas/lines/verifyNumberCode" -> session?.let {
                val token = r.json().str("token")
                accepted(if (token.isNullOrEmpty()) status(400, "Bad Request") else status(200, "OK"))
            } ?: failure(401, "Unauthorized")
            "POST daas/config/refresh" -> session?.let { accepted(status(200, "OK").apply { addProperty("deviceConfig", deviceConfig) }) } ?: failure(401, "Unauthorized")
            else -> null
        }
    }

    private fun status(code: Int, text: String) = obj("returnCode" to code, "status" to text)

    /** Tokens valid for an hour; the program reads `expire_time` as the epoch second at which they expire. */
    private fun tokens(s: Session) = ok(obj("returnCode" to 200, "status" to "OK",
        "data" to obj("accessToken" to s.accessToken, "refreshToken" to s.refreshToken, "expire_time" to (System.currentTimeMillis() / 1000 + 3600).toInt())))

    /** Answers 202 with a status URL on which [events] are then streamed. */
    fun accepted(vararg events: JsonObject): Reply {
        val id = server.nextId("flow")
        streams[id] = events.toList()
        return ok(obj("returnCode" to 202, "status" to "Accepted", "statusUrl" to "${server.url}/sse/$id"), 202)
    }

    fun stream(id: String, exchange: HttpExchange) {
        val events = streams[id]
        exchange.responseHeaders.add("Content-Type", "text/event-stream")
        if (events == null) return exchange.sendResponseHeaders(404, -1)
        exchange.sendResponseHeaders(200, 0)
        val out = exchange.responseBody
        fun send(data: JsonObject) {
            out.write("data: $data\n\n".toByteArray())
            out.flush()
        }
        runCatching {
            events.forEach { send(obj("data" to it)); Thread.sleep(50) }
            send(obj("name" to "COMPLETED_STREAM"))
            Thread.sleep(200)
        }
    }

    private fun regStatus(line: Line, registered: Boolean) = obj("regStatus" to if (registered) "1" else "0", "msisdn" to line.msisdn,
        "errorCode" to if (registered) null else "GENERIC_FAILURE",
        "locTcInfo" to obj("serverUrl" to "${server.url}/e911/${line.msisdn}", "serverData" to line.msisdn, "locationStatus" to (line.e911Address != null)))

    private fun manageSession(s: Session): Reply {
        s.channelUrl = server.socket.channelUrl(s)
        val registered = accounts.usableLines(s.account).filter { l -> s.account.devices.any { l.msisdn in it.registeredLines } }
        return accepted(status(200, "OK").apply {
            addProperty("channelUrl", s.channelUrl)
            add("lines", json(registered.map { regStatus(it, true) }))
        })
    }

    /** The session's device: the id it sent (its device_id header, else its client id), kept for the session's later calls that name none. */
    private fun device(s: Session, clientId: String?, name: String?, model: String?, category: String?): Device {
        s.deviceId = clientId ?: s.deviceId ?: "device-${s.id}"
        return accounts.addDevice(s.account, s.deviceId!!, name ?: model ?: "Device", model ?: name ?: "Device", category ?: "digits")
    }

    private fun linesAndDevices(s: Session, r: Request): Reply {
        val body = r.json()
        val device = device(s, r.h("device_id") ?: body.str("clientId"), body.str("deviceName"), body.str("deviceModel"), body.str("applicationCategory"))
        body.getAsJsonArray("pushInfos")?.firstOrNull()?.asJsonObject?.str("pushToken")?.let { device.pushToken = it }
        // With unusedLines the lines no device has registered yet are listed too.
        val lines = accounts.usableLines(s.account).filter { l -> r.h("unusedLines") == "true" || s.account.devices.any { l.msisdn in it.registeredLines } }
        val a = s.account
        return accepted(status(200, "OK").apply {
            add("lines", json(lines.mapIndexed { i, l ->
                obj("msisdn" to l.msisdn, "defaultAccount" to (i == 0), "lineName" to l.name, "owner" to (l.owner == a), "mobilityEnabled" to true)
            }))
            add("devices", json(a.devices.map { d ->
                obj("deviceId" to d.id, "deviceType" to 1, "deviceName" to d.name, "deviceOwnerId" to a.tmoId,
                    "serviceInstances" to d.registeredLines.mapNotNull { accounts.line(it) }.map { l ->
                        obj("serviceName" to "digits", "isOwner" to "${l.owner == a}", "msisdn" to l.msisdn, "friendlyName" to l.name)
                    })
            }))
            add("consumerProfile", obj("firstName" to a.firstName, "lastName" to a.lastName, "email" to a.email))
            if (r.h("config") == "true") add("deviceConfig", obj("supportedServices" to emptyList<Any>(), "configMetadata" to java.util.Base64.getEncoder().encodeToString(deviceConfig.toByteArray())))
        })
    }

    private fun register(s: Session, r: Request): Reply {
        val body = r.json()
        val device = device(s, r.h("device_id"), body.str("deviceName"), body.str("deviceModel"), body.str("applicationCategory"))
        body.str("wrgPushToken")?.let { device.pushToken = it }
        body.getAsJsonObject("ottSimAndPnsInfo")?.str("clientMode")?.let { clientModes[device.id] = it }
        val usable = accounts.usableLines(s.account)
        val results = body.getAsJsonArray("serviceItems")?.map { it.asJsonObject }.orEmpty().map { item ->
            val msisdn = item.str("msisdn")
            val line = usable.firstOrNull { sameNumber(it.msisdn, msisdn) }
            if (line != null) device.registeredLines += line.msisdn
            line?.let { regStatus(it, true) }
                ?: obj("regStatus" to "0", "msisdn" to msisdn, "errorCode" to "GENERIC_FAILURE", "locTcInfo" to null)
        }
        return accepted(status(222, "In Progress"), status(200, "OK").apply { add("lines", json(results)) })
    }

    private fun items(r: Request) = r.json().getAsJsonArray("serviceItems")?.map { it.asJsonObject }.orEmpty()

    private fun dnd(s: Session, r: Request): Reply {
        val updated = items(r).mapNotNull { item ->
            val line = accounts.usableLines(s.account).firstOrNull { sameNumber(it.msisdn, item.str("msisdn")) } ?: return@mapNotNull null
            item.getAsJsonArray("pushInfos")?.forEach { p -> line.dnd[p.asJsonObject.str("pushTopic").orEmpty()] = p.asJsonObject.get("state").asInt }
            obj("serviceInstanceId" to line.serviceInstanceId, "imsi" to null, "msisdn" to line.msisdn, "response-code" to "200")
        }
        return accepted(status(if (updated.size == items(r).size) 200 else 206, "OK").apply { add("updatedServiceInstances", json(updated)) })
    }

    private fun serviceState(s: Session, r: Request): Reply {
        val instances = items(r).mapNotNull { item ->
            val line = accounts.usableLines(s.account).firstOrNull { sameNumber(it.msisdn, item.str("msisdn")) } ?: return@mapNotNull null
            val topics = item.getAsJsonArray("pushTopicList")?.map { it.asString }.orEmpty()
            obj("serviceInstanceId" to line.serviceInstanceId, "imsi" to null, "msisdn" to line.msisdn, "response-code" to "200",
                "pushTokensStatus" to topics.map { obj("pushTopic" to it, "state" to (line.dnd[it] ?: 0)) })
        }
        return accepted(status(if (instances.size == items(r).size) 200 else 206, "OK").apply { add("serviceInstances", json(instances)) })
    }

    private fun pushToken(s: Session, r: Request): Reply {
        val body = r.json()
        val infos = body.getAsJsonArray("serviceNamePushTokenInfos")?.map { it.asJsonObject }.orEmpty()
        s.account.devices.firstOrNull { it.id == body.str("clientId") }?.let { d -> infos.firstOrNull()?.str("pushToken")?.let { d.pushToken = it } }
        return accepted(status(200, "OK").apply { add("dataInstances", json(infos.map { obj("msisdn" to it.str("msisdn"), "response-code" to "200") })) })
    }

    private fun deviceInstances(s: Session, msisdn: String?): Reply {
        val devices = s.account.devices.filter { d -> d.registeredLines.any { sameNumber(it, msisdn) } }
        return accepted(status(200, "OK").apply {
            add("devices", json(devices.map { obj("deviceId" to it.id, "deviceName" to it.name, "deviceStatus" to "Registered") }))
        })
    }

    private fun location(msisdns: String): Reply {
        val data = msisdns.split(',').filter { it.isNotBlank() }.map { m ->
            val line = accounts.line(m)
            obj("message-id" to server.nextId("m"), "msisdn" to m.trim(), "response-code" to if (line != null) "SUCCESS" else "FAILURE",
                "location-status" to (line?.e911Address != null), "service-status" to if (line != null) "ACTIVE" else "INACTIVE",
                "server-data" to m.trim(), "server-url" to "${server.url}/e911/${m.trim()}")
        }
        return accepted(obj("returnCode" to "200", "status" to "OK", "data" to data))
    }

    /** The 911-address page named by server-url: GET shows the address, POST (form field "address") sets it. */
    fun e911Page(r: Request): Reply? {
        val line = accounts.line(r.path.removePrefix("/e911/")) ?: return null
        if (r.method == "POST") line.e911Address = r.text.substringAfter("address=").substringBefore('&').let { java.net.URLDecoder.decode(it, "UTF-8") }
        val address = line.e911Address.orEmpty().replace("<", "&lt;")
        return Reply(200, "<html><body><form method=\"post\"><input name=\"address\" value=\"$address\"/><button>Save</button></form></body></html>", "text/html")
    }
}
