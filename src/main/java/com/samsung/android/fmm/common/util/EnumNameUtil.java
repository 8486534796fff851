/*
 * Static helpers that build log text by joining strings, numbers and object descriptions, map
 * small integer codes to fixed names, and register entries on a BouncyCastle ConfigurableProvider
 * through addAlgorithm. The class holds no state, so calls need no particular order. Several
 * registering helpers append to the caller's StringBuilder and then return a fresh builder, so the
 * caller must continue with the returned builder because the one passed in keeps all the earlier
 * text. The name lookups return the literal text "null" for unknown codes rather than a null
 * reference.
 */
package com.samsung.android.fmm.common.util;

import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.jcajce.provider.config.ConfigurableProvider;

public abstract class EnumNameUtil {

    /**
     * Only the codes 6 and 4 give true; every other value, including 0 and negatives, gives false.
     */
    public static boolean isSpecialType(int trackerState) {
        if (trackerState == 6
                || trackerState == 4) {
            return true;
        }
        return false;
    }

    /**
     * 로그 스트링 뒤에 정수값을 붙여 String으로 반환한다.
     *
     * @param i_value  붙일 정수값
     * @param log_str  로깅에 들어갈 로그 스트링
     * @return 결합된 문자열
     */
    public static String intToStr(int i_value, String log_str) {
        // The log string comes first and the number second, so intToStr(5, "count=") gives
        // "count=5"; a null log_str throws NullPointerException from the StringBuilder
        // constructor.
        StringBuilder sb = new StringBuilder(log_str);
        sb.append(i_value);
        return sb.toString();
    }

    /**
     * The runtime class's fully qualified name is used, so a subclass instance reports the
     * subclass name; a null obj throws NullPointerException.
     */
    public static String classNameToStr(Object obj, String log_str) {
        return log_str.concat(obj.getClass().getName());
    }

    /**
     * Same approach as classNameToStr, applied to cipher parameters: the prefix followed by the
     * runtime class name of param.
     */
    public static String paramToString(CipherParameters param, String prefix) {
        return prefix.concat(param.getClass().getName());
    }

    public static String putDigest(ConfigurableProvider provider, String algorithm, String digest, String first, String second) {
        // Registers digest under algorithm as a side effect. The returned text is just first +
        // second.
        provider.addAlgorithm(algorithm, digest);
        return first + second;
    }

    /**
     * For example, ("id=", 3, ";") gives a builder holding "id=3;"; it is returned unfinished so
     * the caller can keep appending.
     */
    public static StringBuilder initStringBuilder(String prefix, int value, String suffix) {
        StringBuilder stringBuilder = new StringBuilder(prefix);
        stringBuilder.append(value);
        stringBuilder.append(suffix);

        return stringBuilder;
    }

    /**
     * A null second or third argument is appended as the text "null", but a null first argument
     * throws from the constructor.
     */
    public static StringBuilder initStringBuilder(String first, String second, String third) {
        StringBuilder stringBuilder = new StringBuilder(first);
        stringBuilder.append(second);
        stringBuilder.append(third);

        return stringBuilder;
    }

    /**
     * Appends text and then s_provider to str_bul and registers the result under digest. Returns a
     * new empty builder, while str_bul keeps the joined text.
     */
    public static StringBuilder initStringBuilderAndPut(StringBuilder str_bul, String text, String s_provider, ConfigurableProvider provider, String digest) {
        str_bul.append(text);
        str_bul.append(s_provider);
        provider.addAlgorithm(digest, str_bul.toString());
        return new StringBuilder();
    }

    /**
     * Appends s_provider to the caller's builder, registers the joined text as the value under
     * digest, then returns a new builder already seeded with res; str_bul is not cleared.
     */
    public static StringBuilder putDigestReset(StringBuilder str_bul, String s_provider, ConfigurableProvider provider, String digest, String res) {
        str_bul.append(s_provider);
        provider.addAlgorithm(digest, str_bul.toString());
        return new StringBuilder().append(res);
    }

    /**
     * Unlike putDigestReset, the built text becomes the key here: the builder plus the
     * identifier's dotted form is registered with s_dummy as the value.
     */
    public static StringBuilder putSeqRet(StringBuilder sb, ASN1ObjectIdentifier o_dummy, ConfigurableProvider provider, String s_dummy, String str) {
        sb.append(o_dummy);
        provider.addAlgorithm(sb.toString(), s_dummy);
        return new StringBuilder(str);
    }

