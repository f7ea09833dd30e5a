/*
 * Holds one image entry with separate android and ios strings and an integer sort field.
 */
package com.ixsavo.resource.net.response

class HomeImageInfo(
    var id: Int,
    var title: String,
    var pic: String,
    var color: String,
    var h5: String,
    var android: String,
    var android_type: Int,
    var ios: String,
    var sort: Int
)
