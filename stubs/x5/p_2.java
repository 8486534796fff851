// Stand-in for kotlin-reflect's deserialization context under its R8 name x5.p_2 (kotlin-reflect is served, but the merged code needs this R8 shape):
// only the type that app/functional/TriFunction names.
package x5;

public class p_2 {
}
