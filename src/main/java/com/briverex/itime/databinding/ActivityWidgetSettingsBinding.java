/*
 * Binds the widget settings screen: it finds the preview, background, style and slider views once,
 * gives each slider its fixed title and some fixed ranges, and then lets two variables drive the
 * sliders. setWidget copies a Widget's sizes into five sliders; setConfig applies a style's text
 * size and corner ranges, re-applies the stored widget's values and hides every setting the style
 * does not support. Either setter may come first, because setConfig re-runs setWidget with
 * whatever widget is stored. Neither goes through setVariable, which rejects every id.
 */
package com.briverex.itime.databinding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;

import com.briverex.itime.R;
import com.briverex.itime.bean.Widget;
import com.briverex.itime.ui.SliderSettingsBindingsKt;
import com.briverex.itime.ui.SliderSettingsView;
import com.briverex.itime.widget.base.WidgetLayoutStyleConfig;

import kotlin.ranges.IntRange;

/**
 * Binding of res/layout/activity_widget_settings.xml (generated code in a Gradle build). The
 * widget variable sets the sliders' values, the config variable shows the settings the chosen
 * style supports.
 */
public class ActivityWidgetSettingsBinding extends ViewDataBinding {
    @NonNull
    public final Button btnCancel;
    @NonNull
    public final Button btnCopyInfo;
    @NonNull
    public final Button btnSave;
    @NonNull
    public final ComposeView composeView;
    @NonNull
    public final ImageView ivStylePreview;
    @NonNull
    public final ImageView ivWallpaper;
    @NonNull
    public final LayoutWidgetBackgroundBinding layoutBackground;
    @NonNull
    public final NestedScrollView nestedScrollView;
    @NonNull
    public final View previewOverlay;
    @NonNull
    public final View previewPanel;
    @NonNull
    public final SliderSettingsView sliderBgAdditionalHeight;
    @NonNull
    public final SliderSettingsView sliderBgAdditionalWidth;
    @NonNull
    public final SliderSettingsView sliderBgAlpha;
    @NonNull
    public final SliderSettingsView sliderBlurRadius;
    @NonNull
    public final SliderSettingsView sliderCornerRadius;
    @NonNull
    public final SliderSettingsView sliderFontSize;
    @NonNull
    public final View viewStyle;

    @Nullable
    protected Widget mWidget;

    @Nullable
    protected WidgetLayoutStyleConfig mConfig;

    protected ActivityWidgetSettingsBinding(Object component, View root) {
        // 0 observable fields: changes inside the Widget are not watched, so moving the sliders
        // again needs another setWidget call.
        super(component, root, 0);
        btnCancel = root.findViewById(R.id.btn_cancel);
        btnCopyInfo = root.findViewById(R.id.btn_copy_info);
        btnSave = root.findViewById(R.id.btn_save);
        composeView = root.findViewById(R.id.compose_view);
        ivStylePreview = root.findViewById(R.id.iv_style_preview);
        ivWallpaper = root.findViewById(R.id.iv_wallpaper);
        // The included background layout has its own binding; setConfig reaches its
        // pick-background and text-color rows through it.
        layoutBackground = LayoutWidgetBackgroundBinding.bind(root.findViewById(R.id.layout_background));
        nestedScrollView = root.findViewById(R.id.nested_scroll_view);
        previewOverlay = root.findViewById(R.id.preview_overlay);
        previewPanel = root.findViewById(R.id.preview_panel);
        sliderBgAdditionalHeight = root.findViewById(R.id.slider_bg_additional_height);
        sliderBgAdditionalWidth = root.findViewById(R.id.slider_bg_additional_width);
        sliderBgAlpha = root.findViewById(R.id.slider_bg_alpha);
        sliderBlurRadius = root.findViewById(R.id.slider_blur_radius);
        sliderCornerRadius = root.findViewById(R.id.slider_corner_radius);
        sliderFontSize = root.findViewById(R.id.slider_font_size);
        viewStyle = root.findViewById(R.id.view_style);
        setRootTag(root);

        // The layout's static slider titles and ranges, as its binding expressions would set them.
        Context context = root.getContext();
        // Titles come from string resources, so they follow the device language.
        SliderSettingsBindingsKt.setSliderSettingsTitle(sliderFontSize, context.getString(R.string.widget_font_size));
        SliderSettingsBindingsKt.setSliderSettingsTitle(sliderCornerRadius, context.getString(R.string.widget_corner_radius));
        SliderSettingsBindingsKt.setSliderSettingsTitle(sliderBgAlpha, context.getString(R.string.widget_bg_alpha));
        SliderSettingsBindingsKt.setSliderSettingsTitle(sliderBlurRadius, context.getString(R.string.widget_blur_radius));
        SliderSettingsBindingsKt.setSliderSettingsTitle(sliderBgAdditionalWidth, context.getString(R.string.widget_bg_additional_width));
        SliderSettingsBindingsKt.setSliderSettingsTitle(sliderBgAdditionalHeight, context.getString(R.string.widget_bg_additional_height));
        // IntRange is inclusive, so alpha, the extra width and the extra height each run from 0 to
        // 100 and blur from 0 to 25; font size and corner radius get their ranges only in
        // setConfig.
        SliderSettingsBindingsKt.setSliderSettingsRange(sliderBgAlpha, new IntRange(0, 100));
        SliderSettingsBindingsKt.setSliderSettingsRange(sliderBlurRadius, new IntRange(0, 25));
        SliderSettingsBindingsKt.setSliderSettingsRange(sliderBgAdditionalWidth, new IntRange(0, 100));
        SliderSettingsBindingsKt.setSliderSettingsRange(sliderBgAdditionalHeight, new IntRange(0, 100));
    }

