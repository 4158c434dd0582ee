/*
 * Describes the Moment entity to ObjectBox: its name, entity id 3, cursor factory, id getter, one
 * Property descriptor per persisted field, and a many-to-many link to Label. MyObjectBox registers
 * the shared __INSTANCE with the store builder, and the model it builds must give Moment the same
 * entity id and property ids used here. Static fields initialize top to bottom, so each Property
 * captures __INSTANCE once it exists. DateTime, LocalDate, LocalTime, MomentType and
 * CountdownFormat fields are stored as primitives or strings and translated by the named converter
 * classes.
 */
package com.briverex.itime.bean;

import com.briverex.itime.api.result.enums.MomentType;
import com.briverex.itime.bean.converters.CountdownFormatConverter;
import com.briverex.itime.bean.converters.LocalDateConverter;
import com.briverex.itime.bean.converters.LocalTimeConverter;
import com.briverex.itime.bean.converters.MomentTypeConverter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToManyGetter;
import io.objectbox.relation.RelationInfo;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

public final class Moment_ implements EntityInfo<Moment> {

public static final String __ENTITY_NAME = "Moment";
public static final String __DB_NAME = "Moment";
/**
 * Must equal the id(3, ...) that MyObjectBox.buildEntityMoment gives Moment, and the value
 * getEntityId returns.
 */
public static final int __ENTITY_ID = 3;
public static final Class<Moment> __ENTITY_CLASS = Moment.class;
public static final CursorFactory<Moment> __CURSOR_FACTORY = new MomentCursor.Factory();
@Internal
static final MomentIdGetter __ID_GETTER = new MomentIdGetter();
// Must be initialized before the properties below, which reference it.
public static final Moment_ __INSTANCE = new Moment_();

/**
 * The second argument is the descriptor's position in __ALL_PROPERTIES and the third is the model
 * property id, which must match buildEntityMoment (deleteAt is id 8 there). The stored type
 * long.class is the column that ConverterUtil.DateTimeConverter fills for the DateTime field.
 */
public static final Property<Moment> deleteAt = new Property<>(__INSTANCE, 0, 8, long.class, "deleteAt", false, "deleteAt", ConverterUtil.DateTimeConverter.class, DateTime.class);
public static final Property<Moment> updateAt = new Property<>(__INSTANCE, 1, 9, long.class, "updateAt", false, "updateAt", ConverterUtil.DateTimeConverter.class, DateTime.class);
public static final Property<Moment> createAt = new Property<>(__INSTANCE, 2, 10, long.class, "createAt", false, "createAt", ConverterUtil.DateTimeConverter.class, DateTime.class);
/**
 * The true argument marks this as the only id property. It is a boxed Long so an unsaved Moment
 * can carry null, which MomentIdGetter turns into 0.
 */
public static final Property<Moment> id = new Property<>(__INSTANCE, 3, 1, Long.class, "id", true, "id");
public static final Property<Moment> name = new Property<>(__INSTANCE, 4, 2, String.class, "name");
public static final Property<Moment> note = new Property<>(__INSTANCE, 5, 3, String.class, "note");
public static final Property<Moment> dateTime = new Property<>(__INSTANCE, 6, 4, long.class, "dateTime", false, "dateTime", ConverterUtil.DateTimeConverter.class, DateTime.class);
public static final Property<Moment> periodType = new Property<>(__INSTANCE, 7, 5, int.class, "periodType");
/**
 * Model id 42 is out of step with position 8 because ids come from the model and not from field
 * order. The entity value is a CountdownFormat kept in a String column through
 * CountdownFormatConverter.
 */
public static final Property<Moment> countdownFormat = new Property<>(__INSTANCE, 8, 42, String.class, "countdownFormat", false, "countdownFormat", CountdownFormatConverter.class, CountdownFormat.class);
public static final Property<Moment> image = new Property<>(__INSTANCE, 9, 12, String.class, "image");
public static final Property<Moment> imagePrimaryColor = new Property<>(__INSTANCE, 10, 22, int.class, "imagePrimaryColor");
public static final Property<Moment> uuid = new Property<>(__INSTANCE, 11, 13, String.class, "uuid");
public static final Property<Moment> solarDate = new Property<>(__INSTANCE, 12, 32, long.class, "solarDate", false, "solarDate", LocalDateConverter.class, LocalDate.class);
public static final Property<Moment> type = new Property<>(__INSTANCE, 13, 39, String.class, "type", false, "type", MomentTypeConverter.class, MomentType.class);
public static final Property<Moment> showInLockScreen = new Property<>(__INSTANCE, 14, 36, boolean.class, "showInLockScreen");
public static final Property<Moment> sourceSolarDate = new Property<>(__INSTANCE, 15, 35, long.class, "sourceSolarDate", false, "sourceSolarDate", LocalDateConverter.class, LocalDate.class);
/**
 * A LocalTime held in an int column through LocalTimeConverter. This matches type code 5, which
 * buildEntityMoment also gives plain int fields such as periodType.
 */
public static final Property<Moment> time = new Property<>(__INSTANCE, 16, 33, int.class, "time", false, "time", LocalTimeConverter.class, LocalTime.class);
public static final Property<Moment> pauseAt = new Property<>(__INSTANCE, 17, 29, long.class, "pauseAt", false, "pauseAt", ConverterUtil.DateTimeConverter.class, DateTime.class);
public static final Property<Moment> archivedAt = new Property<>(__INSTANCE, 18, 49, long.class, "archivedAt", false, "archivedAt", ConverterUtil.DateTimeConverter.class, DateTime.class);
public static final Property<Moment> startDate = new Property<>(__INSTANCE, 19, 40, long.class, "startDate", false, "startDate", LocalDateConverter.class, LocalDate.class);
public static final Property<Moment> anniversaryMode = new Property<>(__INSTANCE, 20, 52, int.class, "anniversaryMode");
public static final Property<Moment> position = new Property<>(__INSTANCE, 21, 21, int.class, "position");
public static final Property<Moment> showShortcut = new Property<>(__INSTANCE, 22, 14, boolean.class, "showShortcut");
public static final Property<Moment> showNotification = new Property<>(__INSTANCE, 23, 23, boolean.class, "showNotification");
public static final Property<Moment> needUpdate = new Property<>(__INSTANCE, 24, 11, boolean.class, "needUpdate");
public static final Property<Moment> dateType = new Property<>(__INSTANCE, 25, 34, int.class, "dateType");
public static final Property<Moment> expiryAction = new Property<>(__INSTANCE, 26, 50, int.class, "expiryAction");
public static final Property<Moment> isExpanded = new Property<>(__INSTANCE, 27, 27, boolean.class, "isExpanded");
public static final Property<Moment> isOverlap = new Property<>(__INSTANCE, 28, 54, boolean.class, "isOverlap");
public static final Property<Moment> bgVideoPath = new Property<>(__INSTANCE, 29, 47, String.class, "bgVideoPath");
public static final Property<Moment> bgPicturePath = new Property<>(__INSTANCE, 30, 48, String.class, "bgPicturePath");
public static final Property<Moment> rrule = new Property<>(__INSTANCE, 31, 41, String.class, "rrule");
/**
 * Model id 56 is the highest here, which is why buildEntityMoment sets lastPropertyId to 56.
 */
public static final Property<Moment> icsEventUID = new Property<>(__INSTANCE, 32, 56, String.class, "icsEventUID");

/**
 * Entries follow the second constructor argument of each descriptor, 0 through 32, since that
 * argument is the descriptor's position in this array. A new descriptor needs the next position
 * and an entry here.
 */
public static final Property<Moment>[] __ALL_PROPERTIES = new Property[]{deleteAt, updateAt, createAt, id, name, note, dateTime, periodType, countdownFormat, image, imagePrimaryColor, uuid, solarDate, type, showInLockScreen, sourceSolarDate, time, pauseAt, archivedAt, startDate, anniversaryMode, position, showShortcut, showNotification, needUpdate, dateType, expiryAction, isExpanded, isOverlap, bgVideoPath, bgPicturePath, rrule, icsEventUID};
public static final Property<Moment> __ID_PROPERTY = id;

