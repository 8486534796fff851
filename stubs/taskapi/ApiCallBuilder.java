// Stand-in for play-services' TaskApiCall.Builder under its renamed name: the call to run and its
// method key; build() gives the call a client executes.
package taskapi;

public final class ApiCallBuilder {
    public Object executor;
    public int methodKey;

    public static ApiCallBuilder create() {
        return new ApiCallBuilder();
    }

    public ApiCallBuilder build() {
        return this;
    }
}
