/*
 * Displays the logged-in user's profile and offers logout and password change. The profile request
 * is sent from onCreateView before the layout is inflated, and success reads widgets through
 * this.view, which stays null until onCreateView returns. Logout uses its own anonymous callback
 * but shares the dialog field with the profile request. Each request reassigns dialog just before
 * it is sent, and its callbacks dismiss it. A successful logout, or a reply whose message is
 * "Unauthorised", clears the local user and opens LoginActivity with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.welvarex.service.general.fragments

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.welvarex.service.DialogProgress
import com.welvarex.service.R
import com.welvarex.service.api.ApiFunc
import com.welvarex.service.callback.ResponseRequest
import com.welvarex.service.database.DBHelper
import com.welvarex.service.general.LoginActivity
import com.welvarex.service.general.PasswordChangeActivity
import com.welvarex.service.lib.Helper
import com.welvarex.service.model.response.DefaultResponse
import com.welvarex.service.model.response.ProfileResponse
import com.welvarex.service.util.Constant

import de.hdodenhof.circleimageview.CircleImageView

class ProfileFragment : Fragment(),ResponseRequest<ProfileResponse> {
    private var db: DBHelper? = null
    /**
     * Holds whichever progress dialog was opened most recently, by get_data or do_logout.
     */
    private lateinit var dialog: DialogProgress
    private var service: ApiFunc? = null

    companion object {
        fun newInstance() =
            ProfileFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Needs a stored user: without one, service stays null and the !! below throws.
        db = DBHelper(context,null,1)
        val data = db!!.getUser()
        if(data != null){
            service = ApiFunc(context, data.access_token)
        }

        service!!.setActivity(activity)
        // Fired before inflation; the reply's success handler returns early if the view is not yet
        // attached.
        get_data()

        val view = inflater.inflate(R.layout.fragment_profile, container, false)
        // The ids linearLayout6 and linearLayout are the logout and change-password rows of
        // fragment_profile.
        val logout = view.findViewById<LinearLayout>(R.id.linearLayout6)
        val changepassword = view.findViewById<LinearLayout>(R.id.linearLayout)
        logout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                do_logout()
            }
        })
        changepassword.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                do_changepassword()
            }
        })
        return view
    }

    fun get_data(){
        dialog = Helper.showProgressDialog(context)
        service!!.profile(this)
    }
    fun do_logout(){
        val callback = object : ResponseRequest<DefaultResponse>{
            override fun success(message: String, body: DefaultResponse) {
                Helper.dissmisProgressDialog(dialog)
                // Three outcomes: Constant.success logs out locally and goes to login; a failed
                // reply with message "Unauthorised" shows the expired-token text and does the
                // same; any other message is only shown, leaving the user logged in.
                if(body.success == Constant.success){
                    db!!.logout()
                    startActivity(Intent(context,LoginActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                }else if (body.message == "Unauthorised"){
                    Helper.showMessage(context,getString(R.string.error_expired_token))
                    db!!.logout()
                    startActivity(Intent(context,LoginActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                }else{
                    Helper.showMessage(context,body.message)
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
        // The dialog is opened after the callback object is built but before the request, so the
        // callback dismisses this dialog.
        dialog = Helper.showProgressDialog(context)
        service!!.logout(callback)
    }
    fun do_changepassword(){
        startActivity(Intent(context,PasswordChangeActivity::class.java))
    }

    override fun success(message: String, body: ProfileResponse) {
        Helper.dissmisProgressDialog(dialog)
        // The reply may arrive after the user has left this screen.
        val view = this.view ?: return

        // An id of 0 is treated as no profile, leaving every field at its layout default.
        if(body.data.id != 0){
            val profile = body.data.profile
            view.findViewById<TextView>(R.id.tv_name).text = body.data.name
            view.findViewById<TextView>(R.id.tv_employeenumber).text = profile.employee_number
            view.findViewById<TextView>(R.id.tv_registered).text = body.data.created_at
            view.findViewById<TextView>(R.id.tv_number).text = profile.phone_number
            // Joins address, subdistrict name, city name, province name and postal code with
            // single spaces, e.g. "Main St 5" + " " + "North" + " " + "Metro" + " " + "West" + " "
            // + "12345".
            view.findViewById<TextView>(R.id.tv_address).text = profile.address + " " + profile.subdistrict_id.name + " " + profile.city_id.name +" " +profile.province.name +" " +profile.postal_code

            val image: CircleImageView = view.findViewById<CircleImageView>(R.id.img_profile)
            // Loads profile.image into the circular view, also passing R.drawable.img_profile;
            // context!! throws if the fragment is detached.
            Helper.downloadImageCircle(context!!,image,profile.image,R.drawable.img_profile)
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
