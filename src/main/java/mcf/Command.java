package mcf;

import app.mcf.DeviceInfo;
import app.message.McfMessage;

/**
 * A message sent to a device through the MCF messaging server and kept in McfManager's pending
 * list until the device answers; a failed one is sent again (retryCount counts the resends).
 */
public final class Command {
    public final DeviceInfo target;
    public final McfMessage message;
    public int retryCount;

    public Command(DeviceInfo target, McfMessage message) {
        this.target = target;
        this.message = message;
    }
}
