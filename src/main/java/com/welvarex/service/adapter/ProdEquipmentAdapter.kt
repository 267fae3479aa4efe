/*
 * Shows the names of ProductEquipmentData items as a plain RecyclerView list, one
 * item_product_equip row each, with no click handling.
 */
package com.welvarex.service.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.welvarex.service.R
import com.welvarex.service.model.data.ProductEquipmentData

class ProdEquipmentAdapter(val mContext : Context?, val mData : List<ProductEquipmentData>) : RecyclerView.Adapter<ProdEquipmentAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view : View = LayoutInflater.from(mContext).inflate(R.layout.item_product_equip, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Only the name is bound. txName is looked up once when the holder is created, so each
        // bind is a single text assignment.
        holder.name.text = mData[position].name
    }

    class ViewHolder(v:View): RecyclerView.ViewHolder(v) {
        val name : TextView = v.findViewById(R.id.txName) as TextView
    }
}
