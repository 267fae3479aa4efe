/*
 * Gives the supervisor's home tab its behaviour. newInstance builds the fragment, onCreateView
 * inflates fragment_supervisor, and onViewCreated then finds the two tile layouts, product and
 * serviceRequest, in that inflated view and binds a click listener to each.
 */
package com.welvarex.service.supervisor.fragments

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.welvarex.service.R
import com.welvarex.service.general.ProductActivity
import com.welvarex.service.general.ServiceRequestActivity

/**
 * This is the supervisor home tab. Each of its tiles starts a separate activity and expects no
 * result back.
 */
class SupervisorFragment : Fragment() {
    companion object {
        /**
         * Builds the fragment without an arguments Bundle, so a caller passes nothing in.
         */
        fun newInstance(): SupervisorFragment =
            SupervisorFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the FragmentManager adds the returned view to container
        // itself; passing true would add it a second time.
        return inflater.inflate(R.layout.fragment_supervisor, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The lookup runs on the fragment's own inflated view, so fragment_supervisor must contain
        // both R.id.product and R.id.serviceRequest as LinearLayouts.
        view.findViewById<LinearLayout>(R.id.product).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // context is the host activity, and Fragment.startActivity sends the Intent
                // through that host.
                startActivity(Intent(context, ProductActivity::class.java))
            }
        })

        view.findViewById<LinearLayout>(R.id.serviceRequest).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                startActivity(Intent(context, ServiceRequestActivity::class.java))
            }
        })
    }
}
