/*
 * Binds each TaskFamily into a list row by writing mobile, base_bio, family_bio and
 * task_level_display_name into four text views each time SuperAdapter calls onBind.
 */
package com.ixsavo.duoshenggou.ui.adapter

import android.content.Context

import com.ixsavo.duoshenggou.R
import com.ixsavo.resource.net.response.TaskFamily
import com.ixsavo.resource.superadapter.recycler.BaseViewHolder
import com.ixsavo.resource.superadapter.recycler.SuperAdapter

class MyTeamListAdapter(
    var context: Context,
    var data: List<TaskFamily>,
    layoutResId: Int
) : SuperAdapter<TaskFamily>(context, data, layoutResId) {

    override fun onBind(
        viewType: Int,
        holder: BaseViewHolder,
        position: Int,
        item: TaskFamily
    ) {
        // Each field is set on every bind, so a recycled row never keeps text from a previous
        // member.
        holder.setText(R.id.tv_mobile,item.mobile)
        holder.setText(R.id.tv_base_bio,item.base_bio)
        holder.setText(R.id.tv_family_bio,item.family_bio)
        holder.setText(R.id.tv_task_level_display_name,item.task_level_display_name)

    }
}
