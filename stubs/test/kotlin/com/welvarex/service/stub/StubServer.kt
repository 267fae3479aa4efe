// Stand-in for the app's backend (https://shop.example/api/), which can't be had here: a small HTTP
// server on 127.0.0.1 that serves every endpoint of Api from the seed data in stub/seed.json, keeps
// the changes while it runs, and serves its own images and uploaded files.
package com.welvarex.service.stub

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

class StubServer {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val gson = GsonBuilder().serializeNulls().create()
    private val seed: JsonObject
    private val users: List<JsonObject>
    private val tokens = HashMap<String, Int>()
    private val pushTokens = HashMap<String, String>()
    private val serviceRequests: MutableList<JsonObject>
    private val messages: MutableList<JsonObject>
    private val cleanings = ArrayList<JsonObject>()
    private val uploads = HashMap<String, ByteArray>()

    /** The base URL that the app's setting points at, such as http://127.0.0.1:PORT/api/. */
    val baseUrl: String
        get() = "http://127.0.0.1:${server.address.port}/api/"

    init {
        val text = javaClass.classLoader.getResource("stub/seed.json")!!.readText()
        seed = JsonParser().parse(text.replace("{base}", "http://127.0.0.1:{port}/")).asJsonObject
        users = list("users")
        serviceRequests = list("service_requests").toMutableList()
        messages = list("messages").toMutableList()
        server.createContext("/") { exchange ->
            try {
                handle(exchange)
            } catch (e: Exception) {
                e.printStackTrace()
                send(exchange, 500, "text/plain", (e.message ?: "error").toByteArray())
            }
        }
    }

    fun start(): StubServer {
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    private fun list(key: String): List<JsonObject> = seed.getAsJsonArray(key).map { it.asJsonObject }

    private fun find(key: String, id: Int): JsonObject? = list(key).firstOrNull { it.int("id") == id }

    private fun JsonObject.int(key: String): Int = get(key).asInt

    private fun JsonObject.str(key: String): String = get(key).asString

    private class Reply(val status: Int, val body: JsonElement)

    private fun ok(body: JsonElement) = Reply(200, body)

    private fun data(element: JsonElement): Reply = ok(JsonObject().apply { add("data", element) })

    private fun result(success: Boolean, message: String): Reply =
            ok(JsonObject().apply { addProperty("success", if (success) 1 else 0); addProperty("message", message) })

    private fun notFound() = Reply(404, JsonObject().apply { addProperty("message", "Not found") })

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.rawPath
        val port = server.address.port.toString()
        when {
            path.startsWith("/images/") -> {
                val file = javaClass.classLoader.getResource("stub" + path)
                if (file == null) send(exchange, 404, "text/plain", ByteArray(0))
                else send(exchange, 200, "image/png", file.readBytes())
            }
            path.startsWith("/files/") -> {
                val bytes = uploads[path.removePrefix("/files/")]
                if (bytes == null) send(exchange, 404, "text/plain", ByteArray(0))
                else send(exchange, 200, "application/octet-stream", bytes)
            }
            path.startsWith("/api/") -> {
                val query = parseForm(exchange.requestURI.rawQuery ?: "")
                val body = exchange.requestBody.readBytes()
                val reply = route(exchange.requestMethod, path.removePrefix("/api/"), query, body,
                        exchange.requestHeaders.getFirst("Authorization"), exchange.requestHeaders.getFirst("Content-Type") ?: "")
                val json = gson.toJson(reply.body).replace("{port}", port)
                send(exchange, reply.status, "application/json", json.toByteArray())
            }
            else -> send(exchange, 404, "text/plain", ByteArray(0))
        }
    }

