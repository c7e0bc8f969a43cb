// Stand-in for the bank's backend (tests and local runs); not part of the app.
// In-memory state: users and outlets, sessions, OTPs, transactions, inbox and announcements.
package bankstub

import java.math.BigDecimal
import java.math.RoundingMode
import java.security.SecureRandom
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.util.Random
import java.util.UUID

/** A failure that goes back to the client as errorCode / errorDescription. */
class ApiException(val code: String, message: String) : Exception(message)

fun fail(code: String, description: String): Nothing = throw ApiException(code, description)
fun badRequest(what: String): Nothing = fail("E05", "Invalid request: $what")

val IST: ZoneId = ZoneId.of("Asia/Kolkata")

// Wire shapes; property names are the JSON field names the app reads.
data class AccountInfo(val accountNo: String?, val bankName: String?, val ifsc: String?)

data class OutletInfo(
    val accountInfo: AccountInfo?, val email: String?, val firstName: String?, val lastName: String?,
    val mccCode: String?, val orgId: String?, val outletId: String?, val parentVpa: String?,
    val refundFlag: String?, val regBusinessName: String?, val regLegalBusinessName: String?,
    val signQrFlag: String?, val stmtFreq: String?, val userId: String?, val maxUserId: String?,
    val userRole: String?, val vpa: String?,
)

data class UserInfo(val orgId: String?, val userId: String?, val email: String?, val mobileNo: String?, val maskedOpaques: String?)

data class MarsUser(
    val marsOrgId: String?, val marsOrgName: String?, val marsUserId: String?, val marsUserName: String?,
    val maskedMobNo: String?, val maskedEmail: String?, val outletInfo: OutletInfo?,
)

/** txnRefNo is the txnId of the payment a txn belongs to (its own id for a PAY). */
data class Txn(
    val txnId: String, val txnRefNo: String, val txnType: String, val txnAmt: Double, val txnStatus: String,
    val txnDate: String, val payerName: String?, val payerVpa: String?, var refundType: String? = null,
    val rrn: String, val remarks: String? = null, val refundRemarks: String? = null,
) {
    val millis: Long get() = txnDate.toLong()
    val amount: BigDecimal get() = BigDecimal(txnAmt.toString()).setScale(2, RoundingMode.HALF_UP)
}

data class ItemInfo(val name: String, val price: Long, val createDate: String, val description: String, val isEnableQRExpiration: Boolean)

data class InboxNotification(var isRead: String, val message: String, val notifyId: String, val subject: String, val notifyDate: String)

data class Announcement(val endDate: String, val id: Int, val message: String, val startDate: String, val subject: String)

data class Insight(
    val outletId: String, val totCollectionAmt: Double, val totRefundAmt: Double, val totCollectTxns: Int,
    val fromDate: Long, val toDate: Long,
)

class User(
    val orgId: String, val userId: String, var password: String, val email: String, val mobileNo: String,
    var userType: String, val outlet: OutletInfo, val inbox: MutableList<InboxNotification>,
) {
    var fcmToken: String? = null
    var reportPin: String? = null
    var lastOtp: String? = null
    val info get() = UserInfo(orgId, userId, email, mobileNo, maskMobile(mobileNo))
    val unread get() = inbox.count { it.isRead == "N" }
}

class Session(val loginLogId: String, val user: User, var ssoToken: String) {
    /** The random its login used; the session may use it again to set a password. */
    var random: String? = null
    var otp: String? = null
    var otpExpiry = 0L
    var otpFails = 0
}

class TxnDetails(val pay: Txn, val refunds: List<Txn>, val net: BigDecimal)

fun maskMobile(mobile: String) = "X".repeat((mobile.length - 4).coerceAtLeast(0)) + mobile.takeLast(4)

fun maskEmail(email: String): String {
    val local = email.substringBefore('@')
    val keep = if (local.length > 2) 1 else 0
    return local.take(1) + "*".repeat((local.length - 1 - keep).coerceAtLeast(0)) + local.takeLast(keep) + email.substring(local.length)
}

