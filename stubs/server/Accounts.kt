/*
 * Stand-in server for tests and the start command: the accounts, lines, devices and sessions that
 * the stand-in DaaS orchestrator and DMS proxy share.
 */
package stubs.server

import java.util.concurrent.CopyOnWriteArrayList

class Line(val msisdn: String, var name: String, val owner: Account, val virtual: Boolean, val serviceInstanceId: String) {
    /** Push topic to do-not-disturb state, as the client last set it. */
    val dnd = mutableMapOf<String, Int>()
    /** E-mail addresses of the users this line is shared with. */
    val grantees = CopyOnWriteArrayList<String>()
    var e911Address: String? = null
    var plan: String? = null
}

class Device(val id: String, var name: String, var model: String, val owner: Account, val category: String) {
    val registeredLines = mutableSetOf<String>()
    var pushToken: String? = null
    var removable = true
}

class Account(val tmoId: String, val email: String, val firstName: String, val lastName: String, var role: String, val ban: String) {
    val lines = CopyOnWriteArrayList<Line>()
    val devices = CopyOnWriteArrayList<Device>()
}

class Session(val id: String, val account: Account, var accessToken: String, var refreshToken: String) {
    var channelUrl: String? = null
    var deviceId: String? = null
    var open = true
}

class Accounts(private val server: StandInServer) {
    val all = CopyOnWriteArrayList<Account>()
    val sessions = CopyOnWriteArrayList<Session>()

    fun add(tmoId: String, email: String, firstName: String = "", lastName: String = "", role: String = "ADMIN", ban: String = "ban-$tmoId") =
        Account(tmoId, email, firstName, lastName, role, ban).also { all += it }

    fun addLine(account: Account, msisdn: String, name: String, virtual: Boolean = false) =
        Line(msisdn, name, account, virtual, server.nextId("si-")).also { account.lines += it }

    fun addDevice(account: Account, id: String, name: String, model: String = name, category: String = "digits") =
        account.devices.firstOrNull { it.id == id } ?: Device(id, name, model, account, category).also { account.devices += it }

    fun byTmoId(tmoId: String?) = all.firstOrNull { it.tmoId == tmoId }
    fun byEmail(email: String?) = all.firstOrNull { it.email.equals(email, true) }
    fun line(msisdn: String?) = all.flatMap { it.lines }.firstOrNull { sameNumber(it.msisdn, msisdn) }

    /** The account's own lines and the lines shared with it. */
    fun usableLines(account: Account) = account.lines + all.flatMap { it.lines }.filter { l -> l.grantees.any { it.equals(account.email, true) } }

    /** A sign-in: the auth code names the account (its DMS id or e-mail); with one account any code is that account's. */
    fun signIn(authCode: String?): Session? {
        val account = byTmoId(authCode) ?: byEmail(authCode) ?: all.singleOrNull() ?: return null
        return Session(server.nextId("s"), account, server.nextId("at-"), server.nextId("rt-")).also { sessions += it }
    }

    fun refresh(refreshToken: String?) = sessions.firstOrNull { it.open && it.refreshToken == refreshToken }?.apply {
        accessToken = server.nextId("at-")
        this.refreshToken = server.nextId("rt-")
    }

    fun byToken(token: String?) = sessions.lastOrNull { it.open && it.accessToken == token?.removePrefix("JWT ")?.removePrefix("Bearer ") }

    /** The DaaS calls carry no token, so they belong to the latest open session. */
    fun current() = sessions.lastOrNull { it.open }

    /** Account named by a request's token, else the current session's, else the only account. */
    fun of(r: Request) = byToken(r.h("daasAccessToken"))?.account ?: current()?.account ?: all.singleOrNull()
}
