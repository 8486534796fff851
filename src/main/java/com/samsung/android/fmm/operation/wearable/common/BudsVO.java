/*
 * Models a pair of earbuds as one wearable record with a left and a right part, each holding a
 * connection flag, serial, status, battery and an FMM config. Rows move to and from the database
 * through changeToContentValues and loadFromCursor: the left part uses unsuffixed columns and the
 * right part uses the same names with a "2" suffix. Incoming device-info JSON fills the parts
 * through parseDeviceInfo. The check methods compare this object with an earlier snapshot passed
 * in as base to find connect, disconnect and re-registration events. A preference keyed "SAL_"
 * plus the uid records which sides are set as lost, as "L", "R" or "LR".
 */
package com.samsung.android.fmm.operation.wearable.common;

import app.json.JsonBuilder;
import app.json.JsonMapper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.PrefUtil;
import com.samsung.android.fmm.common.util.WearableDeviceUtil;
import com.samsung.android.fmm.common.vo.BaseDeviceVO;
import com.samsung.android.fmm.common.vo.FmmConfigType;
import com.samsung.android.fmm.common.vo.FmmConfigVO;
import com.samsung.android.fmm.common.vo.LostModeVO;
import com.samsung.android.fmm.common.vo.WearableStatus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import lostmode.LostModeSender;

public class BudsVO extends WearableBase
{
    /**
     * Because && binds tighter than ||, this reads: super must pass, and then delay 8 or reason
     * code 8 is enough on its own. Otherwise the reason code must be -1 or 0, at least 3 seconds
     * must have passed since lbaTime, base must have had both sides connected, and exactly one
     * side must be disconnected now. For example, reason 0, lbaTime five seconds ago, base fully
     * connected and only the right bud now off gives true. base must be a BudsVO.
     */
    @Override
    public boolean isValidCondition(BaseDeviceVO base, int delay, int lbaTime)
    {
        return super.isValidCondition(base, delay, lbaTime) && (delay == 8 || getReasonCode() == 8 || ((getReasonCode() == -1) || (getReasonCode() == 0)) && isValidLbaTime(lbaTime) && base != null && ((BudsVO) base).isFullyConnected() && isPartiallyDisconnected());
    }

    /**
     * Operations other than SET_DEVICE_INFO and SET_LOST_MODE are judged only by super. For those
     * two, at least one side must have reported result code 0.
     */
    @Override
    public boolean isValidCondition()
    {
        if (!super.isValidCondition())
        {
            return false;
        }

        if (!"SET_DEVICE_INFO".equals(getOperation()) && !"SET_LOST_MODE".equals(getOperation()))
        {
            return true;
        }

        if (getDetail() == null)
        {
            return false;
        }
        return (getLeft() != null && (getLeft().getResultCode() == 0)) || (getRight() != null && (getRight().getResultCode() == 0));
    }

    public BudsVO()
    {
        this.type = "buds";
    }

    /**
     * time is in epoch seconds. With now at 1000 and time 998 the gap is 2, so this returns false.
     * At 997 the gap is 3 and it returns true.
     */
    private boolean isValidLbaTime(int time)
    {
        return ((System.currentTimeMillis() / 1000) - time) >= 3;
    }

