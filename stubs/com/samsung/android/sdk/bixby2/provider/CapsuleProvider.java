// Stand-in for the voice assistant SDK's CapsuleProvider: only its initialization wait lock (h) and the
// flag that it was released (f), which the application sets once it is created.
package com.samsung.android.sdk.bixby2.provider;

public class CapsuleProvider {

    public static final Object h = new Object();
    public static boolean f;
}
