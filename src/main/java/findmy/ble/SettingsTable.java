/*
 * A Hashtable subtype that adds no members, only a distinct type.
 */
package findmy.ble;

import java.util.Hashtable;

public final class SettingsTable extends Hashtable {
}
