/*
 * Abstract per-caller session tied to a BaseBleConnection; it starts connected and not closed.
 * Subclasses deliver results and report whether they are active. unregister clears the connected
 * flag and then removes the session from the connection's session collection.
 */
package app.service;

import android.os.Bundle;

import app.common.ParcelableRequest;

public abstract class ClientSession
{

    public final BaseBleConnection owner;

    public final BaseBleConnection client;

    public Boolean connected;

    public boolean closed ;

    public final int sessionId;

    public final Bundle extras;

    public ClientSession(BaseBleConnection owner, int callerId, Bundle connectionExtras)
    {
        this.owner = owner;
        // client is always the same connection object as owner.
        this.client = this.owner;
        this.connected = Boolean.TRUE;
        this.closed = false;
        this.sessionId = callerId;
        this.extras = connectionExtras;

    }

    public abstract void onResult(ParcelableRequest paramParcelableRequest);


    public abstract boolean isActive();

    public final void unregister()
    {
        // connected becomes null, not FALSE, under the session's own lock; removal then happens
        // under the collection's lock, so the two locks are never held at the same time.
        synchronized (this)
        {
            this.connected = null;
        }
        synchronized (this.client.sessions)
        {
            this.client.sessions.remove(this);
            return;
        }
    }
}
