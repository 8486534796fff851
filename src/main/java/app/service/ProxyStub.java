/*
 * Abstract stub base joining AbstractRpcStub with RemoteService; NONE is the constant zero.
 */
package app.service;

import app.rpc.stub.AbstractRpcStub;

public abstract class ProxyStub
        extends AbstractRpcStub
        implements RemoteService
{

    public static final int NONE;
    static {
        NONE = 0;
    }


}
