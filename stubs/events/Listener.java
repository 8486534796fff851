// Stand-in for a renamed library listener type (analytics/EmptyListener implements it; no members).
package events;

public interface Listener {
}
