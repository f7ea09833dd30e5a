package com.ixsavo.duoshenggou.eventbus

/**
 * EventBus 消息：code 100 登录/退出，101 支付宝变更，102 积分转出，103 用户信息变更，104 头像，105 实名完成
 */
class MessageWrap private constructor(val message: String, val code: Int) {

    companion object {
        /**
         * Returns a new instance on every call; nothing is pooled or reused.
         */
        fun getInstance(message: String, code: Int): MessageWrap {
            return MessageWrap(message, code)
        }
    }
}
