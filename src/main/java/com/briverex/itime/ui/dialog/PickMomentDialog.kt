/*
 * Lets the user pick moments from a list and returns the choice through MomentPickListener. In
 * onCreate the caller's pre-checked moments seed the adapter, and multiSelect and singleChoice set
 * the adapter's single and allowEmpty modes. With no momentType, a chip row holding an All chip
 * plus one chip per label filters the list, re-sorting it on each change. With a momentType the
 * chips are hidden and only moments of that type are listed. Confirm hands the adapter's checked
 * list to the listener and dismisses, while reloadMoments refills the list and shows the dialog
 * again.
 */
package com.briverex.itime.ui.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.briverex.itime.util.ScreenUtils
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.briverex.itime.R
import com.briverex.itime.activity.AddActivity
import com.briverex.itime.api.result.enums.MomentType
import com.briverex.itime.bean.Label
import com.briverex.itime.bean.Moment
import com.briverex.itime.databinding.DialogPickMomentBinding
import com.briverex.itime.databinding.DialogPickMomentEmptyBinding
import com.briverex.itime.ui.VerticalSpaceItemDecoration
import com.briverex.itime.ui.adapter.PickMomentAdapter
import com.briverex.itime.util.ext.dp
import com.briverex.itime.util.ext.hide
import com.briverex.itime.util.ext.show
import com.briverex.itime.util.ext.sortMoments
import repository.LabelRepository
import repository.MomentRepository

class PickMomentDialog(
    context: Context,
    private val checkedMoments: MutableList<Moment>,
    var multiSelect: Boolean = true,
    val listener: MomentPickListener? = null,
    val momentType: MomentType? = null,
    private val singleChoice: Boolean = false
) : Dialog(context, R.style.TransparentDialog) {

    val isSingleChoice: Boolean
        get() = singleChoice

    /**
     * Returns the adapter's own list rather than a copy, so later selection changes show up in it.
     */
    val selectedMoments: MutableList<Moment>
        get() = adapter.checkedMoments

    private lateinit var binding: DialogPickMomentBinding
    private val adapter by lazy { PickMomentAdapter() }

    /**
     * UI 事件回调
     */
    interface MomentPickListener {
        /**
         * 选取日子卡片回调
         * @param moments 日子列表
         */
        fun onMomentPicked(moments: List<Moment>)
    }

    // region UI

    private fun onAddClick(v: View?) {
        val intent = Intent(context, AddActivity::class.java)
        // Tells AddActivity which kind of moment to create; with no fixed type it falls back to
        // COUNTDOWN.
        intent.putExtra("type", momentType?.name ?: MomentType.COUNTDOWN.name)
        context.startActivity(intent)
    }

    /**
     * 确认按钮点击
     */
    private fun onConfirmClick(v: View?) {
        listener?.onMomentPicked(adapter.checkedMoments)
        dismiss()
    }

    /**
     * 取消按钮点击
     */
    private fun onCancelClick(v: View?) {
        dismiss()
    }

    /**
     * Because onCreate calls setCancelable(false), Dialog's own back handling does not cancel, so
     * the explicit dismiss is what closes the dialog on back.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        dismiss()
    }

    private fun onLabelChecked(labels: List<Label>, group: ChipGroup, checkedId: Int) {
        // Chip ids are label ids narrowed to Int, so the checked chip's label is found by id; an
        // id that matches no label falls back to every moment.
        val label = labels.firstOrNull {
            it.id.toInt() == checkedId
        }
        val list = if (label == null) {
            MomentRepository.getAllMoments().toMutableList()
        } else {
            label.getEnabledMoments().toMutableList()
        }
        // Sorts the list in place before handing it to the adapter, giving the same ordering the
        // dialog uses when it first opens.
        sortMoments(list)
        adapter.setList(list)
    }

    // endregion

    // region Dialog生命周期

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogPickMomentBinding.inflate(LayoutInflater.from(context))
        setCancelable(false)
        setContentView(binding.root)

        // Copies the caller's moments into the adapter's own list, so picks made here change that
        // list and leave checkedMoments untouched.
        adapter.checkedMoments.addAll(checkedMoments)
        adapter.single = !multiSelect
        adapter.allowEmpty = singleChoice
        // 设置空布局
        val emptyBinding = DialogPickMomentEmptyBinding.inflate(LayoutInflater.from(context))
        adapter.setEmptyView(emptyBinding.root)

        // Tapping the empty state opens AddActivity so the user can create a moment to pick.
        adapter.emptyLayout?.setOnClickListener {
            onAddClick(it)
        }
        // RecyclerView代码
        val spaceHeight = 8.dp
        val space = VerticalSpaceItemDecoration(spaceHeight)
        binding.recyclerView.addItemDecoration(space)
        binding.recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        binding.recyclerView.adapter = adapter

        binding.btnConfirm.setOnClickListener {
            onConfirmClick(it)
        }

        binding.btnCancel.setOnClickListener {
            onCancelClick(it)
        }

        if (momentType == null) {
            val all = Chip(context)
            all.id = R.id.label_all
            all.text = context.getText(R.string.all)
            all.setChipBackgroundColorResource(R.color.button_secondary)
            all.isCloseIconVisible = false
            all.isCheckable = true
            all.isChecked = true
            all.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.black_space_shuttle
                )
            )
            binding.groupLabel.addView(all)
            val labels = LabelRepository.getAll()
            labels.forEach {
                val chip = Chip(context)
                chip.text = it.name
                // The chip id doubles as the label id that onLabelChecked looks up.
                chip.id = it.id.toInt()
                chip.tag = it.getEnabledMoments()
                chip.setChipBackgroundColorResource(R.color.button_secondary)
                chip.isCloseIconVisible = false
                chip.isCheckable = true
                chip.setTextColor(ContextCompat.getColor(context, R.color.black_space_shuttle))
                binding.groupLabel.addView(chip)
            }
            // Passes the same labels list the chips were built from, so id lookups match the chips
            // shown.
            binding.groupLabel.setOnCheckedChangeListener { group, checkedId ->
                onLabelChecked(labels, group, checkedId)
            }
            val list = MomentRepository.getAllMoments().toMutableList()
            sortMoments(list)
            if (list.isEmpty()) {
                adapter.setEmptyView(R.layout.dialog_pick_moment_empty)
            }
            adapter.setList(list.toMutableList())
        } else {
            binding.groupLabel.hide()
            // 类型固定为给定的日子类型
            val list = MomentRepository.getMomentsByType(momentType)
            adapter.addData(list)
        }
        window?.attributes?.let {
            // Leaves 32dp on each side. For example, on a 1080px-wide screen at density 3, 32.dp
            // is 96px, giving a width of 1080 - 192 = 888px.
            it.width = ScreenUtils.screenWidth - 32.dp * 2
        }
        // Assigning the attributes back goes through Window.setAttributes, which applies the new
        // width; editing the returned object alone does not notify the window.
        window?.attributes = window?.attributes
    }

    // endregion

    /**
     * 按给定类型重新加载日子并显示对话框，类型为空时显示全部日子
     */
    fun reloadMoments(momentType: MomentType? = null) {
        // binding is lateinit and set in onCreate, so this must only be called after the dialog
        // has been created once, or the access throws.
        if (momentType != null) {
            binding.groupLabel.hide()
            val list = MomentRepository.getMomentsByType(momentType)
            adapter.setList(list)
        } else {
            binding.groupLabel.show()
            val moments = MomentRepository.getAllMoments()
            adapter.setList(moments.toMutableList())
        }
        super.show()
    }
}
