// Stand-in for dagger's DoubleCheck under its R8 name (dagger is served, but the merged wiring in FmmDeviceInfo.initialize hands it objects that are no Provider, such as i1_2 and the datatransport factory stand-ins; no job runs through it).
package K0;

public final class a_2 {
    private a_2() {
    }

    public static javax.inject.Provider a(Object provider) {
        return null;
    }
}
