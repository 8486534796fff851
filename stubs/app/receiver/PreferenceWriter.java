// Stand-in for firebase's SharedPreferencesQueue (and the component container its factories take) (renamed library class; only the library branches of wiring's merged app/receiver runnables use it; fewest members, no job runs through it).
package app.receiver;

public class PreferenceWriter {
    public Object values;
    public Object preferences;
    public Object key;
    public Object separator;
}
