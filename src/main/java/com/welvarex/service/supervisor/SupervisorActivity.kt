/*
 * Hosts the supervisor screens in one container, swapping fragments when a bottom navigation tab
 * is chosen or when swapMessageFragment is called with a user id. Every swap goes through
 * openFragment, which replaces the container's content and records the change on the back stack.
 * The action bar is shared state: the home tab shows the custom view inflated in onCreate, while
 * the message and profile tabs hide it and show a text title instead. onCreate must assign toolbar
 * before any tab can be chosen, since the listener reads it.
 */
package com.welvarex.service.supervisor

import android.os.Bundle
import android.support.design.widget.BottomNavigationView
import android.support.v4.app.Fragment
import android.support.v7.app.ActionBar
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem
import android.view.View
import com.welvarex.service.R
import com.welvarex.service.general.fragments.MessageFragment
import com.welvarex.service.general.fragments.ProfileFragment
import com.welvarex.service.supervisor.fragments.ListMessageFragment
import com.welvarex.service.supervisor.fragments.SupervisorFragment
import org.jetbrains.anko.bundleOf

class SupervisorActivity : AppCompatActivity() {

    lateinit var mCustomView : View
    lateinit var toolbar: ActionBar

    /**
     * Returning true marks the tapped item as selected; any id other than the three handled tabs
     * returns false and leaves the selection as it was.
     */
    private val mOnNavigationItemSelectedListener = object : BottomNavigationView.OnNavigationItemSelectedListener {

        override fun onNavigationItemSelected(item: MenuItem): Boolean {
            when (item.itemId) {
                R.id.navigation_home -> {
                    val fragment = SupervisorFragment.newInstance()
                    openFragment(fragment)
                    toolbar.setDisplayShowTitleEnabled(false)
                    toolbar.setDisplayShowCustomEnabled(true)
                    return true
                }
                R.id.navigation_message -> {
                    val fragment = ListMessageFragment.newInstance()
                    openFragment(fragment)
                    toolbar.setDisplayShowTitleEnabled(true)
                    toolbar.setDisplayShowCustomEnabled(false)
                    toolbar.setTitle(getString(R.string.menu_message))
                    return true
                }
                R.id.navigation_profile -> {
                    val fragment = ProfileFragment.newInstance()
                    openFragment(fragment)
                    toolbar.setDisplayShowTitleEnabled(true)
                    toolbar.setDisplayShowCustomEnabled(false)
                    toolbar.setTitle(getString(R.string.menu_profile))
                    return true
                }
            }
            return false
        }
    }

    /**
     * Uses replace rather than add, so only one fragment sits in R.id.container at a time; the
     * null entry name means the entry can't be popped by name.
     */
    private fun openFragment(fragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.container, fragment)
        transaction.addToBackStack(null)
        transaction.commit()
    }

    /**
     * The id travels under the "userid" key in the fragment arguments, and the action bar keeps
     * whatever the current tab last set.
     */
    fun swapMessageFragment(user: Int){
        val bundle = bundleOf()
        bundle.putInt("userid", user)

        val fragment = MessageFragment.newInstance()
        fragment.arguments = bundle
        openFragment(fragment)
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.supervisor_home)
        // The !! throws if the theme gives no action bar; the listener and the lines below depend
        // on toolbar being set here.
        toolbar = supportActionBar!!


        val navView : BottomNavigationView = findViewById(R.id.navigationView)
        // A null tint list keeps the icons' own colours instead of tinting them by selection
        // state.
        navView.itemIconTintList = null
        navView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)

        mCustomView = layoutInflater.inflate(R.layout.custom_appbar, null)
        toolbar.setCustomView(mCustomView)
        toolbar.setDisplayShowCustomEnabled(true)

        // The first screen goes onto the back stack too, like every later swap.
        openFragment(SupervisorFragment.newInstance())
    }

    /**
     * Closes the activity on back instead of popping the fragment back stack, so the entries added
     * by openFragment are never unwound by the back key.
     */
    override fun onBackPressed() {
        finish()
    }

}
