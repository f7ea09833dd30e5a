// Stand-in for the Alibaba Baichuan (Taobao) trade SDK, which is not served here:
// the affiliate (taoke) ids passed with a link; the stand-in opens links without commission tracking,
// so it does not keep them.
package com.alibaba.baichuan.trade.biz.core.taoke;

public class AlibcTaokeParams {

    public AlibcTaokeParams(String pid, String unionId, String subPid) {
    }
}
