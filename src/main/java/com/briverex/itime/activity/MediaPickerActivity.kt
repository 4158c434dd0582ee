/*
 * Shows a three-page swipeable picker whose tab bar mirrors a ViewPager2, with pages for video,
 * pictures and settings. The adapter creates each page's fragment by position, and the tab titles
 * are set for the same positions, so the two lists must stay in the same order. All three pages
 * are kept alive at once, and the back button closes the screen.
 */
package com.briverex.itime.activity

import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.blankj.utilcode.util.ScreenUtils
import com.google.android.material.tabs.TabLayoutMediator
import com.briverex.itime.R
import com.briverex.itime.databinding.ActivityMediaPickerBinding
import com.briverex.itime.ui.fragment.MediaPictureFragment
import com.briverex.itime.ui.fragment.MediaVideoFragment
import com.briverex.itime.ui.moment.MomentDetailSettingsFragment

class MediaPickerActivity : BaseActivity() {

    private lateinit var binding: ActivityMediaPickerBinding


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_media_picker)

        // The adapter has to be set before TabLayoutMediator.attach runs, because attach reads the
        // adapter to build the tabs.
        binding.viewPager.adapter = MediaFragmentAdapter(this)
        // 预加载所有Fragment
        binding.viewPager.offscreenPageLimit = 3
        // Titles follow createFragment's order: 0 is video, 1 is pictures, 2 is settings.
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            when (position) {
                0 -> {
                    tab.text = getString(R.string.video)
                }
                1 -> {
                    tab.text = getString(R.string.picture)
                }
                2 -> {
                    tab.text = getString(R.string.settings)
                }
            }
        }.attach()

        binding.btnBack.setOnClickListener { finish() }

    }


    class MediaFragmentAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {
        /**
         * Any position outside 0 to 2 gets a plain MediaPictureFragment built without a screen
         * size.
         */
        override fun createFragment(position: Int): Fragment = when (position) {
            0 -> MediaVideoFragment.newInstance()
            // Width and height are the screen's pixel size read at the moment the page is created.
            1 -> MediaPictureFragment.newInstance(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight())
            2 -> MomentDetailSettingsFragment()
            else -> MediaPictureFragment()
        }

        //Fragment 数量
        override fun getItemCount(): Int {
            // This count must match the when branches and tab titles; adding a fourth page without
            // a branch shows the fallback picture page under an untitled tab.
            return 3
        }
    }
}
