/*
 * Holds the package-scoped C2D_MESSAGE permission name as a constant.
 */
package com.galvavik.aikidoma;

public final class Manifest {
  public static final class permission {
    public static final java.lang.String C2D_MESSAGE = "com.galvavik.aikidoma.permission.C2D_MESSAGE";
  }
}
