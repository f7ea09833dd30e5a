/*
 * Empty MVP contract pairing the certificate page view with its presenter.
 */
package com.ixsavo.duoshenggou.ui.fragment.certificate

import com.ixsavo.duoshenggou.mvp.MyBaseView

interface CertificateContract {

    interface View : MyBaseView {

    }

    interface Presenter {

    }

}
