/*
 * Defines DEFAULT_FLAG as zero; loading the class also constructs an FmmLogger.
 */
package com.samsung.android.fmm.common.util;

public abstract class Constants {
  public static final int DEFAULT_FLAG = 0x0;

  static {
    new FmmLogger("RSAUtils");
  }
}
