/*
 * Loads the products for the Constant.home_garden category and shows them in a grid. onViewCreated
 * reads the stored login from DBHelper, builds an ApiFunc with its access token, and calls
 * do_data. do_data opens a progress dialog and sends the product request with this fragment as the
 * callback. Each of success, failed and error dismisses that dialog, so do_data must set dialog
 * before any reply arrives. success fills the grid, and the other two show the message.
 */
package com.welvarex.service.general.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView

import com.welvarex.service.DialogProgress
import com.welvarex.service.R
import com.welvarex.service.adapter.ProductAdapter
import com.welvarex.service.api.ApiFunc
import com.welvarex.service.callback.ResponseRequest
import com.welvarex.service.database.DBHelper
import com.welvarex.service.lib.Helper
import com.welvarex.service.model.response.ProductResponse
import com.welvarex.service.util.Constant

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class HomeGardenFragment : Fragment(), ResponseRequest<ProductResponse> {

    lateinit var adapter : ProductAdapter
    private lateinit var dialog : DialogProgress
    private var db : DBHelper? = null
    private var service : ApiFunc? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_home_garden, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.db = DBHelper(this.context, null, 1)
        val dataLogin = this.db!!.getUser()
        if(dataLogin != null){
            // service is set only when a login row exists, and the setActivity call below needs
            // it, so this screen expects a logged-in user.
            this.service = ApiFunc(this.context, dataLogin.access_token)
        }

        this.service!!.setActivity(this.activity)
        this.do_data()
    }

    fun do_data(){
        this.dialog = Helper.showProgressDialog(this.context)
        // The reply comes back to this fragment's own success, failed or error, so only one
        // product request should be open at a time.
        this.service!!.product(this, Constant.home_garden)
    }

    override fun success(message: String, body: ProductResponse) {
        Helper.dissmisProgressDialog(this.dialog)
        // The reply may arrive after the user has left this screen.
        val view = this.view ?: return
        // An empty list leaves the grid as it was and shows no message; on the first load that
        // means no adapter at all.
        if(body.data.isNotEmpty()){
            // A new adapter is built for each non-empty reply rather than the old one being
            // updated.
            this.adapter = ProductAdapter(this.context, body.data)
            val gvProduct = view.findViewById<GridView>(R.id.gvProduct)
            gvProduct.adapter = this.adapter
        }
    }

    override fun failed(message: String) {
        Helper.dissmisProgressDialog(this.dialog)
        Helper.showMessage(this.context, message)
    }

    override fun error(message: String) {
        Helper.dissmisProgressDialog(this.dialog)
        Helper.showMessage(this.context, message)
    }
}
