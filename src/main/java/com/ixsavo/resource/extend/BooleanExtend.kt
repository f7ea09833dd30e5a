package com.ixsavo.resource.extend

/**
 * 为 false 时执行 block
 */
inline fun Boolean.otherWise(block: () -> Unit) {
    // Because the function is inline, block may use return to leave the enclosing function.
    if (!this) block()
}
