/*
 * Pairs a result callback with the contract that parses results for it; the lifecycle observer
 * stores one per key in the registry's callbackHolders.
 */
package activity.result;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.contract.ActivityResultContract;

public final class CallbackHolder {

   public final ActivityResultCallback callback;
   public final ActivityResultContract contract;

   public CallbackHolder(ActivityResultCallback callback, ActivityResultContract contract) {
      this.callback = callback;
      this.contract = contract;
   }
}
