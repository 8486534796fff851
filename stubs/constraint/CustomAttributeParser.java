// Stand-in for constraintlayout's ConstraintAttribute.parse under a renamed name (library branch of
// app/store/WearableStore only).
package constraint;

import android.content.Context;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;

public final class CustomAttributeParser {
    private CustomAttributeParser() {
    }

    public static void parse(Context context, XmlPullParser parser, HashMap customAttributes) {
    }
}
