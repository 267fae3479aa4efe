/*
 * Binds ListServiceRequestData entries to item_service_request rows in a RecyclerView, showing the
 * code, the creation date, a colored status label and a shortened description. ViewHolder looks up
 * each row's views once when it is created, and onBindViewHolder fills them for each position.
 * Tapping a row opens ServiceRequestDetailActivity with the request id in the "request" extra.
 */
package com.welvarex.service.adapter

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.welvarex.service.R
import com.welvarex.service.general.ServiceRequestDetailActivity
import com.welvarex.service.model.data.ListServiceRequestData
import com.welvarex.service.util.Constant

class ServiceRequestAdapter(val mContext: Context?, val mItem: List<ListServiceRequestData>) : RecyclerView.Adapter<ServiceRequestAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_service_request, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mItem.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.code.text = mItem[position].code
        holder.date.text = mItem[position].created_at

        // Waiting is red, confirmed is blue and solved is green; any other status sets no color
        // here, while the label text always comes from status_str.
        if (mItem[position].status == Constant.service_waiting) {
            holder.status.setTextColor(mContext!!.resources.getColor(R.color.colorRed))
        } else if (mItem[position].status == Constant.service_confirmed) {
            holder.status.setTextColor(mContext!!.resources.getColor(R.color.colorBlue))
        } else if (mItem[position].status == Constant.service_req_solved) {
            holder.status.setTextColor(mContext!!.resources.getColor(R.color.colorGreen))
        }
        holder.status.text = mItem[position].status_str

        // Descriptions of 100 characters or more are cut to 97 characters plus "...", so the shown
        // text is at most 100 characters long. A 150-character description becomes its first 97
        // characters and the dots, while a 99-character one is shown whole.
        val descLimit = if (mItem[position].description.length >= 100) "${mItem[position].description.substring(0, 97)}..." else mItem[position].description
        holder.description.text = descLimit

        holder.item.setOnClickListener {
            val intent = Intent(mContext, ServiceRequestDetailActivity::class.java)
            // position is captured at bind time, so the click sends the id of the item bound
            // there.
            intent.putExtra("request", mItem[position].id)
            mContext!!.startActivity(intent)
        }
    }

    /**
     * Holds the row's five views so that binding needs no further lookups.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val code = view.findViewById<TextView>(R.id.tvCode)
        val date = view.findViewById<TextView>(R.id.tvDate)
        val status = view.findViewById<TextView>(R.id.tvStatus)
        val description = view.findViewById<TextView>(R.id.tvDescription)
        val item = view.findViewById<LinearLayout>(R.id.layItem)
    }
}
