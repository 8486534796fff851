/*
 * Serves two roles, chosen by the constructor. As the account singleton it stores the account
 * record as JSON in preferences, binds one service connection per request and routes the results.
 * As an animation set it starts and cancels a list of animation targets. Both roles share the
 * fields, so context, monitorTimer and logger hold different types in each, and every method casts
 * them to its own role's type. In the account role, a request method creates an
 * AccountRequestHandler, keeps its connection in the map keyed by the RequestVO, and binds the
 * service. The result returns through handleResponse, which either saves the record and advances
 * the service or unbinds the connection.
 */
package account;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.BaseInterpolator;

import animation.AnimationTarget;
import animator.AnimationListener;

import com.samsung.android.fmm.common.account.AccountVO;
import com.samsung.android.fmm.common.account.request.RequestType;
import com.samsung.android.fmm.common.account.request.RequestVO;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmSettingUtil;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.AppLauncher;
import com.samsung.android.fmm.common.util.PrefUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;

import app.json.JsonBuilder;
import app.fold.DispatchTask;

public final class AccountManager2 {

    // 싱글턴 인스턴스
    public static AccountManager2 instance;

    // 컨텍스트 (애니메이션 세트로 쓰일 때는 인터폴레이터)
    public Object context;
    // 타이머 (애니메이션 세트로 쓰일 때는 리스너)
    public Object monitorTimer;
    // 모니터링 여부
    public boolean running;

    // 리퀘스트별 연결 정보 저장소
    public Object connections;
    // 로거 (애니메이션 세트로 쓰일 때는 애니메이션 대상 리스트)
    public final Serializable logger;

    // 타임아웃 간격
    public long monitorInterval = -1L;

    // 애니메이션 세트용 생성자
    public AccountManager2() {

        // startMonitoring hands this listener to each target only when connections is non-null.
        // This constructor leaves connections and context null, running false and monitorInterval
        // at -1.
        Object listener = new AnimationListener(this);
        this.monitorTimer = listener;

        this.logger = new ArrayList<>();
    }

    // 생성자
    public AccountManager2(Context context) {

        // 로거 초기화
        this.logger = new FmmLogger("AccountManager");

        // 기본 타임아웃 설정
        this.monitorInterval = 180000L;

        // 컨텍스트 저장
        this.context = context;

        // 초기 상태 실행 중단
        this.running = false;

        // 연결 정보 저장소 초기화
        this.connections = new ConcurrentHashMap<>();
    }

    /**
     * Always builds the account role, and the Context passed on the first call is the one kept.
     */
    public static synchronized AccountManager2 getInstance(Context context) {

        if (instance == null) {
            instance = new AccountManager2(context);
        }
        return instance;
    }

    // 애니메이션 시작
    public void startMonitoring() {
        // 실행 중이면 건너뜀
        if (this.running) {
            return;
        }
        // 애니메이션 대상 리스트
        ArrayList<AnimationTarget> targets = (ArrayList<AnimationTarget>) (ArrayList) this.logger;

        // 리스트 순회
        for (AnimationTarget anim : targets) {

            // 지속 시간 설정
            if (this.monitorInterval >= 0L) {
                // A negative interval, as the animation constructor leaves it, keeps each target's
                // own duration.
                anim.setDuration(this.monitorInterval);
            }

            Object interpolator = this.context;
            if (interpolator != null) {

                View view = (View) anim.viewRef.get();


                if (view != null) {
                    // The interpolator goes to the view's ViewPropertyAnimator; targets whose
                    // viewRef returns null are skipped.
                    view.animate().setInterpolator((BaseInterpolator) interpolator);
                }
            }

            if (this.connections != null) {

                Object startListener = this.monitorTimer;

                anim.setListener((AnimationListener) startListener);
            }

            View view = (View) anim.viewRef.get();

            if (view != null) {
                // Each view's animator starts in list order. running is set only after the loop,
                // so later calls return early until cancelAll clears it.
                view.animate().start();
            }
        }

        // 실행 상태 변경
        this.running = true;
    }

