// Stand-in for a font-request callback target under a renamed name (library branch of
// uta/UnknownTagDbHandler).
package callbacks;

public interface CallbackTarget {
}
