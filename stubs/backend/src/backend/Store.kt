// The stand-in backend's state and rules: what each endpoint answers, computed from the seeded data
// and from what the app sends.
package backend

import org.json.JSONArray
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.roundToLong
import kotlin.math.sin
import kotlin.math.sqrt

class Reply(val status: Int, val body: JSONObject)

class Store(val seed: JSONObject) {
    private val merchants = seed.getJSONArray("merchants").objects().associateBy { it.getString("id") }
    private val outlets = seed.getJSONArray("outlets").objects()
    private val products = seed.getJSONArray("products").objects()
    private val vouchers = seed.getJSONArray("vouchers").objects()
    private val paymentMethods = seed.getJSONArray("paymentMethods").objects()
    private val users = seed.getJSONArray("users").objects().associateBy { it.getString("phone") }.toMutableMap()
    private val otps = mutableMapOf<String, String>()
    private val verified = mutableSetOf<String>()
    private val tokens = mutableMapOf<String, String>()
    private val sessions = mutableMapOf<String, JSONObject>()
    val transactions = mutableListOf<JSONObject>()
    private var counter = 1000

    init {
        users.values.forEach { user ->
            user.put("history", JSONArray())
            user.put("favorites", JSONArray())
            if (!user.has("addresses")) user.put("addresses", JSONArray())
        }
    }

    /** The one-time code last issued to a phone, as it would arrive by message. */
    @Synchronized
    fun otp(phone: String): String? = otps[phone]

    @Synchronized
    fun user(phone: String): JSONObject? = users[phone]

    @Synchronized
    fun transaction(receiptCode: String): JSONObject? = transactions.firstOrNull { it.getString("receiptCode") == receiptCode }

    /** Pays a billing, as the bank would: an order moves on, a top-up credits the balance. */
    @Synchronized
    fun pay(receiptCode: String) {
        val trx = transaction(receiptCode) ?: return
        if (trx.getString("status") != "initial") return
        val user = users.getValue(trx.getString("phone"))
        if (trx.getBoolean("isTopUp")) {
            trx.put("status", "done")
            user.put("balance", user.getLong("balance") + trx.getLong("amount"))
            history(user, "in", "Top up", trx.getLong("amount"))
        } else {
            trx.put("status", "waiting")
        }
    }

    /** Moves an order along as the outlet works on it. */
    @Synchronized
    fun advance(receiptCode: String, status: String) {
        transaction(receiptCode)?.put("status", status)
    }

    @Synchronized
    fun handle(path: String, query: Map<String, String>, body: JSONObject, token: String): Reply {
        val user = tokens[token]?.let { users[it] }
        if (path == "forward") {
            val qs = body.optJSONObject("query_string") ?: JSONObject()
            val b = body.optJSONObject("body") ?: JSONObject()
            val route = query["r"] ?: ""
            if (route in authorized && user == null) return unauthorized()
            return forward(route, qs, b, user)
        }
        if (path.startsWith("user/") && path !in publicUserPaths || path == "user") {
            if (user == null) return unauthorized()
        }
        return when (path) {
            "config" -> seed.getJSONObject("config").opt(query["key"] ?: "")?.let { ok(it) }
                ?: fail("404", "Unknown setting", "Pengaturan tidak dikenal")
            "auth/register/token" -> requestOtp(query["phoneNumber"] ?: "")
            "auth/register/validateOtp" -> validateOtp(body.optString("phoneNumber"), body.optString("otp"))
            "auth/login" -> login(body.optString("username"), body.optString("password"))
            "auth/register" -> register(body)
            "auth/resetpass" -> resetPin(body.optString("username"))
            "user" -> ok(profile(user!!))
            "user/logout" -> { tokens.remove(token); ok(JSONObject()) }
            "user/balance" -> ok(JSONObject().put("balance", user!!.getLong("balance").toString()))
            "user/updateProfile" -> {
                user!!.put("name", body.optString("name")).put("email", body.optString("email"))
                ok(profile(user), "Profile saved", "Profil disimpan")
            }
            "user/changeCredential" -> if (user!!.getString("pin") != body.optString("credential")) {
                fail("12", "The old PIN is wrong", "PIN lama salah")
            } else {
                user.put("pin", body.optString("newCredential"))
                ok(JSONObject(), "PIN changed", "PIN diganti")
            }
            "user/notification/register" -> { user!!.put("pushId", body.optString("token")); ok(JSONObject()) }
            "user/menu/category" -> ok(JSONObject().put("menuCategory", seed.getJSONArray("menuCategories")))
            "user/cancel/reasons" -> ok(JSONObject().put("cancelReason", seed.getJSONObject("cancelReasons")
                .getJSONArray(if (query["lang"] == "en") "en" else "in")))
            "user/topup/list" -> ok(JSONObject().put("topupMethod", seed.getJSONArray("topupMethods")))
            "user/account/history" -> accountHistory(user!!, query["onPage"]?.toIntOrNull() ?: 1, query["pageSize"]?.toIntOrNull() ?: 5)
            "product/preorder/filter/period" -> ok(JSONObject().put("preorderPeriod", seed.getJSONArray("preorderPeriods"))
                .put("salesType", JSONArray(listOf("takeAway", "onlineDriver"))))
            else -> fail("404", "Unknown endpoint $path", "Endpoint tidak dikenal $path")
        }
    }