class Store(val startTime: Long = System.currentTimeMillis()) {
    /** Time source for OTP expiry and new transactions; tests may replace it. */
    @Volatile var clock: () -> Long = System::currentTimeMillis
    val loginCipher = PinBlockCipher()
    val otrcCipher = PinBlockCipher()
    val users: List<User>
    val announcements: List<Announcement>
    private val txns = HashMap<String, MutableList<Txn>>()
    private val randoms = HashSet<String>()
    private val sessions = HashMap<String, Session>()
    private val secure = SecureRandom()
    private var txnCounter = 0
    private val orgNames = mapOf("ORG001" to "Rao Retail Group")

    init {
        users = listOf(
            User("ORG001", "MERCHANT1", "Pass@123", "merchant1@example.com", "9876543210", "PIN",
                outlet("OUT001", "ORG001", "MERCHANT1", "Asha", "Rao", "Asha Stores", "ashastores@bank", "merchant1@example.com", "1234"), inbox()),
            User("ORG001", "MERCHANT2", "Temp#4567", "merchant1@example.com", "9123456780", "OTRC",
                outlet("OUT002", "ORG001", "MERCHANT2", "Ravi", "Kumar", "Ravi Traders", "ravitraders@bank", "merchant1@example.com", "5678"),
                inbox()),
        )
        val seed = Random(20240601)
        val payers = listOf("Kiran Mehta", "Sunil Das", "Priya Nair", "Anil Gupta", "Meena Iyer", "Farhan Ali",
            "Deepa Joshi", "Rahul Verma", "Lata Menon", "Vikram Singh", "Neha Patil", "Arjun Reddy")
        val amounts = listOf(250.00, 1200.50, 499.00, 75.25, 3000.00, 150.00, 820.75, 60.00, 1999.99, 340.00, 45.50, 700.00)
        val hour = 3_600_000L
        val out1 = payers.indices.map { i ->
            pay(payers[i], amounts[i], startTime - (i * 13 + 1) * hour - i * 7 * 60_000L, rrn(seed), if (i % 3 == 0) "Order ${101 + i}" else null)
        }.toMutableList()
        val refunded = out1[2]
        out1 += Txn(nextTxnId(), refunded.txnId, "REFUND", 199.00, "SUCCESS", (refunded.millis + 3 * hour).toString(),
            refunded.payerName, refunded.payerVpa, rrn = rrn(seed), refundRemarks = "Item returned")
        refunded.refundType = "PARTIAL"
        txns["OUT001"] = out1
        txns["OUT002"] = mutableListOf(
            pay("Gita Shah", 120.00, startTime - 2 * hour, rrn(seed), null),
            pay("Mohan Lal", 560.00, startTime - 30 * hour, rrn(seed), "Bulk order"),
        )
        val today = LocalDate.ofInstant(Instant.ofEpochMilli(startTime), IST)
        announcements = listOf(
            Announcement(today.plusDays(30).toString(), 1, "Services may be slow on Sunday between 01:00 and 03:00.",
                today.minusDays(1).toString(), "Scheduled maintenance"),
            Announcement(today.minusDays(10).toString(), 2, "Festive offers have ended.", today.minusDays(40).toString(), "Festive offers"),
        )
    }

    private fun outlet(id: String, org: String, user: String, first: String, last: String, name: String, vpa: String, email: String, acct: String) =
        OutletInfo(AccountInfo("XXXXXXXX$acct", "Stand-in Bank", "STUB0000001"), email, first, last, "5411", org, id, null,
            "Y", name, "$name Pvt Ltd", "N", "DAILY", user, user, "ADMIN", vpa)

    private fun inbox() = mutableListOf(
        notice("N1", "N", 3, "Settlement credited", "Your settlement for yesterday has been credited."),
        notice("N2", "N", 26, "New: earning insights", "See your daily earnings under Insights."),
        notice("N3", "Y", 72, "Welcome", "Thank you for joining. Start collecting payments with your QR code."),
    )

    private fun notice(id: String, isRead: String, hoursAgo: Long, subject: String, message: String) =
        InboxNotification(isRead, message, id, subject, (startTime - hoursAgo * 3_600_000L).toString())

