package app.config.listeners;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Accepts an edit only when the text that the edit would produce parses to a number
 * between 1 and max inclusive, or empties the field. Returning "" rejects the edit and null keeps
 * it. With max "300", "25" plus "0" gives 250 and passes, while "30" plus "1" gives 301 and is
 * rejected.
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
            String text = dest.toString();
            String edited = text.substring(0, dstart) + source.subSequence(start, end) + text.substring(dend);
            // Emptying the field is kept, so that a new number can be typed.
            if (edited.isEmpty()) {
               return null;
            }
            int input = Integer.parseInt(edited);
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
