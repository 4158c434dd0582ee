/*
 * Stores one home-screen widget's look and chosen moments as an ObjectBox entity, and also serves
 * as an observable for data binding. Every setter except setId writes its field and then calls
 * notifyChange, which tells listeners that all properties changed; setNewMoments instead reports
 * only the moments property. The moments relation is a ToMany, so replacing or reading it works on
 * its in-memory list, and the store gets the change when the widget is put.
 */
package com.briverex.itime.bean;

import androidx.databinding.BaseObservable;

import com.briverex.itime.bean.enumeration.WidgetType;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Convert;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.relation.ToMany;
import io.objectbox.relation.ToOne;

import java.util.ArrayList;
import java.util.List;

/**
 * One home-screen widget; its id is the app widget id. Setters tell the observers (the config
 * screen's preview) that the widget changed.
 */
@Entity
public class Widget extends BaseObservable {

    /**
     * Data binding id of the moments property.
     */
    private static final int BR_MOMENTS = 47;

    /**
     * Assignable, so put keeps the id the caller sets rather than letting the store generate one.
     */
    @Id(assignable = true)
    private Long id;
    @Convert(converter = WidgetType.WidgetTypeConverter.class, dbType = Integer.class)
    private WidgetType type;
    private int bgColor;
    private int bgAlpha;
    private int textColor;
    private int fontSize;
    /**
     * Boxed, so unlike the int fields it can hold null.
     */
    private Integer currentMomentIndex;
    private int bgAdditionalHeight;
    private int bgAdditionalWidth;
    private int bgCornerRadius;
    private int blurRadius;
    private int width;
    private int height;
    private int layoutStyle;
    private String bgImage;
    private Long labelId;
    private int progressType;
    public boolean configured;

    /**
     * The single moment of widgets made before a widget could hold several.
     */
    public ToOne<Moment> moment = new ToOne<>(this, Widget_.moment);
    private ToMany<Moment> moments = new ToMany<>(this, Widget_.moments);

    /**
     * ObjectBox fills this so the relations can load their targets from the store; transient keeps
     * it from being stored as a column.
     */
    transient BoxStore __boxStore;

    public Long getId() {
        return id;
    }

    /**
     * Unlike the other setters, setting the id sends no change notification.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public WidgetType getType() {
        return type;
    }

    public void setType(WidgetType type) {
        this.type = type;
        notifyChange();
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        notifyChange();
    }

    public int getBgAlpha() {
        return bgAlpha;
    }

    public void setBgAlpha(int bgAlpha) {
        this.bgAlpha = bgAlpha;
        notifyChange();
    }

    public Integer getTextColor() {
        return textColor;
    }

    public void setTextColor(Integer textColor) {
        this.textColor = textColor;
        notifyChange();
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
        notifyChange();
    }

    public Integer getCurrentMomentIndex() {
        return currentMomentIndex;
    }

    public void setCurrentMomentIndex(Integer currentMomentIndex) {
        this.currentMomentIndex = currentMomentIndex;
        notifyChange();
    }

    public int getBgAdditionalHeight() {
        return bgAdditionalHeight;
    }

    public void setBgAdditionalHeight(int bgAdditionalHeight) {
        this.bgAdditionalHeight = bgAdditionalHeight;
        notifyChange();
    }

    public int getBgAdditionalWidth() {
        return bgAdditionalWidth;
    }

    public void setBgAdditionalWidth(int bgAdditionalWidth) {
        this.bgAdditionalWidth = bgAdditionalWidth;
        notifyChange();
    }

    public int getBgCornerRadius() {
        return bgCornerRadius;
    }

    public void setBgCornerRadius(int bgCornerRadius) {
        this.bgCornerRadius = bgCornerRadius;
        notifyChange();
    }

    public int getBlurRadius() {
        return blurRadius;
    }

    public void setBlurRadius(int blurRadius) {
        this.blurRadius = blurRadius;
        notifyChange();
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
        notifyChange();
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
        notifyChange();
    }

    public int getLayoutStyle() {
        return layoutStyle;
    }

    public void setLayoutStyle(int layoutStyle) {
        this.layoutStyle = layoutStyle;
        notifyChange();
    }

    public String getBgImage() {
        return bgImage;
    }

    public void setBgImage(String bgImage) {
        this.bgImage = bgImage;
        notifyChange();
    }

    public Long getLabelId() {
        return labelId;
    }

    public void setLabelId(Long labelId) {
        this.labelId = labelId;
        notifyChange();
    }

    public int getProgressType() {
        return progressType;
    }

    public void setProgressType(int progressType) {
        this.progressType = progressType;
        notifyChange();
    }

    /**
     * Writing the public field directly skips the notification that setConfigured sends.
     */
    public boolean isConfigured() {
        return configured;
    }

    public void setConfigured(boolean configured) {
        this.configured = configured;
        notifyChange();
    }

    /**
     * Returns the live relation itself; changes made through it send no notification.
     */
    public ToMany<Moment> getMoments() {
        return moments;
    }

    /**
     * Replaces the widget's moments with the given list.
     */
    public void setNewMoments(List<Moment> newMoments) {
        // Clearing first makes this a full replacement: an empty list leaves the widget with no
        // moments, and a moment already present that is also in newMoments is removed and then
        // added again.
        moments.clear();
        moments.addAll(newMoments);
        // Only the moments property is reported, so observers bound to other properties are not
        // refreshed.
        notifyPropertyChanged(BR_MOMENTS);
    }

    /**
     * The widget's moments that are neither deleted nor archived.
     */
    public List<Moment> getEnabledMoments() {
        // Builds a fresh list on each call, in the relation's order; for moments A (enabled), B
        // (not enabled) and C (enabled) it returns [A, C].
        List<Moment> list = new ArrayList<>();
        for (Moment moment : moments) {
            if (moment.isEnabled()) list.add(moment);
        }
        return list;
    }
}
