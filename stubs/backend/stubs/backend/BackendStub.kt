// Stands in for the app's server (the backend behind ApiService, POST /api/<name>, form fields in,
// BasicResponse JSON out): a small working replacement on the JDK's HTTP server, bound to
// 127.0.0.1, doing the real work on its own in-memory state (StubState) and a shop catalogue
// (stubs/backend/catalogue.json). It also serves what its answers link to: placeholder PNGs
// under /img/, small HTML pages (agreement, privacy, guides, item and binding pages) and uploaded
// avatars.
//
// Envelope: {"code": 200, "msg": "...", "data": ...}; 200 is success, 401 is "not logged in"
// (missing or unknown token), 400 any other refusal with a Chinese message for the app to show.
// The user is identified by the header "Authorization: Bearer <api_token>" (token from login).
// SMS codes are printed on this console, as "[短信] <mobile> 的验证码：<code>".
// Seeded account: mobile 13800000000, password 123456, invite code DSG888 (see StubState.kt).
//
// Stand-alone: main(port) prints the address; tests use BackendStub.start(0) and stop().
package stubs.backend

import com.google.gson.GsonBuilder
import com.ixsavo.resource.net.response.AlipayCertify
import com.ixsavo.resource.net.response.AlipayInfo
import com.ixsavo.resource.net.response.BioRecord
import com.ixsavo.resource.net.response.CPSBonus
import com.ixsavo.resource.net.response.CPSFamily
import com.ixsavo.resource.net.response.CPSFamilyOrder
import com.ixsavo.resource.net.response.CPSOrder
import com.ixsavo.resource.net.response.CPSProductList
import com.ixsavo.resource.net.response.CoinTransferCharge
import com.ixsavo.resource.net.response.CoinTransferChargeRate
import com.ixsavo.resource.net.response.HomeImageInfo
import com.ixsavo.resource.net.response.JDGoodsInfo
import com.ixsavo.resource.net.response.PDDBind
import com.ixsavo.resource.net.response.PDDBindingURL
import com.ixsavo.resource.net.response.PDDGoodsInfo
import com.ixsavo.resource.net.response.PDDPromotion
import com.ixsavo.resource.net.response.PageBio
import com.ixsavo.resource.net.response.PageCPSBonus
import com.ixsavo.resource.net.response.PageCPSFamily
import com.ixsavo.resource.net.response.PageTaskFamily
import com.ixsavo.resource.net.response.PageUserCenter
import com.ixsavo.resource.net.response.PageWithdraw
import com.ixsavo.resource.net.response.PersonInfo
import com.ixsavo.resource.net.response.SettingResponse
import com.ixsavo.resource.net.response.ShopTaskVolume
import com.ixsavo.resource.net.response.TBCode
import com.ixsavo.resource.net.response.TBGoodsInfo
import com.ixsavo.resource.net.response.TBPromotion
import com.ixsavo.resource.net.response.TaskCenter
import com.ixsavo.resource.net.response.TaskFamily
import com.ixsavo.resource.net.response.TaskVolume
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import stubs.backend.StubState.Companion.dateText
import stubs.backend.StubState.Companion.f2
import stubs.backend.StubState.Companion.now
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.Base64
import javax.imageio.ImageIO

class ApiError(val code: Int, msg: String) : Exception(msg)

private fun fail(msg: String): Nothing = throw ApiError(BackendStub.ERROR, msg)

class BackendStub private constructor(private val server: HttpServer) {
    val state = StubState()
    private val gson = GsonBuilder().disableHtmlEscaping().create()
    val port: Int get() = server.address.port
    val baseUrl: String get() = "http://127.0.0.1:$port/"

    /** Settings as getSetting answers them; a test may change a value (e.g. ad_switch). */
    val settings by lazy {
        SettingResponse(
            "9.90", "1.0.0", "1.0.0", baseUrl + "page/download.html", baseUrl + "page/download.html",
            baseUrl + "page/agreement.html", baseUrl + "page/privacy.html", "工作日 9:00-18:00", "4000000000",
            "10000", "duoshenggou_kefu", "本地测试服务", 0, 0, 1, "kefu@shop.example"
        )
    }

    fun stop() = server.stop(0)

    /** Test hook: the real-name fee of this account counts as paid. Nothing else can mark it. */
    fun markCertifyPaid(mobile: String) = synchronized(state) { state.userByMobile(mobile)!!.certify_paid = true }

    /** Test hook: the last code sent by "SMS" to this mobile and not yet used, as the phone would show it. */
    fun smsCode(mobile: String): String? = synchronized(state) { state.codes[mobile]?.first }

    /** Test hook: a CPS order by this account for a catalogue item (status 1 paid, 2 settled, 3 invalid). */
    fun addOrder(mobile: String, itemId: String, status: Int): String = synchronized(state) {
        val o = Order(state.orderId(), state.userByMobile(mobile)!!.id, state.catalogue.items.first { it.id == itemId }, now(), status)
        state.orders.add(o)
        o.order_id
    }

