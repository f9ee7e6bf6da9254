/*
 * Holds one permission name string as a constant nested in a permission class.
 */
package com.IxroLin.LeagueofLegendsItems;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.IxroLin.LeagueofLegendsItems.permission.C2D_MESSAGE";
    }
}
