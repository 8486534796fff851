/*
 * HttpException that can be built only from a Response.
 */
package app.http;

public final class ServerException extends HttpException {
    public ServerException(Response response) {
        super(response);
    }
}
