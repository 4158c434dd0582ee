/*
 * Lets the user pick a widget background from up to two tabbed pages, a color page and a picture
 * page, shown in a ViewPager2. Callers build the launch intent with createIntent, and onCreate
 * reads those extras back; without a size extra the activity cancels and closes at once. onCreate
 * puts the enabled fragments into a map keyed by title and passes them to the adapter in key
 * order. The TabLayoutMediator then reads each tab's title from the same map by position.
 */
package com.briverex.itime.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.briverex.itime.R
import com.briverex.itime.databinding.ActivityMediaPickerBinding
import com.briverex.itime.ui.fragment.ColorFragment
import com.briverex.itime.ui.fragment.WidgetPictureBackgroundFragment
import com.briverex.itime.widget.base.WidgetSize

class WidgetPickAssetActivity : BaseActivity() {
    private lateinit var mBinding: ActivityMediaPickerBinding

    companion object {
        /**
         * The extra keys written here are the ones onCreate reads back; the size is read with
         * getParcelableExtra, so WidgetSize must be Parcelable.
         */
        fun createIntent(context: Context, isSupportColor: Boolean, isSupportPicture: Boolean, widgetSize: WidgetSize): Intent {
            return Intent(context, WidgetPickAssetActivity::class.java).apply {
                putExtra("isSupportColor", isSupportColor)
                putExtra("isSupportPicture", isSupportPicture)
                putExtra("size", widgetSize)
            }
        }
    }

    private fun onCloseClicked(view: View?) {
        finish()
    }

    // Tab titles follow the same key order as the adapter's fragments.
    private fun configureTab(fragmentsByTitle: HashMap<String, Fragment>, tab: TabLayout.Tab, position: Int) {

        // The mediator passes positions from zero up to the adapter's item count, which equals the
        // map size, so elementAt stays in bounds.
        tab.text = fragmentsByTitle.keys.elementAt(position)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_media_picker)

        // If the size is missing, the activity ends with RESULT_CANCELED, and the return stops
        // onCreate before any page is built.
        val size = intent.getParcelableExtra<WidgetSize>("size") ?: run {
            setResult(Activity.RESULT_CANCELED)
            finish()
            return
        }

        // Absent flags default to true, so an intent without them shows both pages; if both are
        // false, the map is empty and the pager has no pages.
        val isSupportColor = intent.getBooleanExtra("isSupportColor", true)
        val isSupportPicture = intent.getBooleanExtra("isSupportPicture", true)

        val fragmentsByTitle = hashMapOf<String, Fragment>()
        if (isSupportColor) {
            fragmentsByTitle[getString(R.string.color)] = ColorFragment.newInstance(0)
        }
        if (isSupportPicture) {
            fragmentsByTitle[getString(R.string.picture)] =
                WidgetPictureBackgroundFragment.newInstance(size.width, size.height)
        }
        mBinding.btnBack.setOnClickListener(::onCloseClicked)

        // The fragments are listed in fragmentsByTitle.keys order, the same order configureTab
        // reads titles from. This keeps each position's title matched to its fragment.
        mBinding.viewPager.adapter = BackgroundFragmentAdapter(fragmentsByTitle.keys.map { fragmentsByTitle[it]!! }.toMutableList(), this)
        // Keeps up to three pages on each side of the current one alive, so with at most two pages
        // none is dropped while swiping.
        mBinding.viewPager.offscreenPageLimit = 3
        TabLayoutMediator(mBinding.tabLayout, mBinding.viewPager) { tab: TabLayout.Tab, position: Int ->
            configureTab(fragmentsByTitle, tab, position)
        }.attach()
    }

    private class BackgroundFragmentAdapter(
        val fragments: List<Fragment>,
        activity: FragmentActivity
    ) : FragmentStateAdapter(activity) {
        override fun getItemCount(): Int {
            return fragments.size
        }

        /**
         * Returns the instance already built for that slot rather than creating a new one.
         */
        override fun createFragment(position: Int): Fragment {
            return fragments[position]
        }

    }
}
