package com.briverex.itime.ui.fragment

import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.briverex.itime.R

/**
 * 颜色选择：点一个颜色后以 "color" 返回给所在的页面并关闭它。
 */
class ColorFragment : Fragment() {

    companion object {
        private const val KEY_SELECTED = "selected"

        /**
         * selected：当前选中的颜色，0 表示没有。
         */
        fun newInstance(selected: Int): ColorFragment = ColorFragment().apply {
            arguments = Bundle().apply { putInt(KEY_SELECTED, selected) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_color, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val selected = requireArguments().getInt(KEY_SELECTED)
        val colors = resources.getIntArray(R.array.widget_colors).toMutableList()
        val adapter = ColorAdapter(colors, selected)
        adapter.setOnItemClickListener { _, _, position ->
            val result = Intent().putExtra("color", colors[position])
            requireActivity().setResult(Activity.RESULT_OK, result)
            requireActivity().finish()
        }
        ViewCompat.requireViewById<RecyclerView>(view, R.id.recycler_view).apply {
            layoutManager = GridLayoutManager(requireContext(), 5)
            this.adapter = adapter
        }
    }

    private class ColorAdapter(colors: MutableList<Int>, private val selected: Int) :
        BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_color, colors) {
        override fun convert(holder: BaseViewHolder, item: Int) {
            holder.getView<View>(R.id.color_view).backgroundTintList = ColorStateList.valueOf(item)
            holder.setVisible(R.id.iv_checked, item == selected)
        }
    }
}
