/*
 * Fills a list with one row per ProductData, each showing a downloaded image and the product name.
 * Tapping a row opens ListProductActivity with the product's id under the "subcate" extra. The
 * adapter only reads the list it is given, so count, items and rows all follow that list's order
 * and size.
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
import com.welvarex.service.general.ListProductActivity
import com.welvarex.service.lib.Helper
import com.welvarex.service.model.data.ProductData

class ProductAdapter(val mContext: Context?, val mProduct: List<ProductData>) : BaseAdapter() {

    override fun getCount(): Int {
        return mProduct.size
    }

    override fun getItem(position: Int): Any {
        return mProduct[position]
    }

    /**
     * The row id is the list position itself, not the product's id.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val product = mProduct[position]
        // mContext must be non-null here, or the !! throws when the first row is built.
        val inflater = mContext!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.product_entry, null)

        val image = view.findViewById<ImageView>(R.id.imgProduct)
        Helper.downloadImage(mContext, image, product.image)

        val nameView = view.findViewById<TextView>(R.id.tvName)
        nameView.setText(product.name)

        val layItem = view.findViewById<LinearLayout>(R.id.layItem)
        layItem.setOnClickListener {
            val intent = Intent(mContext, ListProductActivity::class.java)
            intent.putExtra("subcate", product.id)
            mContext.startActivity(intent)
        }

        return view
    }
}
