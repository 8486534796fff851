// Stand-in for the connection state of a bound MCF service (renamed): the service binder and the handler
// that is told about connection changes.
package app.metadata;

public class ServiceHolder {

    public Object service;
    public Object handler;
}
