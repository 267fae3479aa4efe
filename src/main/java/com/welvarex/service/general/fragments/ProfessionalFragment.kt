/*
 * Shows a grid of products fetched from the server with the Constant.professional argument. When
 * the view is created, it builds an ApiFunc from the access token of the user stored in DBHelper,
 * opens a progress dialog and sends the product request. The fragment is its own ResponseRequest
 * callback, so success, failed and error each close that same dialog. Only a non-empty reply
 * installs a new ProductAdapter; an empty list leaves the grid as it was.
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

/**
 * A simple [Fragment] subclass.
 */
class ProfessionalFragment : Fragment(), ResponseRequest<ProductResponse> {

    private var db: DBHelper? = null
    /**
     * Assigned in do_data before the request goes out, so every callback can dismiss it; a
     * callback arriving before do_data would hit an uninitialised lateinit.
     */
    private lateinit var dialog: DialogProgress
    private var service: ApiFunc? = null
    lateinit var adapter:ProductAdapter
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_professional, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A stored user is required here: with none, service stays null and the !! below throws.
        db = DBHelper(context,null,1)
        val data = db!!.getUser()
        if(data != null){
            service = ApiFunc(context, data.access_token)
        }
        service!!.setActivity(activity)
        // Runs after the view exists, so the reply can find gvProduct through this.view.
        do_data()
    }

    fun do_data(){
        dialog = Helper.showProgressDialog(context)
        service!!.product(this,Constant.professional)
    }
    override fun success(message: String, body: ProductResponse) {
        Helper.dissmisProgressDialog(dialog)
        // The reply may arrive after the user has left this screen.
        val view = this.view ?: return
        // An empty list skips the adapter swap, keeping whatever the grid already showed.
        if(body.data.isNotEmpty()){
            adapter = ProductAdapter(context,body.data)
            view.findViewById<GridView>(R.id.gvProduct).adapter = adapter
        }
    }

    override fun failed(message: String) {
        Helper.dissmisProgressDialog(dialog)
        Helper.showMessage(context,message)
    }

    override fun error(message: String) {
        Helper.dissmisProgressDialog(dialog)
        Helper.showMessage(context,message)
    }
}