    private fun pay(name: String, amount: Double, time: Long, rrn: String, remarks: String?): Txn {
        val id = nextTxnId()
        val vpa = name.substringBefore(' ').lowercase() + "@upi"
        return Txn(id, id, "PAY", amount, "SUCCESS", time.toString(), name, vpa, rrn = rrn, remarks = remarks)
    }

    private fun nextTxnId() = "T%04d".format(++txnCounter)
    private fun rrn(r: Random) = (1 + r.nextInt(9)).toString() + (1..11).joinToString("") { r.nextInt(10).toString() }
    private fun digits(n: Int) = (1 + secure.nextInt(9)).toString() + (1 until n).joinToString("") { secure.nextInt(10).toString() }

    @Synchronized fun user(userId: String?) = users.firstOrNull { it.userId == userId }

    @Synchronized fun issueRandom(): String = PinBlockCipher.hex(ByteArray(16).also(secure::nextBytes)).also { randoms += it }

    /**
     * Consumes the random (or takes the one the session signed in with), then decrypts the password
     * block; any protocol failure is "E05".
     */
    @Synchronized fun openPassword(encrypted: String?, token: String?, random: String?, length: String?, allowOtrcKey: Boolean = false, session: Session? = null): String {
        if (random == null || !(randoms.remove(random.uppercase()) || random.equals(session?.random, ignoreCase = true))) badRequest("random not issued or already used")
        return try {
            loginCipher.open(encrypted, token, random, length)
        } catch (e: BadBlockException) {
            if (!allowOtrcKey) badRequest(e.message ?: "block")
            try { otrcCipher.open(encrypted, token, random, length) } catch (e2: BadBlockException) { badRequest(e.message ?: "block") }
        }
    }

    @Synchronized fun login(orgId: String?, userId: String?, password: String): Session {
        val user = users.firstOrNull { it.orgId == orgId && it.userId == userId && it.password == password } ?: fail("E09", "Invalid credentials")
        return newSession(user)
    }

    @Synchronized fun emailLogin(email: String?, password: String): Session =
        newSession(usersByEmail(email).firstOrNull { it.password == password } ?: fail("E09", "Invalid credentials"))

    @Synchronized fun usersByEmail(email: String?) = users.filter { email != null && it.email.equals(email.trim(), ignoreCase = true) }

    fun orgName(orgId: String) = orgNames[orgId] ?: orgId

    private fun newSession(user: User): Session {
        var id: String
        do id = digits(20) while (id in sessions)
        return Session(id, user, UUID.randomUUID().toString()).also { sessions[id] = it }
    }

    /** The live session for loginLogId, else "E03". */
    @Synchronized fun session(loginLogId: String?): Session = sessions[loginLogId] ?: fail("E03", "Invalid session")

    /** As [session], and the ssoToken must be the session's current one ("E05"). */
    @Synchronized fun session(loginLogId: String?, ssoToken: String?): Session =
        session(loginLogId).also { if (it.ssoToken != ssoToken) badRequest("token mismatch") }

    @Synchronized fun logout(s: Session) { sessions.remove(s.loginLogId) }

    @Synchronized fun setPassword(s: Session, password: String) {
        s.user.password = password
        s.user.userType = "PIN"
    }

    @Synchronized fun sendOtp(s: Session): String {
        val otp = "%06d".format(secure.nextInt(1_000_000))
        s.otp = otp
        s.otpExpiry = clock() + 5 * 60_000L
        s.otpFails = 0
        s.user.lastOtp = otp
        return otp
    }

    /** A right OTP is used up and the session gets a new ssoToken; the third wrong one in a row voids the OTP. */
    @Synchronized fun verifyOtp(s: Session, otp: String?) {
        val pending = s.otp
        if (pending == null || clock() > s.otpExpiry) {
            s.otp = null
            fail("OTP-WS-E0004", "OTP expired or not sent")
        }
        if (otp?.trim() != pending) {
            if (++s.otpFails >= 3) {
                s.otp = null
                fail("OTP-WS-E0005", "Too many wrong OTP attempts")
            }
            fail("OTP-WS-E0003", "Invalid OTP")
        }
        s.otp = null
        s.ssoToken = UUID.randomUUID().toString()
    }

