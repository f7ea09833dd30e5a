/*
 * Wraps each backend request in one uniform call. A method takes plain arguments plus an
 * RxCallBack and asks RetrofitManager.service for the matching request, passing the arguments by
 * name. It then composes that request with SchedulerUtils.ioToMain() and hands the stream and the
 * callback to RxNetHandle.handleObservable, returning the Disposable that call produces. Mode
 * keeps no state, so nothing here enforces an order between calls, for example fetching a code
 * before submitting it. Only login changes its arguments before sending them, and only log accepts
 * a null callback.
 */
package com.ixsavo.duoshenggou.mvp

import com.ixsavo.resource.net.RetrofitManager
import com.ixsavo.resource.net.RxCallBack
import com.ixsavo.resource.net.RxNetHandle
import com.ixsavo.resource.net.response.AlipayCertify
import com.ixsavo.resource.net.response.AlipayInfo
import com.ixsavo.resource.net.response.BioRecord
import com.ixsavo.resource.net.response.CPSBonus
import com.ixsavo.resource.net.response.CPSFamily
import com.ixsavo.resource.net.response.CPSFamilyOrder
import com.ixsavo.resource.net.response.CPSOrder
import com.ixsavo.resource.net.response.CPSProductList
import com.ixsavo.resource.net.response.CoinTransferCharge
import com.ixsavo.resource.net.response.CoinTransferChargeRate
import com.ixsavo.resource.net.response.GuideInfo
import com.ixsavo.resource.net.response.HomeImageInfo
import com.ixsavo.resource.net.response.JDGoodsInfo
import com.ixsavo.resource.net.response.PDDBind
import com.ixsavo.resource.net.response.PDDBindingURL
import com.ixsavo.resource.net.response.PDDGoodsInfo
import com.ixsavo.resource.net.response.PDDPromotion
import com.ixsavo.resource.net.response.PageBio
import com.ixsavo.resource.net.response.PageCPSBonus
import com.ixsavo.resource.net.response.PageCPSFamily
import com.ixsavo.resource.net.response.PageTaskFamily
import com.ixsavo.resource.net.response.PageUserCenter
import com.ixsavo.resource.net.response.PageWithdraw
import com.ixsavo.resource.net.response.PersonInfo
import com.ixsavo.resource.net.response.SettingResponse
import com.ixsavo.resource.net.response.ShopTaskVolume
import com.ixsavo.resource.net.response.TBCode
import com.ixsavo.resource.net.response.TBGoodsInfo
import com.ixsavo.resource.net.response.TBPromotion
import com.ixsavo.resource.net.response.TaskCenter
import com.ixsavo.resource.net.response.TaskFamily
import com.ixsavo.resource.net.response.TaskVolume
import com.ixsavo.resource.net.response.UserInfo
import com.ixsavo.resource.net.response.Withdraw
import com.ixsavo.resource.net.scheduler.SchedulerUtils

import io.reactivex.rxjava3.disposables.Disposable

/**
 * A singleton with no fields, so every method works only from its own arguments and the shared
 * RetrofitManager.service; results are never cached between calls.
 */
object Mode {
    /**
     * The mobile string is forwarded without validation, so an empty or malformed number reaches
     * the service as given. The callback is declared RxCallBack<in Boolean>, so an RxCallBack<Any>
     * is accepted as well, because the in projection admits any supertype of Boolean.
     */
    fun sendCode(
        mobile: String,
        callBack: RxCallBack<in Boolean>,
    ): Disposable {
        // Composition happens before the hand-off, so handleObservable receives the already
        // composed stream. The returned Disposable is the only handle the caller gets for
        // disposing the request.
        return RxNetHandle
            .handleObservable(
                RetrofitManager.service.sendCode(
                    mobile = mobile,
                ).compose(SchedulerUtils.ioToMain()),
                callBack
            )
    }

    /**
     * All four strings, invite_code included, are non-null parameters, so a caller without an
     * invite code must still supply some string; nothing is substituted here the way login does.
     */
    fun register(
        mobile: String,
        code: String,
        password: String,
        invite_code: String,
        callBack: RxCallBack<in PersonInfo>,
    ): Disposable {
        return RxNetHandle
            .handleObservable(
                RetrofitManager.service.register(
                    mobile = mobile,
                    code = code,
                    password = password,
                    invite_code = invite_code,
                ).compose(SchedulerUtils.ioToMain()),
                callBack
            )
    }