    private fun send(exchange: HttpExchange, status: Int, type: String, bytes: ByteArray) {
        exchange.responseHeaders.set("Content-Type", type)
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) }
        exchange.close()
    }

    private fun route(method: String, path: String, query: Map<String, String>, body: ByteArray, token: String?, type: String): Reply {
        val json = if (type.startsWith("application/json")) JsonParser().parse(String(body)).asJsonObject else JsonObject()
        if (method == "POST" && path == "v1/auth/signin/service") return signIn(json)
        val user = tokens[token]?.let { id -> users.first { it.int("id") == id } }
                ?: return result(false, "Unauthorised")
        val segments = path.split("/")
        return when {
            method == "POST" && path == "v1/auth/token/fcm" -> {
                pushTokens[json.str("device_id")] = json.str("fcm_token")
                result(true, "Token saved")
            }
            method == "POST" && path == "v1/auth/signout" -> {
                tokens.remove(token)
                pushTokens.remove(json.get("device_id")?.asString)
                result(true, "Signed out")
            }
            method == "POST" && path == "v1/user/password" -> changePassword(user, json)
            method == "GET" && path == "v1/user/profile" -> data(publicUser(user))
            method == "GET" && path == "v1/user/operators" ->
                data(array(users.filter { it.int("parent_id") == user.int("id") }.map { publicUser(it) }))
            segments[1] == "conversation" && segments.size == 3 -> {
                val other = segments[2].toInt()
                if (method == "POST") sendMessage(user, other, json) else conversation(user, other, page(query))
            }
            method == "GET" && path == "v1/service-information" -> data(array(list("information")))
            method == "GET" && path.startsWith("v1/product/sub-category/") -> {
                val category = list("categories").firstOrNull { it.str("slug") == segments[3] } ?: return notFound()
                data(array(list("sub_categories").filter { it.int("category_id") == category.int("id") }.map { subCategory(it, false) }))
            }
            method == "GET" && path == "v1/product" -> {
                val sub = query["sub_category"]?.toIntOrNull() ?: 0
                paged(list("products").filter { sub == 0 || it.int("sub_category_id") == sub }.map { product(it, false) }, page(query))
            }
            method == "GET" && segments[1] == "product" && segments.size == 3 ->
                segments[2].toIntOrNull()?.let { find("products", it) }?.let { data(product(it, true)) } ?: notFound()
            method == "GET" && segments.size == 4 && segments[1] == "order" && segments[2] == "item" -> {
                val code = URLDecoder.decode(segments[3], "UTF-8")
                list("order_items").firstOrNull { it.str("code") == code }?.let { data(orderItem(it, true)) } ?: notFound()
            }
            method == "GET" && path == "v1/cleaning-activity" -> {
                val running = cleanings.firstOrNull { it.int("user_id") == user.int("id") && !it.has("end_date") }
                val item = running?.let { find("order_items", it.int("item_id")) }
                data(JsonObject().apply {
                    addProperty("id", item?.int("id") ?: 0)
                    addProperty("code", item?.str("code") ?: "")
                    addProperty("is_from_distributor", false)
                    add("activity", running ?: JsonNull.INSTANCE)
                })
            }
            method == "POST" && segments[1] == "cleaning-activity" && segments.size == 3 -> cleaning(user, segments[2].toInt(), json)
            method == "GET" && path == "v1/service-request/type" -> data(array(list("service_request_types")))
            method == "GET" && path == "v1/service-request" -> {
                val states = if (query["status"] == "solved") listOf(3) else listOf(1, 2)
                val visible = serviceRequests.filter { it.int("status") in states && canSee(user, it) }.sortedByDescending { it.int("id") }
                paged(visible.map { serviceRequest(it) }, page(query))
            }
            method == "POST" && path == "v1/service-request" -> createServiceRequest(user, body, type)
            segments[1] == "service-request" && segments.size >= 3 -> {
                val request = segments[2].toIntOrNull()?.let { id -> serviceRequests.firstOrNull { it.int("id") == id } }
                if (request == null || !canSee(user, request)) return notFound()
                when {
                    method == "GET" && segments.size == 3 -> data(serviceRequest(request))
                    method == "POST" && segments.size == 4 && segments[3] == "confirm" ->
                        if (user.int("role_id") != 4) result(false, "Only a supervisor can confirm a request")
                        else if (request.int("status") != 1) result(false, "This request is not waiting")
                        else { request.addProperty("status", 2); result(true, "Service request confirmed") }
                    method == "POST" && segments.size == 4 && segments[3] == "stop" -> {
                        val report = json.get("report")?.asString ?: ""
                        if (user.int("role_id") != 5) result(false, "Only an operator can stop a request")
                        else if (request.int("status") != 2) result(false, "This request is not confirmed")
                        else if (report.isBlank()) result(false, "The report is required")
                        else { request.addProperty("status", 3); request.addProperty("report", report); result(true, "Service request solved") }
                    }
                    else -> notFound()
                }
            }
            else -> notFound()
        }
    }

    private fun signIn(json: JsonObject): Reply {
        val user = users.firstOrNull {
            it.str("employee_number") == json.get("employee_number")?.asString && it.str("password") == json.get("password")?.asString
        } ?: return result(false, "Unauthorised")
        val token = "Bearer " + UUID.randomUUID().toString()
        tokens[token] = user.int("id")
        return ok(JsonObject().apply {
            addProperty("success", 1)
            addProperty("message", "Signed in")
            add("data", JsonObject().apply { add("user", publicUser(user)); addProperty("access_token", token) })
        })
    }

    private fun changePassword(user: JsonObject, json: JsonObject): Reply {
        val new = json.get("new_password")?.asString ?: ""
        return when {
            json.get("old_password")?.asString != user.str("password") -> result(false, "The old password is wrong")
            new.isEmpty() || new != json.get("confirm_password")?.asString -> result(false, "The new password and its confirmation differ")
            else -> { user.addProperty("password", new); result(true, "Password changed") }
        }
    }

    private fun publicUser(user: JsonObject): JsonObject = user.deepCopy().apply {
        remove("password")
        getAsJsonObject("profile").addProperty("employee_number", user.str("employee_number"))
    }

    private fun page(query: Map<String, String>) = query["page"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1

    private fun paged(items: List<JsonObject>, page: Int, perPage: Int = 20): Reply {
        val from = (page - 1) * perPage
        val chunk = items.drop(from).take(perPage)
        val last = maxOf(1, (items.size + perPage - 1) / perPage)
        return ok(JsonObject().apply {
            add("data", array(chunk))
            add("links", JsonObject().apply {
                addProperty("first", "?page=1")
                addProperty("last", "?page=$last")
                addProperty("prev", if (page > 1) "?page=${page - 1}" else null)
                addProperty("next", if (page < last) "?page=${page + 1}" else null)
            })
            add("meta", JsonObject().apply {
                addProperty("current_page", page)
                addProperty("from", if (chunk.isEmpty()) 0 else from + 1)
                addProperty("last_page", last)
                addProperty("per_page", perPage)
                addProperty("to", from + chunk.size)
                addProperty("total", items.size)
                addProperty("path", "")
            })
        })
    }

    private fun array(items: List<JsonElement>) = JsonArray().apply { items.forEach { add(it) } }

    private fun conversation(user: JsonObject, other: Int, page: Int): Reply {
        val me = user.int("id")
        val thread = messages.filter { (it.int("from") == me && it.int("to") == other) || (it.int("from") == other && it.int("to") == me) }
        val newestFirst = thread.asReversed().mapIndexed { index, message ->
            val sender = users.first { it.int("id") == message.int("from") }
            JsonObject().apply {
                addProperty("id", thread.size - index)
                add("sender", JsonObject().apply {
                    addProperty("id", sender.int("id"))
                    addProperty("is_active", true)
                    addProperty("parent_id", sender.int("parent_id"))
                    addProperty("name", sender.str("name"))
                    addProperty("email", sender.str("email"))
                })
                addProperty("message", message.str("message"))
                addProperty("date", message.str("created_at").substring(0, 10))
                addProperty("time", message.str("created_at").substring(11, 16))
                addProperty("created_at", message.str("created_at"))
            }
        }
        return paged(newestFirst, page)
    }

    private fun sendMessage(user: JsonObject, other: Int, json: JsonObject): Reply {
        val text = json.get("message")?.asString ?: ""
        if (users.none { it.int("id") == other }) return result(false, "Unknown user")
        if (text.isBlank()) return result(false, "The message is empty")
        messages.add(JsonObject().apply {
            addProperty("from", user.int("id"))
            addProperty("to", other)
            addProperty("message", text)
            addProperty("created_at", now())
        })
        return result(true, "Message sent")
    }

    private fun now() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())

    private fun subCategory(sub: JsonObject, withCategory: Boolean): JsonObject = sub.deepCopy().apply {
        remove("category_id")
        if (withCategory) add("category", find("categories", sub.int("category_id")))
    }

    private fun product(product: JsonObject, detail: Boolean): JsonObject = JsonObject().apply {
        for (key in listOf("id", "price", "weight", "code", "name", "description", "created_at")) add(key, product.get(key))
        addProperty("price_str", "Rp " + String.format(Locale.US, "%,d", product.int("price")))
        addProperty("slug", product.str("code").lowercase())
        addProperty("thumbnail", "http://127.0.0.1:{port}/images/product.png")
        val sub = find("sub_categories", product.int("sub_category_id"))!!
        add("sub_category", subCategory(sub, true))
        if (detail) {
            add("images", array(listOf(JsonObject().apply { addProperty("id", 1); addProperty("image", "http://127.0.0.1:{port}/images/product.png") })))
            add("technical_specifications", product.get("technical_specifications"))
            add("equipment_specifications", product.get("equipment_specifications"))
            add("instructions", array(product.getAsJsonArray("instructions").map {
                it.asJsonObject.deepCopy().apply { addProperty("thumbnail", "http://127.0.0.1:{port}/images/manual.png") }
            }))
        } else {
            add("stock", JsonObject().apply {
                addProperty("id", product.int("id"))
                addProperty("product_id", product.int("id"))
                addProperty("qty_available", product.int("qty_available"))
                addProperty("qty_sold", product.int("qty_sold"))
                addProperty("user_distributor_id", 0)
            })
        }
    }

    private fun orderItem(item: JsonObject, withProduct: Boolean): JsonObject = item.deepCopy().apply {
        remove("product_id")
        if (withProduct) {
            add("product", product(find("products", item.int("product_id"))!!, false))
            add("activity", cleanings.firstOrNull { it.int("item_id") == item.int("id") && !it.has("end_date") } ?: JsonNull.INSTANCE)
        }
    }

    private fun cleaning(user: JsonObject, itemId: Int, json: JsonObject): Reply {
        find("order_items", itemId) ?: return notFound()
        val running = cleanings.firstOrNull { it.int("item_id") == itemId && !it.has("end_date") }
        val stamp = now()
        return if (json.get("work")?.asInt == 1) {
            if (running != null) return result(false, "A cleaning is already running for this unit")
            cleanings.add(JsonObject().apply {
                addProperty("id", cleanings.size + 1)
                addProperty("item_id", itemId)
                addProperty("user_id", user.int("id"))
                addProperty("start_date", stamp.substring(0, 10))
                addProperty("start_time", stamp.substring(11))
                for (key in listOf("longitude", "latitude", "location_address")) addProperty("start_$key", json.get(key)?.asString ?: "")
            })
            result(true, "Cleaning started")
        } else {
            if (running == null) return result(false, "No cleaning is running for this unit")
            running.addProperty("end_date", stamp.substring(0, 10))
            running.addProperty("end_time", stamp.substring(11))
            for (key in listOf("longitude", "latitude", "location_address")) running.addProperty("end_$key", json.get(key)?.asString ?: "")
            result(true, "Cleaning stopped")
        }
    }

    /** An operator sees the requests that they filed; a supervisor those of their operators. */
    private fun canSee(user: JsonObject, request: JsonObject): Boolean {
        val owner = users.first { it.int("id") == request.int("user_id") }
        return owner.int("id") == user.int("id") || owner.int("parent_id") == user.int("id")
    }

    private fun serviceRequest(request: JsonObject): JsonObject = request.deepCopy().apply {
        remove("user_id"); remove("order_item_id"); remove("type_id")
        addProperty("code", String.format(Locale.US, "SR-%04d", request.int("id")))
        addProperty("status_str", listOf("", "Waiting", "Confirmed", "Solved")[request.int("status")])
        add("type", find("service_request_types", request.int("type_id")))
        add("order_item", orderItem(find("order_items", request.int("order_item_id"))!!, false))
    }

    private fun createServiceRequest(user: JsonObject, body: ByteArray, type: String): Reply {
        val boundary = type.substringAfter("boundary=", "").trim('"')
        if (boundary.isEmpty()) return Reply(400, JsonObject())
        val fields = HashMap<String, String>()
        var fileName = ""
        // Latin-1 keeps every byte as one char, so a file's bytes come back unchanged.
        for (part in String(body, Charsets.ISO_8859_1).split("--$boundary")) {
            val head = part.substringBefore("\r\n\r\n", "")
            val name = Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: continue
            val value = part.substringAfter("\r\n\r\n").removeSuffix("\r\n")
            val file = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1)
            if (file != null) {
                fileName = "${serviceRequests.size + 1}-$file"
                uploads[fileName] = value.toByteArray(Charsets.ISO_8859_1)
            } else {
                fields[name] = String(value.toByteArray(Charsets.ISO_8859_1), Charsets.UTF_8)
            }
        }
        val itemId = fields["order_item_id"]?.toIntOrNull() ?: 0
        val typeId = fields["type_id"]?.toIntOrNull() ?: 0
        if (find("order_items", itemId) == null || find("service_request_types", typeId) == null) {
            return result(false, "Unknown unit or type")
        }
        if (fields["description"].isNullOrBlank()) return result(false, "The description is required")
        serviceRequests.add(JsonObject().apply {
            addProperty("id", (serviceRequests.maxOfOrNull { it.int("id") } ?: 0) + 1)
            addProperty("user_id", user.int("id"))
            addProperty("order_item_id", itemId)
            addProperty("type_id", typeId)
            addProperty("status", 1)
            for (key in listOf("description", "location_address", "longitude", "latitude", "preferred_at")) addProperty(key, fields[key] ?: "")
            addProperty("report", "")
            addProperty("file", if (fileName.isEmpty()) "" else "http://127.0.0.1:{port}/files/$fileName")
            addProperty("created_at", now())
        })
        return result(true, "Service request sent")
    }

    private fun parseForm(text: String): Map<String, String> = text.split("&").filter { it.contains("=") }.associate {
        URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8")
    }
}