    @Synchronized fun markRead(user: User, notifyId: String?, isRead: String?) {
        if (isRead != "Y" && isRead != "N") badRequest("isRead")
        (user.inbox.firstOrNull { it.notifyId == notifyId } ?: badRequest("notifyId")).isRead = isRead
    }

    @Synchronized fun inbox(user: User) = user.inbox.sortedByDescending { it.notifyDate.toLong() }

    /** The outlet's saved items for item QR codes (price in paise, createDate in ISO 8601). */
    fun items(user: User): List<ItemInfo> = listOf(
        ItemInfo("Masala Tea", 2000, Instant.ofEpochMilli(startTime - 48 * 3_600_000L).toString(), "One cup", true),
        ItemInfo("Samosa", 1500, Instant.ofEpochMilli(startTime - 24 * 3_600_000L).toString(), "", false),
        ItemInfo("${user.outlet.regBusinessName} gift card", 0, Instant.ofEpochMilli(startTime).toString(), "Any amount", true),
    )

    @Synchronized fun history(user: User): List<Txn> = outletTxns(user).sortedByDescending { it.millis }

    private fun outletTxns(user: User) = txns.getOrPut(user.outlet.outletId!!) { mutableListOf() }

    /** A payment that the user's outlet receives now (a test's own call). */
    @Synchronized fun receivePayment(user: User, payerName: String, amount: Double) {
        outletTxns(user) += pay(payerName, amount, clock(), digits(12), null)
    }

    /** The PAY a txnId names (a REFUND's id resolves to its PAY), with its refunds newest first and the net amount. */
    @Synchronized fun details(user: User, txnId: String?): TxnDetails {
        val all = outletTxns(user)
        val txn = all.firstOrNull { it.txnId == txnId } ?: badRequest("unknown txnId")
        val pay = all.first { it.txnId == txn.txnRefNo && it.txnType == "PAY" }
        val refunds = all.filter { it.txnType == "REFUND" && it.txnRefNo == pay.txnId }.sortedByDescending { it.millis }
        val net = refunds.filter { it.txnStatus == "SUCCESS" }.fold(pay.amount) { acc, r -> acc - r.amount }
        return TxnDetails(pay, refunds, net)
    }

    @Synchronized fun refund(user: User, txnId: String?, amount: Double, reason: String?): Txn {
        val d = details(user, txnId)
        if (d.pay.txnId != txnId) badRequest("txnId is not a payment")
        val value = BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP)
        if (value.signum() <= 0 || value > d.net) fail("E12", "Refund amount must be above 0 and at most ${d.net.toPlainString()}")
        val txn = Txn(nextTxnId(), d.pay.txnId, "REFUND", value.toDouble(), "SUCCESS", clock().toString(), d.pay.payerName,
            d.pay.payerVpa, rrn = digits(12), refundRemarks = reason)
        outletTxns(user) += txn
        d.pay.refundType = if ((d.net - value).signum() == 0) "FULL" else "PARTIAL"
        return txn
    }

    /** One DAY insight per calendar day (Asia/Kolkata) in [from, to] that has transactions, oldest first. */
    @Synchronized fun insights(user: User, from: Long, to: Long): List<Insight> =
        outletTxns(user).filter { it.millis in from..to }
            .groupBy { Instant.ofEpochMilli(it.millis).atZone(IST).toLocalDate() }
            .toSortedMap()
            .map { (day, list) ->
                val ok = list.filter { it.txnStatus == "SUCCESS" }
                val pays = ok.filter { it.txnType == "PAY" }
                val start = day.atStartOfDay(IST).toInstant().toEpochMilli()
                Insight(user.outlet.outletId!!, pays.sumOf { it.amount }.toDouble(),
                    ok.filter { it.txnType == "REFUND" }.sumOf { it.amount }.toDouble(), pays.size,
                    start, day.plusDays(1).atStartOfDay(IST).toInstant().toEpochMilli() - 1)
            }

    @Synchronized fun activeAnnouncements(): List<Announcement> {
        val today = LocalDate.ofInstant(Instant.ofEpochMilli(clock()), IST).toString()
        return announcements.filter { it.startDate <= today && today <= it.endDate }
    }
}
