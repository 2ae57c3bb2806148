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
import kotlin.math.cos
import kotlin.math.pow

class ApiServer(val port: Int = 8089, dataFile: File = File("stubs/server/data.json")) {

    val data: JsonObject = JsonParser.parseString(dataFile.readText()).asJsonObject
    private val gson = Gson()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    /** Each route takes the path's query (or posted JSON body) and answers JSON. */
    private val routes = mapOf<String, (JsonObject) -> JsonElement>(
        "/cart/info" to ::cartInfo,
        // the map screen
        "/user/addresses" to ::userAddresses,
        "/cities" to ::cities,
        "/city/company-addresses" to ::cityCompanyAddresses,
        "/geocoding/reverse" to ::reverseGeocoding,
        // the cart and the item sheet
        "/city" to ::city,
        "/company" to ::companyInfo,
        "/company/categories" to ::companyCategories,
        "/company/items" to ::companyItems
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
        val lines = JsonParser.parseString(request["cartItems"].asString).asJsonArray
        val sum = cartSum(lines)
        // a popup rule of the company's applies from its cart sum on
        val popup = company.getAsJsonArray("cartPopups")?.map { it.asJsonObject }
            ?.lastOrNull { sum >= it["fromSum"].asDouble }
        val itemsIds = lines.map { it.asJsonObject["id"].asString }
        // the promotions of the posted items and the company's promotions on all items; applied
        // from their minimum amount on
        val itemsPromotionsIds = itemsIds.flatMap { id -> byId("items", id).getAsJsonArray("promotionsIds").map { it.asString } }
        val promotions = list("promotions").filter {
            itemsPromotionsIds.contains(it["id"].asString) ||
                it["companyId"]?.asString == company["id"].asString && it["applicableOnAllItems"].asBoolean
        }
        return JsonObject().apply {
            addProperty("itemsPrice", sum)
            add("freeDeliveryFromAmount", company["freeDeliveryFromAmount"])
            add("popupData", popup?.let { JsonObject().apply { add("title", it["title"]); add("messages", it["messages"]) } })
            // the company's recommended items that the cart does not hold yet
            add("recommendedItemsIds", gson.toJsonTree(company.getAsJsonArray("recommendedItemsIds")?.map { it.asString }
                ?.filter { !itemsIds.contains(it) }.orEmpty()))
            add("promotions", gson.toJsonTree(promotions))
            add("appliedPromotionsIds", gson.toJsonTree(promotions.filter { sum >= (it["minAmount"]?.takeIf { m -> !m.isJsonNull }?.asDouble ?: 0.0) }
                .map { it["id"].asString }))
        }
    }

    /** A city as the app's CityDto. */
    private fun city(request: JsonObject): JsonElement {
        val city = byId("cities", request["cityId"].asString)
        val position = JsonObject().apply { add("latitude", city["latitude"]); add("longitude", city["longitude"]) }
        return city.deepCopy().apply {
            add("currency", JsonObject().apply { add("formatted", city["currency"].asJsonObject["symbol"]); add("token", city["currency"].asJsonObject["code"]) })
            add("centerCoordinates", position)
            add("mapCenterCoordinates", position)
            add("mapZoomMobile", city["zoom"])
            add("deliveryTypes", JsonArray())
            add("promotions", JsonArray())
        }
    }

    /** A company as the app's CompanyDto: its minimum order amount as its order minimum settings. */
    private fun companyInfo(request: JsonObject): JsonElement {
        val company = company(request["companyId"].asString).deepCopy()
        listOf("paymentTypes", "deliveryTypes", "promotions", "addresses", "schedule").forEach { company.add(it, JsonArray()) }
        company.add("orderMinimumAmountSettings", JsonObject().apply {
            addProperty("enabled", company.has("minOrderAmount"))
            add("amount", company["minOrderAmount"])
        })
        return company
    }

    private fun companyCategories(request: JsonObject): JsonElement = JsonObject().apply {
        add("items", gson.toJsonTree(list("categories").filter { it["companyId"].asString == request["companyId"].asString }
            .map { it.deepCopy().apply { add("appearanceSettings", JsonObject().apply { addProperty("displayType", 0) }) } }))
        addProperty("hasNext", false)
    }

