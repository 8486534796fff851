// Stand-in for a play-services API handler (R8-renamed) that a merged constructor takes; no member is used.
package mcf.api;

public class ApiHandler {
}
