/*
 * Declares the client's HTTP API as a Retrofit service interface, with one method per server
 * endpoint. Every call is a POST, and every result comes wrapped in BasicResponse inside an RxJava
 * Observable, so callers chain or subscribe to it rather than receiving data directly. Methods
 * that take arguments are marked form-encoded and send each argument as a named form field.
 * Methods with no arguments send no body and carry no form annotation. Each path starts with a
 * slash, so Retrofit resolves it against the host root of whatever base URL its builder is given,
 * dropping any path part of that base.
 */
package com.ixsavo.resource.net.api

import com.ixsavo.resource.net.response.AlipayCertify
import com.ixsavo.resource.net.response.AlipayInfo
import com.ixsavo.resource.net.response.BasicResponse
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

import io.reactivex.rxjava3.core.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Has no implementation of its own: an instance comes from Retrofit's create call. Each returned
 * Observable sends its request only when subscribed, and sends it again for every further
 * subscription.
 */
interface ApiService {
    /**
     * Both fields are nullable, and Retrofit leaves a null field out of the form. Passing a
     * nickname with a null avatar therefore posts only the nickname key.
     */
    @FormUrlEncoded
    @POST("/api/editUser")
    fun editUser(
        @Field("nickname") nickname: String?,
        @Field("avatar") avatar: String?
    ): Observable<BasicResponse<Boolean>>

    /**
     * Carries no form annotation because Retrofit rejects a form-encoded method that has no
     * fields. Every argument-free method below follows the same rule.
     */
    @POST("/api/alipayApp")
    fun alipayApp(): Observable<BasicResponse<AlipayInfo>>

    /**
     * The keys sent are the strings inside each Field annotation, not the Kotlin parameter names.
     * Renaming a parameter leaves the request unchanged, but editing an annotation string changes
     * what the server receives.
     */
    @FormUrlEncoded
    @POST("/api/certifyInit")
    fun certifyInit(
        @Field("biz_code") biz_code: String,
        @Field("return_url") return_url: String,
        @Field("realname") realname: String,
        @Field("id_card") id_card: String
    ): Observable<BasicResponse<AlipayCertify>>

    /**
     * Takes only the certify_id and decodes the result as a bare Boolean inside BasicResponse.
     */
    @FormUrlEncoded
    @POST("/api/certifyQuery")
    fun certifyQuery(
        @Field("certify_id") certify_id: String
    ): Observable<BasicResponse<Boolean>>

    @FormUrlEncoded
    @POST("/api/editAlipay")
    fun editAlipay(
        @Field("alipay_name") alipay_name: String,
        @Field("alipay_account") alipay_account: String,
        @Field("code") code: String
    ): Observable<BasicResponse<Boolean>>

    /**
     * The Double amount is sent as its string form, so 50.0 goes over the wire as 50.0, and a sum
     * like 0.1 + 0.2 would go as 0.30000000000000004. Any rounding has to happen before the call.
     */
    @FormUrlEncoded
    @POST("/api/withdraw")
    fun withdraw(
        @Field("amount") amount: Double,
        @Field("method") method: String
    ): Observable<BasicResponse<Boolean>>

    /**
     * All eight parameters are non-nullable, so every key is always present in the form. The time
     * Long is sent as its plain decimal digits.
     */
    @FormUrlEncoded
    @POST("/api/log")
    fun log(
        @Field("user_mobile") user_mobile: String,
        @Field("device") device: String,
        @Field("os_version") os_version: String,
        @Field("app_version") app_version: String,
        @Field("module") module: String,
        @Field("type") type: String,
        @Field("content") content: String,
        @Field("time") time: Long
    ): Observable<BasicResponse<Boolean>>

    /**
     * Sends only the coin amount, yet decodes into the same CoinTransferCharge type that
     * coinTransfer returns.
     */
    @FormUrlEncoded
    @POST("/api/coinTransferCharge")
    fun coinTransferCharge(
        @Field("coin") coin: Double,
    ): Observable<BasicResponse<CoinTransferCharge>>

    /**
     * Identifies the recipient by to_user_mobile. The coin value goes through Double's string
     * form, as in withdraw.
     */
    @FormUrlEncoded
    @POST("/api/coinTransfer")
    fun coinTransfer(
        @Field("to_user_mobile") to_user_mobile: String,
        @Field("coin") coin: Double,
        @Field("code") code: String
    ): Observable<BasicResponse<CoinTransferCharge>>

    @POST("/api/coinTransferChargeRate")
    fun coinTransferChargeRate(
    ): Observable<BasicResponse<CoinTransferChargeRate>>

    @POST("/api/getManualList")
    fun getManualList(
    ): Observable<BasicResponse<MutableList<GuideInfo>>>

    /**
     * The interface puts no bounds on page or page_size; page 2 with page_size 20 simply posts
     * page=2 and page_size=20.
     */
    @FormUrlEncoded
    @POST("/api/getPackageOrderList")
    fun getPackageOrderList(
        @Field("type") type: String,
        @Field("page") page: Int,
        @Field("page_size") page_size: Int
    ): Observable<BasicResponse<List<TaskVolume>>>

