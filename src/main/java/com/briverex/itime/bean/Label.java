/*
 * ObjectBox entity for a label with a unique name, linked to many moments. getEnabledMoments walks
 * that relation and keeps only the moments that are still enabled.
 */
package com.briverex.itime.bean;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Index;
import io.objectbox.annotation.IndexType;
import io.objectbox.annotation.NameInDb;
import io.objectbox.annotation.Unique;
import io.objectbox.relation.ToMany;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签, stored under the entity name "Tag". Its moments relation is read back from the Moment side
 * as Moment.labels.
 */
@Entity
@NameInDb("Tag")
public class Label {

    /**
     * Unique, so putting two labels with the same name fails.
     */
    @Unique
    @Index(type = IndexType.HASH)
    public String name;
    /**
     * A primitive long: 0 tells ObjectBox the label is new, and put then assigns an id.
     */
    @Id
    public long id;

    public ToMany<Moment> moments = new ToMany<>(this, Label_.moments);

    transient BoxStore __boxStore;

    public Label() {
    }

    /**
     * The constructor the store reads rows with: every property, in model order.
     */
    public Label(String name, long id) {
        this.name = name;
        this.id = id;
    }

    /**
     * The linked moments that are neither deleted nor archived.
     */
    public List<Moment> getEnabledMoments() {
        List<Moment> list = new ArrayList<>();
        // Iterating the ToMany loads the linked moments from the store, keeping their relation
        // order.
        for (Moment moment : moments) {
            if (moment.isEnabled()) list.add(moment);
        }
        return list;
    }
}
