/*
 * Requests the manual list through Mode and hands a successful result to the attached view's
 * getManualListCallback, registering the subscription with addDisposable. A view must already be
 * attached, since the !! on mRootView throws otherwise.
 */
package com.ixsavo.duoshenggou.ui.activity.beginnerguide

import com.ixsavo.duoshenggou.listener.RxCallBackProgressAdapter
import com.ixsavo.duoshenggou.mvp.BasePresenter
import com.ixsavo.duoshenggou.mvp.Mode
import com.ixsavo.resource.net.response.GuideInfo

class BeginnerGuidePresent:BasePresenter<BeginnerGuideContract.View>(),BeginnerGuideContract.Presenter{
    override fun getManualList() {
        addDisposable(Mode.getManualList(object : RxCallBackProgressAdapter<MutableList<GuideInfo>>(mRootView!!) {
            override fun onSuccess(data: MutableList<GuideInfo>) {
                mRootView!!.getManualListCallback(data)
            }

        }))
    }
}
