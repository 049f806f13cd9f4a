// Stand-in for the app's API server (not to be had): the data in memory from a JSON seed, each call's rule done.
package server

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.Headers
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.CopyOnWriteArrayList

class StubServer(seed: File) {
    private val db = JsonParser().parse(seed.readText()).asJsonObject
    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val reports = CopyOnWriteArrayList<Map<String, String>>()
    val applies = CopyOnWriteArrayList<String>()
    val calls = CopyOnWriteArrayList<Pair<String, Headers>>()
    val url get() = "http://127.0.0.1:${http.address.port}/"

    init {
        http.createContext("/") { exchange ->
            val path = exchange.requestURI.path.trim('/')
            val params = form(exchange.requestURI.rawQuery) + form(exchange.requestBody.reader().readText())
            calls += path to exchange.requestHeaders
            val reply = JsonObject()
            try {
                reply.add("data", synchronized(this) { handle(path, params) })
                reply.addProperty("code", 0)
                reply.addProperty("msg", "ok")
            } catch (e: IllegalStateException) {
                reply.addProperty("code", 1)
                reply.addProperty("msg", e.message)
            }
            val body = reply.toString().toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        http.start()
    }

    fun stop() = http.stop(0)

    private fun form(text: String?) = text.orEmpty().split('&').filter { '=' in it }
        .associate { it.split('=').map { part -> URLDecoder.decode(part, "UTF-8") }.let { (k, v) -> k to v } }

    fun table(name: String) = db.getAsJsonArray(name)!!

    fun rows(name: String) = table(name).map { it.asJsonObject }

    private fun JsonObject.text(key: String) = get(key)?.takeIf { !it.isJsonNull }?.asString

    private fun find(table: String, key: String, value: String?) =
        rows(table).firstOrNull { it.text(key) == value } ?: error("$value 不存在")

    private fun handle(path: String, p: Map<String, String>): JsonElement? {
        when (path) {
            "friend/list" -> return db["friends"]
            "friend/apply/list" -> return db["requests"]
            "app/config" -> return db["config"]
            "user/info" -> return find("users", "display_id", p["display_id"])
            "user/search" -> return rows("users").firstOrNull { p["keyword"] in listOf(it.text("phone"), it.text("display_id")) }
                ?: error("用户不存在")
            "friend/care" -> find("friends", "friend_id", p["friend_id"]).addProperty("is_care", p["is_care"]?.toInt())
            "friend/apply/ignore" -> find("requests", "apply_id", p["apply_id"]).addProperty("status", 2)
            "friend/apply/agree" -> {
                val request = find("requests", "apply_id", p["apply_id"])
                request.addProperty("status", 3)
                val user = find("users", "display_id", request.text("display_id"))
                table("friends").add(JsonObject().apply {
                    listOf("friend_id", "friend_display_id").forEach { add(it, user["display_id"]) }
                    add("friend_display_name", user["name"])
                    add("sex", user["sex"])
                    add("updated_at", request["updated_at"])
                })
            }
            "friend/apply" -> applies += find("users", "display_id", p["display_id"]).text("display_id")
            "data/report" -> reports += p.also { println("report: $it") }
            else -> error("no such call: $path")
        }
        return null
    }
}
