/*
 * Walks the product catalogue as the operator, in one chain. It goes from the product tile to
 * ProductActivity's two pager pages of sub-categories, into one sub-category's product list, then
 * into a product's detail and across its specification and manual tabs. It ends at the manual link
 * and the scan button. Each step follows the activity that the previous click started and then
 * waits for its list to fill, because the data comes from the stub server.
 */
package com.welvarex.service

import android.content.Intent
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.GridView
import android.widget.TextView
import com.welvarex.service.general.ListProductActivity
import com.welvarex.service.general.ProductActivity
import com.welvarex.service.general.ProductDetailActivity
import com.welvarex.service.general.ScanActivity
import com.welvarex.service.stub.AppHost
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProductTest : JobTest() {

    /**
     * Reads the tile names in child order; only laid-out children count, so callers first wait for
     * the expected childCount.
     */
    private fun names(grid: GridView) = (0 until grid.childCount).map { grid.getChildAt(it).findViewById<TextView>(R.id.tvName).text.toString() }

    @Test
    fun browseSubCategoriesProductsAndTheDetailTabs() {
        val home = signIn("OPR001", "oper123")
        home.findViewById<View>(R.id.product).performClick()
        val products = AppHost.follow(home)
        assertEquals(ProductActivity::class.java, products.javaClass)
        val pager = products.findViewById<ViewPager>(R.id.viewpager_main)
        // Asking the pager adapter for pages 0 and 1 returns both page fragments without swiping;
        // their grids fill independently, hence the wait on both.
        val grids = (0..1).map { (pager.adapter!!.instantiateItem(pager, it) as android.support.v4.app.Fragment) }
        AppHost.idleUntil { grids.all { it.view?.findViewById<GridView>(R.id.gvProduct)?.childCount == 2 } }
        val homeGarden = grids[0].view!!.findViewById<GridView>(R.id.gvProduct)
        assertEquals(listOf("Vacuum Cleaners", "Pressure Washers"), names(homeGarden))
        assertEquals(listOf("Scrubber Dryers", "Sweepers"), names(grids[1].view!!.findViewById(R.id.gvProduct)))

        // The first sub-category of page 0 leads to ListProductActivity, which must list its two
        // products.
        homeGarden.getChildAt(0).findViewById<View>(R.id.layItem).performClick()
        val list = AppHost.follow(products)
        assertEquals(ListProductActivity::class.java, list.javaClass)
        val listGrid = list.findViewById<GridView>(R.id.gvProduct)
        AppHost.idleUntil { listGrid.childCount == 2 }
        assertEquals(listOf("Compact Vacuum VC 100", "Wet and Dry Vacuum VC 200"), names(listGrid))

        listGrid.getChildAt(0).findViewById<View>(R.id.layItem).performClick()
        val detail = AppHost.follow(list)
        assertEquals(ProductDetailActivity::class.java, detail.javaClass)
        // Detail fields fill after the product request returns, so the test waits until tvProduk
        // is not empty.
        AppHost.idleUntil { detail.findViewById<TextView>(R.id.tvProduk).text.isNotEmpty() }
        assertEquals("VC-100", detail.findViewById<TextView>(R.id.tvBarcode).text.toString())
        assertEquals("Home & Garden", detail.findViewById<TextView>(R.id.tvJenisProduk).text.toString())

        // Selecting the specification tab must show prodSpec and hide prodDetails, while the
        // technical list fills from the server.
        detail.findViewById<View>(R.id.layProdSpec).performClick()
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.prodSpec).visibility)
        assertEquals(View.GONE, detail.findViewById<View>(R.id.prodDetails).visibility)
        val technical = detail.findViewById<RecyclerView>(R.id.recycleTechnical)
        AppHost.idleUntil { technical.childCount == 2 }
        assertEquals("700 W", technical.getChildAt(0).findViewById<TextView>(R.id.txValue).text.toString())
        // Equipment is checked on the adapter count rather than on laid-out children.
        assertEquals(2, detail.findViewById<RecyclerView>(R.id.recycleEquip).adapter!!.itemCount)

        detail.findViewById<View>(R.id.layProdManual).performClick()
        val manuals = detail.findViewById<GridView>(R.id.gvManual)
        AppHost.idleUntil { manuals.childCount == 1 }
        manuals.getChildAt(0).findViewById<View>(R.id.layItem).performClick()
        val view = shadowOf(detail).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        // The expected url comes from the server base with api/ replaced by the file path, so a
        // base ending in /api/ becomes one ending in /files/vc-100-manual.pdf on the same host and
        // port.
        assertEquals(server.baseUrl.replace("api/", "files/vc-100-manual.pdf"), view.data.toString())

        products.findViewById<View>(R.id.scan).performClick()
        val scan = shadowOf(products).nextStartedActivity
        assertEquals(ScanActivity::class.java.name, scan.component!!.className)
        // The catalogue's scan button opens the scanner with statusCode 3, which ScanTest shows
        // leading to ProductDetailActivity.
        assertEquals(3, scan.getIntExtra("statusCode", 0))
    }
}
