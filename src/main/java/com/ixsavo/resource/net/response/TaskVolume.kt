/*
 * Keeps user_id, package_id and counts as Int, ctime and etime as Long, and coin amounts as
 * String.
 */
package com.ixsavo.resource.net.response

class TaskVolume (var user_id: Int,
		  var package_id: Int,
		  var display_name: String,
		  var num_consumed: Int,
		  var num_left: Int,
		  var num: Int,
		  var ctime: Long,
		  var etime: Long,
		  var display_id: String,
		  var coin_reward: String,
		  var coin_rewarded: String) {
}