    /**
     * Missing sides are replaced in this object by placeholder parts (no serial, not connected,
     * status "2", battery -1), so the row always describes both sides. The placeholders stay set
     * on this object after the call.
     */
    @Override
    public ContentValues changeToContentValues()
    {
        ContentValues cv = super.changeToContentValues();
        if (getDetail() == null)
        {
            return cv;
        }

        if (getLeft() == null)
        {
            setLeft(new PartVO(null, false, "2", -1));
        }
        if (getRight() == null)
        {
            setRight(new PartVO(null, false, "2", -1));
        }
        if (getLeft() != null)
        {
            if (getLeft().getConnected() != null)
            {
                cv.put("isConnected", getLeft().getConnected() ? 1 : 0);
            }
            // A serial is written only when super has already put a non-empty supportOprtList into
            // the values. Without it, the serial columns are left out of the row.
            if (!TextUtils.isEmpty(cv.getAsString("supportOprtList")) && !TextUtils.isEmpty(getLeft().getSn()))
            {
                cv.put("serial", getLeft().getSn());
            }
            if (getLeft().getBattery() != null)
            {
                cv.put("battery", getLeft().getBattery());
            }
            if (getLeft().getStatus() != null)
            {
                cv.put("status", getLeft().getStatus());
            }
            if (getLeft().getFmmConfig() != null)
            {
                // The config is stored as JSON text, and loadFromCursor parses it back with the
                // same mapper.
                cv.put("fmmConfig", new JsonMapper().toJson(getLeft().getFmmConfig()));
            }
        }
        if (getRight() != null)
        {
            if (getRight().getConnected() != null)
            {
                cv.put("isConnected2", getRight().getConnected() ? 1 : 0);
            }
            if (!TextUtils.isEmpty(cv.getAsString("supportOprtList")) && !TextUtils.isEmpty(getRight().getSn()))
            {
                cv.put("serial2", getRight().getSn());
            }
            if (getRight().getBattery() != null)
            {
                cv.put("battery2", getRight().getBattery());
            }
            if (getRight().getStatus() != null)
            {
                cv.put("status2", getRight().getStatus());
            }
            if (getRight().getFmmConfig() != null)
            {
                cv.put("fmmConfig2", new JsonMapper().toJson(getRight().getFmmConfig()));
            }
        }
        return cv;
    }

    /**
     * Besides super's reasons, re-registration is needed when a side that exists here is absent in
     * base or has a different serial. The left side is checked first, and the right side only if
     * the left gave no reason. With neither side present here, the result is false. base must be a
     * BudsVO.
     */
    @Override
    public boolean checkReRegisterCondition(BaseDeviceVO base)
    {
        if (super.checkReRegisterCondition(base))
        {
            return true;
        }

        BudsVO buds = (BudsVO) base;

        if (buds.getDetail() == null)
        {
            return false;
        }

        if (isLeftExist() && (!buds.isLeftExist() || !buds.getLeft().getSn().equals(getLeft().getSn())))
        {
            return true;
        }

        if (isRightExist())
        {
            return !buds.isRightExist() || !buds.getRight().getSn().equals(getRight().getSn());
        }

        return false;
    }

    /**
     * True when at least one side was disconnected in base and is connected now. A side with no
     * part counts as disconnected.
     */
    @Override
    public boolean checkRealConnected(WearableBase base)
    {
        BudsVO buds = (BudsVO) base;

        return (buds.isLeftDisconnected() && !isLeftDisconnected()) || (buds.isRightDisconnected() && !isRightDisconnected());
    }

    /**
     * Mirror of checkRealConnected: true when at least one side was connected in base and is
     * disconnected now.
     */
    @Override
    public boolean checkRealDisconnected(WearableBase base)
    {
        BudsVO b = (BudsVO) base;
        return (!b.isLeftDisconnected() && isLeftDisconnected()) || (!b.isRightDisconnected() && isRightDisconnected());
    }

    /**
     * Only status and connection are reset. Serial, battery and config are kept, and an absent
     * side is not created.
     */
    @Override
    public void clearStatus()
    {
        if (detail != null && getLeft() != null)
        {
            getLeft().setStatus("0");
            getLeft().setConnected(false);
        }
        if (detail != null && getRight() != null)
        {
            getRight().setStatus("0");
            getRight().setConnected(false);
        }
    }

    @Override
    public boolean dependACLMessage()
    {
        return false;
    }

    /**
     * Both sides get empty parts, so side-existence checks that only need a part object pass on
     * the result.
     */
    @Override
    public WearableBase dummyWearable()
    {
        BudsVO buds = new BudsVO();
        buds.setLeft(new PartVO());
        buds.setRight(new PartVO());
        return buds;
    }

    /**
     * Without detail any lost mode counts as equal. The left side can only make the result false:
     * with no lost-mode config it requires m to be null, otherwise its lost mode must equal m.
     * When a right part exists, it decides the final answer the same way. For example, a left lost
     * mode equal to m with a right config of null and a non-null m gives false.
     */
    @Override
    public boolean equalLostMode(LostModeVO m)
    {
        if (detail == null)
        {
            return true;
        }
        if (getLeft() != null)
        {
            FmmConfigVO fmmConfig = getLeft().getFmmConfig();
            if (fmmConfig == null || fmmConfig.getLostMode() == null)
            {
                // no lost mode config, m should be null
                if (m != null)
                {
                    return false;
                }
            }
            else if (!fmmConfig.getLostMode().equal(m))
            {
                return false;
            }
        }
        if (getRight() != null)
        {
            FmmConfigVO rightMConfig = getRight().getFmmConfig();
            if (rightMConfig == null || rightMConfig.getLostMode() == null)
            {
                return m == null;
            }
            else
            {
                return rightMConfig.getLostMode().equal(m);
            }
        }
        return true;
    }

