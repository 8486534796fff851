// Stand-in for an androidx.activity result contract type under a renamed package (merged
// activity.result.ActivityResultLauncherImpl casts its contract to it); no member is used.
package contract;

public interface ActivityResultContractInput {
}
