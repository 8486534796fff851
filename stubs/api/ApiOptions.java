// Stand-in for play-services' Api.ApiOptions under its renamed name.
package api;

public interface ApiOptions {
    NoApiOptions NONE = new NoApiOptions();
}
