/*
 * An Activity that runs both ends of a browser-based user verification. Started with action
 * VERIFY_GUARDIAN_FROM_SA, it builds a 32-character state from a type prefix and random letters
 * and digits, stores the state and its creation time in preferences, and opens the verification
 * page in a browser. Started any other way, it treats the intent data as the redirect back: it
 * checks the state against the stored one and its 30-minute age, parses the JSON code into
 * UserAuthVO, and on a true result runs the action named by the state prefix and sends an alert
 * with a masked name and birth date. Both paths finish the activity.
 */
package com.samsung.android.fmm.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.UserHandle;
import android.text.TextUtils;
import android.util.Base64;

import app.dm.DomainUtil;
import json.JsonConverterBuilder;
import app.location.MiscUtils;

import com.samsung.android.fmm.R;
import com.samsung.android.fmm.common.account.DSMAgreementReport;
import com.samsung.android.fmm.common.util.AppLauncher;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.LawmoUtil;
import com.samsung.android.fmm.common.util.PrefUtil;
import com.samsung.android.widget.SemLockPatternUtils;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.List;

import org.json.JSONObject;

public class UserVerificationResultHandler extends Activity {
  public final FmmLogger log = new FmmLogger("UserVerificationResultHandler");

  /**
   * Sets send_last_location to 1, then starts DSMAgreementReport with the HOME category. The start
   * uses the application context, not this activity, so FLAG_ACTIVITY_NEW_TASK is needed. Failures
   * are only logged.
   */
  public final void returnToHomeWithLastLocation() {
    try {
      log.info("enableLastLocation");
      DeviceUtil.setSystemSetting(1, getApplicationContext(), "send_last_location");
      final Intent intent = new Intent(getApplicationContext(), DSMAgreementReport.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.addCategory(Intent.CATEGORY_HOME);
      getApplicationContext().startActivity(intent);
    } catch (Exception e) {
      log.logException(e);
    }
  }

  /**
   * Every check must pass before any action runs: the host, code and state are all non-empty, the
   * state equals the stored USER_VERIFY_STATE, and the stored time is within 30 minutes. Each
   * failure logs, finishes and returns, and onCreate calls finish again afterwards.
   */
  public final void handleDeepLink(final Intent intent) {
    final Uri uri = intent.getData();
    if (uri == null) {
      log.logError("app link data is empty");
      finish();
      return;
    }
    final String code = uri.getQueryParameter("code");
    final String state = uri.getQueryParameter("state");
    if (TextUtils.isEmpty(uri.getHost()) || TextUtils.isEmpty(code) || TextUtils.isEmpty(state)) {
      log.logError("DeepLink parameter is null");
      finish();
      return;
    }
    final String verifyState = PrefUtil.getString(getApplicationContext(), "USER_VERIFY_STATE", false);
    if (TextUtils.isEmpty(verifyState) || !verifyState.equals(state)) {
      log.logError("State not matched : " + state + " , " + verifyState);
      log.logError("Invalid state");
      finish();
      return;
    }
    // state must be created recently (30 min)
    final String stateTime = PrefUtil.getString(getApplicationContext(), "USER_VERIFY_STATE_TIME", false);
    final long sTime = System.currentTimeMillis();
    // Example: stored time 1000000 and now 2800001 give 1800001, which is over the limit, so the
    // state has expired; a difference of exactly 1800000 still passes. A non-numeric stored time
    // makes Long.parseLong throw outside this method's try block, and onCreate's catch then logs
    // it and finishes.
    if (TextUtils.isEmpty(stateTime) || (sTime - Long.parseLong(stateTime) > 1800000L)) {
      log.logError("Expired state : " + System.currentTimeMillis() + " , " + stateTime);
      log.logError("Invalid state");
      finish();
      return;
    }
    try {
      // The "code" query parameter is itself JSON, parsed leniently into UserAuthVO. Nothing
      // further happens unless result parses as boolean true, and Boolean.parseBoolean accepts
      // "true" in any letter case.
      final UserAuthVO authVO = new JsonConverterBuilder().setLenient(true).build().fromJson(UserAuthVO.class, code);
      log.info("DeepLink Host : " + uri.getHost());
      log.info("Code : " + (authVO != null ? authVO.getResult() : ""));
      log.info("State : " + state);
      if (authVO != null && !TextUtils.isEmpty(authVO.getResult()) && Boolean.parseBoolean(authVO.getResult())) {
        bringSettingsToFront();
        String opType = "";
        // The prefix written by startGuardianVerification selects the action. For UNLOCK, the
        // prefix is followed by the src extra, and keyguard confirmation starts only when that src
        // begins with fmmSetting. An unrecognised prefix leaves opType empty, but the alert below
        // is still sent.
        if (state.startsWith("UNLOCK")) {
          opType = "REMOTE_UNLOCK";
          try {
            if (state.startsWith("UNLOCKfmmSetting")) {
              startKeyguardConfirm();
            }
          } catch (Exception e) {
            log.logException(e);
          }
        } else if (state.startsWith("LSTLOC")) {
          opType = "LAST_LOCATION";
          returnToHomeWithLastLocation();
        } else if (state.startsWith("OFFLOC")) {
          opType = "OFFLINE_FINDING";
          try {
            AppLauncher.launchApp(getApplicationContext(), "fmm");
          } catch (Exception e) {
            log.logException(e);
          }
        }
        final Bundle extra = new Bundle();
        try {
          final JSONObject sObj = new JSONObject();
          sObj.put("opType", opType);
          // The family name and given name are joined with no separator, then masked; the masked
          // name is Base64-encoded before it goes into the JSON.
          final String name = DeviceUtil.maskName(authVO.getFamilyName() + authVO.getGivenName());
          log.info("Masked name : " + name);
          sObj.put("name", Base64.encodeToString(name.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
          sObj.put("birthDate", authVO.getBirthDate());
          extra.putString("alert", sObj.toString());
        } catch (Exception e) {
          log.logException(e);
        }
        // Sent even if building the JSON failed; in that case the Bundle has no "alert" key.
        LawmoUtil.requestFmmAlert(16, getApplicationContext(), extra);
      }
    } catch (Exception e) {
      log.logException(e);
    }
  }

  /**
   * Scans up to 10 running tasks and moves the first match to the front: a task whose top
   * activity's package is com.android.settings, or whose short class name, without its first
   * character, equals settings.FmmSettingsActivity in any letter case. Any exception, including
   * one from a task with no top activity, is logged and stops the scan.
   */
  public final void bringSettingsToFront() {
    try {
      final ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
      final List<ActivityManager.RunningTaskInfo> tasksInfo = am.getRunningTasks(10);
      for (final ActivityManager.RunningTaskInfo taskInfo : tasksInfo) {
        ComponentName topActivity = taskInfo.topActivity;
        String topActivityName = topActivity.getShortClassName().substring(1);
        log.info("Top activity name : " + topActivityName);
        if ("com.android.settings".equals(topActivity.getPackageName()) || topActivityName.equalsIgnoreCase("settings.FmmSettingsActivity")) {
          log.info("Fmm Settings is front activity");
          am.moveTaskToFront(taskInfo.taskId, 2);
          break;
        }
      }
    } catch (Exception e) {
      log.logException(e);
    }
  }

  /**
   * Example: type 1 with src "fmmSetting" gives the 16-character prefix "UNLOCKfmmSetting" and 16
   * random characters; type 2 gives "LSTLOC" and 26 random characters. An unknown type finishes
   * the activity and stores nothing.
   */
  public final void startGuardianVerification(Intent intent) {
    log.info("startGuardianVerification");
    final StringBuilder state = new StringBuilder();
    final int type = intent.getIntExtra("type", -1);
    log.info("makePrefixState : " + type);
    switch (type) {
      case 1: {
        // remote unlock
        state.append("UNLOCK");
        state.append(intent.getStringExtra("src"));
        break;
      }
      case 2: {
        // last location
        state.append("LSTLOC");
        break;
      }
      case 3: {
        // offline finding
        state.append("OFFLOC");
        break;
      }
      default:
        log.logError("Unknown option type : " + type);
        finish();
        return;
    }
    log.info("makeRandomState : " + state.toString());
    // fill the state up to 32 characters with random letters and digits
    final SecureRandom random = new SecureRandom();
    while (state.toString().length() != 32) {
      // A character class is drawn first (lowercase, uppercase or digit, each with chance one
      // third), then a character within it. Digits therefore make up about a third of the random
      // part, though they are only 10 of the 62 possible symbols.
      int choice = random.nextInt(3);
      switch (choice) {
        case 0: {
          // random small alphabet
          state.append((char) (random.nextInt(26) + 'a'));
          break;
        }
        case 1: {
          // random large alphabet
          state.append((char) (random.nextInt(26) + 'A'));
          break;
        }
        case 2: {
          // random int number
          state.append(random.nextInt(10));
          break;
        }
      }
    }
    final String sRawState = state.toString();
    log.info("state = " + sRawState);
    // handleDeepLink checks against this pair. A new request overwrites the previous pair, so only
    // the latest state is accepted.
    PrefUtil.putString(getApplicationContext(), false, "USER_VERIFY_STATE", sRawState);
    PrefUtil.putString(getApplicationContext(), false, "USER_VERIFY_STATE_TIME", String.valueOf(System.currentTimeMillis()));
    try {
      final String baseUrl = DomainUtil.getServerBaseUrl(DomainUtil.getRegion(getApplicationContext()));
      log.info("openBrowserForUserVerify");
      // The state is concatenated into the format string, so only baseUrl fills %s, and it sets
      // the redirect target to baseUrl followed by /userVerify.jsp.
      final Uri uri = Uri.parse(String.format("https://account.samsung.com/accounts/dfltMobileHybrid/userVerifyServiceGate?locale=ko_KR&clientId=YOUR_CLIENT_ID&countryCode=KOR&foreignerYNFlag=N&milPassYN=Y&niceYN=Y&redirect_uri=%s/userVerify.jsp&returnType=APK&state=" + sRawState, baseUrl));
      final Intent i = new Intent(Intent.ACTION_VIEW, uri);
      i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      getApplicationContext().startActivity(i);
    } catch (Exception e) {
      log.logException(e);
    }
    // Runs whether or not the browser launch succeeded.
    finish();
  }

  /**
   * First sets the pppagree preference to Y. It then picks the title and description from the
   * stored lock quality for the current user: pattern and PIN have their own strings, while
   * password and any other quality keep the general lock strings.
   * createConfirmDeviceCredentialIntent returns null when the device has no secure lock, and then
   * nothing starts.
   */
  public final void startKeyguardConfirm() {
    try {
      log.debug("Start key guard activity");
      PrefUtil.setString(getApplicationContext(), "pppagree", "Y");
      String title = getApplicationContext().getString(R.string.guardian_device_lock_title);
      String description = getApplicationContext().getString(R.string.guardian_confirm_lock_desc);
      final SemLockPatternUtils slpu = new SemLockPatternUtils(getApplicationContext());
      int passwordQuality = slpu.getKeyguardStoredPasswordQuality(vendor.Sem.myUserId());
      switch (passwordQuality) {
        case DevicePolicyManager.PASSWORD_QUALITY_SOMETHING:
          log.debug("Lock type is pattern");
          title = getApplicationContext().getString(R.string.guardian_device_pattern_title);
          description = getApplicationContext().getString(R.string.guardian_confirm_pattern_desc);
          break;
        case DevicePolicyManager.PASSWORD_QUALITY_NUMERIC:
        case DevicePolicyManager.PASSWORD_QUALITY_NUMERIC_COMPLEX:
          log.debug("Lock type is pin");
          title = getApplicationContext().getString(R.string.guardian_device_lock_pin_title);
          description = getApplicationContext().getString(R.string.guardian_confirm_lock_pin_desc);
          break;
        case DevicePolicyManager.PASSWORD_QUALITY_ALPHABETIC:
        case DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC:
        case DevicePolicyManager.PASSWORD_QUALITY_COMPLEX:
          log.debug("Lock type is password");
          break;
        default:
          log.debug("Use default type");
          break;
      }
      KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
      if (km != null) {
        final Intent intent = km.createConfirmDeviceCredentialIntent(title, description);
        if (intent == null) {
          log.debug("not secure device createConfirmDeviceCredentialIntent null");
          return;
        }
        log.debug("start confirm credential activity");
        intent.putExtra("unlock_recovery", true);
        intent.putExtra("disable_fingerprint", true);
        intent.putExtra("disable_iris", true);
        intent.putExtra("disable_intelligent_scan", true);
        intent.putExtra("biometric_allow", false);
        startActivity(intent);
      }
    } catch (Exception e) {
      log.logException(e);
    }
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    log.info("onCreate");
    Intent intent = getIntent();
    if (intent == null) {
      log.logError("Intent is null");
      finish();
      return;
    }
    try {
      final String action = intent.getAction();
      // The action name is compared ignoring case. Any other action, including none, is treated as
      // a returning deep link.
      if (!TextUtils.isEmpty(action) && action.equalsIgnoreCase("VERIFY_GUARDIAN_FROM_SA")) {
        startGuardianVerification(intent);
      } else {
        handleDeepLink(intent);
        finish();
      }
    } catch (Exception e) {
      log.logException(e);
      finish();
    }
  }

  /**
   * Receives the JSON decoded from the deep-link code. In this activity, handleDeepLink reads only
   * result, familyName, givenName and birthDate.
   */
  public class UserAuthVO implements Serializable {
    private String mobileCode;
    private String nameCheckMethod;
    private String DI;
    private String CI;
    private String genderTypeCode;
    private String givenName;
    private String nameCheckNational;
    private String mobileNo;
    private String birthDate;

    /**
     * Kept as a string; handleDeepLink treats the verification as successful only when this value
     * parses as boolean true.
     */
    private String result;

    private String familyName;
    private String serviceID;
    private String closedAction;
    private String close;

    public String getBirthDate() {
      return birthDate;
    }

    public String getCI() {
      return CI;
    }

    public String getClose() {
      return close;
    }

    public String getClosedAction() {
      return closedAction;
    }

    public String getDI() {
      return DI;
    }

    public String getFamilyName() {
      return familyName;
    }

    public String getGenderTypeCode() {
      return genderTypeCode;
    }

    public String getGivenName() {
      return givenName;
    }

    public String getMobileCode() {
      return mobileCode;
    }

    public String getMobileNo() {
      return mobileNo;
    }

    public String getNameCheckMethod() {
      return nameCheckMethod;
    }

    public String getNameCheckNational() {
      return nameCheckNational;
    }

    public String getResult() {
      return result;
    }

    public String getServiceID() {
      return serviceID;
    }

    public void setBirthDate(String birthDate) {
      this.birthDate = birthDate;
    }

    public void setCI(String CI) {
      this.CI = CI;
    }

    public void setClose(String close) {
      this.close = close;
    }

    public void setClosedAction(String closedAction) {
      this.closedAction = closedAction;
    }

    public void setDI(String DI) {
      this.DI = DI;
    }

    public void setFamilyName(String familyName) {
      this.familyName = familyName;
    }

    public void setGenderTypeCode(String genderTypeCode) {
      this.genderTypeCode = genderTypeCode;
    }

    public void setGivenName(String givenName) {
      this.givenName = givenName;
    }

    public void setMobileCode(String mobileCode) {
      this.mobileCode = mobileCode;
    }

    public void setMobileNo(String mobileNo) {
      this.mobileNo = mobileNo;
    }

    public void setNameCheckMethod(String nameCheckMethod) {
      this.nameCheckMethod = nameCheckMethod;
    }

    public void setNameCheckNational(String nameCheckNational) {
      this.nameCheckNational = nameCheckNational;
    }

    public void setResult(String result) {
      this.result = result;
    }

    public void setServiceID(String serviceID) {
      this.serviceID = serviceID;
    }

    @Override
    public String toString() {
      return MiscUtils.appendTwoStrings(new StringBuilder("UserAuthVO{mobileCode='").append(mobileCode)
        .append("', nameCheckMethod='").append(nameCheckMethod)
        .append("', DI='").append(DI)
        .append("', CI='").append(CI)
        .append("', genderTypeCode='").append(genderTypeCode)
        .append("', givenName='").append(givenName)
        .append("', nameCheckNational='").append(nameCheckNational)
        .append("', mobileNo='").append(mobileNo)
        .append("', birthDate='").append(birthDate)
        .append("', result='").append(result)
        .append("', familyName='").append(familyName)
        .append("', serviceID='").append(serviceID)
        .append("', closedAction='").append(closedAction)
        .append("', close='"), close, "'}");
    }
  }
}
