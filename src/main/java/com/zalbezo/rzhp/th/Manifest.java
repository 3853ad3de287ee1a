/*
 * Declares the app's custom C2D_MESSAGE permission name as a constant.
 */
package com.zalbezo.rzhp.th;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.zalbezo.rzhp.th.permission.C2D_MESSAGE";
  }
}
