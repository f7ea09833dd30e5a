/*
 * Singleton image engine for PictureSelector. Each method is a different Glide request: a plain
 * load, a preview load that chooses between two target views, and fixed-size center-cropped
 * thumbnails for folders and grid cells. Glide.with ties each request to the lifecycle of the
 * given context.
 */
package com.ixsavo.resource.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.listener.OnImageCompleteCallback
import com.luck.picture.lib.widget.longimage.ImageSource
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView

/**
 * PictureSelector 的图片加载引擎，用 Glide 加载。
 */
class GlideEngine private constructor() : ImageEngine {

    override fun loadImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).load(url).into(imageView)
    }

    /** 预览大图：长图显示在 longImageView（可见时），否则显示在 imageView。 */
    override fun loadImage(context: Context, url: String, imageView: ImageView,
                           longImageView: SubsamplingScaleImageView?, callback: OnImageCompleteCallback?) {
        // The loading indicator is shown before the request and hidden in onResourceReady and in
        // onLoadFailed.
        callback?.onShowLoading()
        // asBitmap with a CustomTarget yields a decoded Bitmap, which ImageSource.bitmap needs for
        // SubsamplingScaleImageView. The no-argument CustomTarget asks for the original size.
        Glide.with(context).asBitmap().load(url).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                callback?.onHideLoading()
                // Visibility picks the target. A visible longImageView receives the bitmap, and a
                // null or hidden one leaves it to imageView.
                if (longImageView != null && longImageView.visibility == View.VISIBLE) {
                    longImageView.setImage(ImageSource.bitmap(resource))
                } else {
                    imageView.setImageBitmap(resource)
                }
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                callback?.onHideLoading()
            }

            override fun onLoadCleared(placeholder: Drawable?) {}
        })
    }

    override fun loadFolderImage(context: Context, url: String, imageView: ImageView) {
        // Folder covers decode at 180x180 and grid cells at 200x200, both center-cropped to fill
        // the view.
        Glide.with(context).asBitmap().load(url).override(180, 180).centerCrop().into(imageView)
    }

    override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).load(url).override(200, 200).centerCrop().into(imageView)
    }

    companion object {
        /**
         * Lazy private instance, so createGlideEngine returns the same object every time.
         * JvmStatic lets Java call it on the class.
         */
        private val instance by lazy { GlideEngine() }

        @JvmStatic
        fun createGlideEngine(): GlideEngine = instance
    }
}
