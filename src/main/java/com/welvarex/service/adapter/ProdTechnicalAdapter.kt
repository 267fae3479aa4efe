/*
 * Shows a product's technical specifications as name and value pairs in a RecyclerView. Each
 * ProductTechnicalData is bound to the txName and txValue views of an item_product_tech row.
 */
package com.welvarex.service.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.welvarex.service.R
import com.welvarex.service.model.data.ProductTechnicalData

class ProdTechnicalAdapter(val mContext : Context?, val mData : List<ProductTechnicalData>) : RecyclerView.Adapter<ProdTechnicalAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view : View = LayoutInflater.from(mContext).inflate(R.layout.item_product_tech, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    /**
     * Both text fields are overwritten on every bind, so a recycled row never keeps the name or
     * value of the item it showed before.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.name.text = mData[position].name

        holder.value.text = mData[position].value
    }

    class ViewHolder(v:View): RecyclerView.ViewHolder(v) {
        val name : TextView = v.findViewById(R.id.txName) as TextView
        val value : TextView = v.findViewById(R.id.txValue) as TextView
    }

}
