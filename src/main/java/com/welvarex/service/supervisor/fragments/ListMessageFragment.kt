/*
 * Shows the list of operators fetched from the server for the signed-in user. onViewCreated reads
 * the stored user, builds ApiFunc with that user's access token, sets up the list and calls
 * do_data, which opens a progress dialog and starts the request with this fragment as the
 * callback. The reply returns through success, failed or error, and each of them dismisses the
 * dialog do_data opened, so do_data must run before any of them.
 */
package com.welvarex.service.supervisor.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.welvarex.service.DialogProgress
import com.welvarex.service.R
import com.welvarex.service.adapter.OperatorAdapter
import com.welvarex.service.api.ApiFunc
import com.welvarex.service.callback.ResponseRequest
import com.welvarex.service.database.DBHelper
import com.welvarex.service.lib.Helper
import com.welvarex.service.model.response.OperatorResponse
import kotlinx.android.synthetic.main.fragment_list_message.view.*

class ListMessageFragment : Fragment(), ResponseRequest<OperatorResponse> {

    private lateinit var dialog : DialogProgress
    private lateinit var db : DBHelper
    // Nullable because it is only built when a stored user exists.
    private var service : ApiFunc? = null
    private lateinit var adapter : OperatorAdapter

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_list_message, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        db = DBHelper(context,null,1)
        val user = db.getUser()
        if (user != null){
            service = ApiFunc(context,user.access_token)
        }
        service!!.setActivity(activity)

        this.view!!.recycleItem.layoutManager = LinearLayoutManager(context)

        do_data()
    }

    companion object {
        fun newInstance(): ListMessageFragment =
            ListMessageFragment()
    }

    // Reassigns dialog on each call, so the callbacks dismiss whichever dialog was opened last.
    fun do_data(){
        dialog = Helper.showProgressDialog(context)
        service!!.operator(this)
    }

    override fun success(message: String, body: OperatorResponse) {
        Helper.dissmisProgressDialog(dialog)
        // The reply may arrive after the user has left this screen.
        val view = this.view ?: return
        // An empty list leaves the recycler without a new adapter, so whatever it showed before
        // stays.
        if (!body.data.isEmpty()){
            adapter = OperatorAdapter(activity,context,body.data)
            view.recycleItem.adapter = adapter
        }
    }

    // Rejected and broken requests take the same path: dismiss the dialog, then show the message
    // as given.
    override fun failed(message: String) {
        Helper.dissmisProgressDialog(dialog)
        Helper.showMessage(context,message)
    }

    override fun error(message: String) {
        Helper.dissmisProgressDialog(dialog)
        Helper.showMessage(context,message)
    }
}
