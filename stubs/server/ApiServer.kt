// Stand-in for the app's API server, which can't be had here: a small HTTP server that loads
// data.json and computes each answer that ApiService asks for from the request and that data.
// Tests start it in-process; alone: see the README.
package stubs.server

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress

class ApiServer(val port: Int = 8089, dataFile: File = File("stubs/server/data.json")) {

    val data: JsonObject = JsonParser.parseString(dataFile.readText()).asJsonObject
    private val gson = Gson()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    /** Each route takes the path's query (or posted JSON body) and answers JSON. */
    private val routes = mapOf<String, (JsonObject) -> JsonElement>(
        "/cart/info" to ::cartInfo
    )

    fun start() = apply {
        routes.forEach { (path, handler) ->
            server.createContext(path) { exchange ->
                val request = JsonObject()
                exchange.requestURI.rawQuery?.split("&")?.forEach {
                    val (key, value) = it.split("=", limit = 2) + ""
                    request.addProperty(key, java.net.URLDecoder.decode(value, "UTF-8"))
                }
                val body = exchange.requestBody.reader().readText()
                if (body.isNotBlank()) JsonParser.parseString(body).asJsonObject.entrySet()
                    .forEach { (key, value) -> request.add(key, value) }
                val answer = runCatching { gson.toJson(handler(request)) }
                val bytes = (answer.getOrNull() ?: "{\"message\":\"${answer.exceptionOrNull()?.message}\"}").toByteArray()
                exchange.responseHeaders.add("Content-Type", "application/json")
                exchange.sendResponseHeaders(if (answer.isSuccess) 200 else 404, bytes.size.toLong())
                exchange.responseBody.use { it.write(bytes) }
            }
        }
        server.start()
    }

    fun stop() = server.stop(0)

    private fun list(name: String): List<JsonObject> = data.getAsJsonArray(name).map { it.asJsonObject }

    private fun byId(name: String, id: String) =
        list(name).firstOrNull { it["id"].asString == id } ?: error("no $name $id")

    private fun company(id: String) = byId("companies", id)

    /** The posted lines at the data's prices (an item's price plus its modifiers'), times each count. */
    private fun cartSum(lines: JsonArray): Double = lines.sumOf { element ->
        val line = element.asJsonObject
        val item = byId("items", line["id"].asString)
        val modifiers = list("modifierGroups").flatMap { it.getAsJsonArray("modifiers").map { m -> m.asJsonObject } }
        val modifiersPrice = line.getAsJsonArray("modifiers").flatMap { it.asJsonObject.getAsJsonArray("modifiers") }
            .sumOf { posted ->
                val modifier = modifiers.first { it["id"].asString == posted.asJsonObject["id"].asString }
                modifier["price"].asDouble * posted.asJsonObject["count"].asInt
            }
        (item["price"].asDouble + modifiersPrice) * line["count"].asInt
    }

    private fun cartInfo(request: JsonObject): JsonElement {
        val company = company(request["companyId"].asString)
        val sum = cartSum(JsonParser.parseString(request["cartItems"].asString).asJsonArray)
        // a popup rule of the company's applies from its cart sum on
        val popup = company.getAsJsonArray("cartPopups")?.map { it.asJsonObject }
            ?.lastOrNull { sum >= it["fromSum"].asDouble }
        return JsonObject().apply {
            addProperty("itemsPrice", sum)
            add("freeDeliveryFromAmount", company["freeDeliveryFromAmount"])
            add("popupData", popup?.let { JsonObject().apply { add("title", it["title"]); add("messages", it["messages"]) } })
        }
    }
}

fun main(args: Array<String>) {
    val server = ApiServer(args.firstOrNull()?.toInt() ?: 8089).start()
    println("API stand-in on http://127.0.0.1:${server.port}/")
}
