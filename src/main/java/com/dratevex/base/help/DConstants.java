/*
 * Holds no fields or methods, so it supplies no constants to the rest of the code.
 */
package com.dratevex.base.help;

public class DConstants {
}
