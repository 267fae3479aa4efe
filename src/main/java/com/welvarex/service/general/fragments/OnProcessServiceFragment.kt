/*
 * Lists the service requests in the Constant.service_onprogress state in a RecyclerView with
 * pull-to-refresh. onViewCreated builds the ApiFunc from the stored login token, loads once, and
 * wires the swipe gesture to do_data. Replies arrive in this fragment's callbacks, which dismiss
 * the shared dialog and stop the swipe indicator. The first flag links onResume to earlier loads.
 * onViewCreated runs before the first onResume while first is still 0, so the initial load is not
 * sent twice.
 */
package com.welvarex.service.general.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.welvarex.service.DialogProgress
import com.welvarex.service.R
import com.welvarex.service.adapter.ServiceRequestAdapter
import com.welvarex.service.api.ApiFunc
import com.welvarex.service.callback.ResponseRequest
import com.welvarex.service.database.DBHelper
import com.welvarex.service.lib.Helper
import com.welvarex.service.model.response.ServiceRequestResponse
import com.welvarex.service.util.Constant

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class OnProcessServiceFragment : Fragment(), ResponseRequest<ServiceRequestResponse> {

    private var db : DBHelper? = null
    private lateinit var adapter : ServiceRequestAdapter
    private lateinit var dialog : DialogProgress
    /**
     * first becomes 1 only after a non-empty result. Until then, onResume sends no request.
     */
    var first : Int = 0
    /**
     * page is sent with every request and never changes here, so only the first page is loaded.
     */
    var page : Int = 1

    private var service : ApiFunc? = null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_service_onprocess, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.db = DBHelper(this.context, null,1)
        val dataLogin = this.db!!.getUser()
        if(dataLogin != null){
            this.service = ApiFunc(this.context, dataLogin.access_token)
        }

        // service is only set when a login row exists, so this screen expects a logged-in user.
        this.service!!.setActivity(this.activity)

        val recyclerViewList = view.findViewById<RecyclerView>(R.id.recycleItem)
        val layoutManager = LinearLayoutManager(this.context)
        recyclerViewList.layoutManager = layoutManager


        do_data()

        val mySwipe = this.view!!.findViewById<SwipeRefreshLayout>(R.id.mySwipeRefresh)

        // Each pull opens a new progress dialog through do_data, and its reply is what turns the
        // indicator off.
        mySwipe!!.setOnRefreshListener {
            this.do_data()
        }
    }

    fun do_data(){
        this.dialog = Helper.showProgressDialog(this.context)
        // Constant.service_onprogress selects which status of requests the list shows.
        this.service!!.listServiceRequest(this, this.page, Constant.service_onprogress)
    }

    override fun onResume() {
        super.onResume()
        if(this.first == 1){
            this.do_data()
        }
    }

    override fun success(message: String, body: ServiceRequestResponse) {
        Helper.dissmisProgressDialog(this.dialog)
        // The reply may arrive after the user has left this screen.
        val view = this.view ?: return

        // Every reply clears the swipe indicator, success even when the list comes back empty.
        val mySwipe = view.findViewById<SwipeRefreshLayout>(R.id.mySwipeRefresh)
        mySwipe!!.isRefreshing = false

        // An empty reply keeps whatever adapter was set before, so a list shown earlier stays on
        // screen.
        if(body.data.isNotEmpty()){
            this.adapter = ServiceRequestAdapter(this.context, body.data)
            val recycleItem = view.findViewById<RecyclerView>(R.id.recycleItem)
            recycleItem.adapter = this.adapter
            // From here on, every return to this screen reloads the list in onResume.
            this.first = 1
        }
    }

    override fun failed(message: String) {
        Helper.dissmisProgressDialog(this.dialog)
        // With no view left, the ?. chain skips the indicator and only the message is shown.
        this.view?.findViewById<SwipeRefreshLayout>(R.id.mySwipeRefresh)?.isRefreshing = false
        Helper.showMessage(this.context, message)
    }

    override fun error(message: String) {
        Helper.dissmisProgressDialog(this.dialog)
        this.view?.findViewById<SwipeRefreshLayout>(R.id.mySwipeRefresh)?.isRefreshing = false
        Helper.showMessage(this.context, message)
    }


}
