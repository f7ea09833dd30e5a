/*
 * Lets the user type a new nickname, checks it, and submits it through PersonalDataPresent with a
 * null avatar. On a true result it stores the name in Preference, posts EventBus code 103 so
 * PersonalDataActivity refreshes its nickname field, and closes.
 */
package com.ixsavo.duoshenggou.ui.activity.personaldata

import com.ixsavo.duoshenggou.extend.eventClick
import com.ixsavo.duoshenggou.R
import com.ixsavo.duoshenggou.eventbus.MessageWrap
import com.ixsavo.duoshenggou.mvp.BaseMvpActivity
import com.ixsavo.resource.util.StringUtil
import com.ixsavo.resource.util.prefence.Preference
import io.reactivex.rxjava3.functions.Consumer
import kotlinx.android.synthetic.main.activity_revise_name.*
import org.greenrobot.eventbus.EventBus

class ReviseNameActivity : BaseMvpActivity<PersonalDataContract.View, PersonalDataPresent>(), PersonalDataContract.View {

    override fun attachPresenter() = PersonalDataPresent()

    override fun initData() {
        // Attaching here is what lets the presenter's mRootView!! reach editUserCallBack.
        presenter!!.attachView(this)
    }

    override fun initView() {
        setTitle(getString(R.string.nickname))
        setDeepStatusBar(true, this)
        rt_input_new_nickName.isSupportChinese(true) //支持中文输入
        rt_confirm_submission.eventClick(Consumer {
            // Checks run in order on the trimmed text, and the first failure shows a message and
            // stops: empty, more than 10 characters, then special characters per StringUtil. For
            // example, "  Tom  " becomes "Tom" and passes the length check.
            newNickName = rt_input_new_nickName.editableText.toString().trim()
            if (newNickName.isNullOrEmpty()) {
                showMessage("昵称输入不能为空")
                return@Consumer
            }
            if (newNickName!!.length > 10) {
                showMessage("昵称长度不能超过10个")
                return@Consumer
            }
            if (StringUtil.isSpecialChar(newNickName)) {
                showMessage("昵称输入不能包含特殊字符")
                return@Consumer
            }
            presenter!!.editUser(nickname = newNickName, avatar = null)
        })
    }

    override fun layoutId() = R.layout.activity_revise_name

    override fun start() {
    }


    /**
     * Set on each submit and read in editUserCallBack; a result only arrives after a submit with a
     * non-empty value, so the !! there holds.
     */
    private var newNickName: String? = null


    override fun editUserCallBack(data: Boolean) {
        if (data) {
            showMessage("修改成功")
            // Preference is written before the 103 event is posted so that receivers reading
            // Preference see the new name.
            Preference.nickname = newNickName!!
            //【EventBus使用场景】
            EventBus.getDefault().post(MessageWrap.getInstance("", 103))
            close()
        }
    }
}