    /**
     * All of v1's elements are wrapped into one DER SEQUENCE that is added to v2 as a single
     * element; v1 is left as it was, and the returned empty vector is for the caller's next group.
     */
    public static ASN1EncodableVector add2ElementSequence(ASN1EncodableVector v1, ASN1EncodableVector v2) {
        v2.add(new DERSequence(v1));
        return new ASN1EncodableVector();
    }

    /**
     * intern() returns a shared canonical instance for equal identifiers; a string that is not a
     * valid dotted identifier makes the constructor throw IllegalArgumentException.
     */
    public static ASN1ObjectIdentifier getObjectIdentifier(String s_dummy) {
        return new ASN1ObjectIdentifier(s_dummy).intern();
    }

    /**
     * Nothing is reset, so calling this repeatedly with the same builder registers longer and
     * longer accumulated text under each cipher name.
     */
    public static void putString(StringBuilder stringBuilder, String digest, String aDigest, ConfigurableProvider provider, String cipher) {
        stringBuilder.append(digest);
        stringBuilder.append(aDigest);
        provider.addAlgorithm(cipher, stringBuilder.toString());
    }

    /**
     * Single-string form of putString: the whole builder text, including earlier contents, becomes
     * the value under cipher.
     */
    public static void putSeq(StringBuilder stringBuilder, String digest, ConfigurableProvider provider, String cipher) {
        stringBuilder.append(digest);
        provider.addAlgorithm(cipher, stringBuilder.toString());
    }

    /**
     * As in putSeqRet, the identifier text ends up in the key and cipher is the value; the
     * returned builder starts with keyGen.
     */
    public static StringBuilder putAndChangeStringBuilder(StringBuilder net, ASN1ObjectIdentifier v, ConfigurableProvider provider, String cipher, String keyGen) {
        net.append(v);
        provider.addAlgorithm(net.toString(), cipher);
        return new StringBuilder().append(keyGen);
    }

    /**
     * Long arithmetic: (1000, 3, 5, 7) gives 3000 + 5 + 7 = 3012; overflow wraps without an error.
     */
    public static long timefun(long time1, long time2, long time3, long time4) {
        return (time1*time2) + time3 + time4;
    }

    /**
     * Plain int sum, which wraps to a negative value past Integer.MAX_VALUE.
     */
    public static int addInt(int time1, int time2, int time3, int time4) {
        return time1 + time2 + time3 + time4;
    }

    /**
     * h must not be null, because its adapter, layout manager and context are read; the returned
     * text includes whatever s already held.
     */
    public static String appendChar(RecyclerView h, StringBuilder s) {
        s.append(" " + h + ", adapter:" + h.getAdapter() + ", layout:" + h.getLayoutManager() + ", context:" + h.getContext());
        return s.toString();
    }

    /**
     * A null exception message is appended as the text "null".
     */
    public static String appendMessage(IOException e, StringBuilder sb) {
        sb.append(e.getMessage());
        return sb.toString();
    }

    /**
     * Throwable.toString gives the class name, followed by the message when one is present.
     */
    public static String appendToString(Exception dummy, StringBuilder sb) {
        sb.append(dummy.toString());
        return sb.toString();
    }

    /**
     * append(Object) uses the exception's toString, so the output is s_dummy followed by the class
     * name and message.
     */
    public static String appendError(String s_dummy, IOException e) {
        return (new StringBuilder(s_dummy)).append(e).toString();
    }

    /**
     * Appends the number of elements in the sequence, not its contents.
     */
    public static String appendSize(ASN1Sequence dummy, StringBuilder sb) {
        sb.append(dummy.size());
        return sb.toString();
    }

    public static String appendNum(ASN1TaggedObject dummy, StringBuilder sb) {
        sb.append(dummy.getTagNo());
        return sb.toString();
    }

