/*
 * ObjectBox entity for one timed item, and the source of the date it counts to. getTargetDate
 * takes the chosen date and, when it lies before today and the moment repeats, rolls it forward by
 * days, weeks, months or years. Yearly lunar dates go through nextLunarYearDate, which uses the
 * lunar calendar library. isEnabled, isArchived and isAnniversary derive state from deleteAt,
 * archivedAt and type, and Label.getEnabledMoments relies on isEnabled. Labels are reached through
 * a backlink, so the links themselves are stored on Label.moments.
 */
package com.briverex.itime.bean;

import com.briverex.itime.api.result.enums.MomentType;
import com.briverex.itime.bean.converters.CountdownFormatConverter;
import com.briverex.itime.bean.converters.LocalDateConverter;
import com.briverex.itime.bean.converters.LocalTimeConverter;
import com.briverex.itime.bean.converters.MomentTypeConverter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.nlf.calendar.Lunar;
import com.nlf.calendar.LunarMonth;
import com.nlf.calendar.Solar;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Backlink;
import io.objectbox.annotation.Convert;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Index;
import io.objectbox.annotation.IndexType;
import io.objectbox.relation.ToMany;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

/**
 * 计时事项。Fields follow MyObjectBox.buildEntityMoment in order, name and stored type.
 */
@Entity
public class Moment implements MultiItemEntity {

    /**
     * periodType values: 0 no repeat, a positive n every n days, and these units.
     */
    private static final int PERIOD_WEEK = -1;
    private static final int PERIOD_MONTH = -2;
    private static final int PERIOD_YEAR = -3;
    /**
     * dateType of a date kept in the lunar calendar.
     */
    private static final int DATE_TYPE_LUNAR = 1;

    @Convert(converter = ConverterUtil.DateTimeConverter.class, dbType = Long.class)
    public DateTime deleteAt;
    @Convert(converter = ConverterUtil.DateTimeConverter.class, dbType = Long.class)
    public DateTime updateAt;
    @Convert(converter = ConverterUtil.DateTimeConverter.class, dbType = Long.class)
    public DateTime createAt;
    /**
     * Assignable id: ObjectBox keeps an id that is set, so a new moment needs one before put.
     */
    @Id(assignable = true)
    public Long id;
    public String name;
    public String note;
    @Convert(converter = ConverterUtil.DateTimeConverter.class, dbType = Long.class)
    public DateTime dateTime;
    public int periodType;
    @Convert(converter = CountdownFormatConverter.class, dbType = String.class)
    public CountdownFormat countdownFormat;
    /**
     * Path or URL of the moment's picture; empty, not null, when it has none, as the sync's image
     * upload reads it.
     */
    public String image = "";
    public int imagePrimaryColor;
    /**
     * The hash index speeds lookups by uuid; it is not unique, so duplicate uuids are not
     * rejected.
     */
    @Index(type = IndexType.HASH)
    public String uuid;
    @Convert(converter = LocalDateConverter.class, dbType = Long.class)
    public LocalDate solarDate;
    @Convert(converter = MomentTypeConverter.class, dbType = String.class)
    public MomentType type;
    public boolean showInLockScreen;
    @Convert(converter = LocalDateConverter.class, dbType = Long.class)
    public LocalDate sourceSolarDate;
    /**
     * Stored in an Integer column through LocalTimeConverter.
     */
    @Convert(converter = LocalTimeConverter.class, dbType = Integer.class)
    public LocalTime time;
    @Convert(converter = ConverterUtil.DateTimeConverter.class, dbType = Long.class)
    public DateTime pauseAt;
    @Convert(converter = ConverterUtil.DateTimeConverter.class, dbType = Long.class)
    public DateTime archivedAt;
    @Convert(converter = LocalDateConverter.class, dbType = Long.class)
    public LocalDate startDate;
    public int anniversaryMode;
    public int position;
    public boolean showShortcut;
    public boolean showNotification;
    public boolean needUpdate;
    /**
     * Only DATE_TYPE_LUNAR changes getTargetDate, and only for yearly moments.
     */
    public int dateType;
    public int expiryAction;
    public boolean isExpanded;
    public boolean isOverlap;
    public String bgVideoPath;
    public String bgPicturePath;
    public String rrule;
    public String icsEventUID;

