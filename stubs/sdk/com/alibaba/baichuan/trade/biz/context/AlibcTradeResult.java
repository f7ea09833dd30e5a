// Stand-in for the Alibaba Baichuan (Taobao) trade SDK, which is not served here:
// what openByUrl did with a link.
package com.alibaba.baichuan.trade.biz.context;

public class AlibcTradeResult {

    public static final String OPENED_IN_WEB_PAGE = "web_page";

    private final String resultType;
    private final String url;

    public AlibcTradeResult(String resultType, String url) {
        this.resultType = resultType;
        this.url = url;
    }

    @Override
    public String toString() {
        return "AlibcTradeResult{resultType=" + resultType + ", url=" + url + "}";
    }
}