    /**
     * Codes 1 through 24 each map to one fixed name, even though cases 6 and 7 are listed out of
     * order; any other code returns the string "null", so the result can always be concatenated.
     */
    public static String getFeatureName(int pref_feature_discovery) {
        String msgFeatureName;
        switch (pref_feature_discovery) {
            case 1:
                msgFeatureName = "FmmMaster";
                break;
            case 2:
                msgFeatureName = "LinkToFMMWeb";
                break;
            case 3:
                msgFeatureName = "SamsungAccount";
                break;
            case 4:
                msgFeatureName = "RemoteUnlock";
                break;
            case 5:
                msgFeatureName = "PopTunrOnElveVio";
                break;
            case 7:
                msgFeatureName = "ElveVioDetails";
                break;
            case 6:
                msgFeatureName = "SendLastLocation";
                break;
            case 8:
                msgFeatureName = "ElveVioSwitch";
                break;
            case 9:
                msgFeatureName = "ReactivationLock";
                break;
            case 10:
                msgFeatureName = "ElveVioMaster";
                break;
            case 11:
                msgFeatureName = "E2EESwitch";
                break;
            case 12:
                msgFeatureName = "FmmNotification";
                break;
            case 13:
                msgFeatureName = "offlineNotificationQ";
                break;
            case 14:
                msgFeatureName = "offlineNotificationO";
                break;
            case 15:
                msgFeatureName = "TapOfflinefindingnotification";
                break;
            case 16:
                msgFeatureName = "Notifications";
                break;
            case 17:
                msgFeatureName = "NewFeaturesNotification";
                break;
            case 18:
                msgFeatureName = "SmartThingsFind";
                break;
            case 19:
                msgFeatureName = "FmmUpdate";
                break;
            case 20:
                msgFeatureName = "FmmUpdateCancel";
                break;
            case 21:
                msgFeatureName = "FmmUpdateFailToUpdate";
                break;
            case 22:
                msgFeatureName = "FmmSettingMore";
                break;
            case 23:
                msgFeatureName = "CloseSmartThingsFindTips";
                break;
            case 24:
                msgFeatureName = "SmartThingsFindStarted";
                break;
            default:
                msgFeatureName = "null";
                break;
        }
        return msgFeatureName;
    }

    /**
     * Codes 1 through 5 map to names, for example 3 gives "SamsungAccountOptional"; any other code
     * gives the string "null".
     */
    public static String getAccountTypeName(int pref_time_sync) {
        String msgTimeSyncName;
        switch (pref_time_sync) {
            case 1:
                msgTimeSyncName = "Originaltap";
                break;
            case 3:
                msgTimeSyncName = "SamsungAccountOptional";
                break;
            case 2:
                msgTimeSyncName = "SmartThingsFind";
                break;
            case 4:
                msgTimeSyncName = "SamsungAccountMandatory";
                break;
            case 5:
                msgTimeSyncName = "SamsungAccountBackground";
                break;
            default:
                msgTimeSyncName = "null";
                break;
        }
        return msgTimeSyncName;
    }

    /**
     * Codes 1 through 4 map to names and everything else gives the string "null".
     */
    public static String getMemberKindName(int pref_member_kind) {
        String msgMemberKindName;
        switch (pref_member_kind) {
            case 1:
                msgMemberKindName = "DECLARATION";
                break;
            case 2:
                msgMemberKindName = "FAKE_OVERRIDE";
                break;
            case 3:
                msgMemberKindName = "DELEGATION";
                break;
            case 4:
                msgMemberKindName = "SYNTHESIZED";
                break;
            default:
                msgMemberKindName = "null";
                break;
        }
        return msgMemberKindName;
    }

    /**
     * Delegates to initStringBuilder(String, int, String), so ("a", 1, "b") gives a builder
     * holding "a1b".
     */
    public static StringBuilder buildStringWithInt(String prefix, int value, String suffix) {
        return initStringBuilder(prefix, value, suffix);
    }

    /**
     * Identical in behaviour to buildStringWithInt.
     */
    public static StringBuilder builderOf(String prefix, int value, String suffix) {
        return initStringBuilder(prefix, value, suffix);
    }

    /**
     * Same result as intToStr: the number is placed after log_str.
     */
    public static String concatIntString(int i_value, String log_str) {
        return intToStr(i_value, log_str);
    }

    /**
     * Same result as getFeatureName, including "null" for unknown codes.
     */
    public static String nameOf(int feature) {
        return getFeatureName(feature);
    }
}
