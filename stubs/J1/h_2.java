// Stand-in for play-services' ListenerHolder.Notifier under its R8 name (library not served or member not public; only the library branches of wiring's merged classes use it; fewest members, no job runs through it).
package J1;

import app.location.CallbackDispatcher;

public interface h_2 {
    void i(CallbackDispatcher listener);
}
