/*
 * Holds a coin value, an ongoing count and a store list of nested Shop entries.
 */
package com.ixsavo.resource.net.response

class ShopTaskVolume(

    var coin: String,
    var ongoing_num: Int,
    var store: List<Shop>) {

  /**
   * Nested, not inner, so it needs no outer instance.
   */
  class Shop(
      var id: Int,
      var display_name: String,
      var description: String,
      var cond: String,
      var coin_consume: String,
      var bio: Int,
      var num: Int,
      var exchange_limit: Int,
      var coin_reward: String,
      var bought_num: Int)
}
