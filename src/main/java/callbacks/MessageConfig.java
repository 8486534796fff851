package callbacks;

/**
 * The caster (messaging) callback config that McfManager holds and hands to the plugin; the plugin
 * keeps one messaging client per config (LbaPluginManager.getCaster finds it by this instance,
 * through the client's CallbackStub target).
 */
public final class MessageConfig {
    public final int kind;

    public MessageConfig(int kind) {
        this.kind = kind;
    }
}
