/*
 * Groups a coin String with mutable lists of Video and Task records, each nested type kept inside
 * this class.
 */
package com.ixsavo.resource.net.response

class TaskCenter(var coin: String,
		 var videos: ArrayList<Video>,
		 var tasks: ArrayList<Task>) {

	/**
	 * Here cont and coin are Double, while Task keeps them as String, so comparing the two needs a
	 * conversion.
	 */
	class Video(var id: Int,
	            var status: Int,
	            var cont: Double,
	            var coin: Double) {
	}

	class Task(var id: Int,
	           var name: String,
	           var display_name: String,
	           var description: String,
	           var coin: String,
	           var cont: String,
	           var cond_num: Int,
	           var type: Int,
	           var type_display_name: String,
	           var status: Int) {
	}
}
