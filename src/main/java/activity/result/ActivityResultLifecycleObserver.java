/*
 * Ties one registered result key to a lifecycle. On ON_START the key's callback and contract go
 * into the registry's callbackHolders, and any results that arrived earlier are handed to the
 * callback. ON_STOP takes the holder out again, and ON_DESTROY unregisters the key entirely.
 */
package activity.result;

import registry.ActivityResultRegistry;

import android.os.Bundle;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.HashMap;

public final class ActivityResultLifecycleObserver implements LifecycleEventObserver {

   public final ActivityResultCallback callback;
   public final ActivityResultContracts.StartActivityForResult contract;
   public final ActivityResultRegistry registry;
   public final String key;

   public ActivityResultLifecycleObserver(ActivityResultRegistry registry, String key, ActivityResultCallback callback, ActivityResultContracts.StartActivityForResult contract) {
      this.registry = registry;
      this.key = key;
      this.callback = callback;
      this.contract = contract;
   }

   @Override
   public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
      boolean isStart = Lifecycle.Event.ON_START.equals(event);
      String key = this.key;
      ActivityResultRegistry registry = this.registry;
      if(isStart) {
         registry.callbackHolders.put(key, new CallbackHolder(this.callback, this.contract));
         HashMap pendingResults = registry.pendingResults;
         // Results in pendingResults are already parsed and are delivered as they are. Each entry
         // is removed before the callback runs, so a later ON_START cannot deliver the same result
         // again.
         if(pendingResults.containsKey(key)) {
            Object result = pendingResults.get(key);
            pendingResults.remove(key);
            this.callback.onActivityResult(result);
         }

         // Results restored from saved state are kept separately and are parsed by the contract
         // before delivery.
         Bundle pendingResultBundle = registry.pendingResultBundle;
         ActivityResult pendingResult = (ActivityResult)pendingResultBundle.getParcelable(key);
         if(pendingResult != null) {
            pendingResultBundle.remove(key);
            this.callback.onActivityResult(this.contract.parseResult(pendingResult.resultCode, pendingResult.data));
         }
      } else {
         // Stopping only drops the holder and returns, leaving the key registered so the next
         // ON_START can put it back. Events other than start, stop and destroy change nothing.
         if(Lifecycle.Event.ON_STOP.equals(event)) {
            registry.callbackHolders.remove(key);
            return;
         }

         if(Lifecycle.Event.ON_DESTROY.equals(event)) {
            registry.unregister(key);
         }
      }

   }
}