    /** The company's items, the modifier groups and promotions they name. */
    private fun companyItems(request: JsonObject): JsonElement {
        val items = list("items").filter { it["companyId"].asString == request["companyId"].asString }
        fun named(name: String, idsField: String) = list(name).filter { entry ->
            items.any { item -> item[idsField]?.takeIf { !it.isJsonNull }?.asJsonArray?.any { it.asString == entry["id"].asString } == true }
        }
        return JsonObject().apply {
            add("items", gson.toJsonTree(items))
            add("modifierGroups", gson.toJsonTree(named("modifierGroups", "modifierGroupsIds")))
            add("promotions", gson.toJsonTree(named("promotions", "promotionsIds")))
        }
    }

    // the map screen

    private fun lat(position: JsonElement) = position.asJsonObject["latitude"].asDouble

    private fun lng(position: JsonElement) = position.asJsonObject["longitude"].asDouble

    /** Ray casting: whether the point lies inside the polygon (a list of positions). */
    private fun inPolygon(latitude: Double, longitude: Double, polygon: JsonArray) = (0 until polygon.size()).count { i ->
        val a = polygon[i]
        val b = polygon[(i + 1) % polygon.size()]
        (lng(a) > longitude) != (lng(b) > longitude) &&
            latitude < lat(a) + (longitude - lng(a)) / (lng(b) - lng(a)) * (lat(b) - lat(a))
    } % 2 == 1

    private fun cityCompanyAddressList(cityId: JsonElement?) =
        list("companyAddresses").filter { company(it["companyId"].asString)["cityId"] == cityId }

    /** Inside the delivery zone (polygon) of one of the city's company addresses. */
    private fun inDeliveryZone(cityId: JsonElement?, latitude: Double, longitude: Double) =
        cityCompanyAddressList(cityId).any { address ->
            address["polygon"]?.takeIf { it.isJsonArray }?.let { inPolygon(latitude, longitude, it.asJsonArray) } == true
        }

    private fun cityCenter(city: JsonObject) =
        JsonObject().apply { add("latitude", city["latitude"]); add("longitude", city["longitude"]) }

    private fun userAddresses(request: JsonObject) = JsonArray().apply {
        list("userAddresses").forEach { address ->
            val position = address["position"]
            add(address.deepCopy().apply {
                addProperty("inCityPolygon", inDeliveryZone(address["cityId"], lat(position), lng(position)))
            })
        }
    }

    private fun cities(request: JsonObject) = JsonArray().apply {
        list("cities").forEach { city ->
            add(JsonObject().apply {
                listOf("id", "name", "url", "status").forEach { add(it, city[it]) }
                add("centerCoordinates", cityCenter(city))
                add("mapZoomMobile", city["zoom"])
                add("mapCenterCoordinates", cityCenter(city))
            })
        }
    }

    private fun cityCompanyAddresses(request: JsonObject): JsonElement {
        val city = byId("cities", request["cityId"].asString)
        return JsonObject().apply {
            add("city", JsonObject().apply {
                add("id", city["id"])
                add("mapZoomMobile", city["zoom"])
                add("mapCenterCoordinates", cityCenter(city))
                add("polygon", city["polygon"])
            })
            add("companyAddresses", JsonArray().apply {
                cityCompanyAddressList(city["id"]).forEach { address ->
                    val company = company(address["companyId"].asString)
                    add(address.deepCopy().apply {
                        add("companyName", company["name"])
                        addProperty("companyLogo", company["logo"]?.asString ?: "")
                    })
                }
            })
        }
    }

    /** The data's address nearest to the point, its city, and whether the point is in a delivery zone there. */
    private fun reverseGeocoding(request: JsonObject): JsonElement {
        val latitude = request["latitude"].asDouble
        val longitude = request["longitude"].asDouble
        val scale = cos(Math.toRadians(latitude))
        val address = list("addresses").minBy {
            (lat(it["position"]) - latitude).pow(2) + ((lng(it["position"]) - longitude) * scale).pow(2)
        }
        val city = list("cities").firstOrNull { it["id"] == address["cityId"] }
        return JsonObject().apply {
            add("geocodedAddress", JsonObject().apply {
                add("cityName", city?.get("name"))
                add("street", address["street"])
                add("house", address["house"])
                add("position", address["position"])
                addProperty("formattedName", "${address["street"].asString}, ${address["house"].asString}")
            })
            add("cityId", city?.get("id"))
            addProperty("isCitySupported", city != null)
            addProperty("isInDeliveryZone", inDeliveryZone(city?.get("id"), latitude, longitude))
            add("cityMonoCompanyId", city?.get("monoCompanyId"))
        }
    }
}

fun main(args: Array<String>) {
    val server = ApiServer(args.firstOrNull()?.toInt() ?: 8089).start()
    println("API stand-in on http://127.0.0.1:${server.port}/")
}
