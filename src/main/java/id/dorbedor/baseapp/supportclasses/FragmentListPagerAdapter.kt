/*
 * Feeds a ViewPager with fragments in the order they were added; the base adapter, which saves
 * fragment state, calls getCount and getItem against the same growing list.
 */
package id.dorbedor.baseapp.supportclasses

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class FragmentListPagerAdapter(fragmentManager: FragmentManager): FragmentStatePagerAdapter(fragmentManager) {

    private val fragments: MutableList<Fragment> = arrayListOf()

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(i: Int): Fragment {
        return fragments[i]
    }


    fun addFragment(fragment: Fragment) {
        fragments.add(fragment)
    }
}
