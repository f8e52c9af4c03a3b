/*
 * Exposes one permission name as a string constant inside a nested permission class.
 */
package com.fenlara.lib;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.bravofly.guide.valencia.permission.C2D_MESSAGE";
  }
}
