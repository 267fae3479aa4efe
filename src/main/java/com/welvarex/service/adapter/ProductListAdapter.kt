/*
 * Shows ListProductData entries as rows with a thumbnail and a name in the product_entry layout. A
 * tap on a row goes to ProductDetailActivity with the entry's id in the "product" extra. getCount
 * and getItem read straight from the given list, so the positions the list view passes in index
 * that list directly.
 */
package com.welvarex.service.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.welvarex.service.R
import com.welvarex.service.general.ProductDetailActivity
import com.welvarex.service.lib.Helper
import com.welvarex.service.model.data.ListProductData

class ProductListAdapter(val mContext: Context?, val mProduct: List<ListProductData>) : BaseAdapter() {

    override fun getCount(): Int {
        return mProduct.size
    }

    override fun getItem(position: Int): Any {
        return mProduct[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Each call inflates a new row from product_entry with no parent, then fills it from the
        // entry at this position.
        val product = mProduct[position]
        val inflater = mContext!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.product_entry, null)

        val image = view.findViewById<ImageView>(R.id.imgProduct)
        Helper.downloadImage(mContext, image, product.thumbnail)

        val nameView = view.findViewById<TextView>(R.id.tvName)
        nameView.setText(product.name)

        val layItem = view.findViewById<LinearLayout>(R.id.layItem)
        // The listener captures this entry, so each row opens the detail for the id it shows.
        layItem.setOnClickListener {
            val intent = Intent(mContext, ProductDetailActivity::class.java)
            intent.putExtra("product", product.id)
            mContext.startActivity(intent)
        }

        return view
    }
}
