// Stand-in for a dagger/firebase context module under the renamed name that merged library branches read:
// the application context.
package di.scope;

public class ContextHolder {

    public Object context;
}
