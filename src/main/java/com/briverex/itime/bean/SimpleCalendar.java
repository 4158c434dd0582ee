/*
 * Holds a system calendar's numeric id and display name.
 */
package com.briverex.itime.bean;

/**
 * A calendar of the system calendar provider.
 */
public class SimpleCalendar {

    public int id;
    public String name;

    public SimpleCalendar(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