    /**
     * Supports two sign-in shapes through the nullable password and code, and whichever is null is
     * sent as an empty string. For example, login(m, null, "1234", cb) sends code = "1234" and
     * password = "". Passing both as null sends two empty strings and leaves the outcome to the
     * service.
     */
    fun login(
        mobile: String,
        password: String?,
        code: String?,
        callBack: RxCallBack<in PersonInfo>,
    ): Disposable {
        // The arguments are named, so listing code before password here has no effect. These two
        // elvis fallbacks are the only argument rewriting anywhere in Mode.
        return RxNetHandle
            .handleObservable(
                RetrofitManager.service.login(
                    mobile = mobile,
                    code = code ?: "",
                    password = password ?: "",
                ).compose(SchedulerUtils.ioToMain()),
                callBack
            )
    }

    /**
     * Needs mobile, code and the new password, all non-null and forwarded unchanged; unlike
     * editPassword it takes no old password.
     */
    fun resetPassword(
        mobile: String,
        code: String,
        password: String,
        callBack: RxCallBack<in Boolean>,
    ): Disposable {
        return RxNetHandle
            .handleObservable(
                RetrofitManager.service.resetPassword(
                    mobile = mobile,
                    code = code,
                    password = password,
                ).compose(SchedulerUtils.ioToMain()),
                callBack
            )
    }

    /**
     * Takes no parameters, so nothing in this call selects which user is fetched; the result
     * arrives as a UserInfo.
     */
    fun getUser(
        callBack: RxCallBack<in UserInfo>,
    ): Disposable {
        return RxNetHandle
            .handleObservable(
                RetrofitManager.service.getUser()
                    .compose(SchedulerUtils.ioToMain()),
                callBack
            )
    }

    /**
     * Delivers a PageUserCenter, a different type from getUser's UserInfo. Neither call feeds the
     * other, so a screen needing both must issue both.
     */
    fun pageUserCenter(
        callBack: RxCallBack<in PageUserCenter>,
    ): Disposable {
        return RxNetHandle
            .handleObservable(
                RetrofitManager.service.pageUserCenter()
                    .compose(SchedulerUtils.ioToMain()),
                callBack
            )
    }

    /**
     * Unlike sendCode it takes no mobile argument, so the caller of this method does not choose
     * the target number.
     */
    fun sendCodeToUser(
        callBack: RxCallBack<in Boolean>,
    ): Disposable {
        return RxNetHandle
            .handleObservable(
                RetrofitManager.service.sendCodeToUser()
                    .compose(SchedulerUtils.ioToMain()),
                callBack
            )
    }

    /**
     * Sends only the code string, with no number attached by this method.
     */
    fun confirmMobile(
        code: String,
        callBack: RxCallBack<in Boolean>,
    ): Disposable {
        return RxNetHandle
            .handleObservable(
                RetrofitManager.service.confirmMobile(
                    code = code,
                ).compose(SchedulerUtils.ioToMain()),
                callBack
            )
    }

    /**
     * Carries two separate codes, code and new_code, alongside new_mobile. All three are Strings,
     * so a call site that swaps them still compiles, and the call site must keep the order
     * straight.
     */
    fun editMobile(
        code: String,
        new_mobile: String,
        new_code: String,
        callBack: RxCallBack<in Boolean>,
    ): Disposable {
        return RxNetHandle
            .handleObservable(
                RetrofitManager.service.editMobile(
                    code = code,
                    new_mobile = new_mobile,
                    new_code = new_code,
                ).compose(SchedulerUtils.ioToMain()),
                callBack
            )
    }

    /**
     * alipay_name, alipay_account and code are all Strings. As with editMobile, a swapped argument
     * at the call site is not caught by the compiler, and the method adds no check of its own.
     */
    fun editAlipay(
        alipay_name: String,
        alipay_account: String,
        code: String,
        callBack: RxCallBack<in Boolean>,
    ): Disposable {
        return RxNetHandle
            .handleObservable(
                RetrofitManager.service.editAlipay(
                    alipay_name = alipay_name,
                    alipay_account = alipay_account,
                    code = code,
                ).compose(SchedulerUtils.ioToMain()),
                callBack
            )
    }

