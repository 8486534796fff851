/*
 * Runnable that carries out one request from a connected device, chosen by action. Action 1
 * reconnects through BleController, using the retry count from the message raised by one. Action 2
 * parses a JSON command keyed by op code, performs it and sends a JSON reply back to the device
 * through BleController.sendMessage. The ring operations start a service through an explicit
 * Intent whose message text comes from string resources. Any other action value only logs.
 */
package app.mcf.task;

import android.content.Context;
import android.content.Intent;

import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.DebugLogger;

import org.json.JSONArray;
import org.json.JSONObject;

import wearable.ble.BleController;

public final class MessagingTask implements Runnable {
    public static final String KEY_DEVICE_ID = "ID";
    public static final String KEY_OP_CODE = "O";
    public static final String KEY_RESULT = "R";
    public final String deviceId;
    public final BleController handler;
    public final DebugLogger log = new DebugLogger("McfMessagingTask");
    public final JSONObject message;
    public final Context context;
    /**
     * The op codes reported in reply to OL, in this order.
     */
    public final String[] operationCodes = {"OL", "SU", "FU", "SR", "FR"};
    public final int action;

    public MessagingTask(Context context, int action, String deviceId, JSONObject message, BleController handler) {
        this.context = context;
        this.message = message;
        this.action = action;
        this.deviceId = deviceId;
        this.handler = handler;
    }

    @Override
    public final void run() {
        int taskAction = this.action;
        String logMessage = "McfMessagingTask run : " + taskAction;
        log.info(logMessage);

        JSONObject mcfMessage = this.message;
        if (taskAction == 1) {
            try {
                if (mcfMessage != null && mcfMessage.has("retry")) {
                    int retryCount = mcfMessage.getInt("retry");
                    // For example, retry 2 in the message makes connectDevice get 3; a missing key
                    // or a null message only logs an error.
                    handler.connectDevice(null, null, null, null, retryCount + 1);
                } else {
                    log.error("Retry count empty");
                }
            } catch (Exception e) {
                log.exception(e);
            }
        } else if (taskAction == 2) {
            if (mcfMessage == null) {
                log.error("Mcf Message is empty");
                return;
            }
            String targetDeviceId = this.deviceId;
            BleController bleHandler = this.handler;
            log.info("execute Message");
            JSONObject responseMessage = new JSONObject();

            try {
                // A message without O throws here, and the catch below turns that into a reply
                // with R set to N and no op code or device ID.
                String opCode = mcfMessage.getString(KEY_OP_CODE);
                // A message that already carries a result is a reply and is only logged
                if (mcfMessage.has(KEY_RESULT)) {
                    String result = mcfMessage.getString(KEY_RESULT);
                    log.info(opCode + " Result : " + result);
                } else {
                    String deviceIdFromMsg = mcfMessage.getString(KEY_DEVICE_ID);
                    // The reply echoes the op code and device ID from the message, but it is sent
                    // to the deviceId given to the constructor.
                    responseMessage.put(KEY_OP_CODE, opCode);
                    responseMessage.put(KEY_DEVICE_ID, deviceIdFromMsg);
                    log.info("Mcf operation : " + opCode);

                    switch (opCode) {
                        case "OL":
                            // For {"O":"OL","ID":"x"} the reply becomes
                            // {"O":"OL","ID":"x","OL":["OL","SU","FU","SR","FR"],"R":"Y"}.
                            JSONArray operations = new JSONArray();
                            for (String code : operationCodes) {
                                operations.put(code);
                            }
                            responseMessage.put("OL", operations);
                            responseMessage.put(KEY_RESULT, "Y");
                            break;
                        case "SR":
                            // SR passes 1 to start ringing and FR passes 2. If sendRingCommand
                            // throws, R is never set to Y and the catch below answers with N.
                            sendRingCommand(1);
                            responseMessage.put(KEY_RESULT, "Y");
                            break;
                        case "FR":
                            sendRingCommand(2);
                            responseMessage.put(KEY_RESULT, "Y");
                            break;
                        case "SU":
                            bleHandler.shutdown();
                            responseMessage.put(KEY_RESULT, "Y");
                            break;
                        case "FU":
                            bleHandler.cancelPendingRequests();
                            responseMessage.put(KEY_RESULT, "Y");
                            break;
                        default:
                            log.error("Unknown action : " + opCode);
                            // An unknown op code still gets a reply, with R set to N.
                            responseMessage.put(KEY_RESULT, "N");
                            break;
                    }
                    bleHandler.sendMessage(targetDeviceId, responseMessage);
                }
            } catch (Exception e) {
                log.exception(e);
                try {
                    // This overwrites any R already placed before the failure, so the reply sent
                    // from here carries N.
                    responseMessage.put(KEY_RESULT, "N");
                    bleHandler.sendMessage(targetDeviceId, responseMessage);
                } catch (Exception ex) {
                    log.exception(ex);
                }
            }
        }
    }

    public final void sendRingCommand(int command) {
        DebugLogger debugLogger = this.log;
        JSONObject msg = this.message;
        Context ctx = this.context;
        // The default text is one of two string resources, chosen by DeviceUtil.useAlternateText.
        // This lookup sits outside the try, so a failure here leaves this method unwrapped and is
        // caught by run.
        String defaultMsg = ctx.getString(DeviceUtil.useAlternateText() ? 2131821204 : 2131820998);

        try {
            // When S equals SF in any letter case, the text is instead built by String.format from
            // one of two resources, with a further resource as its argument.
            if (msg.has("S") && msg.getString("S").equalsIgnoreCase("SF")) {
                String deviceName = ctx.getString(2131821019);
                defaultMsg = String.format(ctx.getString(DeviceUtil.useAlternateText() ? 2131821015 : 2131821014), deviceName);
            }

            debugLogger.info("executeRingOperation");

            Intent serviceIntent = new Intent();
            serviceIntent.setClassName("com.samsung.android.fmm", "com.samsung.android.fmm.operation.mobile.DSMRingMyMobileService");
            serviceIntent.putExtra("message", defaultMsg);
            String status = "stop";
            // Command 1 sends status start; any other value, such as 2 from FR, sends stop.
            serviceIntent.putExtra("status", command == 1 ? "start" : status);
            serviceIntent.putExtra("mcfDevice", deviceId);
            ctx.startService(serviceIntent);

        } catch (Exception ex) {
            debugLogger.exception(ex);
            // The exception is logged and rethrown wrapped, so the catch in run can answer with N.
            throw new RuntimeException(ex);
        }
    }
}
