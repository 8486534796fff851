package account;

import com.samsung.android.fmm.common.account.request.RequestVO;

/**
 * Ends account requests whose result has been handled.
 */
public final class AccountRequestQueue {

    private AccountRequestQueue() {
    }

    /** The request is done: its account service connection is unbound and dropped. */
    public static void complete(Object result, RequestVO request) {
        AccountManager2 accountManager = AccountManager2.instance;
        if (accountManager != null && request != null) {
            accountManager.closeServiceConnection(request);
        }
    }
}
