/*
 * Binds a list of Moment items into one of seven row layouts: getDefItemViewType picks the layout
 * for each position from the moment's type and expanded flag, and convert fills that layout's data
 * binding. convert also starts palette extraction for images whose colours are still unknown, runs
 * a one-time swipe hint and a breathing animation on a birthday row at position 0, and does
 * type-specific work such as summing time spans or setting progress. Attach and detach callbacks
 * resume or pause each row's moment view and track it in showingStoppableViews, so the adapter's
 * own onPause and onResume reach every row on screen. The hint coroutine runs in mMainScope, which
 * is cancelled when the adapter leaves its RecyclerView.
 */
package com.briverex.itime.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.BaseDraggableModule
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.guanaj.easyswipemenulibrary.State
import com.briverex.itime.BR
import com.briverex.itime.R
import com.briverex.itime.SharedPrefDelegate
import com.briverex.itime.api.result.enums.MomentType
import com.briverex.itime.bean.Moment
import com.briverex.itime.databinding.ItemBirthdayBinding
import com.briverex.itime.databinding.ItemBirthdayExpandBinding
import com.briverex.itime.databinding.ItemMomentBinding
import com.briverex.itime.databinding.ItemMomentExpandBinding
import com.briverex.itime.databinding.ItemMomentProgressBinding
import com.briverex.itime.databinding.ItemMomentProgressExpandBinding
import com.briverex.itime.databinding.ItemTimeProgressViewBinding
import com.briverex.itime.databinding.ItemTimeUsageBinding
import com.briverex.itime.db.repository.ImageSwatchRepository
import com.briverex.itime.ui.StateEasySwipeLayout
import com.briverex.itime.ui.text.StoppableView
import com.briverex.itime.util.AnimationSettings
import com.briverex.itime.util.ImageLoader
import com.briverex.itime.util.getMomentImage
import com.briverex.itime.util.startAnimatedDrawable
import com.briverex.itime.util.ext.DensityExt
import com.briverex.itime.util.ext.DurationSumUtils
import com.briverex.itime.util.ext.formatDuration
import com.briverex.itime.util.ext.toProgress
import com.briverex.itime.util.target.PaletteColorTarget
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import repository.TimeSpanRepository

/**
 * The adapter is itself a StoppableView, so its owner can pause and resume all attached rows
 * through this one object.
 */
