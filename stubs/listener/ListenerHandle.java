// Stand-in for play-services' ListenerHolder under a renamed name.
package listener;

public class ListenerHandle {
}
