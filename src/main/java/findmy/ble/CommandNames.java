/*
 * Maps an integer command code to a short text label through a switch; any code without a case,
 * such as 5 through 8 or a negative value, yields "unknown".
 */
package findmy.ble;

public interface CommandNames {
    static String typeName(int cmd) {
        String name;
        switch(cmd) {
        case 1: name = "loc"; break;
        case 2: name = "loc/improve"; break;
        case 3: name = "loc/last"; break;
        case 4: name = "sim"; break;
        case 9: name = "track"; break;
        case 10: name = "unlock"; break;
        case 11: name = "remotecontrol"; break;
        case 12: name = "ring"; break;
        case 13: name = "dvcNameUpdate"; break;
        case 14: name = "wearableNameUpdate"; break;
        case 15: name = "setAsLost"; break;
        case 16: name = "userVerifyResult"; break;
        // Unmapped codes return early here instead of assigning name.
        default: {
            return "unknown";
        }
        }
        return name;
    }
}
