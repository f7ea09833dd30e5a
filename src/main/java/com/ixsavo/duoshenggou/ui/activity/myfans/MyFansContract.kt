package com.ixsavo.duoshenggou.ui.activity.myfans

import com.ixsavo.duoshenggou.mvp.MyBaseView
import com.ixsavo.resource.net.response.PageTaskFamily
import com.ixsavo.resource.net.response.TaskFamily

/**
 * 我的粉丝
 */
interface MyFansContract {

    /**
     * Requests fan data; results come back through View callbacks.
     */
    interface Presenter{

        /**
         * 我的团队列表
         */
        fun getTaskFamilyList(page: Int, page_size: Int)

        /**
         * 获取我的信息
         */
        fun pageTaskFamily()

    }

    /**
     * Callbacks run with the results of the matching Presenter requests.
     */
    interface View: MyBaseView{
        fun getTaskFamilyListCallback(data : List<TaskFamily>)
        // The page request failed; the view takes back its page and ends the footer.
        fun listFailCallback()

        fun pageTaskFamilyCallback(pageTaskFamily: PageTaskFamily)

    }
}
