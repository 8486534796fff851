/*
 * Binder interface exposing a wrapped service object and an integer version.
 */
package app.service;

import android.os.IInterface;

import com.google.android.gms.dynamic.ObjectWrapper;

public interface ServiceInterface
extends IInterface
{
    ObjectWrapper getService();

    int getVersion();

}
