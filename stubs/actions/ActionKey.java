// Stand-in for recyclerview's ViewHolder under its renamed name (only the library branch of
// app/store/WearableStore, the view-info store, uses it; no job runs through it).
package actions;

public class ActionKey {
}
