/*
 * Stand-in server for tests and the start command: the DMS proxy (line permissions, role, users in
 * a billing account, line names, rate plans with their images, virtual-line activation, PIN,
 * registered devices) and permission management (share and revoke a line), answered from the
 * accounts the server holds. A PIN goes to the line as a text would; pinSentTo reads it there.
 */
package stubs.server

import com.google.gson.JsonObject
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.util.concurrent.ConcurrentHashMap
import javax.imageio.ImageIO

class Dms(private val server: StandInServer) {
    private val accounts get() = server.accounts
    /** Rate plans by name: the plan object and its details object, as the activation screens read them. */
    val plans = ConcurrentHashMap<String, Pair<JsonObject, JsonObject>>()
    /** The plan answered when a request names none: the first one added. */
    private var defaultPlan: String? = null
    private val pins = ConcurrentHashMap<String, String>()
    private val tokens = ConcurrentHashMap<String, String>()

    fun addPlan(name: String, price: Int, dataAmount: String, description: String) {
        plans[name] = obj("chargeType" to "monthly", "dataAmount" to dataAmount, "description" to description, "frequency" to "monthly",
            "name" to name, "price" to price, "type" to "virtual") to
            obj("General Description" to description, "General-Title" to name, "Promotion Label Description" to "$dataAmount of data",
                "Promotion Label Title" to "\$$price a month", "image" to "${server.url}/daas/dms_proxy/rateplan-image.png")
        if (defaultPlan == null) defaultPlan = name
    }

    /** The last PIN sent to [msisdn] and not yet used, as the line received it. */
    fun pinSentTo(msisdn: String): String? = pins[digits(msisdn)]

    /** The plans' picture: a plain placeholder, one solid shape. */
    private fun planImage(): Reply {
        val image = BufferedImage(240, 120, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until 240) for (y in 0 until 120) image.setRGB(x, y, 0xE20074)
        val png = ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
        return Reply(200, type = "image/png", bytes = png)
    }

    private fun error(code: Int, reason: String) = ok(obj("baseError" to obj("code" to "$code", "reason" to reason, "explanation" to reason)), code)

    private fun lineEntry(l: Line, linked: Boolean) = obj("ban" to l.owner.ban, "msisdn" to l.msisdn, "name" to l.name,
        "unassignedLine" to (l.virtual && l.owner.devices.none { l.msisdn in it.registeredLines }), "isLinkedLine" to linked, "selected" to false)