    /**
     * old_password and new_password are forwarded as given; no comparison or length check happens
     * here, so two equal values still go out.
     */
    fun editPassword(
        old_password: String,
        new_password: String,
        callBack: RxCallBack<in Boolean>,
    ): Disposable {
        return RxNetHandle
            .handleObservable(
                RetrofitManager.service.editPassword(
                    old_password = old_password,
                    new_password = new_password,
                ).compose(SchedulerUtils.ioToMain()),
                callBack
            )
    }

    /**
     * Parameterless; the callback must accept TaskCenter or a supertype of it.
     */
    fun pageTask(
        callBack: RxCallBack<in TaskCenter>,
    ): Disposable {
        return RxNetHandle
            .handleObservable(
                RetrofitManager.service.pageTask()
                    .compose(SchedulerUtils.ioToMain()),
                callBack
            )
    }

    /**
     * Delivers ShopTaskVolume, while getPackageOrderList below delivers a list of TaskVolume; the
     * two response types are distinct.
     */
    fun pagePackage(
        callBack: RxCallBack<in ShopTaskVolume>,
    ): Disposable {
        return RxNetHandle
            .handleObservable(
                RetrofitManager.service.pagePackage()
                    .compose(SchedulerUtils.ioToMain()),
                callBack
            )
    }

    /**
     * type, page and page_size pass through without bounds checks, so a page of 0 or a negative
     * page_size reaches the service unchanged. Any paging arithmetic, such as advancing page after
     * a full result, is left to the caller.
     */
    fun getPackageOrderList(
        type: String,
        page: Int,
        page_size: Int,
        callBack: RxCallBack<in List<TaskVolume>>,
    ): Disposable {
        return RxNetHandle
            .handleObservable(
                RetrofitManager.service.getPackageOrderList(
                    type = type,
                    page = page,
                    page_size = page_size,
                ).compose(SchedulerUtils.ioToMain()),
                callBack
            )
    }

    /**
     * package_id is forwarded unchanged. The Boolean result reports whether the purchase went
     * through.
     */
    fun buyPackage(
        package_id: String,
        callBack: RxCallBack<in Boolean>,
    ): Disposable {
        return RxNetHandle
            .handleObservable(
                RetrofitManager.service.buyPackage(
                    package_id = package_id,
                ).compose(SchedulerUtils.ioToMain()),
                callBack
            )
    }

    /**
     * Parameterless; delivers a PageBio object.
     */
    fun pageBio(
        callBack: RxCallBack<in PageBio>,
    ): Disposable {
        return RxNetHandle
            .handleObservable(
                RetrofitManager.service.pageBio()
                    .compose(SchedulerUtils.ioToMain()),
                callBack
            )
    }


    /**
     * Typed on List<BioRecord>, whereas getContRecordList and getCoinRecordList below use
     * MutableList<BioRecord>. Under the in projection, an RxCallBack<List<BioRecord>> fits all
     * three methods. An RxCallBack<MutableList<BioRecord>> fits only those two, because List is
     * not a subtype of MutableList.
     */
    fun getBioRecordList(
        page: Int,
        page_size: Int,
        callBack: RxCallBack<in List<BioRecord>>,
    ): Disposable {
        return RxNetHandle
            .handleObservable(
                RetrofitManager.service.getBioRecordList(
                    page = page,
                    page_size = page_size,
                ).compose(SchedulerUtils.ioToMain()),
                callBack
            )
    }

    /**
     * Same paging pair and element type as getBioRecordList, but it calls a different service
     * method, and its callback is typed on MutableList.
     */
    fun getContRecordList(
        page: Int,
        page_size: Int,
        callBack: RxCallBack<in MutableList<BioRecord>>,
    ): Disposable {
        return RxNetHandle
            .handleObservable(
                RetrofitManager.service.getContRecordList(
                    page = page,
                    page_size = page_size,
                ).compose(SchedulerUtils.ioToMain()),
                callBack
            )
    }

    /**
     * A third list of BioRecord elements, identical in shape to getContRecordList apart from the
     * service method it calls.
     */
    fun getCoinRecordList(
        page: Int,
        page_size: Int,
        callBack: RxCallBack<in MutableList<BioRecord>>,
    ): Disposable {
        return RxNetHandle
            .handleObservable(
                RetrofitManager.service.getCoinRecordList(
                    page = page,
                    page_size = page_size,
                ).compose(SchedulerUtils.ioToMain()),
                callBack
            )
    }

