/*
 * Holds one mutable shared flag and two fixed flag values.
 */
package com.pelmemex.finance.ui.user.current;

public class Flag {
    public static int CURRENTPROJECTFLAG = 0;

    public static final  int CURRENT_FLAG_1000 = 1000;

    public static final  int CURRENT_FLAG_2000 = 2000;
}