    /**
     * Status is nullable, so a null status drops the key entirely instead of sending an empty
     * value. Only page and page_size then remain in the body.
     */
    @FormUrlEncoded
    @POST("/api/getCPSOrderList")
    fun getCPSOrderList(
        @Field("status") status: String?,
        @Field("page") page: Int,
        @Field("page_size") page_size: Int
    ): Observable<BasicResponse<List<CPSOrder>>>

    @FormUrlEncoded
    @POST("/api/getCPSFamilyOrderList")
    fun getCPSFamilyOrderList(
        @Field("status") status: String?,
        @Field("page") page: Int,
        @Field("page_size") page_size: Int
    ): Observable<BasicResponse<List<CPSFamilyOrder>>>

    /**
     * Code and password are both non-nullable, so a caller holding only one of them must still
     * pass some string for the other.
     */
    @FormUrlEncoded
    @POST("/api/login")
    fun login(
        @Field("mobile") mobile: String,
        @Field("code") code: String,
        @Field("password") password: String
    ): Observable<BasicResponse<PersonInfo>>

    /**
     * Every field, invite_code included, is non-nullable and is sent on every call.
     */
    @FormUrlEncoded
    @POST("/api/register")
    fun register(
        @Field("mobile") mobile: String,
        @Field("code") code: String,
        @Field("password") password: String,
        @Field("invite_code") invite_code: String
    ): Observable<BasicResponse<PersonInfo>>

    @FormUrlEncoded
    @POST("/api/resetPassword")
    fun resetPassword(
        @Field("mobile") mobile: String,
        @Field("code") code: String,
        @Field("password") password: String
    ): Observable<BasicResponse<Boolean>>

    @FormUrlEncoded
    @POST("/api/doTask")
    fun doTask(
        @Field("task_id") task_id: Int
    ): Observable<BasicResponse<Boolean>>

    @FormUrlEncoded
    @POST("/api/getWithdrawList")
    fun getWithdrawList(
        @Field("page") page: Int,
        @Field("page_size") page_size: Int
    ): Observable<BasicResponse<List<Withdraw>>>

    /**
     * Decodes into the same BioRecord element type as the bio and coin record lists. MutableList
     * here versus List in getBioRecordList differs only in the declared Kotlin type.
     */
    @FormUrlEncoded
    @POST("/api/getContRecordList")
    fun getContRecordList(
        @Field("page") page: Int,
        @Field("page_size") page_size: Int
    ): Observable<BasicResponse<MutableList<BioRecord>>>

    @FormUrlEncoded
    @POST("/api/getBioRecordList")
    fun getBioRecordList(
        @Field("page") page: Int,
        @Field("page_size") page_size: Int
    ): Observable<BasicResponse<List<BioRecord>>>

    @FormUrlEncoded
    @POST("/api/getCoinRecordList")
    fun getCoinRecordList(
        @Field("page") page: Int,
        @Field("page_size") page_size: Int
    ): Observable<BasicResponse<MutableList<BioRecord>>>

    @FormUrlEncoded
    @POST("/api/buyPackage")
    fun buyPackage(
        @Field("package_id") package_id: String,
    ): Observable<BasicResponse<Boolean>>

    /**
     * A null page_name omits the key, leaving the form body empty of fields.
     */
    @FormUrlEncoded
    @POST("/api/getBannerList")
    fun getBannerList(
        @Field("page_name") page_name: String?,
    ): Observable<BasicResponse<List<HomeImageInfo>>>

    @POST("/api/getEntryList")
    fun getEntryList(
    ): Observable<BasicResponse<List<HomeImageInfo>>>

    @FormUrlEncoded
    @POST("/api/getTBProduct")
    fun getTBProduct(
        @Field("item_id") item_id: String,
    ): Observable<BasicResponse<TBGoodsInfo>>

    @FormUrlEncoded
    @POST("/api/getTBPromotion")
    fun getTBPromotion(
        @Field("item_id") item_id: String,
    ): Observable<BasicResponse<TBPromotion>>

    @FormUrlEncoded
    @POST("/api/getTBCode")
    fun getTBCode(
        @Field("item_id") item_id: String,
    ): Observable<BasicResponse<TBCode>>

    @FormUrlEncoded
    @POST("/api/getJDProduct")
    fun getJDProduct(
        @Field("item_id") item_id: String,
    ): Observable<BasicResponse<JDGoodsInfo>>

    /**
     * The Kotlin parameter is named item_id, but the form key actually sent is goods_id. The
     * payload is a bare String rather than a structured type.
     */
    @FormUrlEncoded
    @POST("/api/getJDPromotion")
    fun getJDPromotion(
        @Field("goods_id") item_id: String,
    ): Observable<BasicResponse<String>>

    @FormUrlEncoded
    @POST("/api/getPDDProduct")
    fun getPDDProduct(
        @Field("item_id") item_id: String,
    ): Observable<BasicResponse<PDDGoodsInfo>>

