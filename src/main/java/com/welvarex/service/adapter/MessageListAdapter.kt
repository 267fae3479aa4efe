package com.welvarex.service.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.welvarex.service.R
import com.welvarex.service.model.data.MessageData

class MessageListAdapter(val mContext: Context?, val mMessage : List<MessageData>, val userid: Int) : RecyclerView.Adapter<MessageListAdapter.ViewHolder>() {
    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): MessageListAdapter.ViewHolder {
        val view : View = LayoutInflater.from(mContext).inflate(R.layout.item_message, p0, false)
        return ViewHolder(view)
    }
    override fun getItemCount(): Int {
        return mMessage.size
    }
    override fun onBindViewHolder(p0: MessageListAdapter.ViewHolder, p1: Int) {
        // Show the date header only when it differs from the date of the row above
        if (p1 == 0 || mMessage[p1 - 1].date != mMessage[p1].date) {
            p0.date.visibility = View.VISIBLE
            p0.date.text = mMessage[p1].date
        }
        else p0.date.visibility = View.GONE



        // Messages whose sender id equals userid fill the receive views, and all others fill the
        // send views. Both branches set all four visibilities because a recycled holder may still
        // show the other side.
        if (mMessage[p1].sender.id == userid) {
            p0.send_msg.visibility = View.GONE
            p0.send_time.visibility = View.GONE
            p0.receive_msg.visibility = View.VISIBLE
            p0.receive_time.visibility = View.VISIBLE
            p0.receive_msg.text = mMessage[p1].message
            p0.receive_time.text = mMessage[p1].time
        } else {
            p0.send_msg.visibility = View.VISIBLE
            p0.send_time.visibility = View.VISIBLE
            p0.receive_msg.visibility = View.GONE
            p0.receive_time.visibility = View.GONE
            p0.send_msg.text = mMessage[p1].message
            p0.send_time.text = mMessage[p1].time
        }
    }

    /**
     * Each row has both send and receive views plus a date header. Binding shows only one side.
     */
    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {

        val send_msg : TextView = v.findViewById(R.id.text_message_send_body) as TextView
        val send_time : TextView = v.findViewById(R.id.text_message_send_time) as TextView
        val receive_msg : TextView = v.findViewById(R.id.text_message_receive_body) as TextView
        val receive_time : TextView = v.findViewById(R.id.text_message_receive_time) as TextView
        val date : TextView = v.findViewById(R.id.message_date) as TextView
    }
}
