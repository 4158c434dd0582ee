/*
 * ObjectBox entity storing a string value under a string key.
 */
package com.briverex.itime.bean;

import io.objectbox.annotation.ConflictStrategy;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Index;
import io.objectbox.annotation.IndexType;
import io.objectbox.annotation.Unique;

/**
 * A stored string value under a unique key.
 */
@Entity
public class KeyValue {

    @Id
    public Long id;
    /**
     * With REPLACE, putting a row whose key already exists replaces the old row instead of
     * failing, so each key holds one value.
     */
    @Unique(onConflict = ConflictStrategy.REPLACE)
    @Index(type = IndexType.HASH)
    public String key;
    public String value;

    public KeyValue() {
    }

    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
