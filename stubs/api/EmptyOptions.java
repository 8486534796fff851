// Stand-in for play-services' Api.ApiOptions.NoOptions singleton under a second renamed name.
package api;

public final class EmptyOptions implements ApiOptions {
    public static final EmptyOptions INSTANCE = new EmptyOptions();
}