    @NonNull
    public static ActivityWidgetSettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return bind(inflater.inflate(R.layout.activity_widget_settings, root, attachToRoot));
    }

    @NonNull
    public static ActivityWidgetSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityWidgetSettingsBinding bind(@NonNull View view) {
        return new ActivityWidgetSettingsBinding(null, view);
    }

    /**
     * Moves the sliders to the widget's values (the alpha slider is set by the activity, which
     * converts 0..255 to a percentage).
     */
    public void setWidget(@Nullable Widget widget) {
        // The widget is stored even when null, so a later setConfig re-applies it; a null widget
        // leaves the sliders where they are.
        mWidget = widget;
        if (widget == null) {
            return;
        }
        // Each value is pushed once; dragging a slider does not write back into the Widget through
        // this binding.
        sliderFontSize.setNewValue(widget.getFontSize());
        sliderCornerRadius.setNewValue(widget.getBgCornerRadius());
        sliderBlurRadius.setNewValue(widget.getBlurRadius());
        sliderBgAdditionalWidth.setNewValue(widget.getBgAdditionalWidth());
        sliderBgAdditionalHeight.setNewValue(widget.getBgAdditionalHeight());
    }

    @Nullable
    public Widget getWidget() {
        return mWidget;
    }

    /**
     * Shows only the settings the style supports, with the style's text size and corner ranges.
     */
    public void setConfig(@Nullable WidgetLayoutStyleConfig config) {
        // A null config is stored but changes nothing: ranges and visibility stay as the last
        // config left them.
        mConfig = config;
        if (config == null) {
            return;
        }
        // Ranges are set before the widget's values are re-applied, so the font-size and corner
        // sliders receive their values under the style's ranges.
        SliderSettingsBindingsKt.setSliderSettingsRange(sliderFontSize, config.getTextSizeRange());
        SliderSettingsBindingsKt.setSliderSettingsRange(sliderCornerRadius, config.getCornerRadiusRange());
        // Re-applies the stored widget; if none has been set yet, this returns at once.
        setWidget(mWidget);
        sliderFontSize.setVisibility(visible(config.getTextSize()));
        sliderCornerRadius.setVisibility(visible(config.getCornerRadius()));
        sliderBgAlpha.setVisibility(visible(config.getBgAlpha()));
        sliderBlurRadius.setVisibility(visible(config.getBgBlur()));
        // Both extra-size sliders follow the one bgAdditionalSize flag, so a style shows both or
        // neither.
        sliderBgAdditionalWidth.setVisibility(visible(config.getBgAdditionalSize()));
        sliderBgAdditionalHeight.setVisibility(visible(config.getBgAdditionalSize()));
        // The background picker needs both conditions: for example, background true with bgSupport
        // equal to BG_NOT_SUPPORT still hides it.
        layoutBackground.layoutPickBackground.setVisibility(visible(config.getBackground()
                && config.getBgSupport() != WidgetLayoutStyleConfig.BG_NOT_SUPPORT));
        layoutBackground.layoutTextColor.setVisibility(visible(config.getTextColor()));
    }

    @Nullable
    public WidgetLayoutStyleConfig getConfig() {
        return mConfig;
    }

    /**
     * GONE rather than INVISIBLE, so hidden settings take no space in the scrolling list.
     */
    private static int visible(boolean shown) {
        return shown ? View.VISIBLE : View.GONE;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Rejects every id, including the widget and config variables; callers must use setWidget
        // and setConfig.
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
        // The scheduled pass runs the empty executeBindings, so it does not refresh the sliders;
        // call the setters again for that.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }
}
