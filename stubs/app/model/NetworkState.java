// Stand-in for play-services-measurement's network monitor (R8-renamed): connectivity, and its number check.
package app.model;

import java.math.BigDecimal;

public abstract class NetworkState {

    public abstract boolean isConnected();

    /** Whether the text is a decimal number. */
    public static boolean isNumeric(String text) {
        if (text == null) {
            return false;
        }
        try {
            new BigDecimal(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
