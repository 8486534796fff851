// Stand-in for javax.inject.Provider under its R8 name E4.a_2 (dagger's provider, used by the merged
// component wiring): gives an instance.
package E4;

public interface a_2 {

    Object get();
}
