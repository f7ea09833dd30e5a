// Stands in for the app's server (the backend behind ApiService): the in-memory state of the
// backend stand-in (users, codes, records, task and package rules, orders, settings) and the
// shop catalogue it loads from stubs/backend/catalogue.json.
//
// Seeded inviter account (the only account at start):
//   mobile 13800000000, password 123456 (the app sends its MD5, e10adc3949ba59abbe56e057f20f883e),
//   invite code DSG888, 1000 coins, 100 contribution, real-name done, three orders (paid, settled,
//   invalid) so that the bonus screens have data.
package stubs.backend

import com.google.gson.Gson
import com.ixsavo.resource.net.response.HomeImageInfo
import java.io.File
import java.security.MessageDigest
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.Locale

const val SEED_MOBILE = "13800000000"
const val SEED_PASSWORD = "123456"
const val SEED_INVITE_CODE = "DSG888"

/** Share of an order's bonus that goes to the buyer's inviter and to the inviter's inviter. */
const val SON_SHARE = 0.2
const val GRANDSON_SHARE = 0.1

/** Coin transfer: fee per coin sent, and contribution used per coin of fee (TransferDialog's checks). */
const val CHARGE_RATE = 0.05
const val CONT_CONSUME_RATE = 1.0

const val CODE_TTL_MS = 5 * 60 * 1000L

class User(val id: Int, var mobile: String, var password: String, val invite_code: String, val father_id: Int, val ctime: Long) {
    var nickname = "用户" + mobile.takeLast(4)
    var avatar = ""
    var coin = 0.0
    var cont = 0.0
    var bio = 0.0
    var alipay_name = ""
    var alipay_account = ""
    var real_name = ""
    var id_card = ""
    var is_authed = 0
    var tb_special_id = ""
    var pdd_bind = 0
    var certify_paid = false
    val certify_ids = HashMap<String, Pair<String, String>>()
    val bind_key = StubState.randomHex(16)
}

class Record(val id: Int, val user_id: Int, val kind: String, val amount: Double, val reason: String, val ctime: Long)

class WithdrawRec(val id: Int, val user_id: Int, val order_id: String, val amount: Double, val method: String, val ctime: Long)

class Pkg(val id: Int, val name: String, val description: String, val cond_cont: Double, val coin_consume: Double,
          val bio: Int, val num: Int, val limit: Int, val coin_reward: Double)

class PackageOrder(val id: Int, val user_id: Int, val pkg: Pkg, val ctime: Long, val gift: Boolean) {
    var num_consumed = 0
    var coin_rewarded = 0.0
    var last_day = ""
    var ended = false
    val etime get() = ctime + (pkg.num + 7) * 86400L
}

class TaskDef(val id: Int, val name: String, val display_name: String, val description: String, val coin: Double,
              val cont: Double, val cond_num: Int, val type: Int, val type_display_name: String)

class VideoDef(val id: Int, val cont: Double, val coin: Double)

class Item(val source: String, val id: String, val title: String, val desc: String, val price: Double,
           val final_price: Double, val coupon: Double, val cat_id: String, val cat_name: String, val sold: String,
           val shop: String, val user_type: Int, val bonus: Double, val cont: Double, val materials: List<Int>,
           val images: Int)

/** banners by page name: "home" for the home page, a source (tb, jd, pdd) for its topic page. */
class Catalogue(val banners: Map<String, List<HomeImageInfo>>, val entries: List<HomeImageInfo>, val items: List<Item>)

class Order(val order_id: String, val user_id: Int, val item: Item, val ctime: Long, var status: Int)

class StubState {
    val users = ArrayList<User>()
    val tokens = HashMap<String, Int>()
    val codes = HashMap<String, Pair<String, Long>>()
    val records = ArrayList<Record>()
    val withdraws = ArrayList<WithdrawRec>()
    val packageOrders = ArrayList<PackageOrder>()
    val orders = ArrayList<Order>()
    val done = HashMap<String, Int>()
    val avatars = HashMap<String, ByteArray>()
    val logs = ArrayList<Map<String, String>>()
    private var nextId = 1
    val catalogue: Catalogue = loadCatalogue()

