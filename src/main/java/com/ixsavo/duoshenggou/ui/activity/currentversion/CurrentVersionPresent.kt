/*
 * Presenter for the about screen; it adds no behaviour to BasePresenter.
 */
package com.ixsavo.duoshenggou.ui.activity.currentversion

import com.ixsavo.duoshenggou.mvp.BasePresenter

class CurrentVersionPresent : BasePresenter<CurrentVersionContract.View>(),CurrentVersionContract.Presenter {
}
