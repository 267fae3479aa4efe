/*
 * Shows a grid of products for one subcategory. onCreate loads the stored session from DBHelper,
 * builds an ApiFunc with its access token and reads the subcategory from the intent. do_data then
 * opens a progress dialog and requests the product list, passing the activity itself as the
 * ResponseRequest receiver. Each of the three callbacks dismisses that dialog, and success fills
 * the grid.
 */
package com.welvarex.service.general

import android.os.Bundle
import android.support.v7.app.ActionBar
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem
import android.widget.GridView

import com.welvarex.service.DialogProgress
import com.welvarex.service.R
import com.welvarex.service.adapter.ProductListAdapter
import com.welvarex.service.api.ApiFunc
import com.welvarex.service.callback.ResponseRequest
import com.welvarex.service.database.DBHelper
import com.welvarex.service.lib.Helper
import com.welvarex.service.model.response.ProductListResponse

class ListProductActivity : AppCompatActivity(), ResponseRequest<ProductListResponse> {
    lateinit var toolbar: ActionBar
    private lateinit var dialog: DialogProgress
    private var service: ApiFunc? = null
    private var db:DBHelper? = null
    var page = 1
    var subcategory:Int = 0
    lateinit var adapter: ProductListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_list)
        toolbar = supportActionBar!!
        toolbar.setDisplayShowTitleEnabled(true)
        toolbar.setDisplayShowCustomEnabled(false)
        toolbar.title = getString(R.string.menu_product_list)
        toolbar.setDisplayHomeAsUpEnabled(true)

        db = DBHelper(this, null, 1)
        val data = db!!.getUser()
        // service is set only when a stored session exists; the non-null assertion below throws if
        // getUser returned null.
        data?.let { service = ApiFunc(this, it.access_token) }
        service!!.setActivity(this)

        // An intent without the subcate extra yields 0.
        subcategory = intent.getIntExtra("subcate", 0)
        do_data()
    }

    fun do_data() {
        // The dialog is assigned before the request starts because the callbacks dismiss it, and
        // reading an unassigned lateinit property throws.
        dialog = Helper.showProgressDialog(this)
        service!!.listProduct(this,page,subcategory)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when(item?.itemId){
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun success(message: String, body: ProductListResponse) {
        Helper.dissmisProgressDialog(dialog)
        // An empty result leaves the grid as it was, with no adapter set and no message shown.
        if (!body.data.isEmpty()){
            adapter = ProductListAdapter(this,body.data)
            findViewById<GridView>(R.id.gvProduct).adapter = adapter
        }
    }

    override fun failed(message: String) {
        Helper.dissmisProgressDialog(dialog)
        Helper.showMessage(this,message)
    }

    override fun error(message: String) {
        Helper.dissmisProgressDialog(dialog)
        Helper.showMessage(this,message)
    }
}
