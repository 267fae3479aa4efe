/*
 * Loads one product's details from the API and shows them in three tabs: details, specification
 * and manual. onCreate builds the API client from the stored user's access token and reads the
 * product id from the intent. It then calls do_data, which opens a progress dialog and sends the
 * request, and selects the details tab. The result comes back through the ResponseRequest
 * callbacks: success fills the text fields and the three lists, while failed and error show the
 * message. All three callbacks close the dialog that do_data opened.
 */
package com.welvarex.service.general

import android.os.Bundle
import android.support.v7.app.ActionBar
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.view.MenuItem
import android.view.View

import com.welvarex.service.DialogProgress
import com.welvarex.service.R
import com.welvarex.service.adapter.ProdEquipmentAdapter
import com.welvarex.service.adapter.ProdManualAdapter
import com.welvarex.service.adapter.ProdTechnicalAdapter
import com.welvarex.service.api.ApiFunc
import com.welvarex.service.callback.ResponseRequest
import com.welvarex.service.database.DBHelper
import com.welvarex.service.lib.Helper
import com.welvarex.service.model.response.ProductDetailResponse

import kotlinx.android.synthetic.main.activity_product_detail.*

class ProductDetailActivity : AppCompatActivity(), ResponseRequest<ProductDetailResponse>{

    private var service : ApiFunc? = null
    private var db : DBHelper? = null
    // Product id taken from the "product" intent extra; it is 0 when the extra is absent.
    var item = 0
    // Assigned only in do_data, and read by every callback, so a callback running before do_data
    // would hit an uninitialized lateinit.
    private lateinit var dialog: DialogProgress

    lateinit var toolbar: ActionBar

    lateinit var adapterTech : ProdTechnicalAdapter
    lateinit var adapterEquip : ProdEquipmentAdapter
    lateinit var adapterManual : ProdManualAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_detail)
        toolbar = supportActionBar!!
        toolbar.setDisplayShowTitleEnabled(true)
        toolbar.setDisplayShowCustomEnabled(false)
        toolbar.title = getString(R.string.menu_product_detail)
        toolbar.setDisplayHomeAsUpEnabled(true)

        db = DBHelper(this, null,1)
        val user = db!!.getUser()
        if(user != null){
            service = ApiFunc(this, user.access_token)
        }
        service!!.setActivity(this)

        item = intent.getIntExtra("product", 0)

        // The request goes out before the tab listeners and layout managers are set; do_change(1)
        // opens the screen on the details tab.
        do_data()
        do_change(1)

        layProdDetails.setOnClickListener { do_change(1) }
        layProdSpec.setOnClickListener { do_change(2) }
        layProdManual.setOnClickListener { do_change(3) }

        recycleTechnical.layoutManager = LinearLayoutManager(this)
        recycleEquip.layoutManager = LinearLayoutManager(this)
    }

    fun do_data(){
        dialog = Helper.showProgressDialog(this)
        service!!.detailProduct(this, item)
    }

    // 1 = details tab, 2 = specification tab, 3 = manual tab
    fun do_change(status : Int){
        // Each branch switches exactly one icon to its "_on" drawable and shows only the matching
        // panel; a status outside 1 to 3 changes nothing.
        if(status == 1){
            imgProdDetails.setImageDrawable(resources.getDrawable(R.drawable.ic_prod_detail_on))
            imgProdSpec.setImageDrawable(resources.getDrawable(R.drawable.ic_prod_spec))
            imgProdManual.setImageDrawable(resources.getDrawable(R.drawable.ic_prod_manual))

            prodDetails.visibility = View.VISIBLE
            prodSpec.visibility = View.GONE
            prodManual.visibility = View.GONE
        }else if(status == 2){
            imgProdDetails.setImageDrawable(resources.getDrawable(R.drawable.ic_prod_detail))
            imgProdSpec.setImageDrawable(resources.getDrawable(R.drawable.ic_prod_spec_on))
            imgProdManual.setImageDrawable(resources.getDrawable(R.drawable.ic_prod_manual))

            prodDetails.visibility = View.GONE
            prodSpec.visibility = View.VISIBLE
            prodManual.visibility = View.GONE
        }else if(status == 3){
            imgProdDetails.setImageDrawable(resources.getDrawable(R.drawable.ic_prod_detail))
            imgProdSpec.setImageDrawable(resources.getDrawable(R.drawable.ic_prod_spec))
            imgProdManual.setImageDrawable(resources.getDrawable(R.drawable.ic_prod_manual_on))

            prodDetails.visibility = View.GONE
            prodSpec.visibility = View.GONE
            prodManual.visibility = View.VISIBLE
        }
    }

    // The action bar's Up arrow acts as Back; other menu items are passed to the superclass.
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when(item?.itemId){
            android.R.id.home ->{
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun success(message: String, body: ProductDetailResponse) {
        Helper.dissmisProgressDialog(dialog)
        // A body with data.id 0 counts as no product: the dialog closes, but the fields stay empty
        // and no message is shown.
        if(body.data.id != 0){
            Helper.downloadImage(this, imgProduct, body.data.thumbnail)
            tvBarcode.text = body.data.code
            tvJenisProduk.text = body.data.sub_category.category.name
            tvKategori.text = body.data.sub_category.name
            tvProduk.text = body.data.name

            // Each success builds new adapters from the response lists, replacing any set before.
            adapterTech = ProdTechnicalAdapter(this, body.data.technical_specifications)
            recycleTechnical.adapter = adapterTech

            adapterEquip = ProdEquipmentAdapter(this, body.data.equipment_specifications)
            recycleEquip.adapter = adapterEquip

            adapterManual = ProdManualAdapter(this, body.data.instructions)
            gvManual.adapter = adapterManual
        }
    }

    override fun failed(message: String) {
        Helper.dissmisProgressDialog(dialog)
        Helper.showMessage(this, message)
    }

    // Handled the same way as failed: the dialog closes and the message is shown to the user.
    override fun error(message: String) {
        Helper.dissmisProgressDialog(dialog)
        Helper.showMessage(this, message)
    }
}