    val tasks = listOf(
        TaskDef(1, "real_name", "实名认证", "完成实名认证", 0.0, 1.0, 1, 1, "新手任务"),
        TaskDef(2, "invite", "邀请好友", "邀请一位好友注册", 0.0, 1.0, 1, 1, "新手任务"),
        TaskDef(3, "beginner_guide", "阅读新手指南", "阅读新手指南", 0.0, 0.1, 1, 2, "基础任务"),
        TaskDef(4, "video", "观看视频", "每日观看激励视频", 0.0, 0.0, 3, 2, "基础任务"),
        TaskDef(5, "browse_goods", "浏览商品", "浏览一件商品", 0.0, 0.1, 1, 2, "基础任务"),
        TaskDef(6, "browse_hot", "浏览爆款60秒", "浏览首页爆款60秒", 0.0, 0.2, 1, 3, "进阶任务"),
        TaskDef(7, "share_friend", "分享给好友", "分享商品给微信好友", 0.0, 0.1, 1, 3, "进阶任务"),
        TaskDef(8, "share_moments", "分享到朋友圈", "分享商品到微信朋友圈", 0.0, 0.1, 1, 3, "进阶任务")
    )
    val videos = (1..7).map { VideoDef(it, it / 10.0, 0.5) }

    val packages = listOf(
        Pkg(2, "新手任务券", "注册即送", 0.0, 0.0, 1, 30, 1, 10.0),
        Pkg(3, "初级任务券", "每日完成视频任务领取收益", 0.0, 10.0, 1, 30, 5, 12.0),
        Pkg(4, "中级任务券", "每日完成视频任务领取收益", 5.0, 100.0, 10, 30, 4, 125.0),
        Pkg(5, "高级任务券", "每日完成视频任务领取收益", 20.0, 500.0, 50, 30, 3, 650.0),
        Pkg(6, "超级任务券", "每日完成视频任务领取收益", 50.0, 1000.0, 100, 30, 2, 1350.0),
        Pkg(7, "钻石任务券", "每日完成视频任务领取收益", 100.0, 5000.0, 500, 30, 1, 7000.0),
        Pkg(8, "至尊任务券", "每日完成视频任务领取收益", 200.0, 10000.0, 1000, 30, 1, 14500.0)
    )

    val taskLevelNames = listOf("普通用户", "一星达人", "二星达人", "三星达人", "四星达人", "五星达人")
    private val taskLevelSons = listOf(0, 1, 3, 5, 10, 20)

    init {
        val seed = User(id(), SEED_MOBILE, md5(SEED_PASSWORD), SEED_INVITE_CODE, 0, now() - 30 * 86400L)
        seed.nickname = "多省购官方"
        seed.is_authed = 1
        seed.real_name = "官方账号"
        seed.alipay_name = "官方账号"
        seed.alipay_account = "official@shop.example"
        users.add(seed)
        addRecord(seed, "coin", 1000.0, "初始多宝通证")
        addRecord(seed, "cont", 100.0, "初始贡献值")
        listOf(2 to 1, 20 to 2, 3 to 3).forEachIndexed { i, (days, status) ->
            val item = catalogue.items[i % catalogue.items.size]
            orders.add(Order(orderId(), seed.id, item, now() - days * 86400L, status))
        }
    }

    fun id() = nextId++

    fun orderId() = DateTimeFormatter.ofPattern("yyyyMMddHHmmss").format(LocalDateTime.now()) + String.format("%04d", id())

    fun user(id: Int) = users.firstOrNull { it.id == id }

    fun userByMobile(mobile: String) = users.firstOrNull { it.mobile == mobile }

    fun father(u: User) = user(u.father_id)

    fun sons(u: User) = users.filter { it.father_id == u.id }

    fun grandsons(u: User) = sons(u).flatMap { sons(it) }

    fun addRecord(u: User, kind: String, amount: Double, reason: String) {
        when (kind) {
            "coin" -> u.coin += amount
            "cont" -> u.cont += amount
            "bio" -> u.bio += amount
        }
        records.add(Record(id(), u.id, kind, amount, reason, now()))
    }

    fun taskLevel(u: User): Int {
        val valid = sons(u).count { it.is_authed == 1 }
        return taskLevelSons.indexOfLast { valid >= it }
    }

