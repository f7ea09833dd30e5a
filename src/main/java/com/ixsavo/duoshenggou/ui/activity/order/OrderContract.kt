/*
 * Empty MVP contract for the order screen; neither interface adds methods.
 */
package com.ixsavo.duoshenggou.ui.activity.order

import com.ixsavo.duoshenggou.mvp.MyBaseView

interface OrderContract {

    interface View : MyBaseView

    interface Presenter
}
