// Stand-in for androidx.activity's ActivityResultCallback under the renamed package that merged classes
// implement: receives a result.
package activity.result;

public interface ActivityResultCallback {

    void onActivityResult(Object result);
}
