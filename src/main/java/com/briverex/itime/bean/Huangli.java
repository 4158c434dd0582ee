/*
 * ObjectBox entity for one almanac day, with Gregorian and lunar date parts, stem-branch names,
 * terms and festival text kept as the server sent them.
 */
package com.briverex.itime.bean;

import com.briverex.itime.bean.converters.LocalDateConverter;

import io.objectbox.annotation.Convert;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

import org.joda.time.LocalDate;

/**
 * 黄历: one day of the almanac as the server sends it, kept by its date.
 */
@Entity
public class Huangli {

    /**
     * Assignable id: ObjectBox keeps the value set here, so one must be given before put.
     */
    @Id(assignable = true)
    public Long id;
    public Integer year;
    public Integer month;
    public Integer dayOfMonth;
    /**
     * 宜
     */
    public String suit;
    /**
     * 忌
     */
    public String avoid;
    public String festival;
    public Integer lunarYear;
    public Integer lunarMonth;
    public Integer lunarDayOfMonth;
    public String lMonth;
    public String lDayOfMonth;
    public String gzDate;
    public String gzMonth;
    public String gzYear;
    /**
     * Boxed, so it can be null when unknown.
     */
    public Boolean isBigMonth;
    public String animal;
    public String solarTerm;
    public String cnDayOfWeek;
    public String type;
    public String term;
    public String desc;
    /**
     * 1 is a day off.
     */
    public Integer status;
    /**
     * LocalDateConverter stores the date in a Long column.
     */
    @Convert(converter = LocalDateConverter.class, dbType = Long.class)
    public LocalDate localDate;
}
