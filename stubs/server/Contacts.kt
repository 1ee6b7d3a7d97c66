/*
 * Stand-in server for tests and the start command: the contacts service (CaaS): contacts (add,
 * update, delete, get, search, delta since a time) and address books (list, create, rename,
 * delete, add and remove members; "favorites" and "hidden" are address books too). One contact
 * store serves every session.
 */
package stubs.server

import com.google.gson.JsonObject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class Contacts(private val server: StandInServer) {
    /** Contacts by id, in the fields of the service's contact model; deleted ones stay as INACTIVE for delta sync. */
    val all = ConcurrentHashMap<String, JsonObject>()
    val books = ConcurrentHashMap<String, CopyOnWriteArrayList<String>>()

    private fun active(c: JsonObject) = c.str("status") != "INACTIVE"

    private fun touch(c: JsonObject) = c.addProperty("updateTime", "${System.currentTimeMillis()}")

    /** Stores a contact from the fields of an add/update request; returns its id. */
    fun put(fields: JsonObject, id: String = fields.str("id") ?: server.nextId("c")): String {
        val contact = fields.deepCopy().apply {
            addProperty("id", id); addProperty("status", "ACTIVE"); addProperty("src", "tmoid:" + (server.accounts.current()?.account?.tmoId ?: "user")); addProperty("photoExists", false)
            remove("encodedPhoto"); remove("deletePhoto")
        }
        touch(contact)
        all[id] = contact
        return id
    }

    private fun view(c: JsonObject) = c.deepCopy().apply {
        add("associatedAddressBooks", json(books.filterValues { c.str("id") in it }.keys.toList()))
    }

    private fun bookReply(names: Collection<String>) = ok(obj("results" to names.filter { books.containsKey(it) }.map { obj("name" to it, "contactIds" to books[it]!!) }))

    private fun matches(c: JsonObject, value: String?): Boolean {
        if (value.isNullOrBlank()) return true
        val text = listOf("displayName", "firstName", "middleName", "lastName", "nickName", "company").mapNotNull { c.str(it) } +
            listOf("phoneList" to "number", "emailList" to "email").flatMap { (list, key) -> c.getAsJsonArray(list)?.mapNotNull { it.asJsonObject.str(key) ?: it.asJsonObject.str("address") }.orEmpty() }
        val digitsOnly = value.filter { it.isDigit() }
        return text.any { it.contains(value, true) } ||
            (digitsOnly.length >= 3 && c.getAsJsonArray("phoneList")?.any { it.asJsonObject.str("number").orEmpty().filter { d -> d.isDigit() }.contains(digitsOnly) } == true)
    }

    private fun page(list: List<JsonObject>, pageNo: Int, pageSize: Int, extra: Pair<String, Any>? = null): JsonObject {
        val pages = ((list.size + pageSize - 1) / pageSize).coerceAtLeast(1)
        return obj("totalContacts" to all.values.count { active(it) }, "totalSearchResultCount" to list.size, "currentPageNo" to pageNo, "totalPages" to pages,
            "contacts" to list.drop((pageNo - 1) * pageSize).take(pageSize).map { view(it) }).apply { extra?.let { add(it.first, json(it.second)) } }
    }

    fun handle(r: Request): Reply? {
        val parts = r.tail.split('/').map { java.net.URLDecoder.decode(it, "UTF-8") }
        val pageSize = (r.q("pageSize")?.toIntOrNull() ?: 1000).coerceAtLeast(1)
        val pageNo = (r.q("pageNo")?.toIntOrNull() ?: 1).coerceAtLeast(1)
        return when {
            r.method == "POST" && r.tail == "contact" -> ok(obj("contact-id" to put(r.json().apply { remove("id") })))
            r.method == "PUT" && r.tail == "contact" -> {
                val id = r.json().str("id")
                if (id == null || all[id]?.let { active(it) } != true) failure(404, "Not Found") else ok(obj("contact-id" to put(r.json(), id)))
            }
            r.method == "GET" && parts.size == 2 && parts[0] == "contact" ->
                all[parts[1]]?.takeIf { active(it) }?.let { ok(obj("results" to listOf(page(listOf(it), 1, 1)))) } ?: failure(404, "Not Found")
            r.method == "DELETE" && r.tail == "contacts" -> {
                r.jsonArray().forEach { id -> all[id]?.let { it.addProperty("status", "INACTIVE"); touch(it) }; books.values.forEach { it.remove(id) } }
                empty(200)
            }
            r.method == "GET" && (r.tail == "contacts/search" || r.tail == "contacts/searchXdms") -> {
                val book = r.q("cid")?.takeIf { it.isNotEmpty() }?.let { books[it].orEmpty() }
                val value = r.q("searchVal")
                val found = all.values.filter { active(it) && (book == null || it.str("id") in book) && matches(it, value) &&
                    (r.tail == "contacts/search" || it.get("xdms")?.asBoolean == true) }.sortedBy { it.str("displayName").orEmpty().lowercase() }
                ok(obj("results" to listOf(page(found, pageNo, pageSize))))
            }
            r.method == "GET" && parts.size == 3 && parts[0] == "contacts" && parts[1] == "delta" -> {
                val since = parts[2].toLongOrNull() ?: 0
                val changed = all.values.filter { (it.str("updateTime")?.toLongOrNull() ?: 0) > since }.sortedBy { it.str("updateTime") }
                val chunk = changed.drop((pageNo - 1) * pageSize).take(pageSize)
                ok(obj("totalDeltaContacts" to changed.size, "hasMoreContacts" to (pageNo * pageSize < changed.size), "currentPageNo" to pageNo,
                    "currentPageSize" to chunk.size, "contacts" to chunk.map { view(it) }))
            }
            parts[0] != "addressBook" -> null
            r.method == "GET" && parts.size == 1 -> bookReply(books.keys.sorted())
            r.method == "GET" && parts.size == 2 -> if (books.containsKey(parts[1])) bookReply(listOf(parts[1])) else failure(404, "Not Found")
            r.method == "POST" && parts.size == 1 -> {
                r.json().entrySet().forEach { (name, ids) -> books.getOrPut(name) { CopyOnWriteArrayList() }.addAllAbsent(ids.asJsonArray.map { it.asString }) }
                bookReply(r.json().keySet())
            }
            r.method == "POST" && parts.size == 2 -> {
                val ids = r.jsonArray()
                books.getOrPut(parts[1]) { CopyOnWriteArrayList() }.addAllAbsent(ids)
                ids.forEach { all[it]?.let { c -> touch(c) } }
                bookReply(listOf(parts[1]))
            }
            r.method == "POST" && parts.size == 3 -> books.remove(parts[1])?.let { books[parts[2]] = it; bookReply(listOf(parts[2])) } ?: failure(404, "Not Found")
            r.method == "DELETE" && parts.size == 1 -> { books.clear(); empty(200) }
            r.method == "DELETE" && parts.size == 2 -> books.remove(parts[1])?.let { empty(200) } ?: failure(404, "Not Found")
            r.method == "DELETE" && parts.size == 3 && parts[2] == "contacts" -> {
                val book = books[parts[1]] ?: return failure(404, "Not Found")
                r.jsonArray().forEach { id -> if (book.remove(id)) all[id]?.let { touch(it) } }
                bookReply(listOf(parts[1]))
            }
            else -> null
        }
    }
}
