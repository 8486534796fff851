/*
 * One PhoneStateListener subclass serves two services, with kind choosing the behavior. Kind 0
 * reacts to call state for the ring service, and kind 1 reacts to service state for the lock
 * message service. Any other callback and kind pairing runs only the base implementation, so kind
 * 0 ignores service-state changes and kind 1 ignores call-state changes. The owner must be the
 * service type its kind expects.
 */
package app.fold;

import android.app.Service;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;

import validation.FmmRecipientValidator;

import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.message.FmmLockMessageService;
import com.samsung.android.fmm.operation.mobile.DSMRingMyMobileService;

public final class PhoneEventListener extends PhoneStateListener {

    public final int kind;
    public final Service owner;

    public PhoneEventListener(Service owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        switch (kind) {
            case 0:
                super.onCallStateChanged(state, incomingNumber);
                // owner is cast to the ring service, so a kind 0 listener built with another
                // Service throws on its first call-state event.
                DSMRingMyMobileService service = (DSMRingMyMobileService) owner;
                service.logger.info("state : " + state + ", " + incomingNumber + " , isPlaying : " + android.support.v4.media.session.b_2.ringPlaying);
                FmmLogger logger = service.logger;
                // States 1 and 2 are CALL_STATE_RINGING and CALL_STATE_OFFHOOK, which ask the ring
                // to stop. State 0, CALL_STATE_IDLE, restarts the ring thread only while b_2.ringPlaying is
                // set.
                if (state == 1 || state == 2) {
                    logger.debug("call's ring sound is ringing or in calll.");
                    service.stopRequested = true;
                } else if (state == 0) {
                    logger.debug("Phone is in idle.");
                    if (android.support.v4.media.session.b_2.ringPlaying) service.startRingThread();
                }
                return;
            default:
                super.onCallStateChanged(state, incomingNumber);
        }
    }

    @Override
    public void onServiceStateChanged(ServiceState serviceState) {
        switch (kind) {
            case 1:
                super.onServiceStateChanged(serviceState);
                FmmLockMessageService service = (FmmLockMessageService) owner;
                service.logger.info("onServiceStateChanged = " +  serviceState.getState());
                // Only STATE_IN_SERVICE sends the lock SMS, and only when the recipient is set and
                // passes validation. Every in-service callback sends again, so repeated in-service
                // events repeat the message.
                if (serviceState.getState() == ServiceState.STATE_IN_SERVICE) {
                    service.logger.info("PCW LOCK. Send Lock message.");
                    if (service.recipient != null && FmmRecipientValidator.isValid(service.recipient))
                        service.sendMultipartSms(service.recipient, service.message);
                    else service.logger.info("PCW LOCK Recipient is invalidate");
                }
                return;
            default:
                super.onServiceStateChanged(serviceState);
        }
    }
}
