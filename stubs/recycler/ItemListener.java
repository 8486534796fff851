// Stand-in for recyclerview's ViewInfoStore.ProcessCallback (renamed library class; only the library branches of app/location/CallbackDispatcher use it; fewest members, no job runs through it).
package recycler;

public interface ItemListener {
}
