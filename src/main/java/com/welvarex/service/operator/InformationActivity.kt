/*
 * Shows one information item on its own screen: the title and description from the launching
 * intent's "judul" and "desc" extras go into two text views, under an action bar with the info
 * menu title and an up arrow.
 */
package com.welvarex.service.operator

import android.os.Bundle
import android.support.v7.app.ActionBar
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem
import android.widget.TextView
import com.welvarex.service.R

class InformationActivity : AppCompatActivity() {

    lateinit var toolbar: ActionBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.operator_information)

        // The !! needs the theme to provide an action bar, or onCreate throws here.
        toolbar = supportActionBar!!
        toolbar.setDisplayShowTitleEnabled(true)
        toolbar.setDisplayShowCustomEnabled(false)
        toolbar.title = getString(R.string.menu_info_title)
        toolbar.setDisplayHomeAsUpEnabled(true)

        // A missing extra comes back null, and setText(null) leaves that text view empty.
        val judul = intent.getStringExtra("judul")
        val desc = intent.getStringExtra("desc")

        findViewById<TextView>(R.id.tv_title_info).setText(judul)
        findViewById<TextView>(R.id.tv_desc_info).setText(desc)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item?.itemId) {
            // The up arrow behaves like Back and returns to the screen that started this one.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
