/*
 * Lists service requests in swipeable tabs, with a floating button that opens ScanActivity in the
 * service-request flow. The pages come from ServiceRequestPagerAdapter, and the TabLayout takes
 * its tabs from the same ViewPager. The stored user's role decides whether the add button is
 * shown: supervisors have it hidden, and other roles keep it.
 */
package com.welvarex.service.general

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.design.widget.TabLayout
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.support.v7.app.ActionBar
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem
import android.view.View

import com.welvarex.service.R
import com.welvarex.service.adapter.ServiceRequestPagerAdapter
import com.welvarex.service.database.DBHelper
import com.welvarex.service.util.Constant

class ServiceRequestActivity : AppCompatActivity() {

    lateinit var toolbar : ActionBar
    private var db: DBHelper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_service_request)
        toolbar = supportActionBar!!
        toolbar.setDisplayShowTitleEnabled(true)
        toolbar.setDisplayShowCustomEnabled(false)
        toolbar.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg_gradien))
        toolbar.title = getString(R.string.menu_service_request)
        toolbar.setDisplayHomeAsUpEnabled(true)

        var pager : ViewPager = findViewById(R.id.viewpager_main)
        var adapter = ServiceRequestPagerAdapter(supportFragmentManager)
        pager.setAdapter(adapter)

        var tabLayout : TabLayout = findViewById(R.id.tabs_main)
        // The pager is looked up again by id, which gives the same view as pager, so the tabs
        // follow the adapter's pages.
        tabLayout.setupWithViewPager(findViewById<ViewPager>(R.id.viewpager_main))

        db = DBHelper(this, null, 1)
        var user = db!!.getUser()
        // Only the supervisor role hides the button. The click listener below is still attached,
        // but a hidden button cannot be tapped.
        if(user!!.user.role_id == Constant.ROLE_SUPERVISOR){
            findViewById<FloatingActionButton>(R.id.addService).hide()
        }

        findViewById<FloatingActionButton>(R.id.addService).setOnClickListener(View.OnClickListener {
            var intent = Intent(this, ScanActivity::class.java)
            // This extra makes ScanActivity send a successful scan to SendServiceRequestActivity.
            intent.putExtra("statusCode", Constant.service_request)
            startActivity(intent)
        })

    }

    /**
     * The toolbar's up arrow acts like the back button, and any other item gets the default
     * handling.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item?.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