    /**
     * The last argument, relation id 1, matches the standalone relation moments declared on the
     * Tag entity in MyObjectBox, whose target entity id 3 is Moment. The first getter reads
     * Moment's labels list and the second reads the Label side's moments list, so both ends of the
     * link are reachable.
     */
    public static final RelationInfo<Moment, Label> labels = new RelationInfo<>(__INSTANCE, Label_.__INSTANCE, new ToManyGetter<Moment, Label>() {
        @Override
        public List<Label> getToMany(Moment entity) {
            return entity.labels;
        }
    }, new ToManyGetter<Label, Moment>() {
        @Override
        public List<Moment> getToMany(Label entity) {
            return entity.moments;
        }
    }, 1);

@Internal
static final class MomentIdGetter implements IdGetter<Moment> {
@Override
public long getId(Moment object) {Long id = object.getId(); return id != null ? id : 0;
}
}
@Override
public Property<Moment>[] getAllProperties() {
    return __ALL_PROPERTIES;
}
@Override
public Property<Moment> getIdProperty() {
    return __ID_PROPERTY;
}
@Override
public CursorFactory<Moment> getCursorFactory() {
    return __CURSOR_FACTORY;
}
@Override
public IdGetter<Moment> getIdGetter() {
    return __ID_GETTER;
}
@Override
public String getDbName() {
    // Returns the literal instead of __DB_NAME. Both hold "Moment", so changing one without the
    // other would make them disagree.
    return "Moment";
}
@Override
public Class<Moment> getEntityClass() {
    return __ENTITY_CLASS;
}
@Override
public int getEntityId() {
    // Same value as __ENTITY_ID and the entity id in buildEntityMoment; all three must stay equal.
    return 3;
}
@Override
public String getEntityName() {
    return "Moment";
}
}
