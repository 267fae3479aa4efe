/*
 * Binds a list of InformationData to item_information rows in a RecyclerView, showing only each
 * item's title. Tapping a row opens InformationActivity and hands it that item's title and
 * description as Intent extras, so the full text reaches the detail screen without being shown in
 * the list.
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
import com.welvarex.service.model.data.InformationData
import com.welvarex.service.operator.InformationActivity

class InformationListAdapter(val mContext: Context?, val mInformation : List<InformationData>) : RecyclerView.Adapter<InformationListAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view : View = LayoutInflater.from(mContext).inflate(R.layout.item_information, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mInformation.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tittle.text = mInformation[position].title

        // The listener is set again on every bind, so a recycled row opens the item now at its
        // position; the extras go under the keys "judul" and "desc".
        holder.information.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                val intent = Intent(mContext, InformationActivity::class.java)
                intent.putExtra("judul", mInformation[position].title)
                intent.putExtra("desc", mInformation[position].description)
                // If mContext is null the safe call skips startActivity and the tap does nothing.
                mContext?.startActivity(intent)
            }
        })

    }

    class ViewHolder (v : View) : RecyclerView.ViewHolder(v) {
        val tittle : TextView = v.findViewById(R.id.tv_title) as TextView
        val information : LinearLayout = v.findViewById(R.id.linear_information) as LinearLayout

    }


}
