/*
 * Presenter with no members beyond BasePresenter, bound to CertificateContract.View.
 */
package com.ixsavo.duoshenggou.ui.fragment.certificate

import com.ixsavo.duoshenggou.mvp.BasePresenter

class CertificatePresent : CertificateContract.Presenter,
    BasePresenter<CertificateContract.View>()
