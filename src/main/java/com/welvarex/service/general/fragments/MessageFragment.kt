/*
 * Shows the chat with one other user, whose id comes from the "userid" argument, and lets the user
 * send a new message. onCreateView builds the ApiFunc from the stored login token and sets up the
 * RecyclerView. onViewCreated then loads the conversation through get_data, whose reply arrives in
 * this fragment's own success, failed and error. Sending goes through do_send, which on success
 * clears the input and calls do_refresh to reload with an anonymous callback. All requests share
 * the dialog field, so each new request overwrites the previous dialog reference.
 */
package com.welvarex.service.general.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView

import com.welvarex.service.DialogProgress
import com.welvarex.service.R
import com.welvarex.service.adapter.MessageListAdapter
import com.welvarex.service.api.ApiFunc
import com.welvarex.service.callback.ResponseRequest
import com.welvarex.service.database.DBHelper
import com.welvarex.service.lib.Helper
import com.welvarex.service.model.data.MessageData
import com.welvarex.service.model.response.DefaultResponse
import com.welvarex.service.model.response.MessageResponse
import com.welvarex.service.util.Constant

class MessageFragment : Fragment(), ResponseRequest<MessageResponse> {

    /**
     * page is passed unchanged to every message request, and nothing here advances it past 1.
     */
    var page : Int = 1
    var userID : Int = 0
    private lateinit var adapter : MessageListAdapter
    lateinit var list : RecyclerView
    /**
     * Holds the reversed list from the latest load; each new load replaces it rather than adding
     * to it.
     */
    var msgData : List<MessageData> = ArrayList()
    private  var service : ApiFunc? = null
    private var db : DBHelper? = null
    private lateinit var dialog : DialogProgress
    private lateinit var linearLayoutManager : LinearLayoutManager

    companion object {
        fun newInstance() = MessageFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        this.db = DBHelper(this.context, null, 1)
        val dataLogin = this.db!!.getUser()
        if(dataLogin != null){
            this.service = ApiFunc(this.context, dataLogin.access_token)
        }

        //get bundled argument
        this.userID = this.arguments!!.getInt("userid")

        // service is only set when a login row exists, so this screen expects a logged-in user.
        this.service!!.setActivity(activity)
        val view = inflater.inflate(R.layout.fragment_message, container, false)
        this.linearLayoutManager = LinearLayoutManager(this.context)
        this.list = view.findViewById(R.id.reyclerview_message_list) as RecyclerView
        this.list.layoutManager = this.linearLayoutManager

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        this.get_data()
        val image_chatbox_send = view.findViewById<ImageView>(R.id.image_chatbox_send)
        image_chatbox_send.setOnClickListener {
            val txt = view.findViewById<EditText>(R.id.edittext_chatbox)
            // Only a zero-length text is refused; a single space has length 1 and is sent.
            if(txt.text.toString().isEmpty()){
                Helper.showMessage(this.context, R.string.error_invalid_chat)
            }else{
                this.do_send()
            }
        }
    }

    fun get_data(){
        this.dialog = Helper.showProgressDialog(this.context)
        this.service!!.message(this, this.page, this.userID)
    }

    /**
     * Redraws whatever adapter is current; it does not hand the adapter the new msgData list.
     */
    fun refresh_list(){
        // No adapter is set while the first load has failed.
        if (this::adapter.isInitialized) this.adapter.notifyDataSetChanged()
    }

    fun do_send(){
        this.dialog = Helper.showProgressDialog(this.context)
        // The message text is read from the input box when this request is built, so the view must
        // still exist at that moment.
        this.service!!.sendMessage(object : ResponseRequest<DefaultResponse>{
            override fun success(message: String, body: DefaultResponse) {
                Helper.dissmisProgressDialog(dialog)
                // The reply may arrive after the user has left this screen.
                val view = this@MessageFragment.view ?: return
                // Only a body.success equal to Constant.success counts as sent; any other value
                // keeps the typed text in the box.
                if(body.success == Constant.success){
                    val txt = view.findViewById<EditText>(R.id.edittext_chatbox)
                    txt.text.clear()
                    // Reloads the conversation so the message just sent appears in the list.
                    do_refresh()

                }else{
                    // The exact "Unauthorised" message is replaced by the app's expired-token
                    // text; other server messages are shown as they come.
                    if(body.message == "Unauthorised"){
                        Helper.showMessage(context, getString(R.string.error_expired_token))
                    }else{
                        Helper.showMessage(context, body.message)
                    }
                }
            }

            override fun failed(message: String) {
                Helper.dissmisProgressDialog(dialog)
                Helper.showMessage(context, message)
            }

            override fun error(message: String) {
                Helper.dissmisProgressDialog(dialog)
                Helper.showMessage(context, message)
            }
        }, view!!.findViewById<EditText>(R.id.edittext_chatbox).text.toString(), this.userID)
    }

    fun do_refresh(){
        this.dialog = Helper.showProgressDialog(this.context)
        this.service!!.message(object : ResponseRequest<MessageResponse>{
            override fun success(message: String, body: MessageResponse) {
                Helper.dissmisProgressDialog(dialog)
                // The shown order is the opposite of the response order.
                body.data = body.data.reversed()
                msgData = body.data
                // This still acts on the previous adapter, which keeps its old list; the two lines
                // below then replace it.
                refresh_list()
                // A fresh adapter is built over the reversed list instead of updating the one
                // already shown.
                adapter = MessageListAdapter(context, msgData, userID)
                list.adapter = adapter
            }

            override fun failed(message: String) {
                Helper.dissmisProgressDialog(dialog)
                Helper.showMessage(context, message)
            }

            override fun error(message: String) {
                Helper.dissmisProgressDialog(dialog)
                Helper.showMessage(context, message)
            }
        }, this.page, this.userID)
    }

    /**
     * Result of get_data. It uses the same reverse as do_refresh, so both paths show the same
     * order.
     */
    override fun success(message: String, body: MessageResponse) {

        Helper.dissmisProgressDialog(this.dialog)
        // Example: a reply of m1, m2, m3 is stored and shown as m3, m2, m1.
        body.data = body.data.reversed()
        this.msgData = body.data
        // adapter is only assigned here and in do_refresh, which is what the isInitialized check
        // in refresh_list depends on.
        this.adapter = MessageListAdapter(this.context, this.msgData, this.userID)
        this.list.adapter = this.adapter
    }

    /**
     * failed and error are handled alike: the dialog closes and the text is shown, with the list
     * left unchanged.
     */
    override fun failed(message: String) {
        Helper.dissmisProgressDialog(this.dialog)
        Helper.showMessage(this.context, message)
    }

    override fun error(message: String) {
        Helper.dissmisProgressDialog(this.dialog)
        Helper.showMessage(this.context, message)
    }


}