class MomentsListAdapter : BaseMultiItemQuickAdapter<Moment, BaseDataBindingHolder<ViewDataBinding>>(),
    DraggableModule,
    Runnable,
    StoppableView {

    /**
     * Loaded lazily on first use; the first birthday row applies this single Animation instance to
     * whichever view the style key selects.
     */
    private val mBreathingAnim by lazy { AnimationUtils.loadAnimation(context, R.anim.breathing_light) }

    /**
     * Persisted flag that stays true until the swipe hint has played for its full three seconds;
     * the preference key is used as it stands.
     */
    private var mTipDelete: Boolean by SharedPrefDelegate("bamaiSah0Mae", true)

    /**
     * Main-dispatcher scope for the swipe hint; it is cancelled in onDetachedFromRecyclerView, and
     * jobs launched after that do not run.
     */
    private val mMainScope = MainScope()

    /**
     * The running delete hint, so a rebind within its three seconds starts no second one.
     */
    private var tipDeleteJob: Job? = null

    /**
     * 8 dp converted to pixels once and used as the moment view margin in all three expanded
     * layouts.
     */
    private val dp8 by lazy { DensityExt.dp(8) }

    /**
     * View type ids returned by getDefItemViewType; each one used there is registered with a
     * layout in init, and the branches of convert and toggleStoppable match on them.
     */
    companion object {
        const val TYPE_MOMENT = 0

        const val TYPE_MOMENT_EXPEND = 2
        const val TYPE_MOMENT_PROGRESS = 3
        const val TYPE_MOMENT_PROGRESS_EXPEND = 4

        const val TYPE_MOMENT_BIRTHDAY = 6
        const val TYPE_MOMENT_BIRTHDAY_EXPEND = 7

        const val TYPE_TIME_USAGE = 8

    }

    init {
        run {
            addItemType(TYPE_MOMENT, R.layout.item_moment)

            addItemType(TYPE_MOMENT_EXPEND, R.layout.item_moment_expand)

            addItemType(TYPE_MOMENT_BIRTHDAY, R.layout.item_birthday)

            addItemType(TYPE_MOMENT_PROGRESS, R.layout.item_moment_progress)

            addItemType(TYPE_MOMENT_PROGRESS_EXPEND, R.layout.item_moment_progress_expand)

            addItemType(TYPE_MOMENT_BIRTHDAY_EXPEND, R.layout.item_birthday_expand)

            addItemType(TYPE_TIME_USAGE, R.layout.item_time_usage)
        }
        // Clicks on these ids, in any layout that contains them, are reported through the
        // adapter's item child click listener.
        addChildClickViewIds(
            R.id.img_delete,
            R.id.img_top,
            R.id.card_moment,
            R.id.tv_days,
            R.id.progress_circular,
            R.id.iv_collapse,
            R.id.img_archive,
            R.id.iv_share,

            R.id.item_root
        )
    }

    /**
     * Moment views of the rows attached right now; toggleStoppable adds to it on attach and
     * removes from it on detach.
     */
    private val showingStoppableViews = mutableListOf<StoppableView>()

    /**
     * Runs on every bind, including rebinds of recycled holders; the branch is chosen by
     * holder.itemViewType, which decides the binding class cast inside it.
     */
    override fun convert(holder: BaseDataBindingHolder<ViewDataBinding>, item: Moment) {
        holder.dataBinding?.let { viewDataBinding: ViewDataBinding ->
            viewDataBinding.setVariable(BR.moment, item)
            // Resolved once per bind and reused for the palette load, the expanded birthday
            // background and the swatch lookup.
            val imgUrl = item.getMomentImage(context)
            // Colours of the image are not known yet, load it to extract them
            if (item.imagePrimaryColor == -1) {
                // Until the item's imagePrimaryColor is no longer -1, each rebind of this item
                // starts this load again.
                ImageLoader.with(context)
                    .asBitmap()
                    .load(imgUrl)
                    .into(
                        PaletteColorTarget(item)
                    )
            }
            val imgArchive = viewDataBinding.root.findViewById<ImageView>(R.id.img_archive)
            // Each state change of the swipe layout replays the archive icon's animated drawable;
            // layouts without swipe_layout skip this through the safe call.
            viewDataBinding.root.findViewById<StateEasySwipeLayout>(R.id.swipe_layout)
                ?.setOnStateChangeListener { state: State? ->
                    imgArchive.startAnimatedDrawable()
                }
            if (holder.itemViewType == TYPE_MOMENT) {
                val itemMomentBinding = viewDataBinding as ItemMomentBinding
                itemMomentBinding.momentView.setMoment(item)
            } else if (holder.itemViewType == TYPE_MOMENT_BIRTHDAY) {
                val binding = viewDataBinding as ItemBirthdayBinding
                binding.momentView.setMoment(item)
                // A recycled first row brings its breathing animation along, so it is cleared.
                binding.momentView.clearAnimation()
                viewDataBinding.root.findViewById<View>(R.id.linear_info)?.clearAnimation()
                // Only the birthday row at the first position gets the swipe hint and the
                // breathing animation.
                if (holder.layoutPosition == 0) {
                    // Briefly open the swipe menu once to hint that items can be deleted
                    if (mTipDelete && tipDeleteJob?.isActive != true) {
                        // mTipDelete is cleared only after the full three seconds; a rebind of
                        // position 0 before then finds the hint still running.
                        tipDeleteJob = mMainScope.launch {
                            delay(1000L)
                            binding.swipeLayout.setState(State.RIGHTOPEN)
                            delay(2000L)
                            binding.swipeLayout.resetStatus()
                            mTipDelete = false
                        }
                    }

                    // The stored style key picks the view that breathes, either the info block or
                    // the moment view; any other key leaves both still, since the clearAnimation
                    // calls above have already run.
                    when (AnimationSettings.getStyleKey(context)) {
                        "yo9equeDa" -> {
                            viewDataBinding.root.findViewById<View>(R.id.linear_info)
                                .startAnimation(mBreathingAnim)

                        }
                        "AhNg8ohn" -> {
                            binding.momentView.startAnimation(mBreathingAnim)
                        }
                    }
                }
            } else if (holder.itemViewType == TYPE_TIME_USAGE) {
                val binding = viewDataBinding as ItemTimeUsageBinding
                binding.setMoment(item)
                // Read from the repository on every bind, using the moment id converted to Long.
                val timeSpans = TimeSpanRepository.getTimeSpans(item.id.toLong())
                val sum = DurationSumUtils.sum(
                    timeSpans
                )
                // The summed duration is formatted with size 24 and font size 14 for the duration
                // text.
                binding.tvDuration.text = sum.formatDuration(size = 24, fontSize = 14)
                // Number of distinct days on which a time span started
                val size = if (timeSpans.isNotEmpty()) timeSpans.map {
                    it.startAt.toLocalDate()
                }.toSet().size else 0
                binding.tvPersistDays.text = context.getString(R.string.persist_days, size.toString())
            } else if (holder.itemViewType == TYPE_MOMENT_PROGRESS) {
                val itemMomentProgressBinding = viewDataBinding as ItemMomentProgressBinding
                // Derived from the moment and animated into the ring on every bind.
                val progress = item.toProgress()
                itemMomentProgressBinding.progressCircular.setProgress(progress, true)
            } else if (holder.itemViewType == TYPE_MOMENT_EXPEND) {
                val binding = viewDataBinding as ItemMomentExpandBinding
                binding.ivShare.startAnimatedDrawable()
                binding.momentView.setMargin(dp8)
            } else if (holder.itemViewType == TYPE_MOMENT_PROGRESS_EXPEND) {
                val binding = viewDataBinding as ItemMomentProgressExpandBinding
                binding.ivShare.startAnimatedDrawable()
                binding.momentView.setMargin(dp8)

                // getDefItemViewType gives this view type only to expanded TIME_PROGRESS moments,
                // so this check holds for every row it selects.
                if (item.type == MomentType.TIME_PROGRESS) {
                    val progress = item.toProgress()
                    binding.progressCircular.setProgress(progress, true)
                }

            } else if (holder.itemViewType == TYPE_MOMENT_BIRTHDAY_EXPEND) {
                val binding = viewDataBinding as ItemBirthdayExpandBinding
                binding.ivShare.startAnimatedDrawable()
                binding.momentView.setMargin(dp8)
                binding.ivBackground.setUrl(imgUrl)
                // When no swatch is stored for the url, the text colours are left unchanged.
                val style =
                    ImageSwatchRepository.find(imgUrl)
                if (style != null) {
                    binding.tvTitle.setTextColor(style.primaryTextColor)
                    binding.tvDays.setTextColor(style.primaryTextColor)

                    binding.tvDate.setTextColor(style.secondaryTextColor)
                    binding.momentView.setTextColor(style.primaryTextColor)
                }
            }
        }
    }

    /**
     * Tries the library holder first and rebuilds it from its binding's root; if that throws or
     * finds no binding, it falls back to super when the view has a binding, or else to a freshly
     * inflated placeholder layout.
     */
    override fun createBaseViewHolder(view: View): BaseDataBindingHolder<ViewDataBinding> {
        try {
            val holder = super.createBaseViewHolder(view)
            if (holder.dataBinding != null) {
                // A new holder is built on the binding's root view, so the binding is looked up
                // again from that view.
                return BaseDataBindingHolder(holder.dataBinding!!.root)
            }
        } catch (e: Exception) {
        }
        // Fall back to a placeholder binding when the view carries none
        return if (DataBindingUtil.findBinding<ViewDataBinding>(view) != null) {
            super.createBaseViewHolder(view)
        } else {
            // Inflated without a parent; the holder wraps its root instead of the view passed in.
            val placeholder: ItemTimeProgressViewBinding =
                ItemTimeProgressViewBinding.inflate(
                    LayoutInflater.from(context), null, false
                )
            BaseDataBindingHolder<ViewDataBinding>(placeholder.root)
        }
    }

    /**
     * Pauses the row's moment view once it leaves the screen.
     */
    override fun onViewDetachedFromWindow(holder: BaseDataBindingHolder<ViewDataBinding>) {
        super.onViewDetachedFromWindow(holder)
        holder.toggleStoppable(true)
    }

    /**
     * Resumes the row's moment view when it comes back on screen.
     */
    override fun onViewAttachedToWindow(holder: BaseDataBindingHolder<ViewDataBinding>) {
        super.onViewAttachedToWindow(holder)
        holder.toggleStoppable(false)
        if (holder.itemViewType == BaseQuickAdapter.HEADER_VIEW) {
            holder.dataBinding?.let {

            }
        }
    }

    /**
     * Finds the moment view in the five layouts that have one; progress and time-usage rows give
     * null and are skipped. For example, detaching a TYPE_MOMENT row calls onPause on its view and
     * removes it from showingStoppableViews.
     */
    private fun BaseDataBindingHolder<ViewDataBinding>.toggleStoppable(detached: Boolean) {
        var stopped: StoppableView? = null
        if (itemViewType == TYPE_MOMENT) {
            val momentBinding = dataBinding as ItemMomentBinding
            stopped = momentBinding.momentView
        }
        if (itemViewType == TYPE_MOMENT_BIRTHDAY) {
            val birthdayBinding = dataBinding as ItemBirthdayBinding
            stopped = birthdayBinding.momentView
        }
        if (itemViewType == TYPE_MOMENT_EXPEND) {
            val momentExpandBinding = dataBinding as ItemMomentExpandBinding
            stopped = momentExpandBinding.momentView
        }
        if (itemViewType == TYPE_MOMENT_PROGRESS_EXPEND) {
            val momentProgressExpandBinding = dataBinding as ItemMomentProgressExpandBinding
            stopped = momentProgressExpandBinding.momentView
        }

        if (itemViewType == TYPE_MOMENT_BIRTHDAY_EXPEND) {
            val birthdayExpandBinding = dataBinding as ItemBirthdayExpandBinding
            stopped = birthdayExpandBinding.momentView
        }

        stopped?.let {
            if (detached) {
                it.onPause()
                showingStoppableViews.remove(it)
            } else {
                it.onResume()
                showingStoppableViews.add(it)
            }
        }
    }

    override fun addDraggableModule(baseQuickAdapter: BaseQuickAdapter<*, *>): BaseDraggableModule {
        return super.addDraggableModule(baseQuickAdapter)
    }

    override fun run() {}

    /**
     * Time usage wins over the expanded flag. Otherwise the expanded flag picks between the two
     * groups, and the type picks within a group. For example, an expanded BIRTHDAY moment gives 7,
     * a collapsed TIME_PROGRESS moment gives 3, and any other collapsed type gives 0.
     */
    override fun getDefItemViewType(position: Int): Int {
        val moment = data[position]
        return if (moment.type == MomentType.TIME_USAGE) TYPE_TIME_USAGE else if (moment.isExpanded) {
            if (moment.type == MomentType.TIME_PROGRESS) TYPE_MOMENT_PROGRESS_EXPEND else if (moment.type == MomentType.BIRTHDAY) TYPE_MOMENT_BIRTHDAY_EXPEND else TYPE_MOMENT_EXPEND
        } else {
            if (moment.type == MomentType.TIME_PROGRESS) TYPE_MOMENT_PROGRESS else if (moment.type == MomentType.BIRTHDAY) TYPE_MOMENT_BIRTHDAY else TYPE_MOMENT
        }
    }

    /**
     * Cancelling also stops a swipe hint that is still running, and a hint stopped this way leaves
     * mTipDelete true.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        mMainScope.cancel()
    }

    /**
     * Forwards the pause to every attached row's moment view.
     */
    override fun onPause() {
        showingStoppableViews.forEach {
            it.onPause()
        }
    }

    /**
     * Forwards the resume to every attached row's moment view.
     */
    override fun onResume() {
        showingStoppableViews.forEach {
            it.onResume()
        }
    }
}
