// Stand-in for play-services' Api.ApiOptions.NoOptions under its renamed name.
package api;

public final class NoApiOptions implements ApiOptions {
}
