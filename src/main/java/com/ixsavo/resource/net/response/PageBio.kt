/*
 * Holds two text blocks from a response: a base bio and a promo bio.
 */
package com.ixsavo.resource.net.response

class PageBio(
    var base_bio: String,//"上级介绍人的手机号为X，邀请码为Y\n\n货号 1110\n1.可以领取隐藏红包\n2.可以赠送分享单独一个推广位\n\n购买后善用分享推广链接，若有销量超过30，每单可以获得2元返佣（说明：2元返佣仅限分享渠道为 10010_察觉红包购物-我的卡包-我分享的商品 ，仅支持部分商品）\n\n章：Xm*Ym"
    var promo_bio: String,
)
