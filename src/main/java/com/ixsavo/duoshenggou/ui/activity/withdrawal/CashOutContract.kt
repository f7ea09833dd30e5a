/*
 * Declares the calls a withdrawal presenter offers and the callbacks its view receives for the
 * user record, the withdrawal list and page, and the outcome of a withdrawal.
 */
package com.ixsavo.duoshenggou.ui.activity.withdrawal

import com.ixsavo.duoshenggou.mvp.MyBaseView
import com.ixsavo.resource.net.response.PageWithdraw
import com.ixsavo.resource.net.response.UserInfo
import com.ixsavo.resource.net.response.Withdraw

interface CashOutContract {
    interface Presenter {
        fun getUser()
        fun getWithdrawList(page: Int, page_size: Int)
        fun pageWithdraw()
        fun withdraw(amount:Double, method:String)

    }

    /**
     * Every callback has an empty default body, so a view overrides only the ones it uses.
     */
    interface View : MyBaseView {
        fun getUserCallback(data: UserInfo){}
        fun getWithdrawListCallback(data: List<Withdraw>){}
        // The page request failed; the view takes back its page and ends the footer.
        fun listFailCallback(){}
        fun pageWithdrawCallback(data: PageWithdraw){}
        fun withdrawCallback(data: Boolean){}
    }
}
