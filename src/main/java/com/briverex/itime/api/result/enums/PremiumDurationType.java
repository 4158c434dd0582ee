/*
 * Lists the lengths a premium plan can run for and maps each to a Joda period through toPeriod.
 * PERMANENT is expressed as sixty years.
 */
package com.briverex.itime.api.result.enums;

import org.joda.time.Months;
import org.joda.time.ReadablePeriod;
import org.joda.time.Years;

public enum PremiumDurationType {

    PERMANENT,
    YEARLY,
    MONTHLY,
    THREE_YEAR,
    FIVE_YEAR,
    QUARTER,
    HALF_YEAR,

    ;

    /**
     * Sub-year lengths come back as Months and the rest as Years. When added to a date, they
     * follow the calendar rather than a fixed number of days.
     */
    public ReadablePeriod toPeriod() {
        switch (this) {
            case HALF_YEAR:
                return Months.months(6);
            case THREE_YEAR:
                return Years.THREE;
            case MONTHLY:
                return Months.ONE;
            case QUARTER:
                return Months.months(3);
            case FIVE_YEAR:
                return Years.years(5);
            case PERMANENT:
                return Years.years(60);
            case YEARLY:
                return Years.ONE;
            default:
                // Reached only if a constant has no case above; a new constant added without one
                // throws here.
                throw new IllegalStateException("Unexpected value: " + this);
        }
    }
}
