package app.config.listeners;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Accepts an edit only when the existing text followed by the new characters parses to a number
 * between 1 and max inclusive. Returning "" rejects the edit and null keeps it. With max "300",
 * "25" plus "0" gives 250 and passes, while "30" plus "1" gives 301 and is rejected.
 */
public final class RangeInputFilter implements InputFilter {
   public final int minValue;
   public final int maxValue;

   public RangeInputFilter(String max) {
      this.minValue = Integer.parseInt("1");
      this.maxValue = Integer.parseInt(max);
   }

   @Override
   public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
      try {
         label28: {
            int input = Integer.parseInt(dest.toString() + source.toString());
            int min = this.minValue;
            int max = this.maxValue;
            // When max is not above the minimum, the range is checked with the bounds swapped.
            if (max > min) {
               if (input >= min && input <= max) {
                  return null;
               }
            } else if (input >= max && input <= min) {
               return null;
            }
         }

         return "";
      } catch (NumberFormatException e) {
         return "";
      }
   }
}