    fun cpsLevel(u: User) = minOf(9, 1 + (sons(u).size + grandsons(u).size) / 5)

    fun familyBio(u: User) = (sons(u) + grandsons(u)).sumOf { it.bio }

    /** The part of an order's bonus that u earns: all of it for the buyer, a share for the buyer's inviters. */
    fun share(o: Order, u: User): Double {
        val buyer = user(o.user_id) ?: return 0.0
        return when {
            buyer.id == u.id -> o.item.bonus
            buyer.father_id == u.id -> o.item.bonus * SON_SHARE
            buyer.father_id != 0 && father(buyer)?.father_id == u.id -> o.item.bonus * GRANDSON_SHARE
            else -> 0.0
        }
    }

    fun familyOrders(u: User): List<Order> {
        val ids = (sons(u) + grandsons(u)).map { it.id }.toSet()
        return orders.filter { it.user_id in ids }
    }

    fun settled(u: User) = orders.filter { it.status == 2 }.sumOf { share(it, u) }

    fun withdrawn(u: User) = withdraws.filter { it.user_id == u.id }.sumOf { it.amount }

    fun bonus(u: User) = settled(u) - withdrawn(u)

    fun freezeBonus(u: User) = orders.filter { it.status == 1 }.sumOf { share(it, u) }

    /** Ends packages past their end time; their ecological value goes with them. */
    fun sweep(u: User) {
        packageOrders.filter { it.user_id == u.id && !it.ended && it.etime < now() }.forEach { endPackage(u, it) }
    }

    fun endPackage(u: User, p: PackageOrder) {
        p.ended = true
        addRecord(u, "bio", -p.pkg.bio.toDouble(), p.pkg.name + "到期")
    }

    fun buyPackage(u: User, pkg: Pkg, gift: Boolean) {
        if (pkg.coin_consume > 0) addRecord(u, "coin", -pkg.coin_consume, "兑换" + pkg.name)
        addRecord(u, "bio", pkg.bio.toDouble(), "兑换" + pkg.name)
        packageOrders.add(PackageOrder(id(), u.id, pkg, now(), gift))
    }

    /** One day of every running package is paid out when the daily video task is complete. */
    fun payPackages(u: User) {
        val day = today()
        packageOrders.filter { it.user_id == u.id && !it.ended && it.last_day != day }.forEach {
            val reward = it.pkg.coin_reward / it.pkg.num
            it.last_day = day
            it.num_consumed++
            it.coin_rewarded += reward
            addRecord(u, "coin", reward, it.pkg.name + "每日收益")
            if (it.num_consumed >= it.pkg.num) endPackage(u, it)
        }
    }

    private fun loadCatalogue(): Catalogue {
        val text = javaClass.getResourceAsStream("/catalogue.json")?.reader(Charsets.UTF_8)?.readText()
            ?: listOf("stubs/backend/catalogue.json", "../stubs/backend/catalogue.json").map { File(it) }
                .first { it.exists() }.readText()
        return Gson().fromJson(text, Catalogue::class.java)
    }

    companion object {
        private val random = SecureRandom()

        fun now() = System.currentTimeMillis() / 1000

        fun today(): String = LocalDate.now().toString()

        fun dayStart(daysAgo: Long) = LocalDate.now().minusDays(daysAgo).atStartOfDay(ZoneId.systemDefault()).toEpochSecond()

        fun monthStart(monthsAgo: Long) = LocalDate.now().withDayOfMonth(1).minusMonths(monthsAgo)
            .atStartOfDay(ZoneId.systemDefault()).toEpochSecond()

        fun dateText(seconds: Long): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date(seconds * 1000))

        fun f2(d: Double): String = String.format(Locale.US, "%.2f", d)

        fun md5(s: String) = MessageDigest.getInstance("MD5").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }

        fun randomHex(bytes: Int) = ByteArray(bytes).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }

        fun randomDigits(n: Int) = (1..n).map { random.nextInt(10) }.joinToString("")

        fun randomCode(n: Int) = (1..n).map { "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"[random.nextInt(32)] }.joinToString("")
    }
}