    /**
     * Takes only the coin amount and delivers a CoinTransferCharge, the same response type
     * coinTransfer uses. No rounding is applied here, so an amount computed as 0.1 + 0.2 is passed
     * on as the Double 0.30000000000000004.
     */
    fun coinTransferCharge(
        coin: Double,
        callBack: RxCallBack<in CoinTransferCharge>,
    ): Disposable {
        return RxNetHandle
            .handleObservable(
                RetrofitManager.service.coinTransferCharge(
                    coin = coin,
                ).compose(SchedulerUtils.ioToMain()),
                callBack
            )
    }


    /**
     * Needs the recipient's mobile, the Double amount and a code. None of them is validated here,
     * so a zero or negative coin value is forwarded as given.
     */
    fun coinTransfer(
        to_user_mobile: String,
        coin: Double,
        code: String,
        callBack: RxCallBack<in CoinTransferCharge>,
    ): Disposable {
        return RxNetHandle
            .handleObservable(
                RetrofitManager.service.coinTransfer(
                    to_user_mobile = to_user_mobile,
                    coin = coin,
                    code = code,
                ).compose(SchedulerUtils.ioToMain()),
                callBack
            )
    }


    /**
     * Takes no amount, unlike coinTransferCharge, and delivers a CoinTransferChargeRate rather
     * than a charge for a specific value.
     */
    fun coinTransferChargeRate(
        callBack: RxCallBack<in CoinTransferChargeRate>,
    ): Disposable {
        return RxNetHandle
            .handleObservable(
                RetrofitManager.service.coinTransferChargeRate()
                    .compose(SchedulerUtils.ioToMain()),
                callBack
            )
    }

    /**
     * Parameterless; delivers a PageTaskFamily.
     */
    fun pageTaskFamily(
        callBack: RxCallBack<in PageTaskFamily>,
    ): Disposable {
        return RxNetHandle
            .handleObservable(
                RetrofitManager.service.pageTaskFamily()
                    .compose(SchedulerUtils.ioToMain()),
                callBack
            )
    }

    /**
     * Pages through TaskFamily entries. page and page_size are forwarded unchanged, and the
     * callback is typed on the read-only List.
     */
    fun getTaskFamilyList(
        page: Int,
        page_size: Int,
        callBack: RxCallBack<in List<TaskFamily>>,
    ): Disposable {
        return RxNetHandle
            .handleObservable(
                RetrofitManager.service.getTaskFamilyList(
                    page = page,
                    page_size = page_size,
                ).compose(SchedulerUtils.ioToMain()),
                callBack
            )
    }

    /**
     * amount is a Double and method a free String. Neither is checked here against anything
     * pageWithdraw returned, so keeping them consistent is up to the caller.
     */
    fun withdraw(
        amount: Double,
        method: String,
        callBack: RxCallBack<in Boolean>,
    ): Disposable {
        return RxNetHandle
            .handleObservable(
                RetrofitManager.service.withdraw(
                    amount = amount,
                    method = method,
                ).compose(SchedulerUtils.ioToMain()),
                callBack
            )
    }

    /**
     * Both fields are nullable, and unlike in login the nulls go straight into the service call
     * instead of becoming empty strings. For example, editUser(null, url, cb) passes nickname as
     * null and avatar as url.
     */
    fun editUser(
        nickname: String?,
        avatar: String?,
        callBack: RxCallBack<in Boolean>,
    ): Disposable {
        return RxNetHandle
            .handleObservable(
                RetrofitManager.service.editUser(
                    nickname = nickname,
                    avatar = avatar,
                ).compose(SchedulerUtils.ioToMain()),
                callBack
            )
    }

    /**
     * task_id is an Int, unlike the String ids used elsewhere in Mode such as package_id and
     * item_id, so a caller holding a String id must convert it first.
     */
    fun doTask(
        task_id: Int,
        callBack: RxCallBack<in Boolean>,
    ): Disposable {
        return RxNetHandle
            .handleObservable(
                RetrofitManager.service.doTask(
                    task_id = task_id,
                ).compose(SchedulerUtils.ioToMain()),
                callBack
            )
    }

    /**
     * page_name may be null and is forwarded unchanged. The element type HomeImageInfo is shared
     * with getEntryList.
     */
    fun getBannerList(
        page_name: String?,
        callBack: RxCallBack<in List<HomeImageInfo>>,
    ): Disposable {
        return RxNetHandle
            .handleObservable(
                RetrofitManager.service.getBannerList(
                    page_name = page_name,
                ).compose(SchedulerUtils.ioToMain()),
                callBack
            )
    }

