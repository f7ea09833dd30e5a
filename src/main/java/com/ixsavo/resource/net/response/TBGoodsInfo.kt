/*
 * Holds one goods record in a mutable class whose constructor takes every field as non-null, so
 * each must be given when the object is built. Every value is a String except small_images, which
 * nests a list of image strings inside Image. Price, volume and rate fields must be parsed by
 * callers before any arithmetic.
 */
package com.ixsavo.resource.net.response

class TBGoodsInfo(var cat_name: String,
                  var num_iid: String,
                  var title: String,
                  var pict_url: String,
                  var small_images: Image,
                  var reserve_price: String,
                  var zk_final_price: String,
                  var user_type: String,
                  var provcity: String,
                  var item_url: String,
                  var seller_id: String,
                  var volume: String,
                  var nick: String,
                  var cat_leaf_name: String,
                  var is_prepay: String,
                  var shop_dsr: String,
                  var ratesum: String,
                  var i_rfd_rate: String,
                  var h_good_rate: String,
                  var h_pay_rate30: String,
                  var free_shipment: String,
                  var presale_discount_fee_text: String,
                  var presale_tail_end_time: String,
                  var presale_tail_start_time: String,
                  var presale_end_time: String,
                  var presale_start_time: String,
                  var presale_deposit: String) {
    /**
     * Wraps the list in a property named string, so callers reach the images as
     * small_images.string rather than as a bare List.
     */
    class Image(var string: List<String>) {

    }
}
