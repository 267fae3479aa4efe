/*
 * Lists service requests fetched with Constant.service_solved in a RecyclerView that supports
 * pull-to-refresh. onViewCreated builds an ApiFunc for the stored user, sets up the list, loads
 * data and wires the refresh gesture to the same do_data. onResume reloads only after a first
 * non-empty list has arrived. Every reply stops the refresh spinner and closes the progress
 * dialog; a non-empty one replaces the adapter wholesale. page starts at 1 and is not changed
 * within this class.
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

/**
 * A simple [Fragment] subclass.
 */
class SolvedServiceFragment : Fragment(), ResponseRequest<ServiceRequestResponse> {
    private var db: DBHelper? = null
    private lateinit var dialog: DialogProgress
    private var service: ApiFunc? = null
    private var adapter: ServiceRequestAdapter? = null

    /**
     * Sent as the page number on every request.
     */
    var page = 1
    /**
     * Stays 0 until the first non-empty list arrives, then 1; onResume reloads only after that.
     */
    var first = 0

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_service_solve, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A stored user is required; otherwise service stays null and the !! below throws.
        db = DBHelper(context, null, 1)
        val data = db!!.getUser()
        if (data != null) {
            service = ApiFunc(context, data.access_token)
        }
        service!!.setActivity(activity)

        // this.view is already set when onViewCreated runs, so the !! holds here.
        val list = this.view!!.findViewById<RecyclerView>(R.id.recycleItem)
        list.layoutManager = LinearLayoutManager(context)

        do_data()

        val swipe: SwipeRefreshLayout = this.view!!.findViewById(R.id.mySwipeRefresh)
        swipe.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                /*swipe refresh is performed, reload the list*/
                do_data()

            }
        })
    }
    /**
     * onResume also fires right after the first creation; first is still 0 then, so that first
     * pass does not double the load from onViewCreated.
     */
    override fun onResume() {
        super.onResume()
        if(first == 1){
            do_data()
        }
    }

    fun do_data() {
        dialog = Helper.showProgressDialog(context)
        service!!.listServiceRequest(this,page, Constant.service_solved)
    }

    override fun success(message: String, body: ServiceRequestResponse) {
        Helper.dissmisProgressDialog(dialog)
        // The reply may arrive after the user has left this screen.
        val view = this.view ?: return
        val swipe = view.findViewById<SwipeRefreshLayout>(R.id.mySwipeRefresh)
        // Cleared on every reply, empty or not, so a pull-to-refresh spinner never stays visible.
        swipe.isRefreshing = false
        // An empty list keeps the previous adapter and leaves first unchanged, so resumes keep
        // skipping reloads until data appears.
        if(body.data.isNotEmpty()) {
            adapter = ServiceRequestAdapter(context,body.data)
            view.findViewById<RecyclerView>(R.id.recycleItem).adapter = adapter
            first = 1
        }

    }

    override fun failed(message: String) {
        Helper.dissmisProgressDialog(dialog)
        // view may already be null if the user left, hence the safe calls.
        view?.findViewById<SwipeRefreshLayout>(R.id.mySwipeRefresh)?.isRefreshing = false
        Helper.showMessage(context,message)
    }

    override fun error(message: String) {
        Helper.dissmisProgressDialog(dialog)
        view?.findViewById<SwipeRefreshLayout>(R.id.mySwipeRefresh)?.isRefreshing = false
        Helper.showMessage(context,message)
    }
}
