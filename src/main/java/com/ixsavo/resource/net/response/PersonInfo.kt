/*
 * Holds one person's profile as mutable properties, with ids, levels and flags typed Int and
 * everything else typed String, including coin and bonus amounts.
 */
package com.ixsavo.resource.net.response

/**
 * Every property is non-null and has no default, so all 31 values must be supplied when
 * constructing one.
 */
class PersonInfo(

  var id:Int,
  var name: String,
  var email: String,
  var email_verified_at: String,
  var created_at: String,
  var updated_at: String,
  var nickname: String,
  var mobile: String,
  var wechat: String,
  var api_token: String,
  var real_name: String,
  var id_card: String,
  var bio: String,
  var coin: String,
  var cont: String,
  var bonus: String,
  var freeze_bonus: String,
  var invite_code: String,
  var is_authed: Int,
  var task_level: Int,
  var father_id: Int,
  var family_chain: Int,
  var region_level: Int,
  var grandfather_id: Int,
  var avatar: String,
  var cps_level: Int,
  var base_bio: String,
  var promo_bio: String,
  var alipay_name:String,
  var alipay_account :String,
  var invite_url :String)
