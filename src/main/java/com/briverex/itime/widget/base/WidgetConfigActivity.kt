/*
 * Hosts the settings screen for a home-screen widget: it loads or creates the Widget record for
 * the id in the launch intent, lets the user change style, moments, label, background, text color
 * and slider-driven sizes, and saves the record on confirm. Subclasses supply the widget type and
 * the list of style holders, and the current holder's config decides which options apply and which
 * moment type is kept. Edits are written straight into the shared observable Widget, whose
 * property callback refreshes the moment summary and sets the changed flag. The view model mirrors
 * the widget, config, label and moment summary for the Compose panel. initWidget must succeed
 * before the binding and holders are built, and only the save button marks the result RESULT_OK.
 */
package com.briverex.itime.widget.base

import android.annotation.SuppressLint
import android.app.Activity
import android.appwidget.AppWidgetHost
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.widget.NestedScrollView
import androidx.databinding.DataBindingUtil
import androidx.databinding.Observable
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.briverex.itime.R
import com.briverex.itime.activity.BaseActivity
import com.briverex.itime.activity.WidgetPickAssetActivity
import com.briverex.itime.bean.Widget
import com.briverex.itime.bean.enumeration.WidgetType
import com.briverex.itime.databinding.ActivityWidgetSettingsBinding
import com.briverex.itime.db.repository.ImageSwatchRepository
import com.briverex.itime.service.RealTimeService
import com.briverex.itime.ui.SliderSettingsView
import com.briverex.itime.util.EventLogger
import com.briverex.itime.util.DeviceExporter
import com.briverex.itime.util.ImageLoader
import com.briverex.itime.util.LabelUtils
import com.briverex.itime.util.dpToPx
import com.briverex.itime.util.ext.applyDefaultSettings
import com.briverex.itime.util.ext.gone
import com.briverex.itime.util.ext.visible
import com.briverex.itime.widget.WidgetTools
import kotlin.math.roundToInt
import kotlinx.coroutines.launch
import repository.LabelRepository
import repository.MomentRepository
import repository.WidgetRepository

/**
 * Base for the per-type configuration screens; it listens both to button clicks and to every
 * settings slider through the same instance.
 */