    private fun forward(route: String, qs: JSONObject, b: JSONObject, user: JSONObject?): Reply = when (route) {
        "v2/getoutletbylocation" -> ok(page(nearby(location(qs), qs.optString("filter")), qs).map { outletV2(it, location(qs)) }.array())
        "v2/getoutletbycategory" -> ok(page(nearby(location(qs), qs.optString("filter"))
            .filter { merchant(it).getString("category") == qs.optString("category") }, qs).map { outletV2(it, location(qs)) }.array())
        "v2/getoutletbymerchant" -> ok(page(nearby(location(qs), "").filter { it.getString("merchantId") == qs.optString("merchantId") }, qs)
            .map { outletV2(it, location(qs)) }.array())
        "getpromooutlet" -> ok(page(nearby(location(qs), "").filter { it.optBoolean("promo") }, qs).map { posOutlet(it, location(qs)) }.array())
        "gethotpromo" -> ok(page(seed.getJSONArray("hotPromos").objects().sortedBy { distance(location(qs), outlet(it.getString("outletName"))!!) }, qs)
            .map { hotPromo(it, location(qs)) }.array())
        "getstaticbanner" -> ok(seed.getJSONArray("banners"))
        "getproduct" -> menu(qs)
        "getproductpreorder" -> ok(page(products.filter {
            it.optBoolean("isPreorder") && (qs.optString("period") in listOf("", "all") || it.optInt("preorderPeriod").toString() == qs.optString("period")) &&
                it.getString("name").contains(qs.optString("filter"), true)
        }, qs).map { product(it, outlets.first { o -> o.getString("merchantId") == it.getString("merchantId") }, "onlineDriver") }.array())
        "getgeocode" -> {
            val here = Pair(qs.optString("lat").toDoubleOrNull() ?: 0.0, qs.optString("lng").toDoubleOrNull() ?: 0.0)
            val place = seed.getJSONArray("places").objects().minByOrNull { km(here, Pair(it.getDouble("lat"), it.getDouble("lng"))) }
            ok(JSONObject().put("formattedAddress", place?.getString("name") ?: ""))
        }
        "getalladdress" -> ok(user!!.getJSONArray("addresses"))
        "addaddress" -> addAddress(user!!, b)
        "removeaddress" -> {
            val kept = user!!.getJSONArray("addresses").objects().filter { it.getInt("id") != b.optInt("id") }
            if (kept.none { it.getBoolean("is_default") }) kept.firstOrNull()?.put("is_default", true)
            user.put("addresses", kept.array())
            ok(JSONObject().put("list_address", user.getJSONArray("addresses")))
        }
        "setdefaultaddress" -> {
            user!!.getJSONArray("addresses").objects().forEach { it.put("is_default", it.getInt("id") == b.optInt("id")) }
            ok(JSONObject().put("list_address", user.getJSONArray("addresses")))
        }
        "createcartsession" -> quote(UUID.randomUUID().toString(), b, user)
        "updatecartsession" -> if (sessions.containsKey(qs.optString("sessionId"))) quote(qs.optString("sessionId"), b, user)
            else fail("13", "The cart has expired", "Keranjang sudah kedaluwarsa")
        "getpaymentmethods" -> ok(paymentMethods.map {
            JSONObject().put("id", it.getString("id")).put("title", it.getString("title"))
                .put("balance", if (it.getString("kind") == "credit" && user != null) user.getLong("balance").toString() else "")
        }.array())
        "deliveryinquiryv2" -> delivery(qs.optString("outletName"), b)
        "checkoutv2" -> checkout(user!!, qs.optString("sessionId"))
        "transactionhistory" -> {
            val statuses = qs.optString("status").split(",").filter { it.isNotEmpty() }
            val list = mine(user!!).filter { !it.getBoolean("isTopUp") }
                .filter { statuses.isEmpty() || it.getString("status") in statuses }
                .filter { qs.optString("outletName").isEmpty() || it.getString("outletName") == qs.optString("outletName") }
            val limit = qs.optInt("limit", 10)
            ok(list.drop((qs.optInt("page", 1) - 1) * limit).take(limit).map { transactionJson(it) }.array())
        }
        "transactionmobile" -> transaction(qs.optString("receiptCode"))?.let { ok(transactionJson(it)) }
            ?: fail("404", "Order not found", "Pesanan tidak ditemukan")
        "transactionpending" -> ok(mine(user!!).filter { !it.getBoolean("isTopUp") && it.getString("status") == "initial" && it.has("billing") }
            .map { trx -> transactionJson(trx).apply { put("method", remove("paymentType")); put("billingDetail", JSONObject(trx.getJSONObject("billing").toString()).apply { remove("fee") }) } }.array())
        "ongoingtransaction" -> ok(mine(user!!).filter { it.getString("status") in listOf("waiting", "process", "ready", "delivered") }
            .map { transactionJson(it) }.array())
        "canceltransaction" -> cancel(user!!, qs.optString("receiptCode"), b.optString("reason"))
        "donetransaction" -> mine(user!!).firstOrNull { it.getString("receiptCode") == qs.optString("receiptCode") }
            ?.takeIf { it.getString("status") in listOf("ready", "delivered") }
            ?.let { it.put("status", "done"); ok(JSONObject(), "Order completed", "Pesanan selesai") }
            ?: fail("14", "This order can't be completed yet", "Pesanan belum bisa diselesaikan")
        "transactionrating" -> mine(user!!).firstOrNull { it.getString("receiptCode") == qs.optString("receiptCode") && it.getString("status") in done }
            ?.let {
                it.put("rating", JSONObject().put("rating", b.optInt("rating")).put("review", b.optString("review")))
                ok(JSONObject(), "Thank you for your rating", "Terima kasih atas penilaianmu")
            } ?: fail("14", "Only finished orders can be rated", "Hanya pesanan selesai yang bisa dinilai")
        "topup" -> topUp(user!!, b)
        "topuppending" -> ok(mine(user!!).filter { it.getBoolean("isTopUp") && it.getString("status") == "initial" }.map { transactionJson(it) }.array())
        "cancelbilling" -> mine(user!!).firstOrNull { it.getString("receiptCode") == qs.optString("billingId") && it.getString("status") == "initial" }
            ?.let { it.put("status", "cancelled"); ok(JSONObject(), "Billing cancelled", "Tagihan dibatalkan") }
            ?: fail("14", "This billing can't be cancelled", "Tagihan tidak bisa dibatalkan")
        "addFavorite" -> mine(user!!).firstOrNull { it.getString("receiptCode") == b.optString("receiptCode") }?.let { trx ->
            val favorites = user.getJSONArray("favorites")
            if (favorites.objects().none { it.getString("receiptCode") == trx.getString("receiptCode") }) {
                favorites.put(JSONObject().put("id", "F${++counter}").put("receiptCode", trx.getString("receiptCode"))
                    .put("outletName", trx.getString("outletName")).put("title", trx.getJSONArray("items").objects().joinToString { it.getString("title") })
                    .put("items", trx.getJSONArray("items")))
            }
            ok(JSONObject(), "Saved to favourites", "Disimpan ke favorit")
        } ?: fail("404", "Order not found", "Pesanan tidak ditemukan")
        "listFavorite" -> ok(user!!.getJSONArray("favorites").objects()
            .filter { qs.optString("outletName").isEmpty() || it.getString("outletName") == qs.optString("outletName") }.array())
        "deleteFavorite" -> {
            user!!.put("favorites", user.getJSONArray("favorites").objects().filter { it.getString("id") != qs.optString("favoriteId") }.array())
            ok(JSONObject(), "Favourite deleted", "Favorit dihapus")
        }
        else -> fail("404", "Unknown request $route", "Permintaan tidak dikenal $route")
    }