    private val failing = HashSet<String>()

    /** Test hook: the next request for this api (e.g. "getBioRecordList") gets HTTP 502, as when the network drops. */
    fun failNext(api: String) = synchronized(state) { failing.add(api) }

    /** Test hook: an order changes status as the shop reports it (e.g. 1 paid -> 2 settled). */
    fun setOrderStatus(orderId: String, status: Int) = synchronized(state) { state.orders.first { it.order_id == orderId }.status = status }

    private fun handle(ex: HttpExchange) {
        try {
            val path = ex.requestURI.path
            if (path.startsWith("/api/")) {
                if (synchronized(state) { failing.remove(path.removePrefix("/api/")) }) {
                    send(ex, 502, "text/plain; charset=utf-8", "Bad Gateway".toByteArray())
                    return
                }
                val form = parseForm(ex.requestURI.rawQuery) + parseForm(String(ex.requestBody.readBytes(), Charsets.UTF_8))
                val token = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer")?.trim()
                val body = synchronized(state) {
                    try {
                        envelope(OK, "成功", api(path.removePrefix("/api/"), Req(form, token)))
                    } catch (e: ApiError) {
                        envelope(e.code, e.message!!, null)
                    }
                }
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(body).toByteArray())
            } else {
                synchronized(state) { page(ex, path) }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            send(ex, 500, "application/json; charset=utf-8", gson.toJson(envelope(500, "服务器错误", null)).toByteArray())
        } finally {
            ex.close()
        }
    }

    private fun envelope(code: Int, msg: String, data: Any?) = linkedMapOf("code" to code, "msg" to msg, "data" to data)

    private fun parseForm(s: String?): Map<String, String> = if (s.isNullOrEmpty()) emptyMap() else
        s.split("&").filter { it.isNotEmpty() }.associate {
            val kv = it.split("=", limit = 2)
            URLDecoder.decode(kv[0], "UTF-8") to URLDecoder.decode(kv.getOrElse(1) { "" }, "UTF-8")
        }

