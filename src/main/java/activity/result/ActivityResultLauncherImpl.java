/*
 * Starts an activity for a result through a shared registry under a fixed key. launch2 looks up
 * the request code the registry holds for the key, marks the key as launched, and hands the code,
 * contract and input to registry.dispatchLaunch. unregister hands the key back to the registry.
 */
package activity.result;

import registry.ActivityResultRegistry;

import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;

import java.util.HashMap;

public final class ActivityResultLauncherImpl extends ReservedSettingConsumer {

   public final ActivityResultContract contract;
   public final ActivityResultRegistry registry;
   public final String key;
   // selects how the contract is handed to the registry
   public final int launcherType;

   public ActivityResultLauncherImpl(ActivityResultRegistry registry, String key, ActivityResultContract contract, int launcherType) {
      this.launcherType = launcherType;
      this.registry = registry;
      this.key = key;
      this.contract = contract;
   }

   @Override
   public final void launch2(Intent input) {
      // Both branches do the same thing; they differ only in how the contract is typed. Type 0
      // requires the contract to be a StartActivityForResult, otherwise the cast throws
      // ClassCastException.
      switch(this.launcherType) {
      case 0: {
         ActivityResultRegistry registry = this.registry;
         // A missing entry ends in IllegalStateException below instead of a launch, so the key
         // must be registered in the registry before launch2 is called.
         HashMap keyToRequestCode = registry.keyToRequestCode;
         String key = this.key;
         Integer requestCode = (Integer)keyToRequestCode.get(key);
         ActivityResultContracts.StartActivityForResult contract = (ActivityResultContracts.StartActivityForResult)this.contract;
         if(requestCode != null) {
            // The key is marked as launched before dispatching; the catch takes the mark back out
            // and rethrows the same exception, so a launch that throws leaves no launched mark for
            // this key.
            registry.launchedKeys.add(key);

            try {
               registry.dispatchLaunch(requestCode.intValue(), contract, input);
               return;
            } catch (Exception e) {
               registry.launchedKeys.remove(key);
               throw e;
            }
         } else {
            StringBuilder message = new StringBuilder("Attempting to launch an unregistered ActivityResultLauncher with contract ");
            message.append(contract);
            message.append(" and input ");
            message.append(input);
            message.append(". You must ensure the ActivityResultLauncher is registered before calling launch().");
            throw new IllegalStateException(message.toString());
         }
      }
      // Any launcherType other than 0 lands here and passes the contract on as the generic type,
      // with no cast.
      default: {
         ActivityResultRegistry registry = this.registry;
         HashMap keyToRequestCode = registry.keyToRequestCode;
         String key = this.key;
         Integer requestCode = (Integer)keyToRequestCode.get(key);
         ActivityResultContract contract = this.contract;
         if(requestCode != null) {
            registry.launchedKeys.add(key);

            try {
               registry.dispatchLaunch(requestCode.intValue(), contract, input);
               return;
            } catch (Exception e) {
               registry.launchedKeys.remove(key);
               throw e;
            }
         } else {
            StringBuilder message = new StringBuilder("Attempting to launch an unregistered ActivityResultLauncher with contract ");
            message.append(contract);
            message.append(" and input ");
            message.append(input);
            message.append(". You must ensure the ActivityResultLauncher is registered before calling launch().");
            throw new IllegalStateException(message.toString());
         }
      }
      }
   }

   @Override
   public ActivityResultContract getContract() {
      return this.contract;
   }

   @Override
   public void unregister() {
      // Only the key is passed, so the registry decides what to release for it.
      this.registry.unregister(this.key);
   }
}
