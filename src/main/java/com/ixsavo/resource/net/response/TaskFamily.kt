/*
 * Holds five non-null String fields, including mobile and father_mobile.
 */
package com.ixsavo.resource.net.response

class TaskFamily(var mobile: String,
		 var base_bio: String,
		 var family_bio: String,
		 var task_level_display_name: String,
		 var father_mobile: String) {

}