    // 모든 애니메이션 취소
    public void cancelAll() {

        // Cancelling a set that never started does nothing, even if it holds targets.
        if (!this.running) {
            return;
        }

        ArrayList<AnimationTarget> targets = (ArrayList<AnimationTarget>) (ArrayList) this.logger;


        for (AnimationTarget anim : targets) {

            anim.cancel();
        }

        this.running = false;
    }

    // 저장된 계정 정보 반환
    public synchronized AccountVO getAccountInfo() {
        FmmLogger logger = (FmmLogger) this.logger;
        // Reads the JSON that setAccountInfo saved. removeAccount leaves an empty string, which
        // counts as no record and returns null.
        String accountJson = PrefUtil.getString((Context) this.context, "pref_acc_info", false);
        AccountVO account = null;
        try {

            if (!TextUtils.isEmpty(accountJson)) {
                JsonBuilder builder = new JsonBuilder();
                builder.lenient = true;

                // Parse errors are caught below and also return null, so only the log tells
                // corrupt data apart from a missing record.
                account = (AccountVO) builder.build().fromJson(AccountVO.class, accountJson);

            } else {
                logger.d("account info is null");
            }
        } catch (Exception e) {
            logger.logException(e);
        }
        return account;

    }

    public void goNextStep(String action) {

        synchronized(this) {
            FmmLogger logger = (FmmLogger) this.logger;
            logger.info("goNextStep : " + action);

            Intent intent = new Intent(action);
            // An explicit component names the service, so only that service receives the step
            // action.
            intent.setClassName("com.samsung.android.fmm", "com.samsung.android.fmm.application.FmmService");

            Context context = (Context) this.context;
            context.startService(intent);
        }
    }

    // 계정 정보 수신 처리
    public synchronized void onAccountInfoReceived(AccountVO acctVO) {


        // A non-null record is saved first, so getAccountInfo already returns it when the service
        // is told to go on.
        if (acctVO != null) {
            // 최종 계정 정보 저장
            this.setAccountInfo(acctVO);

            FmmLogger logger = (FmmLogger) this.logger;

            logger.info("account info process Completed : " + acctVO);

            AccountUtil.resetOfflineReport((Context) this.context);
            String mccCode = acctVO.getMcc();

            // An empty mcc neither overwrites ACC_MCC nor triggers the offline-support check
            // below.
            if (!TextUtils.isEmpty(mccCode)) {
                PrefUtil.putString((Context) this.context, false, "ACC_MCC", mccCode);

                // 해당 국가에서 오프라인 찾기를 지원하지 않는데 켜져 있으면 끔
                if (!AccountUtil.isElveVioSupported((Context) this.context, mccCode)
                        && FmmSettingUtil.isElveVioEnabled((Context) this.context)) {
                    logger.d("Turn off offline finding option");
                    AppLauncher.sendUnregisterAction((Context) this.context, true);
                }
            }

            // The pending timeout from startMonitor is cancelled because a result has arrived.
            this.stopMonitor();


            // 이하 서비스 단계 (인증 마무리)
            Context ctx = (Context) this.context;
            // If the device account is gone by now, removeAccount blanks the record that was just
            // saved, and the service is not advanced.
            if (DeviceUtil.hasSamsungAccount(ctx)) {

                // 정보 요청 단계 마무리
                this.goNextStep("SA_AUTH_STEP_FINISH");

            } else {

                FmmLogger logger2 = (FmmLogger) this.logger;
                logger2.logError("There is no Samsung Account in System");

                // 저장된 계정 정보 삭제
                this.removeAccount();
            }
        } else {

            // A null record means the callback lacked a device id or user id. With no account on
            // the device, nothing is done.
            Context ctx = (Context) this.context;

            boolean hasSamsungAccount = DeviceUtil.hasSamsungAccount(ctx);

            if (hasSamsungAccount) {
                this.handleNoUserId();
            }

        }

    }

    // 사용자 ID 부재시 예외 처리
    public synchronized void handleNoUserId() {

        FmmLogger logger = (FmmLogger) this.logger;
        logger.logError("user id is null at Samsung Account");

        // ACC_RETRY is set to Y only when it is empty; any existing value is left unchanged.
        String retry = PrefUtil.getString((Context) this.context, "ACC_RETRY", false);

        if (TextUtils.isEmpty(retry)) {

            PrefUtil.putString((Context) this.context, false, "ACC_RETRY", "Y");

        }

    }

