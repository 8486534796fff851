// Stand-in for a play-services API scheduler (renamed library class; only the library branches of app/location/CallbackDispatcher use it; fewest members, no job runs through it).
package work;

public class Scheduler {
}