    //region Sign-in
    private fun requestOtp(phone: String): Reply {
        if (!phone.matches(Regex("0[0-9]{8,13}"))) return fail("11", "Enter a valid phone number", "Masukkan nomor telepon yang benar")
        val code = (100000..999999).random().toString()
        otps[phone] = code
        println("One-time code for $phone: $code")
        return ok(JSONObject().put("wame", "https://wa.me/6281100000000?text=OTP%20$phone"), "The code has been sent", "Kode sudah dikirim")
    }

    private fun validateOtp(phone: String, code: String): Reply {
        if (otps[phone] == null || otps[phone] != code) return fail("11", "The code is wrong", "Kode salah")
        otps.remove(phone)
        verified.add(phone)
        return ok(JSONObject().put("isMember", users.containsKey(phone)))
    }

    private fun login(phone: String, pin: String): Reply {
        val user = users[phone] ?: return fail("12", "This number is not registered", "Nomor belum terdaftar")
        if (user.getString("pin") != pin) return fail("12", "The PIN is wrong", "PIN salah")
        return ok(signIn(user))
    }

    private fun register(body: JSONObject): Reply {
        val phone = body.optString("accountNumber").ifEmpty { body.optString("uid") }
        if (phone !in verified) return fail("11", "Verify the phone number first", "Verifikasi nomor telepon dahulu")
        if (users.containsKey(phone)) return fail("11", "This number is already registered", "Nomor sudah terdaftar")
        if (!body.optString("credential").matches(Regex("[0-9]{6}"))) return fail("11", "The PIN must have 6 digits", "PIN harus 6 angka")
        val user = JSONObject().put("phone", phone).put("name", body.optString("name")).put("email", body.optString("email"))
            .put("pin", body.optString("credential")).put("balance", 0L).put("addresses", JSONArray())
            .put("history", JSONArray()).put("favorites", JSONArray()).put("pushId", body.optString("pushId"))
        users[phone] = user
        verified.remove(phone)
        return ok(signIn(user), "Welcome to DigiResto", "Selamat datang di DigiResto")
    }

    private fun resetPin(phone: String): Reply {
        val user = users[phone] ?: return fail("12", "This number is not registered", "Nomor belum terdaftar")
        val pin = (100000..999999).random().toString()
        user.put("pin", pin)
        println("New PIN for $phone: $pin")
        return ok(JSONObject(), "A new PIN has been sent to $phone", "PIN baru sudah dikirim ke $phone")
    }

