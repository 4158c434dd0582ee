/*
 * Shows a single color-picking page under one tab, using the same layout as the background picker.
 * The adapter reports exactly one page, so the mediator only asks configureTab about position 0,
 * which gets the color title.
 */
package com.briverex.itime.activity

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

class WidgetTextColorActivity : BaseActivity() {
    private lateinit var mBinding: ActivityMediaPickerBinding

    private fun configureTab(tab: TabLayout.Tab, position: Int) {
        // Positions other than 0 cannot reach this method, because getItemCount returns 1.
        if (position == 0)
            tab.text = getString(R.string.color)
    }

    private fun onCloseClicked(view: View?) {
        finish()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_media_picker)

        mBinding.viewPager.adapter = FragmentsAdapter(this)
        mBinding.viewPager.offscreenPageLimit = 3
        TabLayoutMediator(mBinding.tabLayout, mBinding.viewPager) { tab: TabLayout.Tab, position: Int ->
            configureTab(tab, position)
        }.attach()

        mBinding.btnBack.setOnClickListener(::onCloseClicked)
    }

    private class FragmentsAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {
        override fun getItemCount(): Int {
            return 1
        }

        /**
         * Builds a new ColorFragment each time the pager asks for the page, whatever position it
         * passes.
         */
        override fun createFragment(position: Int): Fragment {
            return ColorFragment.newInstance(0)
        }
    }
}
