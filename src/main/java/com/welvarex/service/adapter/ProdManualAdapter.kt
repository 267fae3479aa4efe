/*
 * Supplies rows for a list of product manuals through the older BaseAdapter API. Each row shows a
 * thumbnail loaded by Helper.downloadImage from the item's thumbnail value, the manual's title,
 * and a click handler. The click handler opens the manual's file value as a URI with an
 * ACTION_VIEW intent, and the system picks which app views it.
 */
package com.welvarex.service.adapter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.welvarex.service.R
import com.welvarex.service.lib.Helper
import com.welvarex.service.model.data.ProductInstructionData

class ProdManualAdapter(val mContext : Context?, val mData: List<ProductInstructionData>): BaseAdapter() {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val product = mData[position]

        // The non-null assertion on mContext means getView throws if the adapter was built with a
        // null context.
        val inflater = mContext!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // A fresh row is inflated on every call and convertView is never reused. With no parent, the
        // root's layout_ attributes are not applied.
        val rowMain = inflater.inflate(R.layout.item_product_manual, null)

        val imgProduct = rowMain.findViewById<View>(R.id.imgProduct) as ImageView
        Helper.downloadImage(mContext, imgProduct, product.thumbnail)

        val txName = rowMain.findViewById<View>(R.id.txName) as TextView
        txName.text = product.title

        val layItem = rowMain.findViewById<View>(R.id.layItem) as LinearLayout
        layItem.setOnClickListener(object: View.OnClickListener{
            override fun onClick(p0: View?) {
                // product.file is parsed as given. If no installed app handles the resulting URI,
                // startActivity throws ActivityNotFoundException.
                val uri: Uri = Uri.parse(product.file)
                val intent : Intent = Intent(Intent.ACTION_VIEW,uri)
                ContextCompat.startActivity(mContext, intent,null)
            }
        })
        return rowMain
    }

    override fun getItem(position: Int): Any {
        return mData[position]
    }

    override fun getItemId(position: Int): Long {
        // The id is just the position, so the same manual gets a different id whenever its place
        // in mData changes.
        return position.toLong()
    }

    override fun getCount() : Int {
        return mData.size
    }
}
