package app.service;

import android.os.IInterface;

import app.dynamic.ObjectWrapper;

/**
 * Binder interface exposing a wrapped service object and its version.
 */
public interface ServiceInterface
extends IInterface
{
    ObjectWrapper getService();

    int getVersion();

}
