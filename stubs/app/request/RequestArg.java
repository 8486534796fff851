// Stand-in for play-services' Feature under the renamed name that the merged
// app.sheet.SheetSettleScheduler (task API call builder branch) takes as an array; no member is used.
package app.request;

public class RequestArg {
}
