// Stand-in backend (see Server.kt): pay orders of the H5 pages (WeChat, Alipay, UnionPay); no payment is taken.
package com.obtarel.server

/** An order of the H5 pay page: made unpaid for one channel; nothing here marks it paid. */
class PayOrder(val payNo: String, val userId: Int, var channel: String, var status: String = "unpaid", val time: Long = 0)

/** Makes (or re-makes, for another channel) the order payNo of the current user. */
private fun State.order(r: Req, channel: String): PayOrder {
    val me = r.user
    val payNo = r.str("payNo")
    val order = payOrders.getOrPut(payNo) { PayOrder(payNo, me.id, channel, time = now) }
    if (order.userId != me.id) fail("订单不存在")
    order.channel = channel
    return order
}

internal fun payRoutes() {
    // WeChat: the pay parameters the WeChat SDK is called with
    val wx: Handler = { r ->
        val o = order(r, "wx")
        mapOf(
            "appid" to "wx-app", "partnerid" to "partner", "prepayid" to "prepay-${o.payNo}", "package" to "Sign=WXPay",
            "noncestr" to "n${nextId()}", "timestamp" to (now / 1000).toInt(), "sign" to "sign-${o.payNo}"
        )
    }
    // Alipay: the order string
    val ali: Handler = { r -> order(r, "ali").let { "app_id=ali-app&out_trade_no=${it.payNo}&sign=sign-${it.payNo}" } }
    // UnionPay: the trade number
    val union: Handler = { r -> order(r, "union").let { "tn-${it.payNo}" } }

    for (kind in listOf("", "Jsapi", "Native")) {
        route("Pay/wx${kind}Pay", wx)
        route("Pay/ali${kind}Pay", ali)
        route("Pay/union${kind}Pay", union)
    }
}