    /**
     * The labels holding this moment, read over the "moments" relation of Label.
     */
    @Backlink(to = "moments")
    public ToMany<Label> labels = new ToMany<>(this, Moment_.labels);

    /**
     * ObjectBox sets this field so that the labels relation can be resolved.
     */
    transient BoxStore __boxStore;

    public Long getId() {
        return id;
    }

    /**
     * The moment list adapter picks its view types from type and isExpanded itself, so every
     * moment reports the default type.
     */
    @Override
    public int getItemType() {
        return 0;
    }

    public boolean isShowNotification() {
        return showNotification;
    }

    public void setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
    }

    public boolean isShowShortcut() {
        return showShortcut;
    }

    public void setShowShortcut(boolean showShortcut) {
        this.showShortcut = showShortcut;
    }

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    /**
     * Neither deleted nor archived.
     */
    public boolean isEnabled() {
        // Both timestamps must be null; setting either one disables the moment.
        return deleteAt == null && archivedAt == null;
    }

    public boolean isArchived() {
        return archivedAt != null;
    }

    /**
     * Birthdays and anniversaries come back every year.
     */
    public boolean isAnniversary() {
        // A null type returns false.
        return type == MomentType.ANNIVERSARY || type == MomentType.BIRTHDAY;
    }

    /**
     * The date counted to: the chosen date (sourceSolarDate, else solarDate), or for a repeating
     * moment its first occurrence from today on. Null when the moment has no date.
     */
    public LocalDate getTargetDate() {
        // sourceSolarDate wins when both dates are set; if both are null, the moment has no date.
        LocalDate source = sourceSolarDate != null ? sourceSolarDate : solarDate;
        if (source == null) return null;
        LocalDate today = LocalDate.now();
        // Non-repeating moments and dates from today on come back unchanged, so the rolling below
        // runs only for past dates.
        if (periodType == 0 || !source.isBefore(today)) return source;
        if (periodType > 0 || periodType == PERIOD_WEEK) {
            int step = periodType > 0 ? periodType : 7;
            int days = Days.daysBetween(source, today).getDays();
            // Rounds the gap up to a whole step: a source 10 days back with a 7-day step gives (10
            // + 6) / 7 * 7 = 14, which lands 4 days ahead; a gap of exactly 7 lands on today.
            return source.plusDays((days + step - 1) / step * step);
        }
        if (periodType == PERIOD_MONTH) {
            LocalDate next = source;
            // Each try adds n months to the original date, not to the last result, so a source on
            // the 31st gives the 28th or 29th after one month but the 31st again after two.
            for (int n = 1; next.isBefore(today); n++) next = source.plusMonths(n);
            return next;
        }
        if (periodType == PERIOD_YEAR) {
            if (dateType == DATE_TYPE_LUNAR) return nextLunarYearDate(source, today);
            LocalDate next = source;
            // Anchored the same way: a 29 February source gives 28 February in common years and 29
            // February in leap years.
            for (int n = 1; next.isBefore(today); n++) next = source.plusYears(n);
            return next;
        }
        // Any other negative periodType leaves the past date as it is.
        return source;
    }

    /**
     * The first day from today on whose lunar month and day are those of source. A day the lunar
     * month lacks (30 in a short month) falls on the month's last day, a missing leap month on the
     * common month.
     */
    private static LocalDate nextLunarYearDate(LocalDate source, LocalDate today) {
        Lunar lunar = Lunar.fromDate(source.toDate());
        // The loop starts at the lunar year before today's and moves forward one year per pass
        // until the result is not before today, so the first occurrence on or after today is
        // returned.
        int year = Lunar.fromDate(today.toDate()).getYear() - 1;
        LocalDate next;
        do {
            int month = lunar.getMonth();
            LunarMonth lunarMonth = LunarMonth.fromYm(year, month);
            // A null here means that year lacks this month; the library marks leap months with
            // negative numbers, so Math.abs gives the common month.
            if (lunarMonth == null) {
                month = Math.abs(month);
                lunarMonth = LunarMonth.fromYm(year, month);
            }
            // Day 30 in a 29-day month becomes 29.
            int day = Math.min(lunar.getDay(), lunarMonth.getDayCount());
            Solar solar = Lunar.fromYmd(year, month, day).getSolar();
            next = new LocalDate(solar.getYear(), solar.getMonth(), solar.getDay());
            year++;
        } while (next.isBefore(today));
        return next;
    }
}
