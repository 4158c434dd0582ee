/*
 * Deprecated ObjectBox entity for the look of a time progress widget (type, colours, alpha, corner
 * radius, layout), linked to its moment.
 */
package com.briverex.itime.bean;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.relation.ToOne;

/**
 * A time progress widget of older versions; its rows move to Widget on start.
 */
@Deprecated
@Entity
public class ProgressWidget {

    /**
     * Assignable id, so ObjectBox keeps the value given on put.
     */
    @Id(assignable = true)
    public Long id;
    public int progressType;
    public int backgroundColor;
    public int backgroundAlpha;
    public int cornerRadius;
    public int layoutStyle;
    public int textColor;

    public ToOne<Moment> moment = new ToOne<>(this, ProgressWidget_.moment);

    transient BoxStore __boxStore;
}
