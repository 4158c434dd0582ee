/*
 * Stores image swatches keyed by image string, compared case-insensitively, and refuses to add a
 * second swatch for an image already present.
 */
package com.briverex.itime.db.repository

import com.briverex.itime.bean.ImageSwatch
import com.briverex.itime.bean.ImageSwatch_
import com.briverex.itime.db.DBBox
import io.objectbox.query.QueryBuilder

object ImageSwatchRepository {

    private fun getBox() = DBBox.imageSwatchBox

    fun exists(image: String): Boolean {
        return getBox().query().equal(ImageSwatch_.image, image, QueryBuilder.StringOrder.CASE_INSENSITIVE).build().count() > 0
    }

    /**
     * findUnique throws when more than one swatch matches.
     */
    fun find(image: String): ImageSwatch? = getBox().query().equal(
        ImageSwatch_.image, image, QueryBuilder.StringOrder.CASE_INSENSITIVE
    ).build().findUnique()

    /**
     * Synchronizing makes the check and insert one step for concurrent callers of this method
     * only.
     */
    @Synchronized
    fun put(imageSwatch: ImageSwatch) {
        // An existing swatch is left unchanged, not updated.
        if (exists(imageSwatch.image)) return
        getBox().put(imageSwatch)
    }

    fun removeAll() = getBox().removeAll()
}
