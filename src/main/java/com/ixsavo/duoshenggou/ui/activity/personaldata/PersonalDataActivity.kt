/*
 * Shows and edits the user's avatar and nickname. Both are read from Preference at setup, and
 * again when EventBus messages with code 103 (nickname) or 104 (avatar) arrive; registration
 * happens in initData and ends in onDestroy. Tapping the avatar asks for camera and storage
 * permission and then opens a picture selector for one cropped, compressed square image. That
 * image is decoded into the bitmap field, encoded as JPEG Base64 and sent through the presenter
 * with a null nickname. On a true result, editUserCallBack shows that bitmap and posts code 103.
 * Tapping the nickname row opens ReviseNameActivity.
 */
package com.ixsavo.duoshenggou.ui.activity.personaldata

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.ixsavo.duoshenggou.extend.eventClick
import com.ixsavo.duoshenggou.R
import com.ixsavo.duoshenggou.eventbus.MessageWrap
import com.ixsavo.duoshenggou.mvp.BaseMvpActivity
import com.ixsavo.duoshenggou.mvp.PermissionRequestActivity
import com.ixsavo.resource.util.GlideEngine
import com.ixsavo.resource.util.OptionsUtils
import com.ixsavo.resource.util.prefence.Preference
import io.reactivex.rxjava3.functions.Consumer
import java.io.ByteArrayOutputStream
import kotlinx.android.synthetic.main.activity_personal_data.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PersonalDataActivity : BaseMvpActivity<PersonalDataContract.View, PersonalDataPresent>(), PersonalDataContract.View {

    override fun attachPresenter() = PersonalDataPresent()

    override fun initData() {
        // Both Glide caches are turned off so a changed avatar is fetched again instead of being
        // served from an earlier cached copy.
        Glide.with(this)
                .load(Preference.avatar)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .apply(OptionsUtils.getOptions())
                .into(iv_head)
        // A null or empty stored nickname shows the placeholder string instead of a blank field.
        tv_nickname_value.text = if (Preference.nickname.isNullOrEmpty()) getString(R.string.no_name) else Preference.nickname
        // Registering is required for onEvent to receive messages; the matching unregister is in
        // onDestroy.
        EventBus.getDefault().register(this)
    }

    override fun initView() {
        setTitle(getString(R.string.my_data))
        setDeepStatusBar(true, this)
        rl_nickname.eventClick(Consumer {
            startActivity(ReviseNameActivity::class.java)
        })
        iv_head.eventClick(Consumer {
            // Both CAMERA and READ_EXTERNAL_STORAGE are requested; granted permission opens the
            // album, and refused permission only shows a message.
            this.requestPermission("修改图像需要拍照或者读取相册实现，APP需要获取手机相机和外部存储权限", object : PermissionRequestActivity.CallBack {
                override fun hasPermission() {
                    showAlbum()
                }

                override fun lossPermission() {
                    showMessage("没有相关的权限")
                }
            }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
        })

    }

    override fun layoutId() = R.layout.activity_personal_data

    override fun start() {
        // Presenter must be non-null here; attaching the view lets editUser reach
        // editUserCallBack.
        presenter!!.attachView(this)
    }

    /**
     * MAIN delivery runs the handler on the UI thread, so it can touch the views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(wrap: MessageWrap) {
        // Code 103 reloads the nickname from Preference; code 104 reloads the avatar. The two
        // checks are independent.
        if (wrap.code == 103) {
            tv_nickname_value.text = if (Preference.nickname.isNullOrEmpty()) getString(R.string.no_name) else Preference.nickname
        }
        if (wrap.code == 104) {
            Glide.with(this)
                    .load(Preference.avatar)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .apply(OptionsUtils.getOptions())
                    .into(iv_head)
        }

    }

    override fun editUserCallBack(data: Boolean) {
        if (data) {
            showMessage("修改成功")
            //【EventBus使用场景】
            EventBus.getDefault().post(MessageWrap.getInstance("", 103))
            // Shows the bitmap decoded in onActivityResult directly, rather than reloading the
            // avatar through Glide.
            iv_head.setImageBitmap(bitmap)
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Frees the decoded avatar's pixel memory once the screen is gone; the safe call skips
        // this when no image was chosen.
        bitmap?.recycle()
    }

    /**
     * 打开相册
     */
    fun showAlbum() {
        // Request code CHOOSE_REQUEST must match the branch in onActivityResult; a single cropped,
        // compressed square image is returned.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .maxSelectNum(1)   // 最大图片选择数量
                .minSelectNum(1) // 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                .isPreviewImage(true) //预览图片
                .isCamera(true) // 是否打开相机
                .isZoomAnim(true)
                .isEnableCrop(true)// 是否裁剪
                .isCompress(true)// 是否压缩
                .withAspectRatio(1, 1)// 裁剪宽高比，设置如果大于图片本身宽高则无效
                .circleDimmedLayer(true) // 是否圆形裁剪
                .showCropFrame(false) // 是否显示裁剪边框 。此选项仅 圆形裁剪 模式下隐藏所有个人资料，仅展示一个圆
                .showCropGrid(true)  // 是否显示裁剪矩阵 。此选项仅 圆形裁剪 模式下隐藏所有个人资料，仅展示一个圆
                .rotateEnabled(false) // 裁剪是否可旋转图片
                .scaleEnabled(true)// 裁剪是否可放大缩小图片
                .forResult(PictureConfig.CHOOSE_REQUEST)
    }

    /**
     * Holds the last decoded avatar; onActivityResult sets it, editUserCallBack displays it and
     * onDestroy recycles it.
     */
    private var bitmap: Bitmap? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed picker result is ignored, and so is any request code other than
        // CHOOSE_REQUEST.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    // An empty selection sends nothing; only the first item is used, matching
                    // maxSelectNum(1).
                    if (selectList.size > 0) {
                        val localMedia = selectList[0]
                        // compressPath is read because isCompress(true) was set in showAlbum.
                        // decodeFile returns null for an unreadable file, which makes the encoded
                        // avatar null too.
                        bitmap = BitmapFactory.decodeFile(localMedia.compressPath)
                        val avatar = bitmapToBase64(bitmap)
                        presenter?.editUser(nickname = null, avatar = avatar)
                    }
                }
            }
        }
    }

    //bitmap转Base64
    private fun bitmapToBase64(bitmap: Bitmap?): String? {
        // Returns null for a null bitmap or on any exception; otherwise it returns the image
        // re-encoded as JPEG at quality 50, in Base64 DEFAULT form, which wraps long output with
        // line breaks.
        var result: String? = null
        var baos: ByteArrayOutputStream? = null
        try {
            if (bitmap != null) {
                baos = ByteArrayOutputStream()
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos)
                baos.flush()
                // Closing a ByteArrayOutputStream keeps its buffer, so toByteArray still returns
                // the written bytes.
                baos.close()
                val bitmapBytes = baos.toByteArray()
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Repeats flush and close on every path, including after an exception; calling them
            // again on a ByteArrayOutputStream has no further effect.
            try {
                baos?.flush()
                baos?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return result
    }

}
