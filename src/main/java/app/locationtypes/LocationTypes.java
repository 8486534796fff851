/*
 * Builds two constants once, in the static initializer: supportedTypes, an insertion-ordered set
 * of ClassId values converted from six LocationTypeConstants entries, and defaultType, converted
 * from TYPE_G, which is not among those six.
 */
package app.locationtypes;

import classid.ClassId;
import classid.ClassId2;
import constants.LocationTypeConstants;
import util.CollectionHelper;

import java.util.LinkedHashSet;

public abstract class LocationTypes {
    public static final LinkedHashSet supportedTypes;

    public static final ClassId defaultType;

    static {
        Iterable iterable = CollectionHelper.listOf(new ClassId2[]{LocationTypeConstants.TYPE_A, LocationTypeConstants.TYPE_H,
                LocationTypeConstants.TYPE_I, LocationTypeConstants.TYPE_C, LocationTypeConstants.TYPE_D, LocationTypeConstants.TYPE_F});
        LinkedHashSet destination = new LinkedHashSet<>();
        for (ClassId2 classId : (Iterable<ClassId2>) iterable) {
            // LinkedHashSet keeps listing order, so iteration yields TYPE_A's value first and
            // TYPE_F's last; constants that convert to equal ClassIds are kept once.
            destination.add(ClassId.valueOf(classId));
        }
        supportedTypes = destination;

        defaultType = ClassId.valueOf(LocationTypeConstants.TYPE_G);
    }

}
