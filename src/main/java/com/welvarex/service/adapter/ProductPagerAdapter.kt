/*
 * Supplies two fixed tabs, HomeGardenFragment then ProfessionalFragment, built once when the
 * adapter is created and returned by index.
 */
package com.welvarex.service.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import com.welvarex.service.general.fragments.HomeGardenFragment
import com.welvarex.service.general.fragments.ProfessionalFragment

class ProductPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    private val pages = listOf<Fragment>(
            HomeGardenFragment(), ProfessionalFragment()
    )

    override fun getItem(position: Int): Fragment {
        return pages[position]
    }

    override fun getCount(): Int {
        return pages.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Position 0 is titled "Home & Garden"; every other position, here only 1, gets
        // "Professional".
        when (position) {
            0 -> return "Home & Garden"
            else -> return "Professional"
        }
    }
}
