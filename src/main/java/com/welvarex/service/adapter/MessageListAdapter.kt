/*
 * Renders a chat transcript in a RecyclerView from a list of MessageData, one item_message row per
 * message. Each row holds a date header plus two bubbles, each with a body and a time. Binding
 * picks what to show: the header appears only where the date changes, and comparing the sender's
 * id with userid chooses the bubble. The header test reads the previous element, so the list must
 * already be in display order for headers to fall in the right places.
 */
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
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageListAdapter.ViewHolder {
        val view : View = LayoutInflater.from(mContext).inflate(R.layout.item_message, parent, false)
        return ViewHolder(view)
    }
    override fun getItemCount(): Int {
        return mMessage.size
    }
    override fun onBindViewHolder(holder: MessageListAdapter.ViewHolder, position: Int) {
        // Show the date header only when it differs from the date of the row above
        if (position == 0 || mMessage[position - 1].date != mMessage[position].date) {
            // For dates A, A, B, rows 0 and 2 show a header and row 1 hides it. GONE rather than
            // INVISIBLE also removes the header's space.
            holder.date.visibility = View.VISIBLE
            holder.date.text = mMessage[position].date
        }
        else holder.date.visibility = View.GONE



        // All four visibilities are set in both branches because rows are recycled, and a row that
        // last showed the other bubble would otherwise keep it. A message whose sender id equals
        // userid is shown in the receive_ views, and any other message is shown in the send_
        // views.
        if (mMessage[position].sender.id == userid) {
            holder.send_msg.visibility = View.GONE
            holder.send_time.visibility = View.GONE
            holder.receive_msg.visibility = View.VISIBLE
            holder.receive_time.visibility = View.VISIBLE
            holder.receive_msg.text = mMessage[position].message
            holder.receive_time.text = mMessage[position].time
        } else {
            holder.send_msg.visibility = View.VISIBLE
            holder.send_time.visibility = View.VISIBLE
            holder.receive_msg.visibility = View.GONE
            holder.receive_time.visibility = View.GONE
            holder.send_msg.text = mMessage[position].message
            holder.send_time.text = mMessage[position].time
        }
    }

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {

        val send_msg : TextView = v.findViewById(R.id.text_message_send_body) as TextView
        val send_time : TextView = v.findViewById(R.id.text_message_send_time) as TextView
        val receive_msg : TextView = v.findViewById(R.id.text_message_receive_body) as TextView
        val receive_time : TextView = v.findViewById(R.id.text_message_receive_time) as TextView
        val date : TextView = v.findViewById(R.id.message_date) as TextView
    }
}
