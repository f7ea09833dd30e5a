/*
 * Binds each CPSFamily into a list row by writing its mobile, bonus, father_mobile and
 * cps_level_display_name into four text views in onBind.
 */
package com.ixsavo.duoshenggou.ui.adapter

import android.content.Context

import com.ixsavo.duoshenggou.R
import com.ixsavo.resource.net.response.CPSFamily
import com.ixsavo.resource.superadapter.recycler.BaseViewHolder
import com.ixsavo.resource.superadapter.recycler.SuperAdapter

class MyTeam2ListAdapter(
    var context: Context,
    var data: List<CPSFamily>,
    layoutResId: Int
) : SuperAdapter<CPSFamily>(context, data, layoutResId) {

    override fun onBind(
        viewType: Int,
        holder: BaseViewHolder,
        position: Int,
        item: CPSFamily
    ) {
        holder.setText(R.id.tv_mobile,item.mobile)
        // The bonus value goes into the view with the id tv_base_bio.
        holder.setText(R.id.tv_base_bio,item.bonus)
        holder.setText(R.id.tv_father_mobile,item.father_mobile)
        holder.setText(R.id.tv_task_level_display_name,item.cps_level_display_name)
    }
}
