/*
 * Wraps a single mutable, non-null mode string in a plain class.
 */
package com.ixsavo.resource.net.response

class TBCode(var mode: String)
