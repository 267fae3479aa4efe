/*
 * Shows the operator home menu, a set of three tiles that each open another activity when tapped.
 * The cleaning tile opens ScanActivity with a status code. The product and service request tiles
 * open their screens with no extras.
 */
package com.welvarex.service.operator.fragments

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.welvarex.service.R
import com.welvarex.service.general.ProductActivity
import com.welvarex.service.general.ScanActivity
import com.welvarex.service.general.ServiceRequestActivity
import com.welvarex.service.util.Constant

class OperatorFragment : Fragment() {
    companion object {
        fun newInstance(): OperatorFragment =
            OperatorFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_operator, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only this tile sends an extra: "statusCode" carries Constant.cleaning_activity to
        // ScanActivity.
        view.findViewById<LinearLayout>(R.id.cleaningActivity).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val intent = Intent(context, ScanActivity::class.java)
                intent.putExtra("statusCode", Constant.cleaning_activity)
                startActivity(intent)
            }
        })

        // The activity starts from the fragment's context and opens on top of the hosting operator
        // screen, so Back there returns here.
        view.findViewById<LinearLayout>(R.id.product).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                startActivity(Intent(context, ProductActivity::class.java))
            }
        })

        // Like the product tile, this passes no extras, so ServiceRequestActivity starts with a
        // bare intent.
        view.findViewById<LinearLayout>(R.id.serviceRequest).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                startActivity(Intent(context, ServiceRequestActivity::class.java))
            }
        })
    }
}
