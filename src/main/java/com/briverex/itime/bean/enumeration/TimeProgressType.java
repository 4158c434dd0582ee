/*
 * Marks int values that pick a time span for progress: today, this week, this month, this year, or
 * a custom range, numbered 0 to 4. Both retention annotations keep it at source level only.
 */
package com.briverex.itime.bean.enumeration;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlin.annotation.AnnotationRetention;

@kotlin.annotation.Retention(AnnotationRetention.SOURCE)
@Retention(RetentionPolicy.SOURCE)
public @interface TimeProgressType {
    /**
     * 今天
     */
    int TODAY = 0;

    /**
     * 这周
     */
    int WEEK = 1;

    /**
     * 这月
     */
    int MONTH = 2;

    /**
     * 这年
     */
    int YEAR = 3;

    /**
     * 自定义
     */
    int CUSTOM = 4;

    Companion COMPANION = Companion.$$INSTANCE;

    /**
     * Repeats the same five values as static constants, with one shared instance exposed as
     * COMPANION.
     */
    final class Companion {
        public static final int TODAY = 0;
        public static final int WEEK = 1;
        public static final int MONTH = 2;
        public static final int YEAR = 3;
        public static final int CUSTOM = 4;

        static final Companion $$INSTANCE = new Companion();

        private Companion() {
        }
    }
}