    /**
     * Each non-null part contributes one type: NONE when it has no config, otherwise the type
     * computed from its config. DIRTY in any part wins. A single type is returned as is, and
     * several identical types give that type. Differing types give MISMATCH, so [NONE, NONE]
     * yields NONE and [NONE, DIRTY] yields DIRTY. An empty map has zero distinct types and so
     * yields MISMATCH, while a null detail yields EMPTY.
     */
    @Override
    public FmmConfigType getCurrentType(String operation, String serviceId, int mode)
    {
        FmmConfigType type;
        if (getDetail() != null)
        {
            List<FmmConfigType> fmmConfigTypes = new ArrayList<>();
            Collection<String> keys = getDetail().keySet();
            for (String key : keys)
            {
                PartVO partVO = getDetail().get(key);
                if (partVO != null)
                {
                    FmmConfigType partType = FmmConfigType.NONE;
                    FmmConfigVO fmmConfigVO = partVO.getFmmConfig();

                    if (fmmConfigVO != null)
                    {
                        partType = WearableDeviceUtil.getConfigType(operation, serviceId, mode, fmmConfigVO);
                    }
                    fmmConfigTypes.add(partType);
                }
            }

            if (fmmConfigTypes.contains(FmmConfigType.DIRTY))
            {
                type = FmmConfigType.DIRTY;
            }
            else
            {
                if (fmmConfigTypes.size() == 1)
                {
                    type = fmmConfigTypes.get(0);
                }
                else
                {
                    long distinctCount = fmmConfigTypes.stream().distinct().count();
                    if (distinctCount != 1)
                    {
                        type = FmmConfigType.MISMATCH;
                    }
                    else
                    {
                        type = fmmConfigTypes.get(0);
                    }
                }
            }
        }
        else
        {
            type = FmmConfigType.EMPTY;
        }
        return type;
    }

    /**
     * Returns the lost mode of the first part, in map iteration order, that has any config, even
     * when that lost mode is null. Later parts are not consulted.
     */
    @Override
    public LostModeVO getLostModeConfig()
    {
        if (getDetail() != null)
        {
            Collection<String> keys = getDetail().keySet();
            for (String key : keys)
            {
                PartVO partVO = getDetail().get(key);
                if (partVO != null)
                {
                    FmmConfigVO fmmConfigVO = partVO.getFmmConfig();
                    if (fmmConfigVO != null)
                    {
                        return fmmConfigVO.getLostMode();
                    }
                }
            }
        }
        return null;
    }

    /**
     * id 0 selects the left side and id 1 the right side, and the chosen side must have a
     * non-empty serial. The part's serial is written into its config before return unless the
     * config's serial is the literal "NONE". Any other id, or an unusable side, returns null.
     */
    @Override
    public FmmConfigVO getOfflineConfig(int id)
    {
        if (getDetail() == null)
        {
            return null;
        }
        PartVO looking = null;
        PartVO left = getDetail().get("left");
        PartVO right = getDetail().get("right");

        if (id == 0 && left != null && !TextUtils.isEmpty(left.getSn()))
        {
            looking = left;
        }
        else if (id == 1 && right != null && !TextUtils.isEmpty(right.getSn()))
        {
            looking = right;
        }

        if (looking != null)
        {
            if (looking.getFmmConfig() != null && !"NONE".equals(looking.getFmmConfig().getSn()))
            {
                looking.getFmmConfig().setSn(looking.getSn());
            }
            return looking.getFmmConfig();
        }
        return null;
    }

    /**
     * Unlike getOfflineConfig, this does not require a non-empty serial, so it may return null or
     * an empty string for an existing side.
     */
    @Override
    public String getPairDeviceId(int id)
    {
        if (getDetail() == null)
        {
            return null;
        }

        PartVO looking = null;
        if (id == 0 && getLeft() != null)
        {
            looking = getLeft();
        }
        else if (id == 1 && getRight() != null)
        {
            looking = getRight();
        }

        if (looking != null)
        {
            return looking.getSn();
        }
        else
        {
            return null;
        }
    }