    private fun signIn(user: JSONObject): JSONObject {
        val token = UUID.randomUUID().toString()
        tokens[token] = user.getString("phone")
        return profile(user).put("token", token)
    }

    private fun profile(user: JSONObject) = JSONObject().put("phone", user.getString("phone"))
        .put("name", user.optString("name")).put("email", user.optString("email"))
    //endregion

    //region Outlets and menus
    private fun location(qs: JSONObject): Pair<Double, Double>? = when (val l = qs.opt("location")) {
        is JSONArray -> Pair(l.optString(0).toDoubleOrNull() ?: 0.0, l.optString(1).toDoubleOrNull() ?: 0.0)
        is String -> l.split(",").map { it.trim().toDoubleOrNull() ?: 0.0 }.takeIf { it.size == 2 }?.let { Pair(it[0], it[1]) }
        else -> null
    }

    private fun nearby(here: Pair<Double, Double>?, filter: String) = outlets
        .filter { it.getString("name").contains(filter, true) || merchant(it).getString("name").contains(filter, true) }
        .sortedBy { if (here == null) 0.0 else distance(here, it) }

    private fun <T> page(list: List<T>, qs: JSONObject): List<T> {
        val limit = qs.optInt("limit", 10)
        return list.drop(((qs.optString("page").toIntOrNull() ?: 1).coerceAtLeast(1) - 1) * limit).take(limit)
    }

    private fun merchant(outlet: JSONObject) = merchants.getValue(outlet.getString("merchantId"))

    private fun outlet(name: String) = outlets.firstOrNull { it.getString("name") == name }

    private fun distance(here: Pair<Double, Double>?, outlet: JSONObject) =
        if (here == null) 0.0 else km(here, Pair(outlet.getDouble("lat"), outlet.getDouble("lng")))

    private fun km(a: Pair<Double, Double>, b: Pair<Double, Double>): Double {
        val dLat = Math.toRadians(b.first - a.first)
        val dLng = Math.toRadians(b.second - a.second)
        val h = sin(dLat / 2) * sin(dLat / 2) + cos(Math.toRadians(a.first)) * cos(Math.toRadians(b.first)) * sin(dLng / 2) * sin(dLng / 2)
        return 2 * 6371 * asin(sqrt(h))
    }

    private fun distanceText(km: Double) = String.format(Locale.US, "%.1f km", km)

    private fun outletV2(outlet: JSONObject, here: Pair<Double, Double>?) = JSONObject()
        .put("name", outlet.getString("name")).put("merchantId", outlet.getString("merchantId"))
        .put("merchantName", merchant(outlet).getString("name")).put("logo", merchant(outlet).getString("logo"))
        .put("city", outlet.getString("city")).put("address", outlet.getString("address"))
        .put("distance", if (here == null) outlet.getString("city") else distanceText(distance(here, outlet)))
        .put("countOutlet", outlets.count { it.getString("merchantId") == outlet.getString("merchantId") })
        .put("salesTypes", outlet.getJSONArray("salesTypes")).put("status", outlet.getString("status"))
        .put("poCutoff", outlet.getInt("poCutoff"))

    private fun posOutlet(outlet: JSONObject, here: Pair<Double, Double>?) = JSONObject()
        .put("name", outlet.getString("name")).put("merchantName", merchant(outlet).getString("name"))
        .put("merchantLogo", merchant(outlet).getString("logo")).put("merchantCategory", merchant(outlet).getString("category"))
        .put("orderMethod", JSONObject().put("defaultlist", outlet.getJSONArray("salesTypes")))
        .put("detail", JSONObject().put("name", outlet.getString("name")).put("city", outlet.getString("city"))
            .put("address", outlet.getString("address")).put("driverPhone", outlet.getString("driverPhone"))
            .put("location", JSONObject().put("latitude", outlet.getDouble("lat")).put("longitude", outlet.getDouble("lng"))))
        .put("distance", JSONObject().put("text", if (here == null) outlet.getString("city") else distanceText(distance(here, outlet)))
            .put("value", distance(here, outlet)))
        .put("poCutoff", outlet.getInt("poCutoff"))
        .put("poCutoffToShow", String.format(Locale.US, "%02d:%02d", outlet.getInt("poCutoff") / 100, outlet.getInt("poCutoff") % 100))
        .put("isOwnerLoggedIn", true).put("status", outlet.getString("status"))
        .put("rating", outlet.getDouble("rating")).put("totalReview", outlet.getInt("totalReview"))
        .put("lastUpdateTime", now("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")).put("lastUpdateLiteral", "")

    private fun hotPromo(promo: JSONObject, here: Pair<Double, Double>?): JSONObject {
        val outlet = outlet(promo.getString("outletName"))!!
        val json = JSONObject().put("promoId", promo.getString("promoId")).put("promoName", promo.getString("promoName"))
            .put("promoDescription", promo.getString("promoDescription")).put("promoCode", promo.getString("promoCode"))
            .put("promoIcon", "").put("promoBanner", "").put("status", outlet.getString("status")).put("isHotPromo", true)
            .put("distance", JSONObject().put("text", distanceText(distance(here, outlet))).put("value", distance(here, outlet)))
            .put("outlet", posOutlet(outlet, here))
            .put("merchant", JSONObject().put("name", merchant(outlet).getString("name")).put("merchantLogo", merchant(outlet).getString("logo")))
        products.firstOrNull { it.getString("id") == promo.optString("productId") }?.let { json.put("promoProduct", product(it, outlet, "")) }
        return json
    }