abstract class WidgetConfigActivity : BaseActivity(), View.OnClickListener,
    SliderSettingsView.OnValueChangedListener {

    protected lateinit var binding: ActivityWidgetSettingsBinding

    /**
     * Set by setWidgetHolder during initData, so it is only safe to read after onCreate got past
     * initWidget.
     */
    private lateinit var currentWidgetHolder: BaseWidgetHolder

    /**
     * Filled once from buildSupportWidgets in onCreate; its order is the index space used by the
     * style picker result.
     */
    private val supportWidgets: MutableList<BaseWidgetHolder> = ArrayList()

    private var widgetId: Int = 0
    private var widget: Widget? = null
    /**
     * Becomes true the first time updateWidgetPreview runs its coroutine, and decides whether
     * onDestroy logs the change.
     */
    private var widgetChanged = false

    private val vm: WidgetConfigModel by viewModels()

    /**
     * isUpdating and hasDelayTask coalesce preview requests: a call made while one is marked
     * running only sets the flag, and the running one re-invokes itself once.
     */
    private var isUpdating = false
    private var hasDelayTask = false

    /**
     * Computed once, from the widget's state at first access, so later style changes do not resize
     * it; measureBottomSheetTopPadding reads WidgetSize directly instead.
     */
    private val widgetSize by lazy {
        WidgetSize.ofWidget(widget!!)
    }

    abstract fun buildSupportWidgets(): List<BaseWidgetHolder>

    abstract fun getWidgetType(): WidgetType

    /**
     * Picks the holder whose config has the given layout style, or the first holder when none
     * matches; the list must hold at least one holder, otherwise indexing [0] throws.
     */
    private fun getBaseWidgetByLayoutStyle(layoutStyle: Int): BaseWidgetHolder {
        return supportWidgets.firstOrNull { it.getConfig().layoutStyle == layoutStyle }
            ?: supportWidgets[0]
    }

    /**
     * Result intent that carries the widget id back to the caller, as the configure contract
     * expects for both cancel and save.
     */
    private fun getResultValue(appWidgetId: Int): Intent {
        return Intent().apply {
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        }
    }

    private val appWidgetHost by lazy {
        AppWidgetHost(applicationContext, 817)
    }

    /**
     * Pushes the widget into the binding and the view model, then selects the holder before
     * anything reads the config; setWidgetHolder may replace the widget's moments, so the summary
     * and preview are refreshed after it.
     */
    private fun initData() {
        binding.setWidget(widget)
        vm.setWidget(widget!!)
        setWidgetHolder(getBaseWidgetByLayoutStyle(widget!!.layoutStyle))
        updateBackground()
        updateSelectedMomentStr()
        // Converts stored alpha 0..255 to slider percent, for example 128 / 255 * 100 = 50.19,
        // truncated to 50.
        binding.sliderBgAlpha.setNewValue((widget!!.bgAlpha / 255f * 100).toInt())
        binding.composeView.setContent {
            MomentWidgetConfigUI(vm)
        }
        updateWidgetPreview()
        updateBackground()
        measureBottomSheetTopPadding()
    }

    @SuppressLint("MissingPermission")
    private fun loadWallpaper() {
        ImageLoader.with(binding.ivWallpaper).load(R.drawable.widget_wallpaper)
            .into(binding.ivWallpaper)
    }

    /**
     * Panel height is the widget height plus 100dp, capped at half the screen height. The sheet
     * peeks 32dp below it.
     */
    private fun measureBottomSheetTopPadding() {
        val widgetHeight = WidgetSize.ofWidget(widget!!).height
        val panelHeight = widgetHeight + 100.dpToPx()
        val maxHeight = ScreenUtils.getScreenHeight() / 2
        // Example: a 300px widget at density 2 gives 300 + 200 = 500px, and with a 2000px screen
        // the cap is 1000, so the panel stays 500px and the peek is 500 + 64 = 564px.
        val realHeight = if (panelHeight > maxHeight) maxHeight else panelHeight

        val params = binding.previewPanel.layoutParams
        params.height = realHeight
        binding.previewPanel.layoutParams = params

        val bottomSheetBehavior = BottomSheetBehavior.from(binding.nestedScrollView)
        // With fit-to-contents off, the sheet can rest in the half-expanded state used by
        // toggleBottomSheet; it is neither hideable nor draggable, so only the three click targets
        // below move it.
        bottomSheetBehavior.isFitToContents = false
        bottomSheetBehavior.peekHeight = realHeight + 32.dpToPx()
        bottomSheetBehavior.isHideable = false
        bottomSheetBehavior.isDraggable = false
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        binding.previewPanel.setOnClickListener {
            toggleBottomSheet(bottomSheetBehavior)
        }
        binding.ivWallpaper.setOnClickListener {
            toggleBottomSheet(bottomSheetBehavior)
        }
        binding.previewOverlay.setOnClickListener {
            toggleBottomSheet(bottomSheetBehavior)
        }
    }

    /**
     * Makes the holder current, copies its layout style into the widget, and, when the config
     * restricts the moment type, keeps only moments of that type.
     */
    private fun setWidgetHolder(widgetHolder: BaseWidgetHolder) {
        val config = widgetHolder.getConfig()
        binding.ivStylePreview.setImageResource(config.previewImage)
        binding.setConfig(config)
        this.currentWidgetHolder = widgetHolder
        widget!!.layoutStyle = config.layoutStyle

        if (config.momentType != null) {
            val moments = widget!!.moments
            val list = moments.filter { it.type == config.momentType }.toMutableList()
            // If no existing moment matches, the first enabled moment of that type from the
            // repository is used; when there is none, the widget ends up with an empty moment
            // list.
            if (list.isEmpty()) {
                MomentRepository.findByType(config.momentType).firstOrNull { it.isEnabled }
                    ?.let { list.add(it) }
            }
            widget!!.setNewMoments(list)
            updateSelectedMomentStr()
        }
        vm.updateConfig(config)
    }

    /**
     * Flips between fully and half expanded; any other state goes to expanded.
     */
    private fun toggleBottomSheet(bottomSheetBehavior: BottomSheetBehavior<NestedScrollView>) {
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HALF_EXPANDED
        } else {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    /**
     * An image background wins over a color; the image is loaded as a 100x100 thumbnail only for
     * the preview swatch.
     */
    private fun updateBackground() {
        if (!widget!!.bgImage.isNullOrEmpty()) {
            Glide.with(Utils.getApp()).load(widget!!.bgImage)
                .override(100, 100)
                .into(binding.layoutBackground.ivBackgroundPreview)
        } else {
            val bgColor = widget!!.bgColor
            // A null or zero color leaves the previous preview drawable in place.
            if (bgColor != null && bgColor != 0) {
                binding.layoutBackground.ivBackgroundPreview.setImageDrawable(ColorDrawable(widget!!.bgColor))
            }
        }

        updateImageSwatch()
    }

    /**
     * Shows the swatch cached for the background image, or clears it when there is no image.
     */
    private fun updateImageSwatch() {
        val bgImage = widget!!.bgImage
        if (bgImage.isNullOrEmpty()) {
            binding.layoutBackground.setImageSwatch(null)
            return
        }
        var imageSwatch = ImageSwatchRepository.find(bgImage)
        // On a cache miss the lookup is retried inside repeatOnLifecycle, so it runs again each
        // time the activity returns to STARTED and reads the widget's current image at that
        // moment.
        if (imageSwatch == null) {
            lifecycleScope.launch {
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    imageSwatch = ImageSwatchRepository.find(widget!!.bgImage)
                    binding.layoutBackground.setImageSwatch(imageSwatch)
                }
            }
        } else {
            binding.layoutBackground.setImageSwatch(imageSwatch)
        }
    }

    /**
     * Summary text is empty for no moments, the moment's name for one, and a formatted count for
     * two or more.
     */
    private fun updateSelectedMomentStr() {
        var momentStr = ""
        val moments = widget!!.moments
        if (!moments.isNullOrEmpty()) {
            momentStr = if (moments.size == 1) {
                moments[0].name
            } else {
                Utils.getApp().getString(R.string.moment_count, moments.size)
            }
        }
        vm.updateSelectedMomentStr(momentStr)
    }

    /**
     * Hook for subclasses to set type-specific defaults; it runs before the new widget is marked
     * configured and saved.
     */
    open fun onInitWidget(widget: Widget) {
        widget.applyDefaultSettings()
        LogUtils.v("onInitWidget:$widget; type:${getWidgetType()}")
    }

    @SuppressLint("MissingPermission")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initWidget returns true when it has already finished the activity, and nothing below may
        // run then because the binding and holders do not exist.
        if (initWidget(intent)) return

        // Holders must be in place before initData, which selects one by layout style.
        supportWidgets.addAll(buildSupportWidgets())

        binding = DataBindingUtil.setContentView(this, R.layout.activity_widget_settings)
        initData()

        loadWallpaper()

        // With a single style there is nothing to choose, so the style row is hidden.
        if (supportWidgets.size < 2) {
            binding.viewStyle.gone()
        } else {
            binding.viewStyle.visible()
            binding.viewStyle.setOnClickListener {
                val startIntent = Intent(this, WidgetStyleActivity::class.java)
                startIntent.putExtra("type", getWidgetType().name)
                widgetStyleLauncher.launch(startIntent)
            }
        }

        binding.sliderFontSize.setValueChangedListener(this)
        binding.sliderCornerRadius.setValueChangedListener(this)
        binding.sliderBgAdditionalHeight.setValueChangedListener(this)
        binding.sliderBgAdditionalWidth.setValueChangedListener(this)
        binding.sliderBlurRadius.setValueChangedListener(this)
        binding.sliderBgAlpha.setValueChangedListener(this)
        binding.layoutBackground.btnPickBackground.setOnClickListener {
            // The picker is told the full background size: the widget's size plus the extra width
            // and height set on the sliders, converted from dp to px.
            val widthWithBg = widgetSize.width + widget!!.bgAdditionalWidth.dpToPx()
            val heightWithBg = widgetSize.height + widget!!.bgAdditionalHeight.dpToPx()
            val backgroundSize = WidgetSize(widthWithBg, heightWithBg)

            LogUtils.d(widgetSize)
            LogUtils.d(backgroundSize)
            val intent = WidgetPickAssetActivity.createIntent(
                this,
                vm.config.value!!.isSupportBackgroundColor,
                vm.config.value!!.isSupportBackgroundImage,
                backgroundSize
            )
            backgroundSettingsLauncher.launch(intent)
        }
        // Shows the launcher-reported min and max size for this widget, converted from dp to px;
        // returning false leaves the long press unconsumed.
        binding.viewStyle.setOnLongClickListener {
            val options = AppWidgetManager.getInstance(this).getAppWidgetOptions(widget!!.id!!.toInt())
            val minWidth = options.getInt("appWidgetMinWidth", 1)
            val maxWidth = options.getInt("appWidgetMaxWidth", 1)
            val minHeight = options.getInt("appWidgetMinHeight", 1)
            val maxHeight = options.getInt("appWidgetMaxHeight", 1)
            ToastUtils.showShort("min:(${minWidth.dpToPx()},${minHeight.dpToPx()}),max:(${maxWidth.dpToPx()},${maxHeight.dpToPx()}))")
            false
        }
        binding.btnCancel.setOnClickListener(this)
        binding.btnSave.setOnClickListener(this)
        // Label handling only applies when the style config enables it: a null id uses the default
        // label, ids below 1 map to system labels, and a positive id falls back to the default
        // when the repository has no match.
        if (currentWidgetHolder.getConfig().label) {
            val labelId = widget!!.labelId
            if (labelId == null) {
                vm.updateLabel(LabelUtils.defaultLabel())
            } else if (labelId < 1) {
                vm.updateLabel(LabelUtils.systemLabel(labelId)!!)
            } else {
                vm.updateLabel(LabelRepository.getById(labelId) ?: LabelUtils.defaultLabel())
            }
            // Writes the label chosen in the Compose panel back into the widget.
            vm.labelId.observe(this) {
                widget!!.labelId = it
            }
        }

        widget!!.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                // Every property change refreshes the preview; only this property id also rebuilds
                // the moment summary.
                if (propertyId == 47) {
                    updateSelectedMomentStr()
                }
                updateWidgetPreview()
            }
        })
        binding.layoutBackground.textColorOptionLight.setOnClickListener(this)
        binding.layoutBackground.textColorOptionDark.setOnClickListener(this)
        binding.layoutBackground.textColorOptionAccent.setOnClickListener(this)
        binding.btnCopyInfo.setOnClickListener(this)

        // Paired with stopListening in onDestroy.
        appWidgetHost.startListening()
    }

    /**
     * Called on every widget property change; when a run is marked active the call is deferred
     * through hasDelayTask instead of starting a second coroutine.
     */
    private fun updateWidgetPreview() {
        if (isUpdating) {
            hasDelayTask = true
            return
        }
        // The block repeats on every return to STARTED, and each run marks the widget as changed.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                isUpdating = true
                widgetChanged = true
                isUpdating = false
                if (hasDelayTask) {
                    hasDelayTask = false
                    updateWidgetPreview()
                }
            }
        }
    }

    private val widgetStyleLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                it.data?.let { result ->
                    val index = result.getIntExtra("index", 0)
                    // The modulo keeps the returned index inside the holder list, for example
                    // index 5 with 3 holders selects holder 2.
                    setWidgetHolder(supportWidgets[index % supportWidgets.size])
                }
            }
        }

    private val backgroundSettingsLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                it.data?.let { result ->
                    val color = result.getIntExtra("color", Int.MAX_VALUE)
                    if (color != Int.MAX_VALUE) {
                        // Picking a color clears the image so updateBackground falls through to
                        // the color branch, and the binding is rebound to show the new color.
                        widget!!.bgImage = null
                        widget!!.bgColor = color
                        binding.setWidget(widget)
                        updateBackground()
                    } else {
                        val bg = result.getStringExtra("url")!!
                        // Setting the color to 0 keeps updateBackground from drawing a stale color
                        // when the image is later cleared.
                        widget!!.bgColor = 0
                        widget!!.bgImage = bg
                        updateBackground()
                    }
                }
            }
        }

    override fun onClick(v: View?) {
        when (v) {
            binding.layoutBackground.textColorOptionLight,
            binding.layoutBackground.textColorOptionDark,
            binding.layoutBackground.textColorOptionAccent,
            -> {
                // Each text color option carries its color as the background tint; a view without
                // a tint sets the text color to null.
                widget!!.textColor = v?.backgroundTintList?.defaultColor
            }

            binding.btnCancel -> {
                // Cancel returns the id from the launch intent, which is 0 only on the path that
                // already finished in initWidget.
                setResult(Activity.RESULT_CANCELED, getResultValue(widgetId))
                finish()
            }

            binding.btnSave -> {
                // Save marks the record configured, persists it, updates the placed widget and
                // returns its id with RESULT_OK.
                widget!!.isConfigured = true
                WidgetRepository.save(widget!!)
                WidgetTools.updateWidget(this, widget!!.id!!.toInt())
                setResult(Activity.RESULT_OK, getResultValue(widget!!.id!!.toInt()))
                LogUtils.dTag("widget", "save widget:${widget!!.id}")
                finish()
            }

            binding.btnCopyInfo -> {
                val info = DeviceExporter.getDeviceInfo(this)
                // Copies the device summary followed by the widget's string form to the clipboard
                // and echoes it in a toast.
                val toCopy = buildString {
                    append(info.coreInfo)
                    appendLine()
                    appendLine(widget)
                }
                ClipboardUtils.copyText(toCopy)
                ToastUtils.showShort("已复制：$toCopy")
            }
        }
    }

    /**
     * Each slider writes one widget property; the widget's property callback then refreshes the
     * preview.
     */
    override fun onSliderValueChanged(view: SliderSettingsView, value: Int) {
        when (view) {
            binding.sliderFontSize -> {
                widget!!.fontSize = value
            }

            binding.sliderCornerRadius -> {
                widget!!.bgCornerRadius = value
            }

            binding.sliderBgAdditionalHeight -> {
                widget!!.bgAdditionalHeight = value
            }

            binding.sliderBgAdditionalWidth -> {
                widget!!.bgAdditionalWidth = value
                LogUtils.d(widget!!.bgAdditionalWidth)
            }

            binding.sliderBlurRadius -> {
                widget!!.blurRadius = value
            }

            binding.sliderBgAlpha -> {
                // Converts percent back to 0..255, for example 50 / 100 * 255 = 127.5, rounded to
                // 128.
                widget!!.bgAlpha = (value.toFloat() / 100 * 255).roundToInt()
            }
        }
    }

    /**
     * Resolves the widget for the intent's id; it returns true only when the id is missing or 0,
     * after cancelling and finishing.
     */
    fun initWidget(intent: Intent): Boolean {
        widgetId = intent.extras?.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, 0) ?: 0
        val layoutStyle = intent.extras?.getInt("layoutStyle", -1) ?: -1
        LogUtils.d("WidgetId $widgetId,layoutStyle:$layoutStyle")

        if (widgetId == 0) {
            ToastUtils.showLong("Invalid id")
            setResult(Activity.RESULT_CANCELED, getResultValue(widgetId))
            finish()
            return true
        }
        // A stored record is reused as is; otherwise a first configure request creates,
        // initializes, saves and updates a new widget.
        if (WidgetRepository.exists(widgetId)) {
            widget = WidgetRepository.findById(widgetId)!!
        } else {
            LogUtils.dTag("widget", "intent: ${intent.action}")
            if (isFirstConfig() && widget?.isConfigured != true) {
                widget = Widget().apply {
                    id = widgetId.toLong()
                    type = getWidgetType()
                    // A layout style of -1 or lower means none was passed, so the widget keeps its
                    // default style.
                    if (layoutStyle > -1) {
                        this.layoutStyle = layoutStyle
                        ToastUtils.showShort(R.string.widget_placed)
                    }
                    onInitWidget(this)
                    isConfigured = true
                    WidgetRepository.save(this)
                    WidgetTools.updateWidget(this@WidgetConfigActivity, this.id!!.toInt())
                }
            }
        }
        // For any other action with no stored record, a bare widget is created and saved so later
        // code can assert it non-null.
        if (widget == null) {
            widget = Widget().apply {
                id = widgetId.toLong()
                type = getWidgetType()
                WidgetRepository.save(this)
            }
        }
        // A widget that was never configured gets the subclass defaults once and is saved as
        // configured.
        if (widget!!.isConfigured.not()) {
            widget!!.apply {
                onInitWidget(this)
                isConfigured = true
                WidgetRepository.save(this)
            }
        }
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * True only when the system launched this screen to configure a newly placed widget.
     */
    fun isFirstConfig(): Boolean =
        intent.action == AppWidgetManager.ACTION_APPWIDGET_CONFIGURE

    /**
     * A new intent may carry a different widget id, so the screen is recreated to run initWidget
     * again.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        recreate()
    }

    override fun onStop() {
        super.onStop()
        // Refreshes the real-time service whenever the screen leaves the foreground, whether or
        // not the widget was saved.
        RealTimeService.refresh(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        appWidgetHost.stopListening()
        // Skipped when onCreate returned early, since widgetChanged stays false and the widget and
        // current holder were never set up.
        if (widgetChanged) {
            EventLogger.logWidgetChange(this, widget!!, currentWidgetHolder)
        }
    }

}
