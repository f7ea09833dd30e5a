package com.ixsavo.resource.net.response

/**
 * One beginner-guide entry: id selects the guide row, url is the page it opens.
 */
class GuideInfo(
    var id: Int,
    var url: String
)