    private fun product(p: JSONObject, outlet: JSONObject, salesType: String): JSONObject {
        val json = JSONObject(p.toString()).put("outlet", posOutlet(outlet, null)).put("sku", p.getString("id").uppercase())
            .put("code", p.getString("id")).put("status", if (outlet.getString("status") == "open") "available" else "closed")
        json.remove("merchantId")
        p.optJSONArray("variants")?.let { variants ->
            json.put("variants", variants.objects().map { JSONObject(it.toString()).put("category", p.getString("category")) }.array())
        }
        if (salesType.isNotEmpty()) json.put("salesType", salesType)
        return json
    }

    private fun menu(qs: JSONObject): Reply {
        val outlet = outlet(qs.optString("outletName")) ?: return fail("404", "Outlet not found", "Outlet tidak ditemukan")
        val ids = qs.optJSONArray("productIds")?.let { a -> (0 until a.length()).map { a.getString(it) } } ?: emptyList()
        val category = qs.optString("category")
        val categories = seed.getJSONObject("categories").getJSONArray(outlet.getString("merchantId")).objects()
        val list = products.filter { it.getString("merchantId") == outlet.getString("merchantId") }
            .filter { ids.isEmpty() || it.getString("id") in ids }
            .filter { it.getString("name").contains(qs.optString("filter"), true) }
            .filter { category.isEmpty() || it.getString("categoryId") == category || it.getString("category").equals(category, true) }
        val merchant = merchant(outlet)
        val promos = seed.getJSONArray("hotPromos").objects().filter { it.getString("outletName") == outlet.getString("name") }
            .map { JSONObject().put("id", it.getString("promoId")).put("title", it.getString("promoName")).put("img", it.getString("img")).put("voucherCode", it.getString("promoCode")) }
        return ok(JSONObject().put("product", page(list, qs).map { product(it, outlet, "") }.array())
            .put("category", categories.array())
            .put("merchant", JSONObject().put("name", merchant.getString("name")).put("merchantLogo", merchant.getString("logo"))
                .put("merchantCategory", merchant.getString("category")).put("minimumTransaction", merchant.getJSONObject("minimumTransaction"))
                .put("listPromo", promos.array()))
            .put("outlet", posOutlet(outlet, null)))
    }
    //endregion

    //region Cart, checkout and billing
    private val salesCodes = mapOf("dineIn" to "DI", "takeAway" to "TA", "onlineDriver" to "GoF", "driveThru" to "TA")

    private fun unitPrice(p: JSONObject, salesType: String): Long {
        if (p.optBoolean("useSalesType")) {
            val code = salesCodes[salesType]
            p.getJSONArray("salesTypes").objects().firstOrNull { it.getString("code") == code }?.let { return it.getString("price").toLongOrNull() ?: 0 }
        }
        return p.optString("price").toLongOrNull() ?: 0
    }

    private fun findProduct(id: String): Pair<JSONObject, JSONObject?>? {
        products.forEach { p ->
            if (p.getString("id") == id) return Pair(p, null)
            p.optJSONArray("variants")?.objects()?.firstOrNull { it.getString("id") == id }?.let { return Pair(it, p) }
        }
        return null
    }