    fun handle(r: Request): Reply? {
        val account = accounts.byTmoId(r.q("tmoid")) ?: accounts.of(r)
        val tail = r.tail
        return when {
            tail == "dms-sdk/v1/userpermisssions" -> account?.let { a ->
                val shared = accounts.usableLines(a) - a.lines.toSet()
                // A device line is a phone's own number: it can receive a PIN, so it can vouch for a new line.
                ok(obj("deviceLines" to a.lines.filter { !it.virtual }.map { lineEntry(it, true) }, "duplicateLines" to emptyList<Any>(),
                    "virtualLines" to a.lines.filter { it.virtual }.map { lineEntry(it, false) } + shared.map { lineEntry(it, true) },
                    "userRole" to role(a), "error" to null))
            } ?: ok(obj("error" to "QRY_PRMSN-USER_NOT_FOUND"), 404)
            tail == "dms-sdk/v1/userrole" -> account?.let { ok(role(it)) } ?: error(404, "USER_NOT_FOUND")
            tail == "dms-sdk/v1/linepermissions" -> {
                val line = accounts.line(r.q("msisdn")) ?: return error(404, "LINE_NOT_FOUND")
                ok(obj("name" to line.name, "isEnableDeviceLine" to !line.virtual, "permittedUsers" to line.grantees.map {
                    obj("grantor" to line.owner.email, "granteeEmail" to it, "isRevokable" to (line.owner == account))
                }))
            }
            tail.startsWith("dms-sdk/v1/users/") -> ok(json(accounts.all.filter { it.ban == tail.substringAfterLast('/') }
                .map { obj("email" to it.email, "name" to "${it.firstName} ${it.lastName}".trim()) }))
            tail == "dms-sdk/v1/linename" -> {
                val line = accounts.line(r.h("msisdn")) ?: return error(404, "LINE_NOT_FOUND")
                line.name = r.json().str("givenName").orEmpty()
                ok(obj("tmoLineProfile" to obj("givenName" to line.name)))
            }
            tail == "dms-sdk/v1/rateplan" -> plans[r.q("plan") ?: defaultPlan]?.let { ok(obj("ratePlan" to it.first, "details" to it.second)) } ?: error(404, "PLAN_NOT_FOUND")
            tail == "acms-iam/register-digits-token" -> account?.let { a ->
                ok(obj("body" to obj("token" to server.nextId("dt-").also { tokens[a.tmoId] = it })))
            } ?: error(404, "USER_NOT_FOUND")
            tail == "postpaid-activation/virtual/activate" -> {
                val a = account ?: return error(404, "USER_NOT_FOUND")
                val plan = r.json().getAsJsonObject("plan")?.takeIf { plans.containsKey(it.str("name")) } ?: return error(400, "PLAN_NOT_FOUND")
                val number = "1425" + (5550000 + accounts.all.sumOf { it.lines.size } + 1)
                accounts.addLine(a, number, "", virtual = true).plan = plan.str("name")
                ok(obj("body" to obj("plan" to plan, "msisdn" to number, "email" to a.email, "iccid" to "8901" + digits(number))))
            }
            tail == "acms-iam/generate-pin" -> {
                val msisdn = digits(r.h("msisdn"))
                val pin = (100000 + (System.nanoTime() % 900000).toInt().let { if (it < 0) -it else it }).toString()
                pins[msisdn] = pin
                ok(obj("body" to "PIN sent"))
            }
            tail == "acms-iam/validatePin" -> if (pins[digits(r.h("msisdn"))] == r.q("pin") && r.q("pin") != null) {
                pins.remove(digits(r.h("msisdn")))
                ok(obj("body" to "valid"))
            } else error(400, "INVALID_PIN")
            tail == "dms-sdk/v1/userdevices" -> {
                val body = r.json()
                val a = account ?: accounts.byTmoId(body.str("user_id")) ?: return error(404, "USER_NOT_FOUND")
                if (r.method == "DELETE") {
                    val device = a.devices.firstOrNull { it.id == body.str("device-id") } ?: return error(404, "DEVICE_NOT_FOUND")
                    a.devices.remove(device)
                    accounts.sessions.filter { it.deviceId == device.id }.forEach { it.open = false; server.socket.close(it) }
                    ok(obj("baseError" to null, "body" to obj("response" to "Success")))
                } else ok(obj("body" to a.devices.map {
                    obj("device-id" to it.id, "device-name" to it.name, "device-owner-id" to a.tmoId, "removable" to it.removable,
                        "application-category" to it.category)
                }))
            }
            tail == "grant" -> {
                val body = r.json()
                val line = accounts.line(body.str("MSISDN"))?.takeIf { it.owner.email.equals(body.str("grantor_email"), true) }
                    ?: return error(404, "LINE_NOT_FOUND")
                body.str("grantee_email")?.takeIf { g -> line.grantees.none { it.equals(g, true) } }?.let { line.grantees += it }
                empty(200)
            }
            tail == "revoke" -> {
                val line = accounts.line(r.q("msisdn")) ?: return error(404, "LINE_NOT_FOUND")
                if (!line.grantees.removeIf { it.equals(r.q("grantee"), true) }) return error(404, "GRANT_NOT_FOUND")
                empty(200)
            }
            tail == "rateplan-image.png" -> planImage()
            else -> null
        }
    }

    private fun role(a: Account) = obj("roleType" to a.role, "ban" to a.ban, "userid" to a.tmoId, "explanation" to "")
}
