// Stand-in for androidx.core's NotificationCompat.BigTextStyle under its R8 name D.i: the big text (b).
package D;

public class i {

    public CharSequence b;
}