    private fun send(ex: HttpExchange, status: Int, type: String, bytes: ByteArray) {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    private inner class Req(val form: Map<String, String>, private val token: String?) {
        fun s(k: String) = form[k] ?: ""
        fun d(k: String) = form[k]?.toDoubleOrNull() ?: fail("参数错误")
        val user: User by lazy {
            (token?.let { state.tokens[it] }?.let { state.user(it) } ?: throw ApiError(NOT_LOGGED_IN, "请先登录"))
                .also { state.sweep(it) }
        }

        fun <T> page(list: List<T>): List<T> {
            val size = maxOf(1, form["page_size"]?.toIntOrNull() ?: 10)
            return list.drop((maxOf(1, form["page"]?.toIntOrNull() ?: 1) - 1) * size).take(size)
        }
    }

    // ---- accounts ----

    private fun sendCode(mobile: String): Boolean {
        if (!Regex("1\\d{10}").matches(mobile)) fail("手机号格式不正确")
        val code = StubState.randomDigits(6)
        state.codes[mobile] = code to System.currentTimeMillis() + CODE_TTL_MS
        println("[短信] $mobile 的验证码：$code，5分钟内有效")
        return true
    }

    private fun checkCode(mobile: String, code: String, consume: Boolean = true) {
        val sent = state.codes[mobile]
        if (sent == null || sent.first != code) fail("验证码错误")
        if (sent.second < System.currentTimeMillis()) fail("验证码已过期，请重新获取")
        if (consume) state.codes.remove(mobile)
    }

    private fun login(u: User): PersonInfo {
        val token = StubState.randomHex(20)
        state.tokens[token] = u.id
        return person(u, token)
    }

    private fun person(u: User, token: String): PersonInfo {
        val father = state.father(u)
        return PersonInfo(
            u.id, u.nickname, "", "", dateText(u.ctime), dateText(u.ctime), u.nickname, u.mobile, "", token,
            u.real_name, u.id_card, f2(u.bio), f2(u.coin), f2(u.cont), f2(state.bonus(u)), f2(state.freezeBonus(u)),
            u.invite_code, u.is_authed, state.taskLevel(u), u.father_id,
            generateSequence(father) { state.father(it) }.count(), 0, father?.father_id ?: 0, u.avatar,
            state.cpsLevel(u), f2(u.bio), f2(state.familyBio(u)), u.alipay_name, u.alipay_account,
            baseUrl + "invite?code=" + u.invite_code
        )
    }

    /** UserInfo: the profile of PersonInfo without the token, plus the shop authorisations. */
    private fun userInfo(u: User) = gson.toJsonTree(person(u, "")).asJsonObject.apply {
        remove("api_token")
        addProperty("pdd_pid_status", u.pdd_bind)
        addProperty("tb_special_id", u.tb_special_id)
        addProperty("tb_oauth_url", baseUrl + "bind/tb?key=" + u.bind_key)
    }

    private fun register(r: Req): PersonInfo {
        val mobile = r.s("mobile")
        checkCode(mobile, r.s("code"), consume = false)
        if (state.userByMobile(mobile) != null) fail("该手机号已注册")
        val inviter = state.users.firstOrNull { it.invite_code.equals(r.s("invite_code").trim(), true) } ?: fail("邀请码不存在")
        if (r.s("password").isEmpty()) fail("密码不能为空")
        state.codes.remove(mobile)
        var code = StubState.randomCode(6)
        while (state.users.any { it.invite_code == code }) code = StubState.randomCode(6)
        val u = User(state.id(), mobile, r.s("password").lowercase(), code, inviter.id, now())
        state.users.add(u)
        state.buyPackage(u, state.packages.first { it.id == 2 }, gift = true)
        val invite = state.tasks.first { it.id == 2 }
        state.addRecord(inviter, "cont", invite.cont, "邀请好友 " + mobile)
        return login(u)
    }

    // ---- money ----

    private fun rate(u: User) = CoinTransferChargeRate(CHARGE_RATE.toString(), CONT_CONSUME_RATE.toString(), f2(u.cont))

    private fun charge(u: User, coin: Double): CoinTransferCharge {
        if (coin <= 0) fail("转赠数量不正确")
        val charge = coin * CHARGE_RATE
        return CoinTransferCharge(f2(coin), f2(coin), f2(u.coin - coin - charge), f2(charge), f2(0.0), f2(charge),
            f2(charge * CONT_CONSUME_RATE), f2(u.cont))
    }

    private fun transfer(r: Req): CoinTransferCharge {
        val u = r.user
        val coin = r.d("coin")
        val quote = charge(u, coin)
        checkCode(u.mobile, r.s("code"), consume = false)
        val to = state.userByMobile(r.s("to_user_mobile")) ?: fail("对方账号不存在")
        if (to.id == u.id) fail("不能转赠给自己")
        val fee = coin * CHARGE_RATE
        if (u.coin < coin + fee) fail("多宝通证余额不足")
        if (u.cont < fee * CONT_CONSUME_RATE) fail("贡献值不足")
        state.codes.remove(u.mobile)
        state.addRecord(u, "coin", -coin, "转赠给 " + to.mobile)
        state.addRecord(u, "coin", -fee, "转赠手续费")
        state.addRecord(u, "cont", -fee * CONT_CONSUME_RATE, "转赠消耗贡献值")
        state.addRecord(to, "coin", coin, "收到 " + u.mobile + " 的转赠")
        return quote
    }

    private fun records(r: Req, kind: String) = r.page(state.records.filter { it.user_id == r.user.id && it.kind == kind }.reversed())
        .map { BioRecord(it.id, it.user_id, f2(it.amount), it.reason, it.ctime, dateText(it.ctime), dateText(it.ctime)) }

    private fun withdraw(r: Req): Boolean {
        val u = r.user
        val amount = r.d("amount")
        if (amount <= 0) fail("提现金额不正确")
        if (u.alipay_account.isEmpty()) fail("请先绑定支付宝账号")
        if (amount > state.bonus(u) + 1e-9) fail("可提现余额不足")
        state.withdraws.add(WithdrawRec(state.id(), u.id, "W" + state.orderId(), amount, r.s("method").ifEmpty { "alipay" }, now()))
        return true
    }

    // ---- tasks ----

    private fun doneToday(u: User, task: Int) = state.done["${u.id}:$task:${StubState.today()}"] ?: 0

    private fun taskStatus(u: User, t: TaskDef) = when (t.id) {
        1 -> u.is_authed
        2 -> if (state.sons(u).isNotEmpty()) 1 else 0
        else -> doneToday(u, t.id)
    }

    private fun pageTask(u: User): TaskCenter {
        val watched = doneToday(u, 4)
        val videos = state.videos.mapIndexed { i, v -> TaskCenter.Video(v.id, if (i < watched) 1 else 0, v.cont, v.coin) }
        val tasks = state.tasks.map {
            TaskCenter.Task(it.id, it.name, it.display_name, it.description, f2(it.coin), f2(it.cont), it.cond_num,
                it.type, it.type_display_name, taskStatus(u, it))
        }
        return TaskCenter(f2(u.coin), ArrayList(videos), ArrayList(tasks))
    }

    private fun doTask(u: User, taskId: Int): Boolean {
        val t = state.tasks.firstOrNull { it.id == taskId } ?: fail("任务不存在")
        if (t.id <= 2) fail("该任务完成后自动发放奖励")
        val key = "${u.id}:${t.id}:${StubState.today()}"
        val n = state.done[key] ?: 0
        if (n >= (if (t.id == 4) state.videos.size else 1)) fail("今日已完成该任务")
        state.done[key] = n + 1
        if (t.id == 4) {
            val v = state.videos[n]
            state.addRecord(u, "coin", v.coin, "观看第${v.id}个视频")
            state.addRecord(u, "cont", v.cont, "观看第${v.id}个视频")
            if (n + 1 == t.cond_num) state.payPackages(u)
        } else {
            if (t.coin > 0) state.addRecord(u, "coin", t.coin, t.display_name)
            if (t.cont > 0) state.addRecord(u, "cont", t.cont, t.display_name)
        }
        return true
    }

    private fun held(u: User, pkg: Pkg) = state.packageOrders.count { it.user_id == u.id && it.pkg.id == pkg.id && !it.ended }

    private fun buyPackage(u: User, id: String): Boolean {
        val pkg = state.packages.firstOrNull { it.id.toString() == id } ?: fail("任务券不存在")
        if (pkg.id == 2) fail("新手任务券仅限新用户领取")
        if (held(u, pkg) >= pkg.limit) fail("已达兑换上限")
        if (u.cont < pkg.cond_cont) fail("贡献值不足")
        if (u.coin < pkg.coin_consume) fail("多宝通证余额不足")
        state.buyPackage(u, pkg, gift = false)
        return true
    }

    private fun packageOrders(r: Req): List<TaskVolume> {
        val type = r.s("type")
        val list = state.packageOrders.filter {
            it.user_id == r.user.id && when (type) {
                "as_gift" -> it.gift
                "invalid" -> it.ended
                else -> !it.ended
            }
        }.reversed()
        return r.page(list).map {
            TaskVolume(it.user_id, it.pkg.id, it.pkg.name, it.num_consumed, it.pkg.num - it.num_consumed, it.pkg.num,
                it.ctime, it.etime, "T%08d".format(it.id), f2(it.pkg.coin_reward), f2(it.coin_rewarded))
        }
    }

    // ---- family and orders ----

    private fun levelName(u: User) = state.taskLevelNames[state.taskLevel(u)]

    private fun family(u: User) = state.sons(u) + state.grandsons(u)

    private fun statusName(status: Int) = when (status) { 1 -> "已付款"; 2 -> "已结算"; else -> "已失效" }

    private fun sourceName(item: Item) = when (item.source) { "tb" -> if (item.user_type == 1) "天猫" else "淘宝"; "jd" -> "京东"; else -> "拼多多" }

    private fun byStatus(r: Req, list: List<Order>): List<Order> {
        val status = listOf("paid", "finished", "failed").indexOf(r.s("status")) + 1
        return r.page(list.filter { status == 0 || it.status == status }.sortedByDescending { it.ctime })
    }

    private fun bonusInfo(u: User, orders: List<Order>): PageCPSBonus.BonusInfo {
        fun sum(status: Int, from: Long, to: Long = Long.MAX_VALUE) =
            orders.filter { it.status == status && it.ctime in from until to }.sumOf { state.share(it, u) }
        fun count(from: Long, to: Long = Long.MAX_VALUE) = orders.count { it.status != 3 && it.ctime in from until to }
        val today = StubState.dayStart(0)
        val yesterday = StubState.dayStart(1)
        val month = StubState.monthStart(0)
        val lastMonth = StubState.monthStart(1)
        return PageCPSBonus.BonusInfo(sum(2, 0), sum(2, lastMonth, month), sum(1, month), sum(1, lastMonth, month),
            count(today), sum(1, today), sum(2, today), count(yesterday, today), sum(1, yesterday, today), sum(2, yesterday, today))
    }

    private fun bonusList(r: Req, orders: List<Order>) = r.page(orders.filter { it.status == 2 }.sortedByDescending { it.ctime }).map {
        val buyer = state.user(it.user_id)!!
        CPSBonus(buyer.mobile, buyer.nickname, it.order_id, it.item.title, f2(state.share(it, r.user)), it.ctime)
    }

    private fun earned(u: User, from: Long, to: Long = Long.MAX_VALUE) =
        f2(state.orders.filter { it.status != 3 && it.ctime in from until to }.sumOf { state.share(it, u) })

    // ---- shopping ----

    private fun img(item: Item, n: Int) = baseUrl + "img/${item.source}-${item.id}-$n.png"

    private fun item(r: Req, source: String, key: String = "item_id") =
        state.catalogue.items.firstOrNull { it.source == source && it.id == r.s(key) } ?: fail("商品不存在或已下架")

    private fun abs(info: HomeImageInfo) = HomeImageInfo(info.id, info.title, baseUrl + info.pic, info.color,
        if (info.h5.isEmpty()) "" else baseUrl + info.h5, if (info.android_type == 1) baseUrl + info.android else info.android,
        info.android_type, info.ios, info.sort)

    private fun product(it: Item) = CPSProductList(it.source, it.id, it.title, it.desc, img(it, 1), it.price, it.final_price,
        it.cat_id, it.cat_name, it.user_type, it.bonus, it.coupon + it.bonus, it.sold, f2(it.coupon), it.cont)

    private fun products(r: Req): List<CPSProductList> {
        val source = r.s("source")
        val keyword = r.s("keyword").trim()
        val material = r.s("material_id").toIntOrNull()
        return r.page(state.catalogue.items.filter {
            (source.isEmpty() || it.source == source) && (keyword.isEmpty() || it.title.contains(keyword) || it.cat_name.contains(keyword)) &&
                (r.s("cat_id").isEmpty() || it.cat_id == r.s("cat_id")) && (material == null || material in it.materials)
        }).map { product(it) }
    }

    private fun link(item: Item, u: User) = baseUrl + "go/${item.source}/${item.id}?pid=${u.id}"

    private fun tbProduct(it: Item) = TBGoodsInfo(it.cat_name, it.id, it.title, img(it, 1),
        TBGoodsInfo.Image((1..it.images).map { n -> img(it, n) }), f2(it.price), f2(it.final_price), it.user_type.toString(),
        "浙江 杭州", baseUrl + "go/tb/" + it.id, it.id.reversed(), it.sold, it.shop, it.cat_name, "1", "4.8", "15", "0.1",
        "99.5", "98.0", "1", "", "", "", "", "", "")

    private fun jdProduct(it: Item) = JDGoodsInfo("", it.shop, JDGoodsInfo.CategoryInfo(it.cat_id.toInt(), it.cat_name, 0, "", 0, ""),
        it.sold.filter { c -> c.isDigit() }.toIntOrNull() ?: 0, JDGoodsInfo.CouponInfo(), 1, listOf(), 98,
        JDGoodsInfo.ImageInfo((1..it.images).map { n -> JDGoodsInfo.Image(img(it, n)) }, img(it, 1)), it.bonus, 100, 0, 1,
        baseUrl + "go/jd/" + it.id, "g", JDGoodsInfo.PriceInfo(30, it.final_price, it.final_price, 1, it.price),
        JDGoodsInfo.ShopInfo("A", 9.5, "A", "A", 9.6, 98.0, it.id.toLong() + 1, "", 4.8, it.shop, "9.7"),
        it.id.toLong(), it.title, it.id.toLong())

    private fun pddProduct(it: Item): PDDGoodsInfo {
        val start = StubState.dayStart(0)
        val cents = { d: Double -> Math.round(d * 100).toInt() }
        return PDDGoodsInfo(listOf(), 0, listOf(it.cat_id.toInt()), "", 0, 0, 0, 0, 0, 0, cents(it.coupon),
            start + 30 * 86400, cents(it.final_price), 1000, start, 1000, (start - 86400).toInt(), "高", it.desc,
            img(it, 1), it.title, img(it, 1), it.coupon > 0, false, "高", 0, 0, 0, 0, 0, 0, 0, 0, 1,
            it.id.toInt() + 1, it.shop, 1, cents(it.final_price + it.coupon), cents(it.price), false, it.cat_id.toInt(), listOf(),
            it.cat_name, 1, (it.bonus / it.final_price * 1000).toInt(), it.sold, "", listOf(), "高", 0, 0, 0, listOf(), "c_" + it.id,
            "pdd", (1..it.images).map { n -> img(it, n) })
    }

    // ---- real name and payment ----

    private fun alipayApp(u: User): AlipayInfo {
        val amount = settings.certify_charge
        val biz = AlipayInfo.BizContent(amount, "实名认证费用", "QUICK_MSECURITY_PAY")
        val params = linkedMapOf("app_id" to "stub-app", "method" to "alipay.trade.app.pay", "format" to "JSON",
            "charset" to "utf-8", "sign_type" to "RSA2", "timestamp" to dateText(now()), "version" to "1.0",
            "biz_content" to gson.toJson(biz).replaceFirst("{", "{\"out_trade_no\":\"C${state.orderId()}${u.id}\","))
        val content = params.entries.joinToString("&") { "${it.key}=${it.value}" }
        // The sign is an MD5 hex of the unencoded parameter string, although sign_type says RSA2,
        // which in Alipay's open API names an SHA256withRSA signature.
        val sign = StubState.md5(content)
        val orderInfo = params.entries.joinToString("&") { "${it.key}=${URLEncoder.encode(it.value, "UTF-8")}" } + "&sign=" + sign
        return AlipayInfo("stub-app", "JSON", "utf-8", "RSA2", "1.0", "", "", params["timestamp"]!!, biz,
            "alipay.trade.app.pay", sign, orderInfo)
    }

    private fun certifyInit(r: Req): AlipayCertify {
        val u = r.user
        if (u.is_authed == 1) fail("您已完成实名认证")
        if (!u.certify_paid) fail("请先支付实名认证费用")
        if (r.s("realname").isBlank()) fail("请输入您的真实姓名")
        if (!Regex("\\d{17}[\\dXx]|\\d{15}").matches(r.s("id_card"))) fail("身份证号码格式不正确")
        val id = StubState.randomHex(16)
        u.certify_ids[id] = r.s("realname") to r.s("id_card")
        return AlipayCertify(r.s("biz_code"), id, baseUrl + "certify?certify_id=" + id)
    }

    private fun certifyQuery(r: Req): Boolean {
        val u = r.user
        val (name, idCard) = u.certify_ids[r.s("certify_id")] ?: fail("认证记录不存在")
        // An 18-digit number whose check digit (ISO 7064 MOD 11-2) is wrong names nobody: not verified.
        if (idCard.length == 18 && "10X98765432"[idCard.take(17).mapIndexed { i, c -> (c - '0') * ((1 shl (17 - i)) % 11) }.sum() % 11] != idCard[17].uppercaseChar()) return false
        if (u.is_authed == 0) {
            u.is_authed = 1
            u.real_name = name
            u.id_card = idCard
            state.addRecord(u, "cont", state.tasks.first { it.id == 1 }.cont, "实名认证")
        }
        return true
    }

    // ---- the endpoints ----

    private fun api(name: String, r: Req): Any? = when (name) {
        "sendCode" -> sendCode(r.s("mobile"))
        "sendCodeToUser" -> sendCode(r.user.mobile)
        "register" -> register(r)
        "login" -> {
            val u = state.userByMobile(r.s("mobile")) ?: fail("该手机号未注册")
            when {
                r.s("password").isNotEmpty() -> if (!r.s("password").equals(u.password, true)) fail("密码错误")
                r.s("code").isNotEmpty() -> checkCode(u.mobile, r.s("code"))
                else -> fail("请输入密码或验证码")
            }
            login(u)
        }
        "resetPassword" -> {
            val u = state.userByMobile(r.s("mobile")) ?: fail("该手机号未注册")
            checkCode(u.mobile, r.s("code"), consume = false)
            if (r.s("password").isEmpty()) fail("密码不能为空")
            state.codes.remove(u.mobile)
            u.password = r.s("password").lowercase()
            state.tokens.values.removeIf { it == u.id }
            true
        }
        "editPassword" -> {
            val u = r.user
            if (!r.s("old_password").equals(u.password, true)) fail("原密码错误")
            if (r.s("new_password").isEmpty()) fail("新密码不能为空")
            u.password = r.s("new_password").lowercase()
            true
        }
        "confirmMobile" -> { checkCode(r.user.mobile, r.s("code"), consume = false); true }
        "editMobile" -> {
            val u = r.user
            val mobile = r.s("new_mobile")
            checkCode(u.mobile, r.s("code"), consume = false)
            checkCode(mobile, r.s("new_code"), consume = false)
            if (state.userByMobile(mobile) != null) fail("该手机号已注册")
            state.codes.remove(u.mobile)
            state.codes.remove(mobile)
            u.mobile = mobile
            true
        }
        "editAlipay" -> {
            val u = r.user
            if (r.s("alipay_name").isBlank() || r.s("alipay_account").isBlank()) fail("请填写支付宝姓名和账号")
            checkCode(u.mobile, r.s("code"))
            u.alipay_name = r.s("alipay_name")
            u.alipay_account = r.s("alipay_account")
            true
        }
        "editUser" -> {
            val u = r.user
            val nickname = r.form["nickname"]
            val avatar = r.form["avatar"]
            if (nickname == null && avatar == null) fail("参数错误")
            if (nickname != null) {
                if (nickname.isBlank() || nickname.length > 10) fail("昵称为1-10个字符")
                u.nickname = nickname
            }
            if (avatar != null) {
                val bytes = try {
                    Base64.getMimeDecoder().decode(avatar.substringAfter("base64,"))
                } catch (e: IllegalArgumentException) {
                    fail("头像格式不正确")
                }
                val file = "${u.id}-${state.id()}.jpg"
                state.avatars[file] = bytes
                u.avatar = baseUrl + "avatar/" + file
            }
            true
        }
        "getUser" -> userInfo(r.user)
        "pageUserCenter" -> {
            val u = r.user
            PageUserCenter(u.nickname, u.mobile, u.avatar, state.cpsLevel(u), u.invite_code, f2(state.bonus(u)),
                f2(state.freezeBonus(u)), earned(u, StubState.dayStart(0)), earned(u, StubState.dayStart(1), StubState.dayStart(0)),
                earned(u, StubState.monthStart(0)), earned(u, StubState.monthStart(1), StubState.monthStart(0)),
                u.alipay_account, "等级提升必备条件：团队再增加${5 - family(u).size % 5}人", u.alipay_name)
        }
        "coinTransferChargeRate" -> rate(r.user)
        "coinTransferCharge" -> charge(r.user, r.d("coin"))
        "coinTransfer" -> transfer(r)
        "withdraw" -> withdraw(r)
        "pageWithdraw" -> PageWithdraw(state.withdrawn(r.user))
        "getWithdrawList" -> r.page(state.withdraws.filter { it.user_id == r.user.id }.reversed()).map {
            linkedMapOf("id" to it.id, "order_id" to it.order_id, "amount" to it.amount, "method" to it.method,
                "ctime" to it.ctime, "status" to 1, "status_display_name" to "已到账")
        }
        "getBioRecordList" -> records(r, "bio")
        "getContRecordList" -> records(r, "cont")
        "getCoinRecordList" -> records(r, "coin")
        "pageBio" -> PageBio(f2(r.user.bio), f2(state.familyBio(r.user)))
        "pageTask" -> pageTask(r.user)
        "doTask" -> doTask(r.user, r.d("task_id").toInt())
        "pagePackage" -> {
            val u = r.user
            ShopTaskVolume(f2(u.coin), state.packageOrders.count { it.user_id == u.id && !it.ended }, state.packages.map {
                ShopTaskVolume.Shop(it.id, it.name, it.description, if (it.cond_cont > 0) "贡献值≥${it.cond_cont.toInt()}" else "无门槛",
                    f2(it.coin_consume), it.bio, it.num, it.limit, f2(it.coin_reward),
                    if (it.id == 2) state.packageOrders.count { o -> o.user_id == u.id && o.pkg.id == 2 } else held(u, it))
            })
        }
        "buyPackage" -> buyPackage(r.user, r.s("package_id"))
        "getPackageOrderList" -> packageOrders(r)
        "getManualList" -> listOf("多宝通证", "推广达人", "贡献值", "任务轴", "提现", "佣金").mapIndexed { i, t ->
            linkedMapOf("id" to i + 1, "title" to t + "说明", "url" to baseUrl + "page/guide-${i + 1}.html")
        }
        "pageTaskFamily" -> {
            val u = r.user
            val sons = state.sons(u)
            PageTaskFamily(state.taskLevel(u), levelName(u), family(u).size, sons.count { it.is_authed == 1 },
                state.grandsons(u).count { it.is_authed == 1 }, f2(state.familyBio(u)), state.father(u)?.mobile ?: "")
        }
        "getTaskFamilyList" -> r.page(family(r.user)).map {
            TaskFamily(it.mobile, f2(it.bio), f2(state.familyBio(it)), levelName(it), state.father(it)?.mobile ?: "")
        }
        "pageCPSFamily" -> {
            val u = r.user
            PageCPSFamily(family(u).size, state.sons(u).count { it.is_authed == 1 }, state.grandsons(u).count { it.is_authed == 1 },
                f2(state.familyOrders(u).filter { it.status == 2 }.sumOf { state.share(it, u) }), "VIP${state.cpsLevel(u)}",
                state.father(u)?.mobile ?: "")
        }
        "getCPSFamilyList" -> r.page(family(r.user)).map { m ->
            CPSFamily(m.mobile, f2(state.orders.filter { it.user_id == m.id && it.status == 2 }.sumOf { state.share(it, r.user) }),
                "VIP${state.cpsLevel(m)}", state.father(m)?.mobile ?: "")
        }
        "pageCPSBonus" -> {
            val u = r.user
            PageCPSBonus(f2(state.settled(u)), state.bonus(u), bonusInfo(u, state.orders.filter { it.user_id == u.id }),
                bonusInfo(u, state.familyOrders(u)))
        }
        "getCPSBonusList" -> bonusList(r, state.orders.filter { it.user_id == r.user.id })
        "getCPSFamilyBonusList" -> bonusList(r, state.familyOrders(r.user))
        "getCPSOrderList" -> byStatus(r, state.orders.filter { it.user_id == r.user.id }).map {
            CPSOrder(it.item.source, sourceName(it.item), it.order_id, it.item.title, img(it.item, 1), r.user.mobile,
                f2(it.item.bonus), f2(it.item.final_price), sourceName(it.item), it.ctime, it.status, statusName(it.status))
        }
        "getCPSFamilyOrderList" -> byStatus(r, state.familyOrders(r.user)).map {
            val buyer = state.user(it.user_id)!!
            CPSFamilyOrder(it.item.source, sourceName(it.item), it.order_id, it.item.title, img(it.item, 1), buyer.mobile,
                buyer.avatar, f2(state.share(it, r.user)), f2(it.item.final_price), it.ctime, it.status, buyer.nickname,
                statusName(it.status))
        }
        "getBannerList" -> (state.catalogue.banners[r.s("page_name").ifEmpty { "home" }] ?: listOf()).map { abs(it) }
        "getEntryList" -> state.catalogue.entries.map { abs(it) }
        "getCPSProductList" -> products(r)
        "getTBProduct" -> tbProduct(item(r, "tb"))
        "getJDProduct" -> jdProduct(item(r, "jd"))
        "getPDDProduct" -> pddProduct(item(r, "pdd"))
        "getTBPromotion" -> {
            // The details screen asks for it before login too: the link carries a pid only once Taobao is authorised.
            val u = runCatching { r.user }.getOrNull()?.takeIf { it.tb_special_id.isNotEmpty() }
            val it = item(r, "tb")
            val url = if (u == null) baseUrl + "go/tb/" + it.id + "?from=app" else link(it, u)
            val end = StubState.dayStart(0) + 30 * 86400
            TBPromotion(it.cat_id, "$url&coupon=1", dateText(end).take(10), "满${f2(it.price)}元减${f2(it.coupon)}元",
                "1000", dateText(now()).take(10), "10000", it.id, url, f2(it.bonus / it.final_price * 100), "")
        }
        "getTBCode" -> {
            val u = r.user
            val it = item(r, "tb")
            if (u.tb_special_id.isEmpty()) fail("请先完成淘宝授权")
            TBCode("￥" + StubState.md5(link(it, u)).take(11) + "￥")
        }
        "getJDPromotion" -> link(item(r, "jd", "goods_id"), r.user)
        "getPDDPromotion" -> {
            val u = r.user
            val it = item(r, "pdd", "goods_id")
            if (u.pdd_bind == 0) fail("请先完成拼多多授权")
            val url = link(it, u)
            PDDPromotion(url, url, "$url&scene=weapp", url, url, "$url&scene=weapp",
                PDDPromotion.WeAppInfo(img(it, 1), "pdd_weapp", "pages/goods?id=" + it.id, "拼多多", it.title, "stub-weapp", it.desc))
        }
        "isPDDBind" -> PDDBind(r.user.pdd_bind)
        "getPDDBindingURL" -> {
            val url = baseUrl + "bind/pdd?key=" + r.user.bind_key
            PDDBindingURL(url, url)
        }
        "PDDUnbind" -> { r.user.pdd_bind = 0; true }
        "TBUnbind" -> { r.user.tb_special_id = ""; true }
        "getSetting" -> settings
        "alipayApp" -> alipayApp(r.user)
        "certifyInit" -> certifyInit(r)
        "certifyQuery" -> certifyQuery(r)
        "log" -> { state.logs.add(r.form); true }
        else -> throw ApiError(404, "接口不存在")
    }

    // ---- what the answers link to ----

    private fun page(ex: HttpExchange, path: String) {
        val q = parseForm(ex.requestURI.rawQuery)
        if (path.startsWith("/img/") && path.endsWith(".png")) {
            val name = path.removePrefix("/img/")
            val w = if (name.startsWith("banner")) 750 else 240
            val img = BufferedImage(w, 240, BufferedImage.TYPE_INT_RGB)
            val g = img.createGraphics()
            g.color = Color(0x303030 or (name.hashCode() and 0xCFCFCF))
            g.fillRect(0, 0, w, 240)
            g.dispose()
            return send(ex, 200, "image/png", ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray())
        }
        if (path.startsWith("/avatar/")) {
            val bytes = state.avatars[path.removePrefix("/avatar/")]
            if (bytes != null) return send(ex, 200, "image/jpeg", bytes)
        }
        val guides = listOf("多宝通证", "推广达人", "贡献值", "任务轴", "提现", "佣金")
        val (title, text) = when {
            path == "/page/agreement.html" -> "服务协议" to "本服务协议由本地测试服务提供，仅用于开发与测试。"
            path == "/page/privacy.html" -> "隐私政策" to "本地测试服务只在内存中保存您的数据，停止服务后全部清除。"
            path == "/page/download.html" -> "下载" to "当前已是最新版本 ${settings.android_version}。"
            path.matches(Regex("/page/guide-[1-6]\\.html")) -> guides[path[12] - '1'].let { "${it}说明" to "这里是${it}的新手说明。" }
            path == "/invite" -> "邀请注册" to "注册时填写邀请码 ${q["code"] ?: ""}。"
            path == "/certify" -> "人脸认证" to "认证编号 ${q["certify_id"] ?: ""}。"
            path.startsWith("/go/") -> {
                val parts = path.split("/")
                val item = state.catalogue.items.firstOrNull { it.source == parts.getOrNull(2) && it.id == parts.getOrNull(3) }
                if (item == null) "商品不存在" to "该商品已下架。" else item.title to "${sourceName(item)} ￥${f2(item.final_price)}（推广位 ${q["pid"] ?: "无"}）"
            }
            path.startsWith("/bind/") -> {
                val u = state.users.firstOrNull { it.bind_key == q["key"] }
                when {
                    u == null -> "授权失败" to "授权链接无效。"
                    path == "/bind/pdd" -> { u.pdd_bind = 1; "授权成功" to "拼多多授权成功，请返回应用。" }
                    else -> { u.tb_special_id = (3000000000L + u.id).toString(); "授权成功" to "淘宝授权成功，请返回应用。" }
                }
            }
            else -> return send(ex, 404, "text/plain; charset=utf-8", "not found".toByteArray())
        }
        send(ex, 200, "text/html; charset=utf-8",
            "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>$title</title></head><body><h3>$title</h3><p>$text</p></body></html>".toByteArray())
    }

    companion object {
        const val OK = 200
        const val NOT_LOGGED_IN = 401
        const val ERROR = 400

        /** Starts the stand-in on 127.0.0.1:[port]; 0 picks a free port. */
        @JvmStatic
        fun start(port: Int = 0): BackendStub {
            val server = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)
            val stub = BackendStub(server)
            server.createContext("/") { stub.handle(it) }
            server.start()
            return stub
        }
    }
}

fun main(args: Array<String>) {
    val stub = BackendStub.start(args.firstOrNull()?.toInt() ?: 8080)
    println("Backend stand-in listening on ${stub.baseUrl}")
    println("Seeded account: mobile $SEED_MOBILE, password $SEED_PASSWORD, invite code $SEED_INVITE_CODE")
}
