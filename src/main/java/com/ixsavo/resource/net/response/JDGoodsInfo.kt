/*
 * Holds one goods record as plain mutable properties. Nested classes group its category, coupon,
 * image, price and shop data. No code here reads, checks or changes these values.
 */
package com.ixsavo.resource.net.response

/**
 * Every constructor parameter is non-null and has no default, so each value must be supplied when
 * an instance is built.
 */
class JDGoodsInfo(
    var brandCode: String,
    var brandName: String,
    var categoryInfo: CategoryInfo,
    var comments: Int,
    var couponInfo: CouponInfo,
    var deliveryType: Int,
    var forbidTypes: List<Int>,
    var goodCommentsShare: Int,
    var imageInfo: ImageInfo,
    var inOrderComm30Days: Double,
    var inOrderCount30Days: Int,
    var isHot: Int,
    var isJdSale: Int,
    var materialUrl: String,
    var owner: String,
    var priceInfo: PriceInfo,
    var shopInfo: ShopInfo,
    var skuId: Long,
    var skuName: String,
    var spuid: Long
) {
    class CategoryInfo(
        var cid1: Int,
        var cid1Name: String,
        var cid2: Int,
        var cid2Name: String,
        var cid3: Int,
        var cid3Name: String
    )

    /**
     * Declares no properties, so couponInfo always refers to an object that carries no data.
     */
    class CouponInfo

    /**
     * imageList is a read-only List type, so its elements can't be added or removed through this
     * reference, though the property itself can be reassigned.
     */
    class ImageInfo(
        var imageList: List<Image>,
        var whiteImage: String
    )

    class Image(
        var url: String
    )

    class PriceInfo(
        var historyPriceDay: Int,
        var lowestCouponPrice: Double,
        var lowestPrice: Double,
        var lowestPriceType: Int,
        var price: Double
    )

    class ShopInfo(
        var afsFactorScoreRankGrade: String,
        var afterServiceScore: Double,
        var commentFactorScoreRankGrade: String,
        var logisticsFactorScoreRankGrade: String,
        var logisticsLvyueScore: Double,
        var scoreRankRate: Double,
        var shopId: Long,
        var shopLabel: String,
        var shopLevel: Double,
        var shopName: String,
        var userEvaluateScore: String
    )
}
