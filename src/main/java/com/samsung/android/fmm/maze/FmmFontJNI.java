/*
 * Loads the native library fmm_ct when the class is first used and exposes four native string
 * getters through public final wrappers; only font2 passes a context argument through.
 */
package com.samsung.android.fmm.maze;

public class FmmFontJNI {
  static {
    System.loadLibrary("fmm_ct");
  }

  private native String getFont1();

  private native String getFont2(Object context);

  private native String getFont3();

  private native String getFont4();

  public final String font1() {
    return this.getFont1();
  }

  public final String font2(Object context) {
    return this.getFont2(context);
  }

  public final String font3() {
    return this.getFont3();
  }

  public final String font4() {
    return this.getFont4();
  }
}
