// Stand-in for core's AccessibilityNodeInfoCompat (renamed library class; only the library branches of app/location/CallbackDispatcher use it; fewest members, no job runs through it).
package accessibility;

public class StateDescriptor {
}
