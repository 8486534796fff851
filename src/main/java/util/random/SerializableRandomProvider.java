/*
 * A serializable provider type with no members of its own beyond RandomHolder.
 */
package util.random;

import java.io.Serializable;

public final class SerializableRandomProvider extends RandomHolder implements Serializable {
}
