package id.dorbedor.digiapp.screen

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import id.dorbedor.digiapp.AppTest
import id.dorbedor.digiapp.StartTest
import id.dorbedor.digiapp.screen.main.MainView
import id.dorbedor.digiapp.screen.main.cart.CartView
import id.dorbedor.digiresto.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
class MainTest : AppTest() {

    @Test
    fun homeShowsItsRailsAndTabsSwitch() {
        signIn()
        val main = Robolectric.buildActivity(MainView::class.java).setup().get()
        waitFor("the menu categories") { (main.findViewById<RecyclerView>(R.id.rvMenuCategory).adapter?.itemCount ?: 0) > 0 }
        waitFor("the banners") { main.findViewById<View>(R.id.rvPromo).isShown || main.findViewById<View>(R.id.cvPromoSingle).isShown }
        StartTest.shot(main.window.decorView, "target/home.png")
        println(StartTest.texts(main.window.decorView).joinToString(" | "))

        main.findViewById<View>(R.id.constCredit).performClick()
        assertEquals(1, main.findViewById<ViewPager>(R.id.viewPager).currentItem)
        main.findViewById<View>(R.id.constProfile).performClick()
        assertEquals(2, main.findViewById<ViewPager>(R.id.viewPager).currentItem)
        main.resetTabs()
        assertEquals(0, main.findViewById<ViewPager>(R.id.viewPager).currentItem)
        main.findViewById<View>(R.id.constCart).performClick()
        waitStarted(main, CartView::class.java)
    }
}
