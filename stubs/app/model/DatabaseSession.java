// Stand-in for play-services-measurement's local database (R8-renamed): the transaction and queue members
// that the merged upload branch uses.
package app.model;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public abstract class DatabaseSession {

    public Object storageContext;

    public abstract void beginTransaction();

    public abstract void setTransactionSuccessful();

    public abstract void endTransaction();

    public abstract void verifyThread();

    public abstract void verifyReady();

    public abstract SQLiteDatabase openDatabase();

    public abstract void requeue(ArrayList ids);
}
