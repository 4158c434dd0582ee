/*
 * Time spans counted in seconds: MINUTE is 60, HOUR 3600, DAY 86400.
 */
package time;

public interface TimeUnits {
    int SECOND = 1;

    int MINUTE = SECOND * 60;

    int HOUR = MINUTE * 60;

    int DAY = HOUR * 24;
}