    // 계정 정보 유효성 검증
    public synchronized boolean isValidAccount(AccountVO account) {
        if (account == null) {
            return false;
        }

        String accountName = AccountUtil.getSamsungAccountName((Context) this.context);
        FmmLogger logger = AccountUtil.LOGGER;
        boolean sameEmail = false;
        try {
            // Valid only when both emails are non-empty and exactly equal (case matters) and the
            // record's own isValid passes; a null account returns false before any lookup.
            if (!TextUtils.isEmpty(account.getEmail()) && !TextUtils.isEmpty(accountName) && TextUtils.equals(account.getEmail(), accountName)) {
                sameEmail = true;
            }
        } catch (Exception ex) {
            logger.logException(ex);
        }
        if (!sameEmail || !account.isValid()) {
            return false;
        }
        return true;
    }

    // 콜백 결과 처리
    public void handleResponse(AccountVO account, RequestVO vo) {

        FmmLogger logger = (FmmLogger) this.logger;

        try {
            RequestType type = vo.getType();

            // Token results keep their connection bound, while every other type is unbound and
            // removed from the map here.
            if (type == RequestType.TOKEN) {
                this.onAccountInfoReceived(account);

            } else {

                this.closeServiceConnection(vo);
            }

        } catch (Exception e) {

            logger.logException(e);

        }

    }

    // 활성화 락 요청
    public synchronized void requestReactivationLock(boolean reqCode) {

        FmmLogger logger = (FmmLogger) this.logger;

        logger.d("reactivationLockRequest : " + reqCode);

        // The boolean becomes request value 1 or 0. This handler gets mode 1, while
        // requestRequiredConsent passes 3.
        int value = reqCode ? 1 : 0;

        RequestVO reqVO = new RequestVO(RequestType.RL, value);
        AccountRequestHandler rlcb = new AccountRequestHandler((Context) this.context, this, reqVO, new FmmLogger("ReactivationLockCallback"), 1);
        // The connection is stored before bindService, so a result arriving on it can find it by
        // its RequestVO in closeServiceConnection.
        SamsungAccountServiceConnection connection = new SamsungAccountServiceConnection((Context) this.context, rlcb);

        ((ConcurrentHashMap<RequestVO, SamsungAccountServiceConnection>) this.connections).put(reqVO, connection);

        Intent servIntent = new Intent("com.msc.action.samsungaccount.REQUEST_SERVICE");

        // setPackage makes the intent explicit, which bindService requires on current Android
        // versions; BIND_AUTO_CREATE starts the service if it is not running.
        servIntent.setPackage("com.osp.app.signin");

        ((Context) this.context).bindService(servIntent, connection, Context.BIND_AUTO_CREATE);
    }

    // 계정 삭제 처리
    public synchronized void removeAccount() {

        FmmLogger logger = (FmmLogger) this.logger;
        logger.info("removeAccount");

        // Writes an empty string instead of deleting the key, and getAccountInfo treats that the
        // same as no record.
        PrefUtil.putString((Context) this.context, false, "pref_acc_info", "");

    }

