package handler;

import account.AccountManager2;
import app.dm.DomainUtil;
import app.json.JsonBuilder;
import app.push.NoOpRegisterCallback;
import fmm.server.LegacyServerClient;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.samsung.android.fmm.common.account.AccountVO;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.vo.MessageVO;
import com.samsung.android.fmm.push.vo.DeliveryReportVO;

/**
 * FmmService's handler for PUSH_DELIVERY_REPORT: tells the message gateway that a push message
 * ("push_vo") was received and handled. The request is signed like the MG registration (raw
 * certificate 2131755008); its answer is not used.
 */
public final class DeliveryHandler implements Handler.Callback {

    /** Error code of a message delivered and handled. */
    public static final String DELIVERED = "RCV-0000";

    public FmmLogger logger;
    public Context context;

    @Override
    public boolean handleMessage(Message message) {
        String action = message.getData().getString("FMM_EVENT_ACTION");
        if (!"PUSH_DELIVERY_REPORT".equals(action)) {
            this.logger.debug("FmmDeliveryHandler : Unknown action " + action);
            return false;
        }
        MessageVO vo = (MessageVO) message.getData().getSerializable("push_vo");
        if (vo == null) {
            this.logger.warn("push_vo is null in PUSH_DELIVERY_REPORT");
            return true;
        }
        sendDeliveryReport(vo);
        return true;
    }

    public void sendDeliveryReport(MessageVO vo) {
        try {
            AccountVO accountVO = AccountManager2.getInstance(this.context).getAccountInfo();
            DeliveryReportVO report = new DeliveryReportVO();
            report.setMessageId(vo.getMsgId());
            report.setDeviceId(accountVO != null ? accountVO.getDeviceId() : vo.getDeviceId());
            report.setPushType(vo.getType());
            report.setErrorCode(vo.getErrorCode() != null ? vo.getErrorCode() : DELIVERED);
            this.logger.debug("sendDeliveryReport : " + report);
            JsonBuilder jsonBuilder = new JsonBuilder();
            jsonBuilder.serializeNulls = true;
            String body = jsonBuilder.build().toJson(report);
            String mgDomain = DomainUtil.getMgDomain(this.context, accountVO != null ? accountVO.getServerUrl() : null);
            LegacyServerClient client = new LegacyServerClient(this.context, this.logger, 2131755008, 1);
            client.sendRequest("https://" + mgDomain + "/v2/smg/messaging/push/deliveryreport.json", body, new NoOpRegisterCallback(23));
        } catch (Exception e) {
            this.logger.logException(e);
        }
    }
}