    /**
     * Parameterless; delivers the same List<HomeImageInfo> element type as getBannerList.
     */
    fun getEntryList(
        callBack: RxCallBack<in List<HomeImageInfo>>,
    ): Disposable {
        return RxNetHandle
            .handleObservable(
                RetrofitManager.service.getEntryList()
                    .compose(SchedulerUtils.ioToMain()),
                callBack
            )
    }

    /**
     * Parameterless; delivers a PageWithdraw.
     */
    fun pageWithdraw(
        callBack: RxCallBack<in PageWithdraw>,
    ): Disposable {
        return RxNetHandle
            .handleObservable(
                RetrofitManager.service.pageWithdraw()
                    .compose(SchedulerUtils.ioToMain()),
                callBack
            )
    }

    /**
     * Pages through Withdraw entries with page and page_size forwarded unchanged; no check rejects
     * a page below 1.
     */
    fun getWithdrawList(
        page: Int,
        page_size: Int,
        callBack: RxCallBack<in List<Withdraw>>,
    ): Disposable {
        return RxNetHandle
            .handleObservable(
                RetrofitManager.service.getWithdrawList(
                    page = page,
                    page_size = page_size,
                ).compose(SchedulerUtils.ioToMain()),
                callBack
            )
    }

    /**
     * Parameterless; delivers an AlipayInfo.
     */
    fun alipayApp(
        callBack: RxCallBack<in AlipayInfo>,
    ): Disposable {
        return RxNetHandle
            .handleObservable(
                RetrofitManager.service.alipayApp()
                    .compose(SchedulerUtils.ioToMain()),
                callBack
            )
    }

    /**
     * Four Strings in a row: biz_code, return_url, realname and id_card. They are named in the
     * service call, but callers of this method pass them by position, where a swap compiles
     * silently.
     */
    fun certifyInit(
        biz_code: String,
        return_url: String,
        realname: String,
        id_card: String,
        callBack: RxCallBack<in AlipayCertify>,
    ): Disposable {
        return RxNetHandle
            .handleObservable(
                RetrofitManager.service.certifyInit(
                    biz_code = biz_code,
                    return_url = return_url,
                    realname = realname,
                    id_card = id_card,
                ).compose(SchedulerUtils.ioToMain()),
                callBack
            )
    }

    /**
     * Mode stores nothing between calls, so any certify_id must be kept and supplied by the
     * caller; the method forwards it unchanged.
     */
    fun certifyQuery(
        certify_id: String,
        callBack: RxCallBack<in Boolean>,
    ): Disposable {
        return RxNetHandle
            .handleObservable(
                RetrofitManager.service.certifyQuery(
                    certify_id = certify_id,
                ).compose(SchedulerUtils.ioToMain()),
                callBack
            )
    }

    /**
     * Parameterless; delivers a PageCPSFamily.
     */
    fun pageCPSFamily(
        callBack: RxCallBack<in PageCPSFamily>,
    ): Disposable {
        return RxNetHandle
            .handleObservable(
                RetrofitManager.service.pageCPSFamily()
                    .compose(SchedulerUtils.ioToMain()),
                callBack
            )
    }

    /**
     * Callback typed on MutableList<CPSFamily>; page and page_size are forwarded unchanged.
     */
    fun getCPSFamilyList(
        page: Int,
        page_size: Int,
        callBack: RxCallBack<in MutableList<CPSFamily>>,
    ): Disposable {
        return RxNetHandle
            .handleObservable(
                RetrofitManager.service.getCPSFamilyList(
                    page = page,
                    page_size = page_size,
                ).compose(SchedulerUtils.ioToMain()),
                callBack
            )
    }

    /**
     * item_id is a String, as for the JD and PDD fetchers below. Each of the three calls its own
     * service method and delivers its own goods type.
     */
    fun getTBProduct(
        item_id: String,
        callBack: RxCallBack<in TBGoodsInfo>,
    ): Disposable {
        return RxNetHandle
            .handleObservable(
                RetrofitManager.service.getTBProduct(
                    item_id = item_id,
                ).compose(SchedulerUtils.ioToMain()),
                callBack
            )
    }

    /**
     * Same shape as getTBProduct, but the result type is JDGoodsInfo.
     */
    fun getJDProduct(
        item_id: String,
        callBack: RxCallBack<in JDGoodsInfo>,
    ): Disposable {
        return RxNetHandle
            .handleObservable(
                RetrofitManager.service.getJDProduct(
                    item_id = item_id,
                ).compose(SchedulerUtils.ioToMain()),
                callBack
            )
    }

