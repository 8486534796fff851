/*
 * Holds an activity's result code and optional data Intent, and flattens them into a Parcel.
 * writeToParcel and the Parcel constructor share one layout: the code, then a presence flag, then
 * the Intent only when the flag is nonzero, so the two must change together.
 */
package activity.result;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public final class ActivityResult implements Parcelable {

   public static final Parcelable.Creator<ActivityResult> CREATOR = new android.support.v4.media.session.a_2(25);
   public final Intent data;
   public final int resultCode;

   public ActivityResult(int resultCode, Intent data) {
      this.resultCode = resultCode;
      this.data = data;
   }

   /**
    * Reads the fields in the order writeToParcel writes them, and any nonzero flag counts as
    * present, so a flag of 0 always yields null data without reading further.
    */
   public ActivityResult(Parcel parcel) {
      this.resultCode = parcel.readInt();
      boolean hasData;
      if(parcel.readInt() == 0) {
         hasData = false;
      } else {
         hasData = true;
      }

      Intent intent;
      if(hasData) {
         intent = (Intent)Intent.CREATOR.createFromParcel(parcel);
      } else {
         intent = null;
      }

      this.data = intent;
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder("ActivityResult{resultCode=");
      String resultText;
      // Maps the two standard Activity codes to names, so -1 with no data prints
      // "ActivityResult{resultCode=RESULT_OK, data=null}", while 5 prints as "resultCode=5".
      switch(this.resultCode) {
      case -1:
         resultText = "RESULT_OK";
         break;
      case 0:
         resultText = "RESULT_CANCELED";
         break;
      default:
         resultText = String.valueOf(this.resultCode);
      }

      builder.append(resultText);
      builder.append(", data=");
      builder.append(this.data);
      builder.append('}');
      return builder.toString();
   }

   @Override
   public void writeToParcel(Parcel parcel, int flags) {
      parcel.writeInt(this.resultCode);
      Intent intent = this.data;
      int hasData;
      if(intent == null) {
         hasData = 0;
      } else {
         hasData = 1;
      }

      parcel.writeInt(hasData);
      if(intent != null) {
         intent.writeToParcel(parcel, flags);
      }

   }
}
