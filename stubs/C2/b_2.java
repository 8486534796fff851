// Stand-in for firebase-common's UserAgentPublisher under its R8 name (firebase is not served; only the library branch of com/samsung/android/fme/plugin/LbaPluginManager uses it; fewest members, no job runs through it).
package C2;

public interface b_2 {
    // getUserAgent
    String a();
}