    // 필수 약관 동의 요청
    public synchronized void requestRequiredConsent() {

        FmmLogger logger = (FmmLogger) this.logger;

        logger.d("requestRequiredConsent");

        RequestVO reqVO = new RequestVO(RequestType.CONSENT);

        AccountRequestHandler sacb = new AccountRequestHandler((Context) this.context, this, reqVO, new FmmLogger("SamsungAccountCallback"), 3);

        SamsungAccountServiceConnection connection = new SamsungAccountServiceConnection((Context) this.context, sacb);
        ((ConcurrentHashMap<RequestVO, SamsungAccountServiceConnection>) this.connections).put(reqVO, connection);

        Intent intent = new Intent("com.msc.action.samsungaccount.REQUEST_SERVICE");
        intent.setPackage("com.osp.app.signin");

        Context context = (Context) this.context;

        // The result returns through handleResponse, which unbinds this connection because its
        // type is not TOKEN.
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    // 서비스 연결 종료
    public synchronized void closeServiceConnection(RequestVO vo) {

        ConcurrentHashMap<RequestVO, SamsungAccountServiceConnection> chm = (ConcurrentHashMap<RequestVO, SamsungAccountServiceConnection>) this.connections;

        // A missing entry is only logged: the remaining request types and a warning are written,
        // and nothing is unbound.
        SamsungAccountServiceConnection connection = chm.get(vo);

        // 연결이 없으면 남아 있는 연결 목록을 로그로 남김

        if (connection != null) {
            FmmLogger logger2 = (FmmLogger) this.logger;

            logger2.verbose("serviceConnectionClose : " + vo.getType());

            Context context = (Context) this.context;
            context.unbindService(connection);

            // The entry is removed after unbindService, so a second close for the same request
            // takes the warning path instead of unbinding twice, which throws
            // IllegalArgumentException.
            chm.remove(vo);
        } else {
            FmmLogger logger2 = (FmmLogger) this.logger;

            logger2.info("serviceConnection size() : " + chm.size());

            Iterator<RequestVO> itor = chm.keySet().iterator();
            while (itor.hasNext()) {

                RequestVO rVO = itor.next();

                logger2.info("connection : " + rVO.getType());
            }

            logger2.warn("serviceConnectionClose, but cant' find connection  : " + vo.getType());
        }
    }

    // 계정 정보 설정 및 저장
    public synchronized void setAccountInfo(AccountVO account) {

        if (account != null) {

            FmmLogger logger = (FmmLogger) this.logger;

            logger.verbose("setAccountInfo : " + account);

            JsonBuilder builder = new JsonBuilder();
            builder.lenient = true;
            // Uses the same lenient builder setting as getAccountInfo, so writing and reading
            // share one configuration.
            String accountJson = builder.build().toJson(account);

            PrefUtil.putString((Context) this.context, false, "pref_acc_info", accountJson);

        } else {
            FmmLogger logger = (FmmLogger) this.logger;
            logger.warn("setAccountInfo : null");
        }
    }

    // 모니터링 시작
    public synchronized void startMonitor() {

        FmmLogger logger = (FmmLogger) this.logger;

        // A leftover timer is cancelled before a new one replaces it, so only one timeout is
        // pending at a time.
        if (this.monitorTimer != null) {
            logger.logError("monitor Timer is working.");

            // 기존 작업 중지 후 재시작
            this.stopMonitor();
        }

        logger.verbose("startMonitor");

        Timer timer = new Timer();
        this.monitorTimer = timer;

        // After monitorInterval (180000 ms, three minutes, from the account constructor), the task
        // runs with 8 and this manager, unless stopMonitor cancels the timer first.
        DispatchTask task = new DispatchTask(8, this);
        timer.schedule(task, this.monitorInterval);
        this.running = true;
    }

    /**
     * Before a new token request: unbinds the connection an earlier token request left bound, since
     * a token result does not close its connection.
     */
    public synchronized void prepareVerify() {
        ConcurrentHashMap<RequestVO, SamsungAccountServiceConnection> chm = (ConcurrentHashMap<RequestVO, SamsungAccountServiceConnection>) this.connections;
        // Iterates over a copy of the keys because closeServiceConnection removes entries while
        // the loop runs.
        for (RequestVO vo : new ArrayList<>(chm.keySet())) {
            if (vo.getType() == RequestType.TOKEN) {
                this.closeServiceConnection(vo);
            }
        }
    }

    // 모니터링 중지
    public synchronized void stopMonitor() {

        Timer timer = (Timer) this.monitorTimer;

        if (timer != null) {
            FmmLogger logger = (FmmLogger) this.logger;

            logger.verbose("stopMonitor.");

            // Timer.cancel drops the scheduled task if it hasn't run yet, and nulling the field
            // lets startMonitor see that no timer is pending.
            timer.cancel();
            this.monitorTimer = null;

        }

        // running is cleared even when there was no timer to cancel.
        this.running = false;
    }
}
