/*
 * Declares an empty interface with no methods, usable only as a type.
 */
package com.dratevex.base;

public interface SActionBar{
}
