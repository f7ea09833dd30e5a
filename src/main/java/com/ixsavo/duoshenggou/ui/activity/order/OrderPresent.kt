/*
 * Presenter for OrderActivity, with no methods beyond its BasePresenter base.
 */
package com.ixsavo.duoshenggou.ui.activity.order

import com.ixsavo.duoshenggou.mvp.BasePresenter

class OrderPresent : BasePresenter<OrderContract.View>(), OrderContract.Presenter
