/*
 * Lists operators by name and email in a RecyclerView. A tap hands the operator's id to the
 * hosting SupervisorActivity through swapMessageFragment. The context passed in is used only to
 * inflate rows, and the activity reference is used only for that tap navigation.
 */
package com.welvarex.service.adapter

import android.content.Context
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.welvarex.service.R
import com.welvarex.service.model.data.OperatorData
import com.welvarex.service.supervisor.SupervisorActivity

class OperatorAdapter(val mActivity: FragmentActivity?, val mContext: Context?, val mItem: List<OperatorData>) : RecyclerView.Adapter<OperatorAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_list_operator, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mItem.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.name.text = mItem[position].name
        holder.email.text = mItem[position].email

        holder.item.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // mActivity must be a SupervisorActivity. A null or different activity makes this
                // cast throw when a row is tapped, not when the adapter is built.
                val activity : SupervisorActivity = mActivity as SupervisorActivity
                activity.swapMessageFragment(mItem[position].id)
            }
        })
    }

    class ViewHolder(v: View): RecyclerView.ViewHolder(v) {
        val name : TextView = v.findViewById(R.id.tvName) as TextView
        val email : TextView = v.findViewById(R.id.tvEmail) as TextView

        val item : LinearLayout = v.findViewById(R.id.layItem) as LinearLayout
    }

}
