// Stand-in for a volley request owner under its renamed name (only the library branch of
// app/store/WearableStore uses it): the logger its error listener writes to.
package network;

public class RequestHandler {
    public Object logger;
}