    /** Prices the sent cart: lines with their modifiers, applied vouchers, tax, service and delivery. */
    private fun quote(sessionId: String, cart: JSONObject, user: JSONObject?): Reply {
        val outlet = outlet(cart.optString("outletName")) ?: return fail("404", "Outlet not found", "Outlet tidak ditemukan")
        val merchant = merchant(outlet)
        val salesType = cart.optString("salesType")
        if (salesType !in (0 until outlet.getJSONArray("salesTypes").length()).map { outlet.getJSONArray("salesTypes").getString(it) }) {
            return fail("11", "This outlet doesn't offer that order type", "Outlet tidak melayani jenis pesanan ini")
        }
        val items = JSONArray()
        val nonEditable = JSONArray()
        var subtotal = 0L
        cart.optJSONArray("items")?.objects()?.forEach { line ->
            val (p, parent) = findProduct(line.optString("productId")) ?: return@forEach
            val owner = parent ?: p
            val qty = line.optInt("qty")
            val stock = p.optString("stock").toIntOrNull()
            val json = product(owner, outlet, salesType).put("id", p.getString("id")).put("name", p.getString("name"))
                .put("price", unitPrice(p, salesType).toString()).put("qty", qty).put("note", line.optString("note"))
            if (owner.getString("merchantId") != outlet.getString("merchantId") || (stock != null && stock < qty) || qty <= 0) {
                nonEditable.put(json)
                return@forEach
            }
            var unit = unitPrice(p, salesType)
            val chosen = JSONArray()
            line.optJSONArray("modifiers")?.objects()?.forEach { m ->
                val group = owner.optJSONArray("modifierGroups")?.objects()?.firstOrNull { it.getInt("id") == m.optInt("modifierGroupId") }
                group?.getJSONArray("modifiers")?.objects()?.firstOrNull { it.getInt("id") == m.optInt("id") }?.let { mod ->
                    unit += (mod.getString("price").toLongOrNull() ?: 0) * m.optInt("qty", 1)
                    chosen.put(JSONObject(mod.toString()).put("qty", m.optInt("qty", 1)).put("modifierGroupId", group.getInt("id")))
                }
            }
            subtotal += unit * qty
            items.put(json.put("modifiers", chosen).put("subtotal", unit * qty))
        }
        val paymentType = cart.optString("paymentType")
        val applied = cart.optJSONArray("promos")?.let { a -> (0 until a.length()).map { a.getString(it) } }.orEmpty()
            .mapNotNull { code -> vouchers.firstOrNull { it.getString("code").equals(code, true) } }
            .filter { subtotal >= it.getLong("minPurchase") }
            .filter { v -> v.getJSONArray("paymentTypes").length() == 0 || (0 until v.getJSONArray("paymentTypes").length()).any { v.getJSONArray("paymentTypes").getString(it) == paymentType } }
        val discount = applied.sumOf { if (it.getString("type") == "percent") subtotal * it.getLong("amount") / 100 else it.getLong("amount") }.coerceAtMost(subtotal)
        val tax = (subtotal - discount) * merchant.getLong("tax") / 100
        val service = if (salesType == "dineIn") subtotal * merchant.getLong("service") / 100 else 0
        val delivery = if (salesType == "onlineDriver") cart.optJSONObject("delivery")?.optString("price")?.toLongOrNull() ?: 0 else 0
        val total = subtotal - discount + tax + service + delivery
        val details = JSONArray().put(detail("payment_subtotal", "Subtotal", subtotal))
        if (discount > 0) details.put(detail("payment_discount", "Discount", -discount))
        if (tax > 0) details.put(detail("payment_tax", "Tax", tax))
        if (service > 0) details.put(detail("payment_service", "Service", service))
        if (salesType == "onlineDriver" && cart.opt("delivery") is JSONObject) details.put(detail("payment_delivery", "Delivery", delivery))
        details.put(detail("payment_total", "Total", total).put("isTotal", true))
        val data = JSONObject().put("salesType", salesType).put("items", items).put("nonEditableItems", nonEditable)
            .put("subtotal", subtotal).put("totalPayment", total).put("customerNote", cart.optJSONObject("customer")?.optString("note") ?: "")
            .put("promos", applied.map {
                JSONObject().put("title", it.getString("title")).put("voucherCode", it.getString("code")).put("type", it.getString("type"))
                    .put("promoType", "voucher").put("amount", it.getLong("amount")).put("minPurchase", it.getLong("minPurchase"))
                    .put("paymentTypes", it.getJSONArray("paymentTypes"))
            }.array()).put("paymentDetails", details)
        sessions[sessionId] = JSONObject().put("cart", cart).put("quote", data).put("outletName", outlet.getString("name"))
        return ok(JSONObject().put("sessionId", sessionId).put("transactionData", data))
    }

    private fun detail(type: String, title: String, amount: Long) = JSONObject().put("type", type).put("title", title).put("amount", amount)

    private fun checkout(user: JSONObject, sessionId: String): Reply {
        val session = sessions[sessionId] ?: return fail("13", "The cart has expired", "Keranjang sudah kedaluwarsa")
        val cart = session.getJSONObject("cart")
        val quote = session.getJSONObject("quote")
        if (quote.getJSONArray("items").length() == 0) return fail("11", "The cart is empty", "Keranjang kosong")
        val method = paymentMethods.firstOrNull { it.getString("id") == cart.optString("paymentType") }
            ?: return fail("11", "Choose a payment method", "Pilih metode pembayaran")
        val salesType = quote.getString("salesType")
        val minimum = merchant(outlet(session.getString("outletName"))!!).getJSONObject("minimumTransaction")
            .optLong(mapOf("dineIn" to "dineIn", "onlineDriver" to "delivery").getOrElse(salesType) { "takeAway" })
        if (quote.getLong("subtotal") < minimum) return fail("11", "The order is below the minimum of Rp $minimum", "Pesanan di bawah minimum Rp $minimum")
        if (salesType == "onlineDriver" && cart.opt("delivery") !is JSONObject) return fail("11", "Choose a delivery", "Pilih pengiriman")
        val total = quote.getLong("totalPayment")
        if (method.getString("kind") == "credit" && user.getLong("balance") < total) {
            return fail("17", "Your DigiCredit balance is not enough", "Saldo DigiCredit tidak cukup")
        }
        val receipt = "TRX${++counter}"
        val outlet = outlet(session.getString("outletName"))!!
        val trx = JSONObject().put("receiptCode", receipt).put("phone", user.getString("phone")).put("isTopUp", false)
            .put("outletName", outlet.getString("name")).put("merchantName", merchant(outlet).getString("name"))
            .put("salesType", salesType).put("paymentType", method.getString("id")).put("subtotal", quote.getLong("subtotal"))
            .put("totalPayment", total).put("amount", total).put("deviceTimestamp", now()).put("status", "initial")
            .put("items", quote.getJSONArray("items").objects().map { item ->
                JSONObject().put("productId", item.getString("id")).put("code", item.getString("code")).put("sku", item.getString("sku"))
                    .put("title", item.getString("name")).put("price", item.getString("price").toDouble()).put("qty", item.getInt("qty"))
                    .put("weight", item.optString("weight")).put("basicWeight", item.optInt("basicWeight")).put("image", item.optString("img"))
                    .put("category", item.getString("category")).put("categoryId", item.getString("categoryId"))
                    .put("categoryCode", item.getString("categoryCode")).put("subtotal", item.getLong("subtotal").toDouble())
                    .put("isPreorder", item.optBoolean("isPreorder")).put("taxAmount", 0.0)
                    .put("modifiers", item.getJSONArray("modifiers").objects().map {
                        JSONObject().put("id", it.getInt("id").toString()).put("title", it.getString("name"))
                            .put("price", it.getString("price").toDouble()).put("qty", it.getInt("qty"))
                    }.array())
            }.array())
        val checkout = JSONObject().put("receiptCode", receipt)
        when (method.getString("kind")) {
            "credit" -> {
                user.put("balance", user.getLong("balance") - total)
                history(user, "out", "Payment $receipt", total)
                trx.put("status", "waiting")
                checkout.put("isCredit", true)
            }
            "webview" -> checkout.put("isWebView", true).put("url", "https://pay.digiresto.example/$receipt")
            "applink" -> checkout.put("isDeeplink", true).put("deeplink", "package://" + method.getString("app"))
            else -> checkout.put("billing", billing(trx, method))
        }
        transactions.add(0, trx)
        sessions.remove(sessionId)
        return ok(checkout, "Order placed", "Pesanan dibuat")
    }

