/*
 * Holds a mobile number, bonus string, level display name and father mobile as required strings.
 */
package com.ixsavo.resource.net.response

class CPSFamily(
    var mobile: String,
    var bonus: String,
    var cps_level_display_name: String,
    var father_mobile: String
)
