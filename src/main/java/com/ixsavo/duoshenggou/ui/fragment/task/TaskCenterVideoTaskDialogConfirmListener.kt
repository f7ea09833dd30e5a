/*
 * Answers the video task dialog's confirm click by doing nothing.
 */
package com.ixsavo.duoshenggou.ui.fragment.task

import com.ixsavo.duoshenggou.ui.dialog.VideoTaskDialog

/**
 * 描述：确认提示dialog回调
 */
class TaskCenterVideoTaskDialogConfirmListener : VideoTaskDialog.ConfirmTipDialogClick {
    override fun confirmTipDialogClick() {}
}