    private fun billing(trx: JSONObject, method: JSONObject): JSONObject {
        val amount = trx.getLong("amount")
        val json = JSONObject().put("receiptCode", trx.getString("receiptCode")).put("title", method.optString("bank"))
            .put("formattedTransactionDate", now())
            .put("expiresAt", now("yyyy-MM-dd HH:mm", ahead = 86_400_000))
        if (method.getString("kind") == "va") {
            val fee = method.optLong("fee")
            json.put("serviceProvider", method.getString("title")).put("vaNumber", "8808" + trx.getString("phone").takeLast(8))
                .put("amount", amount.toString()).put("fee", fee.toString()).put("finalAmount", (amount + fee).toString())
        } else {
            val unique = amount + (counter % 1000)
            json.put("bankName", method.getString("bank")).put("bankAccNo", method.getString("accountNo"))
                .put("bankAccName", method.getString("accountName")).put("formattedUniqueAmount", unique.toString())
                .put("amount", amount.toString())
        }
        trx.put("billing", json)
        return json
    }

    private fun topUp(user: JSONObject, request: JSONObject): Reply {
        val amount = request.optString("amount").toLongOrNull() ?: 0
        if (amount < 10000) return fail("11", "The smallest top-up is Rp 10.000", "Top up minimal Rp 10.000")
        val bank = request.optString("bank")
        val trx = JSONObject().put("receiptCode", "TOP${++counter}").put("phone", user.getString("phone")).put("isTopUp", true)
            .put("outletName", "").put("merchantName", "").put("status", "initial").put("amount", amount).put("totalPayment", amount)
            .put("paymentType", if (request.optString("kind") == "va") "topup_va" else "topup_transfer").put("deviceTimestamp", now())
            .put("items", JSONArray())
        val method = if (request.optString("kind") == "va") JSONObject().put("kind", "va").put("bank", bank).put("title", "$bank Virtual Account").put("fee", 0)
            else JSONObject().put("kind", "transfer").put("bank", bank).put("accountNo", "1230004567890").put("accountName", "PT Digi Resto")
        val json = billing(trx, method)
        transactions.add(0, trx)
        return ok(json, "Top-up created", "Top up dibuat")
    }

    private fun cancel(user: JSONObject, receipt: String, reason: String): Reply {
        val trx = mine(user).firstOrNull { it.getString("receiptCode") == receipt }
            ?: return fail("404", "Order not found", "Pesanan tidak ditemukan")
        if (trx.getString("status") !in listOf("initial", "waiting")) return fail("14", "This order is already being made", "Pesanan sedang dibuat")
        if (trx.getString("status") == "waiting" && trx.getString("paymentType") == "papaya") {
            user.put("balance", user.getLong("balance") + trx.getLong("totalPayment"))
            history(user, "in", "Refund $receipt", trx.getLong("totalPayment"))
        }
        trx.put("status", "cancelled").put("cancelReason", reason)
        return ok(JSONObject(), "Order cancelled", "Pesanan dibatalkan")
    }

