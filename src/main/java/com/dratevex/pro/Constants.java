/*
 * Static settings: the database file name and two feature switches, one final and one changeable
 * at run time.
 */
package com.dratevex.pro;

public class Constants {
    public static final String DB = "history.sqlite";
    public static final boolean enableXun = false;
    public static boolean enableShanbei = true;
}
