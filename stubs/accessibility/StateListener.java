// Stand-in for customview's ExploreByTouchHelper node provider (renamed library class; only the library branches of app/location/CallbackDispatcher use it; fewest members, no job runs through it).
package accessibility;

public interface StateListener {
}
