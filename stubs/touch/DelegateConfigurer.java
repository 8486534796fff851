// Stand-in for the vendor SESL touch-delegate configurer (renamed library class; only the library branches of app/receiver/ActionRunnable use it; fewest members, no job runs through it).
package touch;

public interface DelegateConfigurer {
    void accept(TouchDelegateGroup group);
}