    /**
     * Builds "L", "R", "LR" or "" from the sides that have a non-empty serial and are explicitly
     * connected. A null connection flag counts as not connected.
     */
    @Override
    public String getPairString()
    {
        return (isExistPair(0) && getLeft() != null && Boolean.TRUE.equals(getLeft().getConnected()) ? "L" : "") +
                (isExistPair(1) && getRight() != null && Boolean.TRUE.equals(getRight().getConnected()) ? "R" : "");
    }

    @Override
    public String getSetDeviceInfoObjectName()
    {
        return "data";
    }

    /**
     * Sends only the configs: a throwaway BudsVO with a null type carries a new part per side that
     * holds just that side's FmmConfig. Serials, status and battery are left out of the JSON. A
     * side absent here stays absent in the body.
     */
    @Override
    public String getSetDeviceInfoOperationBody()
    {
        String body = null;
        if (getDetail() == null)
        {
            return body;
        }

        PartVO left = (PartVO) getDetail().get("left");
        PartVO right = (PartVO) getDetail().get("right");
        BudsVO buds = new BudsVO();
        buds.setType(null);
        buds.setDetail(new HashMap());
        if (left != null)
        {
            PartVO cloneLeft = new PartVO();
            cloneLeft.setFmmConfig(left.getFmmConfig());
            buds.setLeft(cloneLeft);
        }
        if (right != null)
        {
            PartVO cloneRight = new PartVO();
            cloneRight.setFmmConfig(right.getFmmConfig());
            buds.setRight(cloneRight);
        }
        JsonBuilder builder = new JsonBuilder();
        builder.enabled = false;
        body = builder.create().toJson(buds);
        return body;
    }

    /**
     * Each non-null part becomes an object under its map key, with defaults of false for an
     * unknown connection, 0 for an empty status and -1 for an unknown battery. A non-numeric
     * status makes Integer.parseInt throw NumberFormatException out of this method. "type" is
     * added only when detail exists.
     */
    @Override
    public JSONObject getStatusData()
            throws JSONException
    {
        JSONObject b = new JSONObject();

        if (getDetail() != null)
        {
            Collection<String> keys = getDetail().keySet();

            PartVO partVO;
            for (String key : keys)
            {
                partVO = getDetail().get(key);
                if (partVO != null)
                {
                    JSONObject o = new JSONObject();
                    o.put("isConnected", partVO.getConnected() != null ? partVO.getConnected() : false);
                    o.put("status", !TextUtils.isEmpty(partVO.getStatus()) ? Integer.parseInt(partVO.getStatus()) : 0);
                    o.put("battery", partVO.getBattery() != null ? partVO.getBattery() : -1);

                    b.put(key, o);
                }
            }

            b.put("type", getType());
        }
        return b;
    }

    /**
     * Produces one entry per map key. A connected part reports its real values with the given
     * finding type and TRANSPORT_BT. A disconnected part keeps only its serial (null if empty),
     * and a null part gets an empty device id. Any exception while reading a part, such as a
     * non-numeric status, falls back to the null-part defaults. An empty map yields an array of
     * length 1 whose element is null, and a null detail yields null.
     */
    @Override
    public WearableStatus[] getWearableState(FmmConfigType current)
    {
        WearableStatus[] states = null;

        if (getDetail() != null)
        {

            List<WearableStatus> elems = new ArrayList<>();
            Collection<String> keys = getDetail().keySet();
            for (String key : keys)
            {
                PartVO partVO = getDetail().get(key);
                WearableStatus s = new WearableStatus();
                try
                {
                    if (partVO != null)
                    {
                        if (partVO.getConnected() != null && partVO.getConnected())
                        {
                            s.setBattery(partVO.getBattery() != null ? partVO.getBattery() : -1);
                            s.setConnected(partVO.getConnected());
                            s.setDeviceId(partVO.getSn());
                            s.setStatus(!TextUtils.isEmpty(partVO.getStatus()) ? Integer.parseInt(partVO.getStatus()) : 0);
                            s.setFindingType(current != null ? current.name() : null);
                            s.setConnectionType("TRANSPORT_BT");
                        }
                        else
                        {
                            s.setBattery(-1);
                            s.setConnected(false);
                            s.setDeviceId(TextUtils.isEmpty(partVO.getSn()) ? null : partVO.getSn());
                            s.setStatus(-1);
                            s.setFindingType(null);
                            s.setConnectionType(null);
                        }
                    }
                    else
                    {
                        s.setBattery(-1);
                        s.setConnected(false);
                        s.setDeviceId("");
                        s.setStatus(-1);
                        s.setFindingType(null);
                        s.setConnectionType(null);
                    }
                }
                catch (Exception e)
                {
                    s.setBattery(-1);
                    s.setConnected(false);
                    s.setDeviceId("");
                    s.setStatus(-1);
                    s.setFindingType(null);
                    s.setConnectionType(null);
                }

                elems.add(s);
            }

            states = elems.isEmpty() ? new WearableStatus[1] : elems.toArray(new WearableStatus[0]);
        }

        return states;
    }

