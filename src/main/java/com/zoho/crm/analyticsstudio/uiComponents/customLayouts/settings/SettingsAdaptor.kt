/*
 * Shows a fixed list of prebuilt ConstraintLayout views in a RecyclerView by hosting each one
 * inside a fresh container per row. onCreateViewHolder makes an empty container with a generated
 * id. onBindViewHolder sizes that container by the layout's type, moves the layout into it and
 * pins the layout's four edges to the container. Because the same layout object can be moved
 * between recycled containers, it is pulled out of any former parent on each bind.
 */
package com.zoho.crm.analyticsstudio.uiComponents.customLayouts.settings

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import com.zoho.crm.analyticsstudio.data.CommonUtils

class SettingsAdaptor(mContext: Context, private var layouts: ArrayList<ConstraintLayout>, flag: Boolean) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return layouts.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as SettingsViewHolder

        // Height depends on the runtime type of the layout: a SimpleLayout row is full width and
        // 80 dp tall, a UserDetailsLayout row 250 dp, and anything else wraps its content.
        holder.layout.layoutParams = when(layouts[position]){
            is SimpleLayout->{
                ConstraintLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(80))
            }

            is UserDetailsLayout->{
                ConstraintLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(250))

            }

            else ->{
                ConstraintLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        }

        // Clears whatever an earlier bind of this recycled holder left in the container.
        holder.layout.removeAllViews()

        // Detach the layout from its previous parent before adding it here
        if(layouts[position].getParent()!=null)
            (layouts[position].getParent() as ViewGroup)?.removeAllViews()
        // A view can have only one parent, and addView throws if the child is still attached
        // elsewhere. The step above clears every child of the old parent, not only this layout.
        holder.layout.addView(layouts[position])

        // Pins all four edges of the layout to the container, so it fills the height chosen above;
        // both ids take part in the constraints.
        ConstraintSet().let {
            it.clone(holder.layout)
            it.connect(
                layouts[position].id, ConstraintSet.LEFT,
                holder.layout.id, ConstraintSet.LEFT
            )
            it.connect(
                layouts[position].id, ConstraintSet.TOP,
                holder.layout.id, ConstraintSet.TOP
            )
            it.connect(
                layouts[position].id, ConstraintSet.BOTTOM,
                holder.layout.id, ConstraintSet.BOTTOM
            )
            it.connect(
                layouts[position].id, ConstraintSet.RIGHT,
                holder.layout.id, ConstraintSet.RIGHT
            )

            it.applyTo(holder.layout)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        return SettingsViewHolder(ConstraintLayout(parent.context).apply{
            id = View.generateViewId()
        })
    }


    inner class SettingsViewHolder(val layout: ConstraintLayout) : RecyclerView.ViewHolder(layout)
}
