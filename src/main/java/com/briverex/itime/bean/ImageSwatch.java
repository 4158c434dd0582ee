/*
 * ObjectBox entity storing three colours taken from one image, one row per image.
 */
package com.briverex.itime.bean;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Index;
import io.objectbox.annotation.IndexType;
import io.objectbox.annotation.Unique;

/**
 * Colours picked from an image, kept per image.
 */
@Entity
public class ImageSwatch {

    @Id
    public Long id;
    /**
     * Unique with a hash index, so putting a second row for the same image fails, and lookups by
     * image use the index.
     */
    @Unique
    @Index(type = IndexType.HASH)
    public String image;
    public int backgroundColor;
    public int primaryTextColor;
    public int secondaryTextColor;
}