    private fun delivery(outletName: String, body: JSONObject): Reply {
        val outlet = outlet(outletName) ?: return fail("404", "Outlet not found", "Outlet tidak ditemukan")
        val location = body.optJSONObject("customer")?.optJSONArray("location")
        val here = Pair(location?.optString(0)?.toDoubleOrNull() ?: 0.0, location?.optString(1)?.toDoubleOrNull() ?: 0.0)
        val km = distance(here, outlet)
        if (km > 40) return fail("11", "Your address is too far from this outlet", "Alamatmu terlalu jauh dari outlet ini")
        val kg = (body.optInt("weight") + 999) / 1000
        val template = JSONObject().put("price", "#delivery#price").put("address", "#customer#address")
            .put("name", "#delivery#name").put("origin", "#delivery#origin").put("destination", "#delivery#destination")
        return ok(seed.getJSONArray("deliveryProviders").objects().map { provider ->
            JSONObject().put("name", provider.getString("name")).put("provider", provider.getString("provider"))
                .put("param", template.toString()).put("shipmentMethods", provider.getJSONArray("methods").objects().map {
                    val price = provider.getLong("baseFare") + (provider.getLong("perKm") * km).roundToLong() +
                        provider.getLong("perKg") * kg - it.optLong("discount")
                    JSONObject().put("name", it.getString("name")).put("description", it.getString("description"))
                        .put("price", price.toString()).put("origin", outlet.getString("address"))
                }.array())
        }.array())
    }
    //endregion

    //region The signed-in user's data
    private val done = listOf("done", "auto_done")

    private fun mine(user: JSONObject) = transactions.filter { it.getString("phone") == user.getString("phone") }

    private fun transactionJson(trx: JSONObject): JSONObject {
        val json = JSONObject().put("receiptCode", trx.getString("receiptCode")).put("status", trx.getString("status"))
            .put("outletName", trx.getString("outletName")).put("merchantName", trx.getString("merchantName"))
            .put("items", trx.getJSONArray("items")).put("subtotal", trx.optLong("subtotal")).put("totalPayment", trx.getLong("totalPayment"))
            .put("paymentType", trx.getString("paymentType")).put("salesType", trx.optString("salesType"))
            .put("deviceTimestamp", trx.getString("deviceTimestamp"))
            .put("rating", trx.optJSONObject("rating") ?: JSONObject().put("rating", 0).put("review", ""))
        outlet(trx.getString("outletName"))?.let { json.put("outlet", posOutlet(it, null)) }
        trx.optJSONObject("billing")?.let { json.put("billingDetail", it) }
        return json
    }

    private fun addAddress(user: JSONObject, b: JSONObject): Reply {
        if (b.optString("address").isEmpty()) return fail("11", "Fill in the address", "Isi alamatnya")
        val addresses = user.getJSONArray("addresses")
        val isDefault = b.optBoolean("is_default") || addresses.length() == 0
        if (isDefault) addresses.objects().forEach { it.put("is_default", false) }
        val id = (addresses.objects().maxOfOrNull { it.getInt("id") } ?: 0) + 1
        addresses.put(JSONObject().put("id", id).put("name", b.optString("name")).put("address", b.optString("address"))
            .put("latitude", b.optString("latitude")).put("longitude", b.optString("longitude")).put("is_default", isDefault))
        return ok(JSONObject().put("list_address", addresses), "Address saved", "Alamat disimpan")
    }

    private fun history(user: JSONObject, status: String, description: String, amount: Long) {
        user.getJSONArray("history").put(JSONObject().put("status", status).put("transferTypeDescription", description)
            .put("transactionDate", now("yyyy-MM-dd'T'HH:mm:ss")).put("amount", amount.toString()))
    }

    private fun accountHistory(user: JSONObject, page: Int, size: Int): Reply {
        val entries = user.getJSONArray("history").objects().reversed()
        return ok(JSONObject().put("accountHistory", JSONObject()
            .put("details", entries.drop((page - 1) * size).take(size).array())
            .put("totalPage", (entries.size + size - 1) / size)))
    }
    //endregion

    companion object {
        private val authorized = setOf(
            "getalladdress", "addaddress", "removeaddress", "setdefaultaddress", "checkoutv2", "transactionhistory",
            "transactionpending", "ongoingtransaction", "canceltransaction", "donetransaction", "transactionrating", "topup",
            "topuppending", "cancelbilling", "addFavorite", "listFavorite", "deleteFavorite", "getgeocode"
        )
        private val publicUserPaths = setOf("user/menu/category", "user/cancel/reasons")

        fun envelope(code: String, status: String, en: String, id: String): JSONObject = JSONObject().put(
            "response", JSONObject().put("code", code).put("status", status).put("message", en)
                .put("messageDisplay", JSONObject().put("en", en).put("id", id))
        )

        private fun ok(data: Any, en: String = "Success", id: String = "Berhasil") =
            Reply(200, envelope("00", "SUCCESS", en, id).put("data", data))

        private fun fail(code: String, en: String, id: String) = Reply(200, envelope(code, "FAILED", en, id))

        private fun unauthorized() = Reply(401, envelope("401", "UNAUTHORIZED", "Please sign in again", "Silakan masuk kembali"))

        /** This moment (or one ahead by the given milliseconds) in the form that the reading screen parses. */
        private fun now(pattern: String = "yyyy-MM-dd HH:mm:ss", ahead: Long = 0): String =
            SimpleDateFormat(pattern, Locale.US).format(Date(System.currentTimeMillis() + ahead))

        private fun JSONArray.objects(): List<JSONObject> = (0 until length()).map { getJSONObject(it) }

        private fun List<Any>.array() = JSONArray().also { a -> forEach { a.put(it) } }
    }
}
