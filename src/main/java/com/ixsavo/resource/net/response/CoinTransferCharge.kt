/*
 * Carries coin transfer and charge figures entirely as non-null Strings, so any arithmetic needs
 * parsing first.
 */
package com.ixsavo.resource.net.response

class CoinTransferCharge(
    var coin_intent: String,
    var coin_transfer: String,
    var coin_left: String,
    var charge: String,
    var charge_from_transfer: String,
    var charge_from_left: String,
    var cont_consume: String,
    var cont_before: String
)
