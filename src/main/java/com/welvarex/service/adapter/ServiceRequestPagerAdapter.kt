/*
 * Provides two tabs for service requests, OnProcessServiceFragment first and SolvedServiceFragment
 * second, each created once with the adapter and reused by index.
 */
package com.welvarex.service.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import com.welvarex.service.general.fragments.OnProcessServiceFragment
import com.welvarex.service.general.fragments.SolvedServiceFragment

class ServiceRequestPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    private val pages = listOf<Fragment>(
            OnProcessServiceFragment(),
            SolvedServiceFragment()
    )

    override fun getItem(position: Int): Fragment {
        return pages[position]
    }

    override fun getCount(): Int {
        return pages.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Position 0 is "ON PROCESS"; any other position, which with two pages means 1, is
        // "SOLVED".
        when (position) {
            0 -> return "ON PROCESS"
            else -> return "SOLVED"
        }
    }
}
