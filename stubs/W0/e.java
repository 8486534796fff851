// Stand-in for play-services-cloudmessaging's result continuation under its R8 name (firebase is not served; only the library branch of com/samsung/android/fme/plugin/LbaPluginManager uses it; fewest members, no job runs through it).
package W0;

public class e {
    public static final e b = new e();
}
