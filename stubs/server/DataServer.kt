// Stand-in for the app's data server, which can't be had: a small HTTP server that answers each
// GET with the JSON file of its folder at the request path (the query is ignored), or 404.
// Start: DataServer(folder, port).  From a shell: java -cp <classpath> server.DataServer <folder> [port]
package server

import com.sun.net.httpserver.HttpServer
import java.io.Closeable
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

class DataServer(private val root: File, port: Int = 0) : Closeable {
    private val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    /** The paths asked for, in order. */
    val requests: MutableList<String> = CopyOnWriteArrayList()

    val url: String
        get() = "http://localhost:${http.address.port}/"

    init {
        http.createContext("/") { exchange ->
            val path = exchange.requestURI.path.trimStart('/')
            requests += path
            val file = File(root, path).canonicalFile
            val body = if (file.isFile && file.path.startsWith(root.canonicalPath)) file.readBytes() else null
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(if (body != null) 200 else 404, body?.size?.toLong() ?: -1)
            body?.let { exchange.responseBody.write(it) }
            exchange.close()
        }
        http.start()
    }

    override fun close() = http.stop(0)

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val server = DataServer(File(args.getOrElse(0) { "stubs/server/data" }), args.getOrNull(1)?.toInt() ?: 8080)
            println("Serving ${args.getOrElse(0) { "stubs/server/data" }} at ${server.url}")
        }
    }
}
