/*
 * Loads and lists information items for the logged-in user through two chained requests. Once the
 * view exists, it builds an API client from the stored access token. do_profile then fetches the
 * profile and shows the employee number. Only a successful profile reply starts do_information,
 * and that reply fills the recycler view through InformationListAdapter. The fragment itself
 * handles the information callbacks, while the profile request uses an anonymous callback. Both
 * requests share the dialog field: each opens its own progress dialog, and the matching callback
 * dismisses it.
 */
package com.welvarex.service.operator.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.welvarex.service.DialogProgress
import com.welvarex.service.R
import com.welvarex.service.adapter.InformationListAdapter
import com.welvarex.service.api.ApiFunc
import com.welvarex.service.callback.ResponseRequest
import com.welvarex.service.database.DBHelper
import com.welvarex.service.lib.Helper
import com.welvarex.service.model.response.InformationResponse
import com.welvarex.service.model.response.ProfileResponse

class InformationFragment : Fragment(), ResponseRequest<InformationResponse> {
    /**
     * Stays null until onViewCreated finds a stored user, and the !! calls below require that it
     * was set.
     */
    private var service: ApiFunc? = null
    private lateinit var db: DBHelper
    private lateinit var linearLayoutManager: LinearLayoutManager
    private lateinit var adapter: InformationListAdapter
    private lateinit var dialog: DialogProgress
    companion object {
        fun newInstance(): InformationFragment =
            InformationFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_information, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        db = DBHelper(context, null, 1)

        val login = db.getUser()
        login?.let {
            service = ApiFunc(this.context, it.access_token)
        }
        // Requires a stored login, because with none service is still null here and the !! throws.
        service!!.setActivity(this.activity)


        linearLayoutManager = LinearLayoutManager(context)
        view.findViewById<RecyclerView>(R.id.recycleview_information).layoutManager = linearLayoutManager

        // Starts the chain, since the information list is requested only from the profile success
        // callback.
        do_profile()
    }

    /**
     * Overwrites dialog after the profile callback has already dismissed the previous one, so only
     * one progress dialog is open at a time.
     */
    fun do_information() {
        dialog = Helper.showProgressDialog(context)
        service!!.information(this)
    }

    fun do_profile(){
        val profileResponse = object : ResponseRequest<ProfileResponse> {
            override fun success(message: String, body: ProfileResponse) {
                Helper.dissmisProgressDialog(dialog)
                // The reply may arrive after the user has left this screen.
                val view = this@InformationFragment.view ?: return
                // An id of 0 skips the update, and the user id text stays as the layout defines
                // it.
                if (body.data.id != 0){
                    val profile = body.data.profile
                    view.findViewById<TextView>(R.id.tv_userid).text = profile.employee_number
                }
                // A failed or errored profile request never reaches this line, and neither does a
                // reply that arrives after the view is gone. In both cases the list is never
                // requested and stays empty.
                do_information()
            }
            override fun failed(message: String) {
                Helper.dissmisProgressDialog(dialog)
                Helper.showMessage(context, message)
            }
            override fun error(message: String) {
                Helper.dissmisProgressDialog(dialog)
                Helper.showMessage(context, message)
            }
        }
        dialog = Helper.showProgressDialog(context)
        service!!.profile(profileResponse)
    }

    override fun success(message: String, body: InformationResponse) {
        Helper.dissmisProgressDialog(dialog)
        // The adapter is built even when the view is gone, but it is attached only while the view
        // still exists.
        adapter = InformationListAdapter(context, body.data)
        // The reply may arrive after the user has left this screen.
        val view = this.view ?: return
        view.findViewById<RecyclerView>(R.id.recycleview_information).adapter = adapter
    }

    override fun failed(message: String) {
        Helper.dissmisProgressDialog(dialog)
        Helper.showMessage(context, message)
    }

    override fun error(message: String) {
        Helper.dissmisProgressDialog(dialog)
        Helper.showMessage(context, message)
    }
}
