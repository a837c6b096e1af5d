// Stand-in for the app's backend, which can't be had here: a small working server of every
// endpoint the app calls, with its state in memory, seeded from stubs/backend/seed.json.
package backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.Executors

class StandInServer(seed: File = File("stubs/backend/seed.json")) {
    val store = Store(JSONObject(seed.readText()))
    private lateinit var server: HttpServer

    val baseUrl: String
        get() = "http://127.0.0.1:${server.address.port}/"

    /** Serves on the given port of this machine; 0 picks a free one. */
    fun start(port: Int = 0): StandInServer {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        server.createContext("/") { handle(it) }
        server.executor = Executors.newFixedThreadPool(4)
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val reply = try {
            val uri = exchange.requestURI
            val query = (uri.rawQuery ?: "").split("&").filter { it.contains("=") }.associate {
                URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8")
            }
            val text = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            val body = if (text.trim().startsWith("{")) JSONObject(text) else JSONObject()
            val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer")?.trim() ?: ""
            store.handle(uri.path.trimStart('/'), query, body, token)
        } catch (e: Exception) {
            Reply(500, Store.envelope("500", "ERROR", "Server error: ${e.message}", "Kesalahan server: ${e.message}"))
        }
        val bytes = reply.body.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(reply.status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val port = args.firstOrNull()?.toInt() ?: 8080
            val server = StandInServer().start(port)
            println("Stand-in server at ${server.baseUrl}; one-time codes and new PINs are printed here.")
        }
    }
}
