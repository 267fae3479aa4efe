/*
 * Shows products in tabs: a ViewPager fed by ProductPagerAdapter, with a TabLayout that mirrors
 * its pages. A floating button opens ScanActivity, and the action bar shows a title and an up
 * arrow.
 */
package com.welvarex.service.general

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.design.widget.TabLayout
import android.support.v7.app.ActionBar
import android.support.v7.app.AppCompatActivity
import android.support.v4.view.ViewPager
import android.view.MenuItem

import com.welvarex.service.R
import com.welvarex.service.adapter.ProductPagerAdapter
import com.welvarex.service.util.Constant

class ProductActivity : AppCompatActivity() {
    lateinit var toolbar: ActionBar
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_product)

        toolbar = supportActionBar!!
        toolbar.setDisplayShowTitleEnabled(true)
        toolbar.setDisplayShowCustomEnabled(false)
        toolbar.title = getString(R.string.menu_product)
        toolbar.setDisplayHomeAsUpEnabled(true)

        // set tab layout, view pager
        val viewPager = findViewById<ViewPager>(R.id.viewpager_main)
        viewPager.adapter = ProductPagerAdapter(supportFragmentManager)
        val tabLayout = findViewById<TabLayout>(R.id.tabs_main)
        // The adapter is set just above, before this call, so the tabs can be built from its
        // pages.
        tabLayout.setupWithViewPager(findViewById(R.id.viewpager_main))

        findViewById<FloatingActionButton>(R.id.scan).setOnClickListener {
            val intent = Intent(this@ProductActivity, ScanActivity::class.java)
            // Sends Constant.products under the key "statusCode" for the scan screen to read.
            intent.putExtra("statusCode", Constant.products)
            startActivity(intent)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The up arrow behaves like the back button and returns to the previous screen.
        if (item?.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
