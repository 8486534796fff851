// Stand-in for play-services-cloudmessaging's Rpc retry continuation under its R8 name (merged into the tag
// package) (firebase is not served; only the library branch of com/samsung/android/fme/plugin/LbaPluginManager uses it; fewest members, no job runs through it).
package com.samsung.android.fme.uta;

public class j_2 {
    public j_2(Object rpc, int kind, android.os.Bundle bundle) {
    }
}