    /**
     * Same shape again, delivering PDDGoodsInfo.
     */
    fun getPDDProduct(
        item_id: String,
        callBack: RxCallBack<in PDDGoodsInfo>,
    ): Disposable {
        return RxNetHandle
            .handleObservable(
                RetrofitManager.service.getPDDProduct(
                    item_id = item_id,
                ).compose(SchedulerUtils.ioToMain()),
                callBack
            )
    }

    /**
     * Four filters may each be null and are forwarded unchanged, while page and page_size are
     * required. For example, a keyword-only search passes source, cat_id and material_id as null
     * and still sends both paging values.
     */
    fun getCPSProductList(
        source: String?,
        keyword: String?,
        cat_id: String?,
        material_id: Int?,
        page: Int,
        page_size: Int,
        callBack: RxCallBack<in List<CPSProductList>>,
    ): Disposable {
        return RxNetHandle
            .handleObservable(
                RetrofitManager.service.getCPSProductList(
                    source = source,
                    keyword = keyword,
                    cat_id = cat_id,
                    material_id = material_id,
                    page = page,
                    page_size = page_size,
                ).compose(SchedulerUtils.ioToMain()),
                callBack
            )
    }

    /**
     * Delivers a TBPromotion for the given item_id.
     */
    fun getTBPromotion(
        item_id: String,
        callBack: RxCallBack<in TBPromotion>,
    ): Disposable {
        return RxNetHandle
            .handleObservable(
                RetrofitManager.service.getTBPromotion(
                    item_id = item_id,
                ).compose(SchedulerUtils.ioToMain()),
                callBack
            )
    }

    /**
     * Unlike getTBPromotion and getPDDPromotion, this result is a plain String rather than a
     * dedicated response type.
     */
    fun getJDPromotion(
        item_id: String,
        callBack: RxCallBack<in String>,
    ): Disposable {
        return RxNetHandle
            .handleObservable(
                RetrofitManager.service.getJDPromotion(
                    item_id = item_id,
                ).compose(SchedulerUtils.ioToMain()),
                callBack
            )
    }

    /**
     * Delivers a PDDPromotion for the given item_id.
     */
    fun getPDDPromotion(
        item_id: String,
        callBack: RxCallBack<in PDDPromotion>,
    ): Disposable {
        return RxNetHandle
            .handleObservable(
                RetrofitManager.service.getPDDPromotion(
                    item_id = item_id,
                ).compose(SchedulerUtils.ioToMain()),
                callBack
            )
    }

    /**
     * status is nullable and forwarded as is, so at this layer null remains distinct from any
     * status string.
     */
    fun getCPSOrderList(
        status: String?,
        page: Int,
        page_size: Int,
        callBack: RxCallBack<in List<CPSOrder>>,
    ): Disposable {
        return RxNetHandle
            .handleObservable(
                RetrofitManager.service.getCPSOrderList(
                    status = status,
                    page = page,
                    page_size = page_size,
                ).compose(SchedulerUtils.ioToMain()),
                callBack
            )
    }

    /**
     * The callback takes TBCode (the presenters pass non-null callbacks); a successful reply
     * without data fails inside onSuccess and is reported through onError.
     */
    fun getTBCode(
        item_id: String,
        callBack: RxCallBack<in TBCode>,
    ): Disposable {
        return RxNetHandle
            .handleObservable(
                RetrofitManager.service.getTBCode(
                    item_id = item_id,
                ).compose(SchedulerUtils.ioToMain()),
                callBack
            )
    }

    /**
     * Parameterless; delivers a SettingResponse.
     */
    fun getSetting(
        callBack: RxCallBack<in SettingResponse>,
    ): Disposable {
        return RxNetHandle
            .handleObservable(
                RetrofitManager.service.getSetting()
                    .compose(SchedulerUtils.ioToMain()),
                callBack
            )
    }

    /**
     * Same parameter shape as getCPSOrderList; only the service method and the element type
     * CPSFamilyOrder differ.
     */
    fun getCPSFamilyOrderList(
        status: String?,
        page: Int,
        page_size: Int,
        callBack: RxCallBack<in List<CPSFamilyOrder>>,
    ): Disposable {
        return RxNetHandle
            .handleObservable(
                RetrofitManager.service.getCPSFamilyOrderList(
                    status = status,
                    page = page,
                    page_size = page_size,
                ).compose(SchedulerUtils.ioToMain()),
                callBack
            )
    }