    /**
     * As with the JD call, the value passed as item_id travels under the goods_id key.
     */
    @FormUrlEncoded
    @POST("/api/getPDDPromotion")
    fun getPDDPromotion(
        @Field("goods_id") item_id: String,
    ): Observable<BasicResponse<PDDPromotion>>

    @FormUrlEncoded
    @POST("/api/editPassword")
    fun editPassword(
        @Field("old_password") old_password: String,
        @Field("new_password") new_password: String
    ): Observable<BasicResponse<Boolean>>

    @FormUrlEncoded
    @POST("/api/confirmMobile")
    fun confirmMobile(
        @Field("code") code: String
    ): Observable<BasicResponse<Boolean>>

    @FormUrlEncoded
    @POST("/api/editMobile")
    fun editMobile(
        @Field("code") code: String,
        @Field("new_mobile") new_mobile: String,
        @Field("new_code") new_code: String
    ): Observable<BasicResponse<Boolean>>

    @FormUrlEncoded
    @POST("/api/sendCode")
    fun sendCode(
        @Field("mobile") mobile: String,
    ): Observable<BasicResponse<Boolean>>

    /**
     * Unlike sendCode, this call sends no mobile number at all.
     */
    @POST("/api/sendCodeToUser")
    fun sendCodeToUser(
    ): Observable<BasicResponse<Boolean>>

    /**
     * Sends an empty body and decodes the reply into UserInfo. Nothing in these arguments
     * identifies the user.
     */
    @POST("/api/getUser")
    fun getUser(
    ): Observable<BasicResponse<UserInfo>>

    @POST("/api/getSetting")
    fun getSetting(
    ): Observable<BasicResponse<SettingResponse>>

    @POST("/api/pageBio")
    fun pageBio(
    ): Observable<BasicResponse<PageBio>>

    @POST("/api/pageUserCenter")
    fun pageUserCenter(
    ): Observable<BasicResponse<PageUserCenter>>

    @POST("/api/pagePackage")
    fun pagePackage(
    ): Observable<BasicResponse<ShopTaskVolume>>

    @POST("/api/pageWithdraw")
    fun pageWithdraw(
    ): Observable<BasicResponse<PageWithdraw>>

    @POST("/api/pageTaskFamily")
    fun pageTaskFamily(
    ): Observable<BasicResponse<PageTaskFamily>>

    @POST("/api/pageTask")
    fun pageTask(
    ): Observable<BasicResponse<TaskCenter>>

    @FormUrlEncoded
    @POST("/api/getTaskFamilyList")
    fun getTaskFamilyList(
        @Field("page") page: Int,
        @Field("page_size") page_size: Int
    ): Observable<BasicResponse<List<TaskFamily>>>

    @FormUrlEncoded
    @POST("/api/getCPSBonusList")
    fun getCPSBonusList(
        @Field("page") page: Int,
        @Field("page_size") page_size: Int
    ): Observable<BasicResponse<MutableList<CPSBonus>>>

    @FormUrlEncoded
    @POST("/api/getCPSFamilyBonusList")
    fun getCPSFamilyBonusList(
        @Field("page") page: Int,
        @Field("page_size") page_size: Int
    ): Observable<BasicResponse<MutableList<CPSBonus>>>

    @FormUrlEncoded
    @POST("/api/getCPSFamilyList")
    fun getCPSFamilyList(
        @Field("page") page: Int,
        @Field("page_size") page_size: Int
    ): Observable<BasicResponse<MutableList<CPSFamily>>>

    @POST("/api/pageCPSBonus")
    fun pageCPSBonus(
    ): Observable<BasicResponse<PageCPSBonus>>

    @POST("/api/pageCPSFamily")
    fun pageCPSFamily(
    ): Observable<BasicResponse<PageCPSFamily>>

    /**
     * The four filters are nullable, and each null one is omitted from the form. Because
     * material_id is Int?, null drops the key while 0 is sent as 0. With only keyword set, the
     * body carries keyword, page and page_size.
     */
    @FormUrlEncoded
    @POST("/api/getCPSProductList")
    fun getCPSProductList(
        @Field("source") source: String?,
        @Field("keyword") keyword: String?,
        @Field("cat_id") cat_id: String?,
        @Field("material_id") material_id: Int?,
        @Field("page") page: Int,
        @Field("page_size") page_size: Int
    ): Observable<BasicResponse<List<CPSProductList>>>

    @POST("/api/isPDDBind")
    fun isPDDBind(
    ): Observable<BasicResponse<PDDBind>>

    /**
     * Like the other argument-free unbind call, this posts an empty body and reports only a
     * Boolean.
     */
    @POST("/api/PDDUnbind")
    fun PDDUnbind(
    ): Observable<BasicResponse<Boolean>>

    @POST("/api/TBUnbind")
    fun TBUnbind(
    ): Observable<BasicResponse<Boolean>>

    @POST("/api/getPDDBindingURL")
    fun getPDDBindingURL(
    ): Observable<BasicResponse<PDDBindingURL>>

}
