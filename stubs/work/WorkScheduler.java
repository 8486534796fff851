// Stand-in for a work scheduler with its serial executor (renamed library class; only the library branches of wiring's merged app/receiver runnables use it; fewest members, no job runs through it).
package work;

public class WorkScheduler {
    public Object executor;
}
