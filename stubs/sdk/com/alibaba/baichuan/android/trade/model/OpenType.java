// Stand-in for the Alibaba Baichuan (Taobao) trade SDK, which is not served here:
// how a link is opened (Auto: the Taobao app if it can, else the web page).
package com.alibaba.baichuan.android.trade.model;

/**
 * Only Auto exists here; the SDK also has Native.
 */
public enum OpenType { Auto }
