/*
 * Exposes a service object to other processes through a Binder interface, where each numbered
 * transaction reads its arguments in a fixed order and writes writeNoException before any result.
 * The transactions cover wearable monitoring, BLE connection and command routing, key-pair
 * creation and decryption, unknown-tag scans and stored results, and location and tag settings.
 * onTransact either calls a method of this class or calls the service directly. State lives on the
 * service and on its connection registry, guarded in different paths by this stub's monitor, the
 * service's monitor or the registry's monitor. Callback binders from a caller are used as they are
 * when queryLocalInterface returns the expected local type; otherwise they are wrapped in a proxy
 * whose remote field holds the binder.
 */
package com.samsung.android.fme.plugin;

import static com.samsung.android.fme.plugin.FmeSupportService.LOG;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;

import account.AccountManager2;
import app.ble3.BinderHolder;
import app.ble3.CommandCallback;
import app.ble3.ConnectionCallback;
import app.ble3.RingStateCallbackProxy;
import app.ble4.BleConnection;
import app.ble4.BleConnectionFactory;
import registry.BleDeviceRegistry;
import app.compat.CompatUtils;
import app.json.JsonMapper;
import app.tag.TagHandler;
import com.samsung.android.fmm.common.account.AccountVO;
import com.samsung.android.fmm.common.util.DebugLogger;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.LogUtils;
import com.samsung.android.fmm.common.util.PrefUtil;
import com.samsung.android.fmm.common.vo.CFKeyPairForRequest;
import com.samsung.android.fmm.common.vo.PolicyVO;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public final class FmeSupportStub extends Binder implements FmeSupport {
    public static final int ZERO = 0;
    /**
     * Every operation goes through this service: its preferences, policy, connection registry,
     * stored secret keys, callback slot and tag manager.
     */
    public final FmeSupportService service;

    public FmeSupportStub(FmeSupportService service) {
        this.service = service;
        // Registering under the descriptor lets a caller in the same process get this object back
        // from queryLocalInterface. The same string must match the one checked by enforceInterface
        // and returned for INTERFACE_TRANSACTION in onTransact.
        attachInterface(this, "com.samsung.android.fme.plugin.IFmeSupport");
    }

    /**
     * Synchronized on this stub, the same monitor taken by the synchronized blocks in onTransact,
     * so it cannot run alongside them.
     */
    @Override
    public final synchronized FmmServerInfo getFmeInfo() {
        FmmServerInfo fmeInfo = service.getSupportInfo();
        LOG.engDebug("getFmmInfo : " + fmeInfo);
        return fmeInfo;
    }

    /**
     * Returns null when key generation yields nothing or anything throws; transaction 5 then
     * passes that null straight to writeTypedObject. The user id comes from the current account
     * and falls back to the "ACC_USER_ID" preference when the account is missing or its id is
     * empty.
     */
    public final KeyPairVO createKeyPair(String serviceId) {
        LOG.log("createKeyPair");
        KeyPairVO rtn = null;
        try {
            final TagHandler manager = TagHandler.getCFKeyManager(this.service.getApplicationContext());
            String userId = null;
            AccountVO accountVO = AccountManager2.getInstance(this.service.getApplicationContext()).getAccountInfo();
            if (accountVO != null) {
                userId = accountVO.getUserId();
            }
            if (TextUtils.isEmpty(userId)) {
                userId = PrefUtil.getString(this.service.getApplicationContext(), "ACC_USER_ID", false);
            }
            // The key request is seeded with the service id followed by the user id, for example
            // "svc" and "u1" give "svcu1", so the same pair of ids always gives the same seed.
            final CFKeyPairForRequest keyPair = manager.generateKeyPairRequest(serviceId + userId);
            if (keyPair != null) {
                rtn = new KeyPairVO(keyPair.getPrivateKey(), keyPair.getPublicKey(), keyPair.getIv());
            } else {
                LOG.logError("CFKeyManager createKeyPair fail so KeyPairVO is null");
            }
        } catch (Exception ex) {
            LOG.logException(ex);
        }
        return rtn;
    }

    /**
     * Asks the unknown-tag service to stop scanning by starting it with a "stopScanForUTS" intent
     * that carries the value object. The result is true whether or not startService succeeds;
     * failures are only logged.
     */
    @Override
    public final boolean isSupportedVo(UtsVO vo) {
        try {
            Intent intent = new Intent("stopScanForUTS");
            intent.setClassName("com.samsung.android.fmm", "com.samsung.android.fme.uta.FmeSupportUnknownTagService");
            Bundle extras = new Bundle();
            extras.putParcelable("utsVO", vo);
            intent.putExtras(extras);
            this.service.getApplicationContext().startService(intent);
        } catch (Exception ex) {
            LOG.logException(ex);
        }
        return true;
    }

    /**
     * The argument is ignored; the result is built from state that UnknownTagUtil reads through
     * the application context.
     */
    @Override
    public final UtsVO getUtsInfo(UtsVO vo) {
        return UnknownTagUtil.getUtsResult(this.service.getApplicationContext());
    }

    /**
     * Works in two passes over the "lastUtsVO" preference. The first merges saved fields into the
     * caller's vo, which transaction 25 writes back after the list. The second reads the scan
     * count and turns the saved "lastUtsDevices" JSON into the returned list. Empty or unparsable
     * preferences give an empty list rather than an exception.
     */
    @Override
    public final ArrayList getDeviceList(UtsVO vo) {
        Context context = this.service.getApplicationContext();
        String lastVoJson = PrefUtil.getString(context, "lastUtsVO", false);
        DebugLogger logger = UnknownTagUtil.logger;
        UtsVO lastVO;
        // A null vo or an empty preference skips parsing, and a parse that returns null or throws
        // also falls back to vo, so lastVO ends up null only when vo itself is null.
        if (vo != null && !TextUtils.isEmpty(lastVoJson)) {
            try {
                lastVO = (UtsVO) new JsonMapper().fromJson(lastVoJson, new UnknownTagUtil$2().getType());
                if (lastVO == null) {
                    lastVO = vo;
                }
            } catch (Exception e) {
                logger.logException(e);
                lastVO = vo;
            }
        } else {
            logger.log("isUtsAvailable : " + lastVoJson);
            lastVO = vo;
        }
        // Because lastVO is non-null only when vo is non-null, the setters on vo below cannot run
        // on null.
        if (lastVO == null) {
            return new ArrayList<>();
        }
        // Only positive stored times overwrite the caller's values; a saved 0 leaves the incoming
        // time as it was.
        if (lastVO.getStartMonitoringTime() > 0L) {
            vo.setStartMonitoringTime(lastVO.getStartMonitoringTime());
        }
        if (lastVO.getEndedTime() > 0L) {
            vo.setEndedTime(lastVO.getEndedTime());
        }
        if (!TextUtils.isEmpty(lastVO.getArguments())) {
            vo.setArguments(lastVO.getArguments());
        }
        Context resultContext = this.service.getApplicationContext();
        ArrayList result = new ArrayList<>();
        String savedVoJson = PrefUtil.getString(resultContext, "lastUtsVO", false);
        UtsVO savedVO = new UtsVO();
        // When parsing throws, the default-constructed UtsVO is kept, so the device list is still
        // loaded, with the scan count taken from that object's arguments or the default.
        if (vo != null && !TextUtils.isEmpty(savedVoJson)) {
            try {
                savedVO = (UtsVO) new JsonMapper().fromJson(savedVoJson, new UnknownTagUtil$3().getType());
            } catch (Exception e) {
                logger.logException(e);
            }
            if (savedVO != null) {
                int numOfScanTimes;
                // The scan count defaults to 3 when the arguments are empty, are not JSON, or lack
                // an integer "numOfScanTimes". getInt throws JSONException for a missing key,
                // which reaches the same default. For example {"numOfScanTimes":5} gives 5 and {}
                // gives 3.
                if (!TextUtils.isEmpty(savedVO.getArguments())) {
                    try {
                        JSONObject argumentJson = new JSONObject(savedVO.getArguments());
                        numOfScanTimes = argumentJson.getInt("numOfScanTimes");
                    } catch (JSONException e) {
                        logger.logException(e);
                        numOfScanTimes = 3;
                    }
                } else {
                    numOfScanTimes = 3;
                }
                String devicesJson = PrefUtil.getString(resultContext, "lastUtsDevices", false);
                if (!TextUtils.isEmpty(devicesJson)) {
                    try {
                        List devices = (List) new JsonMapper().fromJson(devicesJson, new UnknownTagUtil$4().getType());
                        logger.log("loadLastResult : " + (devices != null ? (Object) Integer.valueOf(devices.size()) : "0"));
                        // On success the converted list is returned at once; a parse failure falls
                        // through and returns the empty result list.
                        return UnknownTagUtil.toUtsDevices(resultContext, devices, numOfScanTimes);
                    } catch (Exception e) {
                        logger.logException(e);
                    }
                }
            }
            logger.log("loadLastResult : " + result);
        } else {
            logger.log("loadLastResult : " + savedVoJson);
        }
        return result;
    }

    /**
     * A non-null callback replaces service.operationCallback under the service's monitor, while a
     * null one keeps whatever was stored before. The scan itself is requested by starting the
     * unknown-tag service with "startScanForUTS" and the window, interval and vo as extras. The
     * result is always true.
     */
    @Override
    public final boolean registerCallback(UtsVO vo, ResultCallback mCallback, int window, int interval) {
        if (mCallback != null) {
            synchronized (this.service) {
                service.operationCallback = mCallback;
            }
        } else {
            LOG.log("utsCallback is null");
        }
        try {
            Intent intent = new Intent("startScanForUTS");
            intent.setClassName("com.samsung.android.fmm", "com.samsung.android.fme.uta.FmeSupportUnknownTagService");
            Bundle extras = new Bundle();
            extras.putInt("window", window);
            extras.putInt("interval", interval);
            extras.putParcelable("utsVO", vo);
            intent.putExtras(extras);
            this.service.getApplicationContext().startService(intent);
        } catch (Exception ex) {
            LOG.logException(ex);
        }
        return true;
    }

    /**
     * Decodes the bytes from decryptPrivateKey as UTF-8. A null byte result or any exception gives
     * null.
     */
    public final String decryptToString(String transformation, String secretKey, String privateKey, String iv) {
        String decryptedString = null;
        try {
            byte[] result = decryptPrivateKey(transformation, secretKey, privateKey, iv);
            if (result != null) {
                decryptedString = new String(result, StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            LOG.logException(e);
            return null;
        }
        return decryptedString;
    }

    /**
     * Decryption runs in two stages. First, the argument named secretKey is Base64-decoded and
     * AES/CBC/PKCS5 decrypted, with a key that CompatUtils builds from the transformation argument
     * and the Base64-decoded iv. Second, that output goes with privateKey to the tag handler's
     * decryptWithPrivateKey, whose output is returned. A failure in the first stage is caught and
     * leaves result null, and the second stage is still called with null. Any exception in the
     * second stage returns null.
     */
    public final byte[] decryptPrivateKey(String transformation, String secretKey, String privateKey, String iv) {
        try {
            byte[] result = null;
            try {
                byte[] pri = Base64.decode(secretKey, Base64.NO_WRAP);
                if (pri != null) {
                    SecretKeySpec aesKeySpec = CompatUtils.createAesKey(transformation);
                    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                    cipher.init(Cipher.DECRYPT_MODE, aesKeySpec, new IvParameterSpec(Base64.decode(iv, Base64.NO_WRAP)));
                    result = cipher.doFinal(pri);
                }
            } catch (Exception e2) {
                e2.printStackTrace();
                result = null;
            }
            // Only the size of the decrypted key is logged, never its bytes
            LOG.log("privateKey : " + (result != null ? "[" + result.length + " bytes]" : ""));
            return TagHandler.getCFKeyManager(this.service.getApplicationContext()).decryptWithPrivateKey(privateKey, result);
        } catch (Exception e3) {
            LOG.logException(e3);
            return null;
        }
    }

    /**
     * Synchronized on this stub; the list is whatever the service returns, handed on without
     * change.
     */
    public final synchronized List getDeviceList() {
        return this.service.getWearables();
    }

    /**
     * Monitoring started this way carries no extra arguments (null) and the service's current
     * status; transaction 28 is the path that passes arguments.
     */
    public final synchronized boolean startMonitoring(MonitoringDevice device, DeviceFindCallback findCallback, int window, int interval) {
        return this.service.startMonitoring(new StartMonitoringVO(device, findCallback, window, interval, null, service.status));
    }

    /**
     * The window and interval come from the nearby-scan values of the security policy. The call to
     * startMonitoring re-enters this stub's monitor, which Java allows because the lock is
     * reentrant.
     */
    public final synchronized boolean startMonitoringWithDefaults(MonitoringDevice device, DeviceFindCallback findCallback) {
        LOG.log("startMonitoringDevice without window, interval");
        PolicyVO policy = this.service.securityPolicy.getPolicy(this.service.getApplicationContext());
        return startMonitoring(device, findCallback, policy.getNearbyScanWindow(), policy.getNearbyScanInterval());
    }

    /**
     * The result is true however the service handles the stop.
     */
    public final boolean stopMonitoring(MonitoringDevice device) {
        synchronized (this) {
            this.service.stopMonitoring(device);
        }
        return true;
    }

    /**
     * A device can connect only when the service already holds a secret key under its address;
     * otherwise false is returned without touching the registry. Under the registry lock, any
     * existing connection for the device is disconnected first, so the map holds at most one
     * connection per device. True means a connection was created, connect was called with the
     * callback and the connection was recorded; a failed create returns false.
     */
    public final boolean connectBleDevice(BluetoothDevice device, String token, ConnectionCallback callback) {
        byte[] secretKey = (byte[]) this.service.secretKeys.get(device.getAddress());
        if (secretKey != null) {
            BleDeviceRegistry registry = this.service.gattManager;
            Context context = this.service.getApplicationContext();
            synchronized (registry) {
                if (registry.connections.get(device) != null) {
                    registry.logger.warn("connect, disconnect privious connect");
                    registry.disconnect(device);
                }
                BleConnection connection = BleConnectionFactory.create(context, device, token, secretKey);
                if (connection != null) {
                    connection.connect(callback);
                    // The new connection is stored only after connect has been called, replacing
                    // any earlier entry for the same device.
                    registry.connections.put(device, connection);
                    return true;
                }
                registry.logger.warn("create, failed");
            }
        }
        return false;
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    /**
     * The lookup and doCommand both run under the registry lock, so a connect or disconnect on
     * another thread cannot swap the connection during the command. The result is false when the
     * device has no recorded connection.
     */
    public final boolean sendDeviceCommand(BluetoothDevice wearable, String commandId, Bundle data, CommandCallback resultCallback) {
        BleDeviceRegistry manager = this.service.gattManager;
        synchronized (manager) {
            String message = "doCommand " + commandId + ", param:" + data;
            wearable.toString();
            manager.logger.debug(message);
            BleConnection connection = manager.connections.get(wearable);
            if (connection == null) {
                return false;
            }
            return connection.doCommand(commandId, data, resultCallback);
        }
    }

    /**
     * Follows the same pattern as sendDeviceCommand: false without a recorded connection,
     * otherwise the connection's own result, all under the registry lock.
     */
    public final boolean startRssiMonitoring(BluetoothDevice device, long frequency, BinderHolder callback) {
        BleDeviceRegistry manager = this.service.gattManager;
        synchronized (manager) {
            device.toString();
            manager.logger.debug("startRssiMonitoring");
            BleConnection connection = manager.connections.get(device);
            if (connection == null) {
                return false;
            }
            return connection.startRssiMonitoring(frequency, callback);
        }
    }

    /**
     * Only codes in the user transaction range must carry the interface token. Each case must read
     * its arguments in the same order the caller wrote them. Java evaluates method arguments left
     * to right, so nested data.read calls follow parameter order. Unknown codes go to Binder's own
     * onTransact, and true reports the code as handled.
     */
    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
            data.enforceInterface("com.samsung.android.fme.plugin.IFmeSupport");
        }
        if (code == IBinder.INTERFACE_TRANSACTION) {
            reply.writeString("com.samsung.android.fme.plugin.IFmeSupport");
            return true;
        }
        switch (code) {
            case 1: {
                FmmServerInfo fmeInfo = getFmeInfo();
                reply.writeNoException();
                ParcelUtil.writeTypedObject(reply, fmeInfo, 1);
                break;
            }
            case 2: {
                // Reads the device and then the callback binder. asInterface turns the binder into
                // a DeviceFindCallback, and the result is written as 1 or 0.
                int started = startMonitoringWithDefaults((MonitoringDevice) ParcelUtil.readTypedObject(data,
                        MonitoringDevice.CREATOR), DeviceFindCallbackStub.asInterface(data.readStrongBinder())) ? 1 : 0;
                reply.writeNoException();
                reply.writeInt(started);
                break;
            }
            case 3: {
                List list = getDeviceList();
                reply.writeNoException();
                ParcelUtil.writeTypedList(reply, list);
                break;
            }
            case 4: {
                // The stop result is not used; the reply is always 1.
                stopMonitoring((MonitoringDevice) ParcelUtil.readTypedObject(data, MonitoringDevice.CREATOR));
                reply.writeNoException();
                reply.writeInt(1);
                break;
            }
            case 5: {
                KeyPairVO keyPair = createKeyPair(data.readString());
                reply.writeNoException();
                ParcelUtil.writeTypedObject(reply, keyPair, 1);
                break;
            }
            case 6: {
                // The four strings are read in order as transformation, secretKey, privateKey and
                // iv, matching decryptToString's parameters.
                String decrypted = decryptToString(data.readString(), data.readString(), data.readString(), data.readString());
                reply.writeNoException();
                reply.writeString(decrypted);
                break;
            }
            case 7: {
                // A null result goes to writeByteArray, which writes a null array marker instead
                // of failing.
                byte[] decrypted = decryptPrivateKey(data.readString(), data.readString(), data.readString(), data.readString());
                reply.writeNoException();
                reply.writeByteArray(decrypted);
                break;
            }
            // Reads two strings, an int option, a boolean sent as an int (any non-zero value is
            // true), a typed key pair and an optional callback binder. A null binder leaves the
            // callback null for the service to handle.
            case 8: {
                String first = data.readString();
                String second = data.readString();
                int option = data.readInt();
                boolean enabled = data.readInt() != 0;
                KeyPairVO keyPair = (KeyPairVO) ParcelUtil.readTypedObject(data, KeyPairVO.CREATOR);
                IBinder binder = data.readStrongBinder();
                FindingOptionSettingCallbackProxy optionCallback = null;
                if (binder != null) {
                    IInterface local = binder.queryLocalInterface("com.samsung.android.fme.plugin.IFindingOptionSettingCallback");
                    if (local != null && local instanceof FindingOptionSettingCallbackProxy) {
                        optionCallback = (FindingOptionSettingCallbackProxy) local;
                    } else {
                        optionCallback = new FindingOptionSettingCallbackProxy();
                        optionCallback.remote = binder;
                    }
                }
                int result = this.service.sendRequest(first, second, option, enabled, keyPair, optionCallback) ? 1 : 0;
                reply.writeNoException();
                reply.writeInt(result);
                break;
            }
            case 9: {
                // Gets the callback in the same way as the other cases: the local
                // ConnectionCallback when the binder lives in this process, otherwise a new proxy
                // around the remote binder.
                BluetoothDevice device = (BluetoothDevice) ParcelUtil.readTypedObject(data, BluetoothDevice.CREATOR);
                String token = data.readString();
                IBinder binder = data.readStrongBinder();
                ConnectionCallback callback = null;
                if (binder != null) {
                    IInterface local = binder.queryLocalInterface("com.samsung.android.fme.plugin.ble.BleConnectionCallback");
                    if (local != null && local instanceof ConnectionCallback) {
                        callback = (ConnectionCallback) local;
                    } else {
                        callback = new ConnectionCallback();
                        callback.remote = binder;
                    }
                }
                int connected = connectBleDevice(device, token, callback) ? 1 : 0;
                reply.writeNoException();
                reply.writeInt(connected);
                break;
            }
            case 10: {
                BluetoothDevice device = (BluetoothDevice) ParcelUtil.readTypedObject(data, BluetoothDevice.CREATOR);
                // Disconnects straight through the registry, without the registry lock that the
                // other BLE cases take, and writes no result value.
                this.service.gattManager.disconnect(device);
                reply.writeNoException();
                break;
            }
            case 11: {
                // Reads the device, command id, typed Bundle and callback binder, in that order,
                // before routing through sendDeviceCommand.
                BluetoothDevice device = (BluetoothDevice) ParcelUtil.readTypedObject(data, BluetoothDevice.CREATOR);
                String commandId = data.readString();
                Bundle bundle = (Bundle) ParcelUtil.readTypedObject(data, Bundle.CREATOR);
                IBinder binder = data.readStrongBinder();
                CommandCallback resultCallback = null;
                if (binder != null) {
                    IInterface local = binder.queryLocalInterface("com.samsung.android.fme.plugin.ble.ResultCallback");
                    if (local != null && local instanceof CommandCallback) {
                        resultCallback = (CommandCallback) local;
                    } else {
                        resultCallback = new CommandCallback();
                        resultCallback.remote = binder;
                    }
                }
                int result = sendDeviceCommand(device, commandId, bundle, resultCallback) ? 1 : 0;
                reply.writeNoException();
                reply.writeInt(result);
                break;
            }
            case 12: {
                BluetoothDevice device = (BluetoothDevice) ParcelUtil.readTypedObject(data, BluetoothDevice.CREATOR);
                // The frequency is read as a long and passed on unchanged to the connection's RSSI
                // monitoring.
                long frequency = data.readLong();
                IBinder binder = data.readStrongBinder();
                BinderHolder rssiCallback = null;
                if (binder != null) {
                    IInterface local = binder.queryLocalInterface("com.samsung.android.fme.plugin.ble.BleRssiCallback");
                    if (local != null && local instanceof BinderHolder) {
                        rssiCallback = (BinderHolder) local;
                    } else {
                        rssiCallback = new BinderHolder();
                        rssiCallback.remote = binder;
                    }
                }
                int result = startRssiMonitoring(device, frequency, rssiCallback) ? 1 : 0;
                reply.writeNoException();
                reply.writeInt(result);
                break;
            }
            case 13: {
                // Stops RSSI monitoring under the registry lock; a device without a connection is
                // a silent no-op and the reply carries no value.
                BluetoothDevice peer = (BluetoothDevice) ParcelUtil.readTypedObject(data, BluetoothDevice.CREATOR);
                BleDeviceRegistry manager = this.service.gattManager;
                synchronized (manager) {
                    peer.toString();
                    manager.logger.debug("startRssiMonitoring");
                    BleConnection connection = manager.connections.get(peer);
                    if (connection != null) {
                        connection.stopRssiMonitoring();
                    }
                }
                reply.writeNoException();
                break;
            }
            case 14: {
                BluetoothDevice peer = (BluetoothDevice) ParcelUtil.readTypedObject(data, BluetoothDevice.CREATOR);
                IBinder binder = data.readStrongBinder();
                RingStateCallbackProxy ringCallback = null;
                if (binder != null) {
                    IInterface local = binder.queryLocalInterface("com.samsung.android.fme.plugin.ble.RingStateMonitoringCallback");
                    if (local != null && local instanceof RingStateCallbackProxy) {
                        ringCallback = (RingStateCallbackProxy) local;
                    } else {
                        ringCallback = new RingStateCallbackProxy();
                        ringCallback.remote = binder;
                    }
                }
                // The result stays 0 when the device has no recorded connection; otherwise it
                // reflects startRingStateMonitoring.
                int result = 0;
                BleDeviceRegistry manager = this.service.gattManager;
                synchronized (manager) {
                    peer.toString();
                    manager.logger.debug("startRingStateMonitoring");
                    BleConnection connection = manager.connections.get(peer);
                    if (connection != null) {
                        result = connection.startRingStateMonitoring(ringCallback) ? 1 : 0;
                    }
                }
                reply.writeNoException();
                reply.writeInt(result);
                break;
            }
            case 15: {
                // Follows the same pattern as transaction 13, for ring-state monitoring.
                BluetoothDevice peer = (BluetoothDevice) ParcelUtil.readTypedObject(data, BluetoothDevice.CREATOR);
                BleDeviceRegistry manager = this.service.gattManager;
                synchronized (manager) {
                    peer.toString();
                    manager.logger.debug("stopRingStateMonitoring");
                    BleConnection connection = manager.connections.get(peer);
                    if (connection != null) {
                        connection.stopRingStateMonitoring();
                    }
                }
                reply.writeNoException();
                break;
            }
            case 16: {
                // The window is read before the interval, so the caller must write them in that
                // order.
                int started = startMonitoring((MonitoringDevice) ParcelUtil.readTypedObject(data,
                        MonitoringDevice.CREATOR), DeviceFindCallbackStub.asInterface(data.readStrongBinder()), data.readInt(),
                        data.readInt()) ? 1 : 0;
                reply.writeNoException();
                reply.writeInt(started);
                break;
            }
            case 17: {
                String first = data.readString();
                String second = data.readString();
                // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, marking the array as a
                // return value.
                WearableStatusItem[] infos = this.service.getWearableInfo(first, second);
                reply.writeNoException();
                reply.writeTypedArray(infos, 1);
                break;
            }
            case 18: {
                // The callback proxy, or null when no binder was sent, goes to the service's
                // status-change monitoring.
                String first = data.readString();
                String second = data.readString();
                IBinder binder = data.readStrongBinder();
                WearableStatusChangeCallbackProxy statusCallback = null;
                if (binder != null) {
                    IInterface local = binder.queryLocalInterface("com.samsung.android.fme.plugin.WearableStatusChangeCallback");
                    if (local != null && local instanceof WearableStatusChangeCallbackProxy) {
                        statusCallback = (WearableStatusChangeCallbackProxy) local;
                    } else {
                        statusCallback = new WearableStatusChangeCallbackProxy();
                        statusCallback.remote = binder;
                    }
                }
                int result = this.service.startStatusChangeMonitoring(first, second, statusCallback) ? 1 : 0;
                reply.writeNoException();
                reply.writeInt(result);
                break;
            }
            case 19: {
                // Reads two strings, a typed Bundle and a callback binder, then replies with 1 or
                // 0 from the service's requestOperation.
                String first = data.readString();
                String second = data.readString();
                Bundle bundle = (Bundle) ParcelUtil.readTypedObject(data, Bundle.CREATOR);
                IBinder binder = data.readStrongBinder();
                OperationCallbackProxy commandCallback = null;
                if (binder != null) {
                    IInterface local = binder.queryLocalInterface("com.samsung.android.fme.plugin.WearableCommandResultCallback");
                    if (local != null && local instanceof OperationCallbackProxy) {
                        commandCallback = (OperationCallbackProxy) local;
                    } else {
                        commandCallback = new OperationCallbackProxy();
                        commandCallback.remote = binder;
                    }
                }
                int result = this.service.requestOperation(first, second, bundle, commandCallback) ? 1 : 0;
                reply.writeNoException();
                reply.writeInt(result);
                break;
            }
            case 20: {
                MonitoringDevice device = (MonitoringDevice) ParcelUtil.readTypedObject(data, MonitoringDevice.CREATOR);
                // Only logs the device; nothing is sent and no result is written.
                LOG.log("sendFoundNotification : not support anymore: " + device.toString());
                reply.writeNoException();
                break;
            }
            case 21: {
                String locationId = data.readString();
                String installedAppId = data.readString();
                // Both location values are stored as preferences under this stub's monitor, so a
                // concurrent call cannot store a mismatched pair.
                synchronized (this) {
                    LOG.log("setSTFInfo : " + locationId + ", " + installedAppId);
                    PrefUtil.setString(this.service, false, "STFLocationId", locationId);
                    PrefUtil.setString(this.service, false, "STFInstalledAppId", installedAppId);
                }
                reply.writeNoException();
                break;
            }
            case 22: {
                // A remote binder is wrapped in a UtsCallbackProxy before registration. The window
                // and interval are read after the binder, in that order. The reply is always 1.
                UtsVO vo = (UtsVO) ParcelUtil.readTypedObject(data, UtsVO.CREATOR);
                IBinder binder = data.readStrongBinder();
                ResultCallback utsCallback = null;
                if (binder != null) {
                    IInterface local = binder.queryLocalInterface("com.samsung.android.fme.plugin.IUtsCallback");
                    if (local != null && local instanceof ResultCallback) {
                        utsCallback = (ResultCallback) local;
                    } else {
                        UtsCallbackProxy proxy = new UtsCallbackProxy();
                        utsCallback = proxy;
                        proxy.remote = binder;
                    }
                }
                registerCallback(vo, utsCallback, data.readInt(), data.readInt());
                reply.writeNoException();
                reply.writeInt(1);
                break;
            }
            case 23: {
                // The reply is always 1, matching isSupportedVo, which also always reports true.
                isSupportedVo((UtsVO) ParcelUtil.readTypedObject(data, UtsVO.CREATOR));
                reply.writeNoException();
                reply.writeInt(1);
                break;
            }
            case 24: {
                UtsVO vo = getUtsInfo((UtsVO) ParcelUtil.readTypedObject(data, UtsVO.CREATOR));
                reply.writeNoException();
                ParcelUtil.writeTypedObject(reply, vo, 1);
                break;
            }
            case 25: {
                // The list is written before the vo; the vo may have been changed by the merge
                // inside getDeviceList, so the caller receives the merged fields.
                UtsVO vo = (UtsVO) ParcelUtil.readTypedObject(data, UtsVO.CREATOR);
                ArrayList list = getDeviceList(vo);
                reply.writeNoException();
                ParcelUtil.writeTypedList(reply, list);
                ParcelUtil.writeTypedObject(reply, vo, 1);
                break;
            }
            // Setting both preferences to empty strings makes getDeviceList treat them as absent,
            // since it checks them with TextUtils.isEmpty.
            case 26: {
                Context context = this.service.getApplicationContext();
                PrefUtil.setString(context, false, "lastUtsVO", "");
                PrefUtil.setString(context, false, "lastUtsDevices", "");
                reply.writeNoException();
                reply.writeInt(1);
                break;
            }
            case 27: {
                Context context = this.service.getApplicationContext();
                DebugLogger logger = UnknownTagUtil.logger;
                String serverConfig = PrefUtil.getString(context, "uts_config_from_server", false);
                // serverConfig is reported as "Y" unless the stored value is exactly "N", so a
                // missing value also gives "Y".
                boolean serverConfigOff = TextUtils.equals(serverConfig, "N");
                int scanDuration = PrefUtil.getInt(context, "uts_scan_duration");
                // Only 30 or 20 are kept for the duration; any other stored number becomes 60, for
                // example 45 gives 60.
                if (scanDuration != 30 && scanDuration != 20) {
                    scanDuration = 60;
                }
                int scanTimes = PrefUtil.getInt(context, "uts_scan_times");
                // Only 1 or 5 are kept for the scan count; anything else becomes 3.
                if (scanTimes != 1 && scanTimes != 5) {
                    scanTimes = 3;
                }
                String rssiSetting = PrefUtil.getString(context, "uts_rssi_filter", false);
                // "unlimited" leaves the filter at 0
                int rssiFilter = 0;
                if (TextUtils.equals(rssiSetting, "-50")) {
                    rssiFilter = -50;
                } else if (TextUtils.equals(rssiSetting, "-70")) {
                    rssiFilter = -70;
                } else if (!TextUtils.equals(rssiSetting, "unlimited")) {
                    rssiFilter = -60;
                }
                String config;
                try {
                    JSONObject object = new JSONObject();
                    object.put("serverConfig", !serverConfigOff ? "Y" : "N");
                    object.put("scanDuration", scanDuration);
                    object.put("numOfScanTimes", scanTimes);
                    object.put("rssiFilter", rssiFilter);
                    logger.log("getUtsConfig : " + object);
                    config = object.toString();
                } catch (JSONException e) {
                    logger.logException(e);
                    config = "";
                }
                reply.writeNoException();
                reply.writeString(config);
                break;
            }
            case 28: {
                MonitoringDevice device = (MonitoringDevice) ParcelUtil.readTypedObject(data, MonitoringDevice.CREATOR);
                DeviceFindCallback findCallback = DeviceFindCallbackStub.asInterface(data.readStrongBinder());
                int window = data.readInt();
                int interval = data.readInt();
                String arguments = data.readString();
                int started;
                synchronized (this) {
                    // Only when both window and interval are 0 does the call switch the service
                    // into nearby monitoring and take both values from the policy. Display time
                    // and connecting time are filled with 300 and 180 only when they are still 0.
                    // With a window of 0 and an interval of 10, the given values are used and
                    // nothing is filled in.
                    if (window == 0 && interval == 0) {
                        this.service.nearbyMonitoring = true;
                        PolicyVO policy = this.service.securityPolicy.getPolicy(this.service.getApplicationContext());
                        window = policy.getNearbyScanWindow();
                        interval = policy.getNearbyScanInterval();
                        if (device.getNotiDisplayTime() == 0L) {
                            device.setNotiDisplayTime(300L);
                        }
                        if (device.getExtraTimeForConnecting() == 0L) {
                            device.setExtraTimeForConnecting(180L);
                        }
                    }
                    started = this.service.startMonitoring(new StartMonitoringVO(device, findCallback, window, interval, arguments, service.status)) ? 1 : 0;
                }
                reply.writeNoException();
                reply.writeInt(started);
                break;
            }
            case 29: {
                LBAStateVO stateVO = (LBAStateVO) ParcelUtil.readTypedObject(data, LBAStateVO.CREATOR);
                IBinder binder = data.readStrongBinder();
                LbaCallbackProxy callback = null;
                if (binder != null) {
                    IInterface local = binder.queryLocalInterface("com.samsung.android.fme.plugin.ILBACallback");
                    if (local != null && local instanceof LbaCallbackProxy) {
                        callback = (LbaCallbackProxy) local;
                    } else {
                        callback = new LbaCallbackProxy();
                        callback.remote = binder;
                    }
                }
                int rtn;
                synchronized (this) {
                    // A new LbaSettingManager is created for each call, so no state is kept
                    // between calls; the callback may be null when no binder was sent.
                    LbaSettingManager manager = new LbaSettingManager(this.service.getApplicationContext());
                    rtn = manager.setLBAState(stateVO, callback) ? 1 : 0;
                }
                reply.writeNoException();
                reply.writeInt(rtn);
                break;
            }
            case 30: {
                LBAInfoVO infoVo = (LBAInfoVO) ParcelUtil.readTypedObject(data, LBAInfoVO.CREATOR);
                int rtn = 0;
                synchronized (this) {
                    Context context = this.service.getApplicationContext();
                    DebugLogger logger = new DebugLogger("LBASettingManager");
                    // The reply is 1 only when the info has a non-empty device id and the database
                    // update returns a value above 0; a null info or empty id replies 0 without
                    // touching the database.
                    if (infoVo != null && !TextUtils.isEmpty(infoVo.getDeviceId())) {
                        logger.log("setLBAInfo : " + infoVo.toString());
                        if (LbaDbHandler.getInstance(context).updateLBAInfo(infoVo) > 0L) {
                            rtn = 1;
                        }
                    }
                }
                reply.writeNoException();
                reply.writeInt(rtn);
                break;
            }
            case 31: {
                String places = data.readString();
                int rtn;
                synchronized (this) {
                    // The "syncSafePlace" flag is set to "N" before the places are saved, whether
                    // or not the save succeeds.
                    PrefUtil.setString(this.service.getApplicationContext(), false, "syncSafePlace", "N");
                    LbaSettingManager manager = new LbaSettingManager(this.service.getApplicationContext());
                    rtn = manager.setSafePlaces(places) ? 1 : 0;
                }
                reply.writeNoException();
                reply.writeInt(rtn);
                break;
            }
            case 32: {
                ArrayList stateVOS;
                synchronized (this) {
                    LOG.log("getLBAStatesWD");
                    LbaSettingManager manager = new LbaSettingManager(this.service.getApplicationContext());
                    // Read under this stub's monitor, then written with writeTypedList after the
                    // lock is released.
                    stateVOS = manager.getAllLBAStates();
                }
                reply.writeNoException();
                ParcelUtil.writeTypedList(reply, stateVOS);
                break;
            }
            case 33: {
                String deviceId = data.readString();
                boolean isNotified = data.readInt() != 0;
                long notifiedResult;
                synchronized (this) {
                    LOG.log("setLBASPRNotified : " + LogUtils.maskValue(deviceId) + ", " + isNotified);
                    LbaDbHandler manager = LbaDbHandler.getInstance(this.service.getApplicationContext());
                    // When notified, an existing mark is left as it is and the reply is the stored
                    // save time. When not notified, the reply is whatever
                    // updateNotifiedLBARecommend returns for the reset.
                    if (isNotified) {
                        if (!manager.isNotifiedLbaRecommendation(deviceId)) {
                            manager.updateNotifiedLBARecommend(deviceId, true);
                        }
                        notifiedResult = manager.getNotifiedSaveTime(deviceId);
                    } else {
                        notifiedResult = manager.updateNotifiedLBARecommend(deviceId, false);
                    }
                }
                reply.writeNoException();
                reply.writeLong(notifiedResult);
                break;
            }
            case 34: {
                String deviceId = data.readString();
                LBASPRVO sprvo;
                synchronized (this) {
                    LOG.log("getLBASPRecommendation : " + LogUtils.maskValue(deviceId));
                    LbaSettingManager manager = new LbaSettingManager(this.service.getApplicationContext());
                    // The device id is masked before logging; the recommendation may be null,
                    // which writeTypedObject receives as is.
                    sprvo = manager.getLBASPRecommendation(deviceId);
                }
                reply.writeNoException();
                ParcelUtil.writeTypedObject(reply, sprvo, 1);
                break;
            }
            case 35: {
                String deviceId = data.readString();
                boolean enabled = data.readInt() != 0;
                long result;
                synchronized (this) {
                    LOG.log("UTA_INTERFACE : setUTAState : " + LogUtils.maskValue(deviceId) + ", " + enabled);
                    // A non-negative result from setUtaState counts as success; only then is the
                    // option change sent and 1 returned, otherwise the reply is -1. The device id
                    // is used only for logging.
                    if (this.service.utaManager.setUtaState(enabled) >= 0L) {
                        FmeSupportService.sendUtaOptionChange(this.service, enabled);
                        result = 1L;
                    } else {
                        result = -1L;
                    }
                }
                reply.writeNoException();
                reply.writeLong(result);
                break;
            }
            case 36: {
                String deviceId = data.readString();
                int isEnabled;
                synchronized (this) {
                    LOG.log("UTA_INTERFACE : getUTAState : " + LogUtils.maskValue(deviceId));
                    // The device id is only logged; the state comes from the tag manager as a
                    // whole.
                    isEnabled = this.service.utaManager.isUtaEnabled() ? 1 : 0;
                }
                reply.writeNoException();
                reply.writeInt(isEnabled);
                break;
            }
            case 37: {
                String deviceId = data.readString();
                UtaDevice device;
                synchronized (this) {
                    LOG.log("UTA_INTERFACE : getUtaLocation" + LogUtils.maskValue(deviceId));
                    // The lookup uses the privacy id; a missing device is handed to
                    // writeTypedObject as null.
                    device = this.service.utaManager.getDeviceByPrivacyId(deviceId);
                }
                reply.writeNoException();
                ParcelUtil.writeTypedObject(reply, device, 1);
                break;
            }
            case 38: {
                ArrayList<UtaVO> disabledTags = data.createTypedArrayList(UtaVO.CREATOR);
                boolean enabled = data.readInt() != 0;
                int rtn = 0;
                synchronized (this) {
                    // A null or empty list replies 0 without any update. The masked ids are joined
                    // with commas for the log, for example three tags give "a,b,c" in masked form.
                    // When enabling, only the first tag's privacy id is removed from the saved
                    // last result.
                    if (disabledTags != null && !disabledTags.isEmpty()) {
                        StringBuilder builder = new StringBuilder();
                        for (int i = 0; i < disabledTags.size(); i++) {
                            builder.append(LogUtils.maskValue(disabledTags.get(i).getPrivacyId()));
                            if (i != disabledTags.size() - 1) {
                                builder.append(",");
                            }
                        }
                        LOG.log("UTA_INTERFACE : setDisabledTag " + builder + "->" + enabled);
                        if (enabled && disabledTags.get(0) != null && !TextUtils.isEmpty(disabledTags.get(0).getPrivacyId())) {
                            UnknownTagUtil.exceptSafeTagFromLastResult(this.service.getApplicationContext(), disabledTags.get(0).getPrivacyId());
                        }
                        rtn = this.service.utaManager.updateDisabledTags(disabledTags, enabled);
                    }
                }
                reply.writeNoException();
                reply.writeInt(rtn);
                break;
            }
            case 39: {
                ArrayList tagList;
                synchronized (this) {
                    LOG.log("UTA_INTERFACE : getDisabledTagList");
                    // Read under this stub's monitor; the list is written after the lock is
                    // released.
                    tagList = this.service.utaManager.getDisabledTags();
                }
                reply.writeNoException();
                ParcelUtil.writeTypedList(reply, tagList);
                break;
            }
            case 40: {
                UtaDevice fmeDevice = (UtaDevice) ParcelUtil.readTypedObject(data, UtaDevice.CREATOR);
                List<String> activatedTags = data.createStringArrayList();
                String tag;
                synchronized (this) {
                    LOG.log("UTA_INTERFACE : getUtaTag");
                    // A tag is looked up only when the device has both a privacy id and service
                    // data and the activated list is non-empty; otherwise an empty string is sent.
                    if (fmeDevice != null && !TextUtils.isEmpty(fmeDevice.getPrivacyId()) && !TextUtils.isEmpty(fmeDevice.getServiceData()) && activatedTags != null && !activatedTags.isEmpty()) {
                        TagHandler tagHandler = new TagHandler(this.service.getApplicationContext(), 15);
                        tag = tagHandler.getSameTag(fmeDevice, activatedTags);
                    } else {
                        tag = "";
                    }
                }
                reply.writeNoException();
                reply.writeString(tag);
                break;
            }
            case 41: {
                String transformation = data.readString();
                String secretKey = data.readString();
                String privateKey = data.readString();
                String iv = data.readString();
                // The fifth string is used only for keys in V2 form; otherwise it is read and
                // ignored.
                String suffix = data.readString();
                String decryptedString = null;
                try {
                    // V2 keys carry a "_v2" suffix and extend the AES key input with the extra argument
                    if (secretKey.contains("_v2")) {
                        LOG.engDebug("Use Priv Key V2 spec");
                        // split("_")[0] keeps the text before the first underscore, so "abc_v2"
                        // becomes "abc", and the suffix is appended to the key input.
                        secretKey = secretKey.split("_")[0];
                        transformation = transformation + suffix;
                    }
                    byte[] result = decryptPrivateKey(transformation, secretKey, privateKey, iv);
                    if (result != null) {
                        decryptedString = new String(result, StandardCharsets.UTF_8);
                    }
                } catch (Exception e) {
                    // Any failure, including a null secretKey reaching contains, is logged and
                    // leaves the reply string null.
                    LOG.logException(e);
                }
                reply.writeNoException();
                reply.writeString(decryptedString);
                break;
            }
            default:
                // Codes that match no case, including those outside this interface, go to Binder's
                // default handling, which decides the return value.
                return super.onTransact(code, data, reply, flags);
        }
        return true;
    }
}
