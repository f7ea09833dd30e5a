// Stand-in for the Alibaba Baichuan (Taobao) trade SDK, which is not served here:
// what to do when the Taobao app cannot be opened.
package com.alibaba.baichuan.trade.biz.applink.adapter;

public enum AlibcFailModeType { AlibcNativeFailModeNONE, AlibcNativeFailModeJumpBROWER }
