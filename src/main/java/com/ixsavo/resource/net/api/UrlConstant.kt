/*
 * Holds the plain-HTTP and HTTPS base addresses as compile-time constants.
 */
package com.ixsavo.resource.net.api

object UrlConstant {
    const val BASE_URL = "http://dev.shop.example"

    const val BASE_URL_HTTPS = "https://www.shop.example"

}
