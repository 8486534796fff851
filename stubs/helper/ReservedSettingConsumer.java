// Stand-in for a kotlin KClass (renamed library class; only the library branches of wiring's merged classes use it; fewest members, no job runs through it).
package helper;

public interface ReservedSettingConsumer {
    String getName();
}
