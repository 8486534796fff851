/*
 * Maps an integer request kind to a new FindTask subclass, wired with the caller's listener or
 * operation. Most kinds build a TypedLocationRequest that differs only in its int argument, while
 * the rest build dedicated request classes. Some requests take their listener through the
 * constructor and others through a public field. Those fields are set right after construction, so
 * the request is complete before createTask returns.
 */
package app.location.task;

import android.content.Context;

import app.location.LocationListener;

import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.vo.OperationVO;

public abstract class FindTaskFactory {

    public static final FmmLogger LOG = new FmmLogger("FindTaskFactory");

    /**
     * Kind classFlag - 1 selects the new FindTask (callers number the kinds from 1). param must be a
     * LocationListener for every kind except 1, which takes an OperationVO. Returns null for
     * unmapped kinds, or when construction throws, such as a ClassCastException from a wrong param
     * type; the exception is logged, not rethrown.
     */
    public static FindTask createTask(int classFlag, Context context, Object param) {
        try {
            // Subtracting 1 sends kind 1 to case 0. Kind 0, negative kinds and kinds above 15 fall
            // to default and yield null.
            switch (classFlag - 1) {
                case 0:
                    return new LbaLocationRequest(context, (LocationListener) param);

                // Kind 3 puts the listener in the public listener field, which
                // LastLocationRequest.getRequest returns.
                case 2: {
                    // LastLocationRequest
                    LocationListener listener = (LocationListener) param;
                    LastLocationRequest request = new LastLocationRequest(context);
                    request.listener = listener;
                    return request;
                }

                // Kind 15 passes nlpOnly false, so getPriority gives 3; kind 13 below passes true
                // and gets 2.
                case 14:
                    // NlpOnlyRequest
                    return new NlpOnlyRequest(context, (LocationListener) param, false);

                case 12:
                    // NlpOnlyRequest
                    return new NlpOnlyRequest(context, (LocationListener) param, true);

                // Example: kind 5 reaches case 4 and yields a TypedLocationRequest built with 6,
                // with the listener in its request field.
                case 4: {
                    LocationListener listener = (LocationListener) param;
                    TypedLocationRequest request = new TypedLocationRequest(context, 6);
                    request.request = listener;
                    return request;
                }

                // Kind 7 builds a ConnectedWearableLocRequest.
                case 6: {
                    // ConnectedWearableLocRequest
                    LocationListener listener = (LocationListener) param;
                    ConnectedWearableLocRequest request = new ConnectedWearableLocRequest(context);
                    request.request = listener;
                    // requested is cleared before the request is handed out.
                    request.requested = false;
                    return request;
                }

                case 5: {
                    LocationListener listener = (LocationListener) param;
                    TypedLocationRequest request = new TypedLocationRequest(context, 0);
                    request.request = listener;
                    return request;
                }

                // Kinds 4 and 14 (cases 3 and 13) both use the listener-taking constructor with 2,
                // so they produce equivalent requests.
                case 3:
                    return new TypedLocationRequest(context, (LocationListener) param, 2);

                case 13:
                    return new TypedLocationRequest(context, (LocationListener) param, 2);

                case 7: {
                    LocationListener listener = (LocationListener) param;
                    TypedLocationRequest request = new TypedLocationRequest(context, 5);
                    request.request = listener;
                    return request;
                }

                case 11: {
                    LocationListener listener = (LocationListener) param;
                    TypedLocationRequest request = new TypedLocationRequest(context, 3);
                    request.request = listener;
                    return request;
                }

                case 9:
                    return new TypedLocationRequest(context, (LocationListener) param, 1);

                case 8: {
                    LocationListener listener = (LocationListener) param;
                    TypedLocationRequest request = new TypedLocationRequest(context, 4);
                    request.request = listener;
                    return request;
                }

                // Kind 2 is the only kind whose param must be an OperationVO. Its log and
                // operation are set here because the OnDemandLocationRequest constructor does not
                // set them, and onStart and its result listener read them.
                case 1: {
                    // OnDemandLocationRequest
                    OperationVO operation = (OperationVO) param;
                    OnDemandLocationRequest request = new OnDemandLocationRequest(context);
                    request.log = new FmmLogger("OnDemandRequest");
                    request.operation = operation;
                    return request;
                }

                case 10: {
                    LocationListener listener = (LocationListener) param;
                    TypedLocationRequest request = new TypedLocationRequest(context, 7);
                    request.request = listener;
                    return request;
                }

                default:
                    break;
            }
        } catch (Exception e) {
            // Unknown kinds and failed construction end the same way, so a null return does not
            // tell the two apart.
            LOG.logException(e);
        }

        return null;
    }

}
