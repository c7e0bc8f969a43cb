// Stand-in for the bank's backend (tests and local runs); not part of the app.
// Also records what the security SDK posts to its threat-report server (VTrack), which can't be had either.
// HTTP + JSON front: POST /api/v1/<name> with {"header":{...},"body":{...}}, answered in the same envelope.
package bankstub

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Instant
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class BankStub(port: Int = 0) {
    val store = Store()
    private val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)
    private val executor: ExecutorService = Executors.newFixedThreadPool(4) { r -> Thread(r, "bankstub").apply { isDaemon = true } }
    val baseUrl = "http://127.0.0.1:${server.address.port}/"

    private val routes: Map<String, (JsonObject) -> Map<String, Any?>> = mapOf(
        "preLogin" to ::preLogin, "validateLogin" to ::validateLogin, "validateEmailLogin" to ::validateEmailLogin,
        "setPassword" to ::setPassword, "sendOtp" to ::sendOtp, "verifyOtp" to ::verifyOtp,
        "updateFcmToken" to ::updateFcmToken, "getInboxMessages" to ::getInboxMessages,
        "updateInboxReadStatus" to ::updateInboxReadStatus, "insights" to ::insights, "txnHistory" to ::txnHistory,
        "txnDetails" to ::txnDetails, "refund" to ::refund, "handshake" to ::handshake, "logout" to ::logout,
        "getItemQRList" to ::getItemQRList, "resetPassword" to ::resetPassword,
    )

    init {
        server.createContext("/") { exchange -> handle(exchange) }
        server.executor = executor
    }

    fun start(): BankStub = apply { server.start() }

    fun stop() {
        server.stop(0)
        executor.shutdownNow()
    }

    fun lastOtp(userId: String): String? = synchronized(store) { store.user(userId)?.lastOtp }
    fun fcmToken(userId: String): String? = synchronized(store) { store.user(userId)?.fcmToken }
    fun password(userId: String): String? = synchronized(store) { store.user(userId)?.password }
    fun reportPin(userId: String): String? = synchronized(store) { store.user(userId)?.reportPin }

    /** The reports the security SDK posted to its threat-report server (VTrack), as "<endpoint> <json>". */
    val vtrackReports: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())

    /** The app versions the handshake answers as current and as still supported (below it: E30, a forced update). */
    @Volatile var latestVersion = 52
    @Volatile var minimumVersion = 40

    // ---- transport ----

    private fun handle(exchange: HttpExchange) {
        try {
            val path = exchange.requestURI.path
            if ("/vtrack/" in path) return recordVtrack(exchange, path)
            val route = if (path.startsWith("/api/v1/")) routes[path.removePrefix("/api/v1/")] else null
            val text = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            val request = try { JsonParser.parseString(text) } catch (e: RuntimeException) { null }
            val msgId = runCatching { (request as? JsonObject)?.obj("header")?.str("msgId") }.getOrNull()
            val body = (request as? JsonObject)?.get("body").let { if (it == null || it.isJsonNull) JsonObject() else it as? JsonObject }
            when {
                route == null -> reply(exchange, 404, failure("-1", "Unknown endpoint $path"), msgId)
                exchange.requestMethod != "POST" -> reply(exchange, 405, failure("-1", "Use POST"), msgId)
                request !is JsonObject || body == null -> reply(exchange, 400, failure("-1", "Malformed JSON"), msgId)
                else -> reply(exchange, 200, call(route, body), msgId)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            runCatching { reply(exchange, 500, failure("-1", "Internal error: $e"), null) }
        } finally {
            exchange.close()
        }
    }

    /** Stands in for the security SDK's threat-report server: records the report, answers code 0. */
    private fun recordVtrack(exchange: HttpExchange, path: String) {
        vtrackReports += path.substringAfterLast("/vtrack/") + " " + exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val answer = """{"code":"0"}""".toByteArray()
        exchange.sendResponseHeaders(200, answer.size.toLong())
        exchange.responseBody.use { it.write(answer) }
    }

    private fun call(route: (JsonObject) -> Map<String, Any?>, body: JsonObject): JsonObject = try {
        synchronized(store) {
            (gson.toJsonTree(route(body)) as JsonObject).apply { add("errorCode", JsonNull.INSTANCE); addProperty("errorDescription", "Success") }
        }
    } catch (e: ApiException) {
        failure(e.code, e.message ?: e.code)
    }

    private fun failure(code: String, description: String) = JsonObject().apply {
        addProperty("errorCode", code)
        addProperty("errorDescription", description)
    }

    private fun reply(exchange: HttpExchange, status: Int, body: JsonObject, msgId: String?) {
        val header = JsonObject().apply {
            addProperty("msgId", msgId ?: UUID.randomUUID().toString().replace("-", "").take(30).uppercase())
            addProperty("timestamp", TIMESTAMP.format(Instant.ofEpochMilli(store.clock()).atZone(IST)))
            addProperty("country", "IN")
        }
        val bytes = gson.toJson(JsonObject().apply { add("header", header); add("body", body) }).toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    // ---- endpoints ----

    private fun preLogin(b: JsonObject) = mapOf(
        "ngModulus" to store.loginCipher.modulusHex, "ngExponent" to store.loginCipher.exponentHex,
        "random" to store.issueRandom(),
        "otrcPublicKey" to store.otrcCipher.modulusHex, "otrcExponent" to store.otrcCipher.exponentHex,
    )

    private fun validateLogin(b: JsonObject): Map<String, Any?> {
        val ui = b.obj("userInfo") ?: badRequest("userInfo")
        val s = store.login(ui.str("orgId"), ui.str("userId"), openPassword(ui)).also { it.random = ui.str("random") }
        return mapOf(
            "loginLogId" to s.loginLogId, "ssoToken" to s.ssoToken, "userType" to s.user.userType,
            "userInfo" to s.user.info, "outletInfo" to s.user.outlet, "unreadMsgCount" to s.user.unread.toString(),
        )
    }

    private fun validateEmailLogin(b: JsonObject): Map<String, Any?> {
        val ui = b.obj("userInfo") ?: badRequest("userInfo")
        val email = ui.str("email")
        val s = store.emailLogin(email, openPassword(ui)).also { it.random = ui.str("random") }
        val mars = store.usersByEmail(email).map {
            MarsUser(it.orgId, store.orgName(it.orgId), it.userId, "${it.outlet.firstName} ${it.outlet.lastName}",
                maskMobile(it.mobileNo), maskEmail(it.email), it.outlet)
        }
        return mapOf("loginLogId" to s.loginLogId, "ssoToken" to s.ssoToken, "userInfo" to s.user.info, "marsUserList" to mars)
    }

    private fun setPassword(b: JsonObject): Map<String, Any?> {
        val s = store.session(b.str("loginLogId"))
        store.setPassword(s, openPassword(b.obj("userInfo") ?: badRequest("userInfo"), allowOtrcKey = true, session = s))
        return mapOf("outletInfo" to s.user.outlet)
    }

    private fun sendOtp(b: JsonObject): Map<String, Any?> {
        val s = store.session(b.str("loginLogId"), b.str("ssoToken"))
        val flag = b.str("emailSmsFlag")
        if (flag != "E" && flag != "S") badRequest("emailSmsFlag")
        val otp = store.sendOtp(s)
        println("[bankstub] OTP for ${s.user.userId} by ${if (flag == "E") "e-mail" else "SMS"}: $otp")
        return mapOf("loginLogId" to s.loginLogId, "ssoToken" to s.ssoToken, "userInfo" to s.user.info)
    }

    private fun verifyOtp(b: JsonObject): Map<String, Any?> {
        val s = store.session(b.str("loginLogId"), b.str("ssoToken"))
        store.verifyOtp(s, b.str("otp"))
        return mapOf("loginLogId" to s.loginLogId, "ssoToken" to s.ssoToken)
    }

    private fun updateFcmToken(b: JsonObject): Map<String, Any?> {
        val s = store.session(b.str("loginLogId"))
        s.user.fcmToken = b.obj("userInfo")?.str("fcmToken")?.takeIf { it.isNotBlank() } ?: badRequest("fcmToken")
        return emptyMap()
    }

    private fun getInboxMessages(b: JsonObject): Map<String, Any?> {
        val s = store.session(b.str("loginLogId"))
        return mapOf("loginLogId" to s.loginLogId, "unreadMsgCount" to s.user.unread.toString(), "notificationsList" to store.inbox(s.user))
    }

    private fun updateInboxReadStatus(b: JsonObject): Map<String, Any?> {
        val s = store.session(b.str("loginLogId"))
        val ui = b.obj("userInfo") ?: badRequest("userInfo")
        store.markRead(s.user, ui.str("notifyId"), ui.str("isRead"))
        return mapOf("loginLogId" to s.loginLogId, "unreadMsgCount" to s.user.unread.toString())
    }

    private fun insights(b: JsonObject): Map<String, Any?> {
        val s = store.session(b.str("loginLogId"))
        val list = store.insights(s.user, parseTime(b.str("fromDate"), "fromDate"), parseTime(b.str("toDate"), "toDate"))
        return mapOf("loginLogId" to s.loginLogId, "insights" to list)
    }

    private fun txnHistory(b: JsonObject): Map<String, Any?> = mapOf("txnInfo" to store.history(store.session(b.str("loginLogId")).user))

    private fun txnDetails(b: JsonObject): Map<String, Any?> {
        val s = store.session(b.str("loginLogId"))
        val d = store.details(s.user, b.obj("txnInfo")?.str("txnId"))
        return mapOf(
            "netCollectedAmount" to d.net.toPlainString(), "payerName" to d.pay.payerName, "payerVpa" to d.pay.payerVpa,
            "isRefundAllowed" to (d.net.signum() > 0), "txnInfo" to (d.refunds + d.pay).sortedByDescending { it.millis },
        )
    }

    private fun getItemQRList(b: JsonObject): Map<String, Any?> = mapOf("itemQRList" to store.items(store.session(b.str("loginLogId")).user))

    /** Stores the report PIN (6 to 8 characters) of the session's own user. */
    private fun resetPassword(b: JsonObject): Map<String, Any?> {
        val s = store.session(b.str("loginLogId"))
        if (b.str("userId") != s.user.userId) badRequest("userId")
        s.user.reportPin = b.str("reportPassword")?.takeIf { it.length in 6..8 } ?: badRequest("reportPassword")
        return emptyMap()
    }

    private fun refund(b: JsonObject): Map<String, Any?> {
        val s = store.session(b.str("loginLogId"))
        val t = b.obj("txnInfo") ?: badRequest("txnInfo")
        val amount = t.str("amount")?.toDoubleOrNull()?.takeIf { it.isFinite() } ?: badRequest("amount")
        return mapOf("txnInfo" to store.refund(s.user, t.str("txnId"), amount, t.str("refundReason")))
    }

    private fun handshake(b: JsonObject): Map<String, Any?> {
        val version = b.obj("clientInfo")?.str("appVersion")?.let { it.toDoubleOrNull()?.toInt() ?: badRequest("appVersion") }
        val (code, type, message) = when {
            version == null || version >= latestVersion -> Triple("", "", "You are on the latest version.")
            version >= minimumVersion -> Triple("E31", "OPTIONAL", "A new version of the app is available.")
            else -> Triple("E30", "FORCE", "Please update the app to continue.")
        }
        val appInfo = mapOf("features" to "REFUND,INSIGHTS,INBOX,QR", "message" to message, "updateCode" to code,
            "updateType" to type, "updateUrl" to baseUrl + "update")
        return mapOf(
            "appConfig" to mapOf("forgotpwdurl" to baseUrl + "forgot-password", "safetynetflag" to "Y"),
            "announcements" to store.activeAnnouncements(), "appInfo" to appInfo,
        )
    }

    private fun logout(b: JsonObject): Map<String, Any?> {
        store.logout(store.session(b.str("loginLogId")))
        return mapOf("status" to "SUCCESS")
    }

    // ---- helpers ----

    private fun openPassword(ui: JsonObject, allowOtrcKey: Boolean = false, session: Session? = null) =
        store.openPassword(ui.str("ngEncrypted"), ui.str("ngEncoding"), ui.str("random"), ui.str("passwordLength"), allowOtrcKey, session)

    private fun parseTime(text: String?, field: String): Long = try {
        LocalDateTime.parse(text ?: badRequest(field), TIMESTAMP).atZone(IST).toInstant().toEpochMilli()
    } catch (e: DateTimeParseException) {
        badRequest(field)
    }

    private fun JsonObject.str(name: String): String? = get(name).present()?.let { if (it.isJsonPrimitive) it.asString else badRequest(name) }
    private fun JsonObject.obj(name: String): JsonObject? = get(name).present()?.let { it as? JsonObject ?: badRequest(name) }
    private fun JsonElement?.present(): JsonElement? = this?.takeUnless { it.isJsonNull }

    companion object {
        val TIMESTAMP: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS")
    }
}

fun main(args: Array<String>) {
    val stub = BankStub(args.firstOrNull()?.toInt() ?: 8089).start()
    println("Bank stand-in listening at ${stub.baseUrl}")
    stub.store.users.forEach {
        println("  ${it.orgId}/${it.userId}  password ${it.password}  email ${it.email}  userType ${it.userType}  outlet ${it.outlet.outletId}")
    }
    Runtime.getRuntime().addShutdownHook(Thread { stub.stop() })
    Thread.currentThread().join()
}