    /**
     * Parameterless; the callback is typed on MutableList<GuideInfo>.
     */
    fun getManualList(
        callBack: RxCallBack<in MutableList<GuideInfo>>,
    ): Disposable {
        return RxNetHandle
            .handleObservable(
                RetrofitManager.service.getManualList()
                    .compose(SchedulerUtils.ioToMain()),
                callBack
            )
    }


    /**
     * Parameterless; delivers a PDDBind.
     */
    fun isPDDBind(
        callBack: RxCallBack<in PDDBind>,
    ): Disposable {
        return RxNetHandle
            .handleObservable(
                RetrofitManager.service.isPDDBind()
                    .compose(SchedulerUtils.ioToMain()),
                callBack
            )
    }

    /**
     * Takes no arguments; the PDDBindingURL it delivers is the whole result.
     */
    fun getPDDBindingURL(
        callBack: RxCallBack<in PDDBindingURL>,
    ): Disposable {
        return RxNetHandle
            .handleObservable(
                RetrofitManager.service.getPDDBindingURL()
                    .compose(SchedulerUtils.ioToMain()),
                callBack
            )
    }

    /**
     * Parameterless; delivers a PageCPSBonus.
     */
    fun pageCPSBonus(
        callBack: RxCallBack<in PageCPSBonus>,
    ): Disposable {
        return RxNetHandle
            .handleObservable(
                RetrofitManager.service.pageCPSBonus()
                    .compose(SchedulerUtils.ioToMain()),
                callBack
            )
    }

    /**
     * Pages through CPSBonus entries, with the callback typed on MutableList and the paging values
     * forwarded unchanged.
     */
    fun getCPSBonusList(
        page: Int,
        page_size: Int,
        callBack: RxCallBack<in MutableList<CPSBonus>>,
    ): Disposable {
        return RxNetHandle
            .handleObservable(
                RetrofitManager.service.getCPSBonusList(
                    page = page,
                    page_size = page_size,
                ).compose(SchedulerUtils.ioToMain()),
                callBack
            )
    }

    /**
     * Same parameters and element type as getCPSBonusList; only the service method differs.
     */
    fun getCPSFamilyBonusList(
        page: Int,
        page_size: Int,
        callBack: RxCallBack<in MutableList<CPSBonus>>,
    ): Disposable {
        return RxNetHandle
            .handleObservable(
                RetrofitManager.service.getCPSFamilyBonusList(
                    page = page,
                    page_size = page_size,
                ).compose(SchedulerUtils.ioToMain()),
                callBack
            )
    }


    /**
     * The only method here whose callback is nullable, so a caller can send a record without
     * listening for the outcome; because this compiles, handleObservable must accept a null
     * callback. time is a Long, and all eight fields are forwarded unchanged with no formatting.
     */
    fun log(
        user_mobile: String,
        device: String,
        os_version: String,
        app_version: String,
        module: String,
        type: String,
        content: String,
        time:Long,
        callBack: RxCallBack<in Boolean>?,
    ): Disposable {
        // A Disposable is returned whether or not callBack is null, because the return type is
        // non-null; callers may keep it or ignore it.
        return RxNetHandle
            .handleObservable(
                RetrofitManager.service.log(
                    user_mobile=user_mobile,
                    device=device,
                    os_version =os_version,
                    app_version = app_version,
                    module=module,
                    type=type,
                    content = content,
                    time=time,
                ).compose(SchedulerUtils.ioToMain()),
                callBack
            )
    }

    /**
     * Parameterless; delivers a Boolean, and PDDUnbind below has the same shape.
     */
    fun TBUnbind(
        callBack: RxCallBack<in Boolean>,
    ): Disposable {
        return RxNetHandle
            .handleObservable(
                RetrofitManager.service.TBUnbind()
                    .compose(SchedulerUtils.ioToMain()),
                callBack
            )
    }

    /**
     * Parameterless; delivers a Boolean.
     */
    fun PDDUnbind(
        callBack: RxCallBack<in Boolean>,
    ): Disposable {
        return RxNetHandle
            .handleObservable(
                RetrofitManager.service.PDDUnbind()
                    .compose(SchedulerUtils.ioToMain()),
                callBack
            )
    }
}
