// Stand-in for play-services-measurement's local store owner (renamed library class; only the mode-2 library branch of db/helpers/LocalStoreDbHelper uses it; fewest members, no job runs through it).
package measurement;

public class AppMeasurementHolder {
    public Object service;
}
