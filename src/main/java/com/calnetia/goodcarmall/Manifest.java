/*
 * Declares the push-message permission name as a string constant for code.
 */
package com.calnetia.goodcarmall;

public final class Manifest {
  @SuppressWarnings("unused")
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.calnetia.goodcarmall.permission.JPUSH_MESSAGE";
  }
}
