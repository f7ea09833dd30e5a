/*
 * Declares the empty view and presenter contracts that pair the about screen with its presenter.
 */
package com.ixsavo.duoshenggou.ui.activity.currentversion

import com.ixsavo.duoshenggou.mvp.MyBaseView

interface CurrentVersionContract {
    interface View : MyBaseView {}
    interface Presenter {}
}
