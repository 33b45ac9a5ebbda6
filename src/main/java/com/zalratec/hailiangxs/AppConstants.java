/*
 * Holds one shared integer constant, DEFAULT_MODE, equal to zero.
 */
package com.zalratec.hailiangxs;

public class AppConstants {
    public static final int DEFAULT_MODE = 0;

}
