// Stand-in accessor for the sheet view that material's sheet behaviours keep (R8 fields U and p in the
// merged app.sheet.SheetSettleScheduler): the bottom sheet's package field, the side sheet's by reflection.
package com.google.android.material.bottomsheet;

import com.google.android.material.sidesheet.SideSheetBehavior;

import java.lang.ref.Reference;
import java.lang.reflect.Field;

public final class SheetViews {

    private SheetViews() {
    }

    public static Reference bottom(BottomSheetBehavior behavior) {
        return behavior.viewRef;
    }

    public static Reference side(SideSheetBehavior behavior) {
        try {
            Field field = SideSheetBehavior.class.getDeclaredField("viewRef");
            field.setAccessible(true);
            return (Reference) field.get(behavior);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
