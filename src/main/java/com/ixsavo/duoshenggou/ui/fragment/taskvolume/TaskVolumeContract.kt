package com.ixsavo.duoshenggou.ui.fragment.taskvolume

import com.ixsavo.duoshenggou.mvp.MyBaseView
import com.ixsavo.resource.net.response.ShopTaskVolume
import com.ixsavo.resource.net.response.TaskVolume

/**
 *
 * description: 任务卷
 */
interface TaskVolumeContract {

    /**
     * Callbacks arrive on the fragment; each fragment instance only acts on the callback matching
     * its type and ignores the others.
     */
    interface View : MyBaseView {


        fun pagePackageCallback(shopTaskVolume: ShopTaskVolume)
        fun getPackageOrderListCallback(taskVolumes : List<TaskVolume>)
        // The page request failed; the view takes back its page and ends the footer.
        fun listFailCallback()
        fun buyPackageCallback(data : Boolean)
    }

    interface Presenter {
        fun pagePackage()
        /**
         * type is the list filter string; page starts at 1 and page_size is the number of rows
         * requested.
         */
        fun getPackageOrderList(type : String,page : Int,page_size : Int)
        fun buyPackage(package_id: String)
    }


}
