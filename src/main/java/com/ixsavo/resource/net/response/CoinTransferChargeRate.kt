/*
 * Holds rate values as non-null Strings, with no parsing or logic.
 */
package com.ixsavo.resource.net.response

class CoinTransferChargeRate(
    var charge_rate: String,
    var cont_consume_rate: String,
    var cont_before: String
)