    @Override
    public synchronized void handleSetAsLost(Context c)
    {
        // getPairString supplies the currently connected sides with a serial, for example "LR"
        // when both are.
        LostModeSender.sendSetAsLost(c, this, getUid(), getPairString());
    }

    /**
     * Only the first non-null part in iteration order decides: it must have a config with a
     * non-empty token. A null part before it is skipped, but a second part with a token is never
     * looked at.
     */
    @Override
    public boolean hasFmmConfig()
    {
        if (getDetail() == null)
        {
            return false;
        }
        Collection<String> keys = getDetail().keySet();
        for (String key : keys)
        {
            PartVO partVO = getDetail().get(key);
            if (partVO != null)
            {
                // only the first present part decides
                FmmConfigVO fmmConfigVO = partVO.getFmmConfig();
                return fmmConfigVO != null && !TextUtils.isEmpty(fmmConfigVO.getFmmToken());
            }
        }
        return false;
    }

    /**
     * Unlike hasFmmConfig, any part with an anonymous config is enough.
     */
    @Override
    public boolean isAnonymousUser()
    {
        if (getDetail() == null)
        {
            return false;
        }
        Collection<String> keys = getDetail().keySet();
        for (String key : keys)
        {
            PartVO partVO = getDetail().get(key);
            if (partVO != null)
            {
                FmmConfigVO fmmConfigVO = partVO.getFmmConfig();
                if (fmmConfigVO != null && fmmConfigVO.isAnonymous())
                {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean isExistPair(int id)
    {
        // Requires a non-empty serial, unlike isLeftExist and isRightExist, which accept an empty
        // one.
        return getDetail() != null && ((id == 0 && getLeft() != null && !TextUtils.isEmpty(getLeft().getSn())) || (id == 1 && getRight() != null && !TextUtils.isEmpty(getRight().getSn())));
    }

    /**
     * The connection flags are unboxed Booleans, so both parts must have them set. A null flag
     * throws NullPointerException here and in the other connection checks that call getConnected()
     * directly.
     */
    public boolean isFullyConnected()
    {
        return getDetail() != null && getRight() != null && getLeft() != null && getLeft().getConnected() && getRight().getConnected();
    }

    public boolean isFullyDisconnected()
    {
        // With exactly one side absent and the other present but disconnected, none of the three
        // cases holds and the result is false.
        return (getDetail() == null) || (getRight() == null && getLeft() == null) || (getLeft() != null && !getLeft().getConnected() && getRight() != null && !getRight().getConnected());
    }

    public boolean isLeftDisconnected()
    {
        // An absent left part counts as disconnected.
        return getDetail() == null || getLeft() == null || !getLeft().getConnected();
    }

    public boolean isLeftExist()
    {
        return detail != null && getLeft() != null && getLeft().getSn() != null;
    }

    @Override
    public boolean isLostDevice()
    {
        if (getDetail() == null)
        {
            return false;
        }
        Collection<String> keys = getDetail().keySet();
        for (String key : keys)
        {
            PartVO partVO = getDetail().get(key);
            if (partVO != null)
            {
                FmmConfigVO fmmConfigVO = partVO.getFmmConfig();
                if (fmmConfigVO != null && fmmConfigVO.isLostMode())
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Registration waits until both sides are present and connected.
     */
    @Override
    public boolean isNotReadyForRegister()
    {
        if (getDetail() == null)
        {
            return true;
        }

        return getLeft() == null || !getLeft().getConnected() || getRight() == null || !getRight().getConnected();
    }

    /**
     * A part whose token is non-empty is matched when the prefix WearableDeviceUtil derives from
     * the token appears in either accountId or the MD5 hex of accountId. Any one matching part is
     * enough. accountId must be non-null once a token is found.
     */
    @Override
    public boolean isOwner(String accountId)
    {
        if (getDetail() == null)
        {
            return false;
        }
        Collection<String> keys = getDetail().keySet();
        for (String key : keys)
        {
            PartVO partVO = getDetail().get(key);
            if (partVO != null)
            {
                FmmConfigVO fmmConfigVO = partVO.getFmmConfig();
                if (fmmConfigVO != null)
                {
                    String fmmToken = fmmConfigVO.getFmmToken();

                    if (!TextUtils.isEmpty(fmmToken))
                    {
                        String tokenPrefix = WearableDeviceUtil.getTokenPrefix(fmmToken);
                        String md5FMMToken = DeviceUtil.md5Hex(accountId);
                        if (accountId.contains(tokenPrefix) || md5FMMToken.contains(tokenPrefix))
                        {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    @Override
    public boolean isPair()
    {
        return true;
    }

    /**
     * Exactly one side disconnected, which is an exclusive or of the two side checks.
     */
    public boolean isPartiallyDisconnected()
    {
        return (isLeftDisconnected() && !isRightDisconnected()) || (!isLeftDisconnected() && isRightDisconnected());
    }

    /**
     * base is ignored; only both sides being connected now counts.
     */
    @Override
    public boolean isRealConnected(WearableBase base)
    {
        return isFullyConnected();
    }

    /**
     * A disconnect is real when the pair became fully disconnected, when a fully connected base
     * now has only one side, or when either side turned off since base. base must be a BudsVO.
     */
    @Override
    public boolean isRealDisconnected(WearableBase base)
    {
        if (isFullyDisconnected() && !((BudsVO) base).isFullyDisconnected())
        {
            return true;
        }

        BudsVO buds = (BudsVO) base;

        return (buds.isFullyConnected() && isPartiallyDisconnected()) || (!buds.isLeftDisconnected() && isLeftDisconnected()) || (!buds.isRightDisconnected() && isRightDisconnected());
    }

    public boolean isRightDisconnected()
    {
        return getDetail() == null || getRight() == null || !getRight().getConnected();
    }

    public boolean isRightExist()
    {
        return detail != null && getRight() != null && getRight().getSn() != null;
    }

    /**
     * Any previous detail map is replaced before the sides are rebuilt. A side is created only
     * when its serial column is non-empty. If config parsing fails after the part is built, the
     * error is only printed, and the side is kept without a config.
     */
    @Override
    public void loadFromCursor(Cursor c)
    {
        loadBaseInfoFromCursor(c);

        setDetail(new HashMap());

        PartVO left = null;
        try
        {
            if (!TextUtils.isEmpty(c.getString(c.getColumnIndex("serial"))))
            {
                left = new PartVO(c.getString(c.getColumnIndex("serial")), c.getInt(c.getColumnIndex("isConnected")) == 1,
                        c.getString(c.getColumnIndex("status")), c.getInt(c.getColumnIndex("battery")));

                String strFmmConfig = c.getString(c.getColumnIndex("fmmConfig"));
                left.setFmmConfig(new JsonMapper().fromJson(FmmConfigVO.class, strFmmConfig));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        PartVO right = null;
        try
        {
            if (!TextUtils.isEmpty(c.getString(c.getColumnIndex("serial2"))))
            {
                right = new PartVO(c.getString(c.getColumnIndex("serial2")), c.getInt(c.getColumnIndex("isConnected2")) == 1,
                        c.getString(c.getColumnIndex("status2")), c.getInt(c.getColumnIndex("battery2")));

                String strFmmConfig = c.getString(c.getColumnIndex("fmmConfig2"));
                right.setFmmConfig(new JsonMapper().fromJson(FmmConfigVO.class, strFmmConfig));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // The pair counts as connected if either side is, and the device serial falls back from
        // left to right.
        setConnected(((left != null) && left.getConnected()) || ((right != null) && right.getConnected()));
        setPhysicalAddress(getUid());
        setSerial_number(left != null ? left.getSn() : (right != null ? right.getSn() : null));
        setLeft(left);
        setRight(right);
    }

    /**
     * super must accept the JSON first. The whole object is then mapped into a temporary BudsVO,
     * and only its detail is kept. Configs are dropped for every operation except GET_DEVICE_INFO.
     * For SET_LOST_MODE and SET_DEVICE_INFO, connected is recomputed to mean that some side
     * answered "success" with code 0. Any mapping failure is printed and returns false.
     */
    @Override
    public boolean parseDeviceInfo(JSONObject info)
            throws JSONException
    {
        if (super.parseDeviceInfo(info))
        {
            try
            {
                JsonMapper mapper = new JsonMapper();
                BudsVO buds = mapper.fromJson(BudsVO.class, info.toString());

                setDetail(buds.getDetail());

                setConnected((getLeft() != null && getLeft().getConnected() != null && getLeft().getConnected())
                        || (getRight() != null && getRight().getConnected() != null && getRight().getConnected()));

                if (!"GET_DEVICE_INFO".equals(operation))
                {
                    if (getLeft() != null)
                    {
                        getLeft().setFmmConfig(null);
                    }
                    if (getRight() != null)
                    {
                        getRight().setFmmConfig(null);
                    }
                }

                if ("SET_LOST_MODE".equals(getOperation()) || "SET_DEVICE_INFO".equals(getOperation()))
                {
                    setConnected((getLeft() != null && "success".equals(getLeft().getResult()) && (getLeft().getResultCode() == 0)) ||
                            (getRight() != null && "success".equals(getRight().getResult()) && (getRight().getResultCode() == 0)));
                }

                return true;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Missing sides are filled with empty parts before the target is chosen, even for an id other
     * than 0 or 1. For such an id the placeholders are the only change.
     */
    @Override
    public void setOfflineConfig(int id, FmmConfigVO targetConfig)
    {
        if (getDetail() == null)
        {
            return;
        }
        if (getLeft() == null)
        {
            setLeft(new PartVO());
        }
        if (getRight() == null)
        {
            setRight(new PartVO());
        }

        PartVO looking = null;

        if (id == 0 && getLeft() != null)
        {
            looking = getLeft();
        }
        else if (id == 1 && getRight() != null)
        {
            looking = getRight();
        }

        if (looking != null)
        {
            looking.setFmmConfig(targetConfig);
        }
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder().append(type).append(" {").append(super.toString());
        if (detail != null)
        {
            sb.append(", ").append(detail);
        }

        sb.append("}");
        return sb.toString();
    }

    /**
     * An empty deviceId or "LR" removes the whole entry. When the stored opExtra is "LR", only the
     * other side stays lost: deviceId "L" leaves "R", and any other value leaves "L". A stored
     * single side is removed outright. The stored data is read before the early return, and a
     * failure to parse it is printed without changing the preference.
     */
    @Override
    public void turnOffSetAsLost(Context c, String deviceId)
    {
        String key = "SAL_" + getUid();
        String data = getSetAsLostData(c);
        try
        {
            if (TextUtils.isEmpty(deviceId) || "LR".equals(deviceId))
            {
                PrefUtil.remove(c, key);
                return;
            }

            JSONObject jsonData = new JSONObject(data);
            String opExtraTemp = jsonData.getString("opExtra");
            if ("LR".equals(opExtraTemp))
            {
                jsonData.put("opExtra", deviceId.equals("L") ? ("R") : ("L"));

                PrefUtil.putString(c, false, key, jsonData.toString());
            }
            else
            {
                PrefUtil.remove(c, key);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Merges with the stored entry: a different stored single side turns the new opExtra into
     * "LR". For example, stored "L" with new "R" gives "LR", and stored "L" with new "L" stays
     * "L". A stored "LR" is overwritten by the new value. If parsing fails, nothing is written.
     */
    @Override
    public void turnOnSetAsLost(Context c, String data)
    {
        String key = "SAL_" + getUid();
        try
        {
            String prevData = PrefUtil.getString(c, key, false);

            JSONObject jsonData = new JSONObject(data);

            if (!TextUtils.isEmpty(prevData))
            {
                JSONObject jsonPrevData = new JSONObject(prevData);
                String opExtraPrevTemp = jsonPrevData.getString("opExtra");
                String opExtraCurrTemp = jsonData.getString("opExtra");

                if (!"LR".equals(opExtraPrevTemp) && !opExtraPrevTemp.equals(opExtraCurrTemp))
                {
                    jsonData.put("opExtra", "LR");
                }
            }
            PrefUtil.putString(c, false, key, jsonData.toString());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
