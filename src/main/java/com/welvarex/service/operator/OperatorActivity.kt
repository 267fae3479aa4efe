/*
 * Runs the operator's main screen, where a bottom navigation bar swaps four fragments into one
 * container and adjusts the action bar for each. The home tab shows a custom app bar view and
 * hides the title. The info, message and profile tabs hide the custom view and show a string title
 * instead. onCreate opens the home fragment first, then reads the stored user so that its
 * supervisor id can be passed to the message fragment as the "userid" argument. Back closes the
 * activity outright rather than stepping through the fragment back stack.
 */
package com.welvarex.service.operator

import android.os.Bundle
import android.support.design.widget.BottomNavigationView
import android.support.v4.app.Fragment
import android.support.v7.app.ActionBar
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem
import android.view.View
import com.welvarex.service.R
import com.welvarex.service.database.DBHelper
import com.welvarex.service.general.fragments.MessageFragment
import com.welvarex.service.general.fragments.ProfileFragment
import com.welvarex.service.operator.fragments.InformationFragment
import com.welvarex.service.operator.fragments.OperatorFragment
import org.jetbrains.anko.bundleOf

class OperatorActivity : AppCompatActivity() {

    lateinit var toolbar: ActionBar
    lateinit var mCustomView: View
    /**
     * Holds the stored user's supervisor_id, not the user's own id, and stays 0 when no user is
     * stored.
     */
    var userID = 0
    private lateinit var db: DBHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.operator_home)

        toolbar = supportActionBar!!
        val navView: BottomNavigationView = findViewById(R.id.navigationView)
        // A null tint list lets each menu icon keep its own colours instead of one shared tint.
        navView.itemIconTintList = null
        navView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)

        mCustomView = layoutInflater.inflate(R.layout.custom_appbar, null);
        toolbar.customView = mCustomView
        toolbar.setDisplayShowCustomEnabled(true)

        openFragment(OperatorFragment.newInstance())

        db = DBHelper(this, null, 1)
        val login = db.getUser()
        login?.let {
            userID = it.user.supervisor_id
        }
    }

    /**
     * Property initializers run when the activity is constructed, so this listener already exists
     * when onCreate registers it, even though it is declared further down.
     */
    private val mOnNavigationItemSelectedListener = object : BottomNavigationView.OnNavigationItemSelectedListener {
        override fun onNavigationItemSelected(item: MenuItem): Boolean {
            when (item.itemId) {
                R.id.navigation_home -> {
                    openFragment(OperatorFragment.newInstance())
                    toolbar.setDisplayShowTitleEnabled(false)
                    toolbar.setDisplayShowCustomEnabled(true)
                    return true
                }
                R.id.navigation_info -> {
                    openFragment(InformationFragment.newInstance())
                    toolbar.setDisplayShowTitleEnabled(true)
                    toolbar.setDisplayShowCustomEnabled(false)
                    toolbar.title = getString(R.string.menu_info_title)
                    return true
                }
                R.id.navigation_message -> {
                    // userID is read when the tab is tapped, so the message fragment gets whatever
                    // value onCreate loaded.
                    val bundle = bundleOf()
                    bundle.putInt("userid", userID)
                    val message = MessageFragment.newInstance()
                    message.arguments = bundle
                    openFragment(message)
                    toolbar.setDisplayShowTitleEnabled(true)
                    toolbar.setDisplayShowCustomEnabled(false)
                    toolbar.title = getString(R.string.menu_message)
                    return true
                }
                R.id.navigation_profile -> {
                    openFragment(ProfileFragment.newInstance())
                    toolbar.setDisplayShowTitleEnabled(true)
                    toolbar.setDisplayShowCustomEnabled(false)
                    toolbar.title = getString(R.string.menu_profile)
                    return true
                }
            }
            // Returning false for an unknown item leaves the current navigation selection
            // unchanged.
            return false
        }
    }

    /**
     * Every call builds a fresh transaction that replaces the container's fragment and pushes onto
     * the back stack. Tapping the same tab twice therefore stacks two entries.
     */
    private fun openFragment(fragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.container, fragment)
        transaction.addToBackStack(null)
        transaction.commit()
    }

    /**
     * Back finishes the activity at once, so the entries that openFragment pushed are never popped
     * this way.
     */
    override fun onBackPressed() {
        finish()
    }
}
