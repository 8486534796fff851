/*
 * Helpers for the DM database layer: seeding a connection profile by index, testing and creating
 * files and folders, reading and writing raw bytes or Java-serialized objects, deleting files,
 * reading the protocol type and notification event from XDB, and inserting a port into a bootstrap
 * URI. The class holds no fields besides constants, so calls need no set order. Most file helpers
 * open a stream, log any exception through XDMDebug, close the stream in a finally block and
 * report failure by return value rather than throwing.
 */
package com.fenneren.dm.db.file;

import android.text.TextUtils;

import com.fenneren.dm.agent.XDMDebug;
import com.fenneren.dm.eng.core.XDMMem;
import com.fenneren.dm.interfaces.XDMDefInterface;
import com.fenneren.dm.interfaces.XDMInterface;
import com.fenneren.dm.interfaces.XTPInterface;
import com.fenneren.dm.tp.XTPHttpUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class XDBAdapter implements XDMDefInterface, XDMInterface, XTPInterface {
    /**
     * Written to ConRef.Active by xdbAdpInitNetProfile, so every seeded profile starts active.
     */
    public static final boolean CON_REF_ACTIVED = true;
    public static final boolean CON_REF_NOT_ACTIVED = false;

    /**
     * Index-specific values for xdbAdpInitNetProfile: nIndex 0 takes the APN1, PROXY_ADDRESS1,
     * PROXY_PORT1 and NET_PROFILE_NAME1 set, nIndex 1 the second set and nIndex 2 the third.
     */
    private static final String GPRS_APN1 = "apn-one.carrier.example";
    private static final String PROXY_ADDRESS1 = "0.0.0.0";
    private static final String GPRS_APN2 = "apn-two.carrier.example";
    private static final String PROXY_ADDRESS2 = "0.0.0.0";
    private static final String GPRS_APN3 = "apn-three.carrier.example";
    private static final String PROXY_ADDRESS3 = "0.0.0.0";
    private static final String DEFAULT_PORT = "8080";
    private static final String DEFAULT_NULL_ADDRESS = "0.0.0.0";
    private static final int PROXY_PORT1 = 0;
    private static final int PROXY_PORT2 = 0;
    private static final int PROXY_PORT3 = 0;
    private static final String NET_PROFILE_NAME1 = "Production";
    private static final String NET_PROFILE_NAME2 = "OSPS-TestBed";
    private static final String NET_PROFILE_NAME3 = "mFormation";


    /**
     * Fills a caller-supplied XDBProfileInfo in place; the argument must be that type and its
     * ConRef, NAP, PX and tAdvSetting members must already exist, or the cast or field writes
     * throw. Name, active flag, bearer, NAP address type and automatic IP and DNS are set for
     * every index.
     */
    public static void xdbAdpInitNetProfile(Object NVMSyncMLDMInfo, int nIndex) {
        XDBProfileInfo pProfileInfo = (XDBProfileInfo) NVMSyncMLDMInfo;

        pProfileInfo.NetworkConnName = "DM Profile";

        pProfileInfo.ConRef.Active = CON_REF_ACTIVED;
        pProfileInfo.ConRef.NAP.nBearer = 17;
        pProfileInfo.ConRef.NAP.nAddrType = 5;
        pProfileInfo.ConRef.tAdvSetting.bStaticIpUse = false;/*default is automatic*/
        pProfileInfo.ConRef.tAdvSetting.bStaticDnsUse = false;/*default is automatic*/

        // Only 0, 1 and 2 select a branch; any other index leaves APN, proxy, service, proxy-use
        // flag and profile name with whatever the object already held. The three branches differ
        // only in the constants they copy.
        if (nIndex == 0) {
            pProfileInfo.ConRef.NAP.Addr = GPRS_APN1;
            pProfileInfo.ConRef.PX.nPortNbr = PROXY_PORT1;
            pProfileInfo.ConRef.PX.nAddrType = 1;
            pProfileInfo.ConRef.PX.Addr = PROXY_ADDRESS1;
            pProfileInfo.ConRef.nService = 5;
            pProfileInfo.ConRef.bProxyUse = true;/*default is use*/
            pProfileInfo.ConRef.NAP.NetworkProfileName = NET_PROFILE_NAME1;
        } else if (nIndex == 1) {
            pProfileInfo.ConRef.NAP.Addr = GPRS_APN2;
            pProfileInfo.ConRef.PX.nPortNbr = PROXY_PORT2;
            pProfileInfo.ConRef.PX.nAddrType = 1;
            pProfileInfo.ConRef.PX.Addr = PROXY_ADDRESS2;
            pProfileInfo.ConRef.nService = 5;
            pProfileInfo.ConRef.bProxyUse = true;/*default is use*/
            pProfileInfo.ConRef.NAP.NetworkProfileName = NET_PROFILE_NAME2;
        } else if (nIndex == 2) {
            pProfileInfo.ConRef.NAP.Addr = GPRS_APN3;
            pProfileInfo.ConRef.PX.nPortNbr = PROXY_PORT3;
            pProfileInfo.ConRef.PX.nAddrType = 1;
            pProfileInfo.ConRef.PX.Addr = PROXY_ADDRESS3;
            pProfileInfo.ConRef.nService = 5;
            pProfileInfo.ConRef.bProxyUse = true;/*default is use*/
            pProfileInfo.ConRef.NAP.NetworkProfileName = NET_PROFILE_NAME3;
        }
    }

    /**
     * function 	: xdbFileExists
     * description 	: check file exist
     *
     * @param szFileName
     * @return 0 : succeed
     * <0 : fail
     */
    public int xdbFileExists(String szFileName) {
        File file = new File(szFileName);

        // Both checks must pass, so a present but unreadable file returns -1; File.exists is also
        // true for directories, so a readable folder yields 0 as well.
        if (file.exists() && file.canRead()) {

            return 0;
        }

        return -1;
    }

    /**
     * function 	: xdbFolderExist
     * description 	: check folder exist
     *
     * @param szPath
     * @return true : succeed
     * false : fail
     */
    public static boolean xdbFolderExist(String szPath) {
        try {
            File file = new File(szPath);

            // Only a directory counts; a regular file at the path or a missing path logs and
            // returns false.
            if (file.isDirectory()) {
                return true;
            } else {
                XDMDebug.XDM_DEBUG("Folder is not Exist!!");
                return false;
            }
        } catch (Exception e) {
            // A null path makes the File constructor throw NullPointerException, which lands here
            // and yields false.
            XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
            return false;
        }
    }

    /**
     * function 	: xdbFileCreate
     * description 	: create file
     *
     * @param szPath
     * @return true : succeed
     * false : fail
     */
    public static boolean xdbFileCreate(String szPath) {
        boolean bRet = false;

        try {
            File file = new File(szPath);
            // createNewFile returns false when the file already exists, so an existing file
            // reports failure; a missing parent folder throws IOException and also gives false.
            bRet = file.createNewFile();
        } catch (IOException e) {
            XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
        }

        return bRet;
    }

    /**
     * function 	: xdbFolderCreate
     * description 	: create folder
     *
     * @param szPath
     * @return true : succeed
     * false : fail
     */
    public static boolean xdbFolderCreate(String szPath) {
        try {
            File file = new File(szPath);

            // An existing directory returns true straight away without logging.
            if (file.isDirectory() == false) {
                // mkdirs also builds missing parents; the second isDirectory check accepts the
                // folder if mkdirs failed because it appeared in the meantime, while a regular
                // file at the path still fails.
                if (file.mkdirs() == false && file.isDirectory() == false) {
                    return false;
                }
                XDMDebug.XDM_DEBUG_PRIVATE("make [" + szPath + "] folder");
            }

        } catch (Exception e) {
            XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
            return false;
        }

        return true;
    }

    /**
     * function 	: xdbFileGetSize
     * description 	: get file size
     *
     * @param szPath
     * @return nSize : file size
     */
    public long xdbFileGetSize(String szPath) {
        DataInputStream fs = null;
        long nSize = 0;

        try {
            fs = new DataInputStream(new FileInputStream(szPath));
            // available() on a freshly opened file stream is taken as the length; a missing or
            // unopenable file leaves nSize at 0, which callers cannot tell apart from an empty
            // file.
            nSize = fs.available();
        } catch (Exception e01) {
            XDMDebug.XDM_DEBUG_EXCEPTION(e01.toString());
        } finally {
            // Always close the input stream.
            try {
                if (fs != null) fs.close();
            } catch (IOException e02) {
                XDMDebug.XDM_DEBUG_EXCEPTION(e02.toString());
            }
        }

        return nSize;
    }

    /**
     * function 	: xdbFileRead
     * description 	: read file
     *
     * @param szPath
     * @return Object[] : file
     */
    public Object[] xdbFileRead(String szPath) {
        ObjectInputStream ois = null;
        Object[] stored = null;

        try {
            ois = new ObjectInputStream(new FileInputStream(szPath));
            // The file must hold one serialized Object[], such as one written by
            // xdbFileWrite(String, Object); a missing file, corrupt stream or other stored type
            // (ClassCastException) ends in the catch and returns null.
            stored = (Object[]) ois.readObject();
        } catch (Exception e01) {
            XDMDebug.XDM_DEBUG_EXCEPTION(e01.toString());
        } finally {
            try {
                if (ois != null) ois.close();
            } catch (IOException e02) {
                XDMDebug.XDM_DEBUG_EXCEPTION(e02.toString());
            }
        }

        return stored;
    }


    /**
     * Like the Object[] reader but returns the deserialized object uncast, leaving the type check
     * to the caller; null on any failure.
     */
    public Object xdbFileRead(String szPath, int nType) {
        ObjectInputStream ois = null;
        Object stored = null;

        try {
            ois = new ObjectInputStream(new FileInputStream(szPath));
            stored = ois.readObject();
        } catch (Exception e01) {
            XDMDebug.XDM_DEBUG_EXCEPTION(e01.toString());
        } finally {
            try {
                if (ois != null) ois.close();
            } catch (IOException e02) {
                XDMDebug.XDM_DEBUG_EXCEPTION(e02.toString());
            }
        }
        return stored;
    }


    /**
     * function 	: xdbFileRead
     * description 	: read file
     *
     * @param szPath
     * @param buffer
     * @param offset
     * @param length
     * @return true : succeed
     * false : fail
     */
    public boolean xdbFileRead(String szPath, byte[] buffer, int offset, int length) {
        int result = 0;

        // A zero or negative length returns false without opening the file.
        if (length > 0) {
            DataInputStream fs = null;

            try {
                fs = new DataInputStream(new FileInputStream(szPath));
                // One read from the start of the file; offset indexes into buffer, not the file.
                // It may fill fewer than length bytes and still return true, an empty file makes
                // read return -1 and the method false, and bad offset/length bounds throw inside
                // the try and count as failure.
                result = fs.read(buffer, offset, length);
            } catch (Exception e01) {
                XDMDebug.XDM_DEBUG_EXCEPTION(e01.toString());
                result = -1;
            } finally {
                try {
                    if (fs != null) fs.close();
                } catch (IOException e02) {
                    XDMDebug.XDM_DEBUG_EXCEPTION(e02.toString());
                }
            }
        } else {
            return false;
        }

        if (result == -1)
            return false;
        else
            return true;
    }

    /**
     * function 	: xdbFileWrite
     * description 	: write file to internal memory
     *
     * @param szPath filepath
     * @param nSize  buffer size
     * @param data   buffer
     * @return bool
     */
    public static boolean xdbFileWrite(String szPath, int nSize, Object data) {
        // The cast runs before the try, so data that is not a byte[] throws ClassCastException to
        // the caller instead of returning false.
        byte[] tmp = (byte[]) data;
        DataOutputStream fs = null;

        try {
            // FileOutputStream creates the file or truncates an existing one before the first
            // nSize bytes are written; an nSize larger than the array throws, so the method
            // returns false after the finally block closes the stream, with the file already
            // truncated.
            fs = new DataOutputStream(new FileOutputStream(szPath));
            fs.write(tmp, 0, nSize);
        } catch (Exception e01) {
            XDMDebug.XDM_DEBUG_EXCEPTION(e01.toString());
            return false;
        } finally {
            try {
                if (fs != null)
                    fs.close();
            } catch (IOException e03) {
                XDMDebug.XDM_DEBUG_EXCEPTION(e03.toString());
            }
        }

        return true;
    }

    /**
     * function 	: xdbFileWrite
     * description 	: write serialized object to file
     *
     * @param szPath
     * @param data
     * @return true : succeed
     * false : fail
     */
    public static boolean xdbFileWrite(String szPath, Object data) {
        ObjectOutputStream os = null;

        try {
            os = new ObjectOutputStream(new FileOutputStream(szPath));
            // reset writes a reset marker ahead of the object; ObjectInputStream consumes it
            // inside readObject, so xdbFileRead still returns the stored object.
            os.reset();
            // data and everything it references must be Serializable; otherwise writeObject
            // throws, the method returns false and the file is left truncated or partly written.
            os.writeObject(data);
        } catch (Exception e01) {
            XDMDebug.XDM_DEBUG_EXCEPTION(e01.toString());
            return false;
        } finally {
            try {
                if (os != null)
                    os.close();
            } catch (IOException e03) {
                XDMDebug.XDM_DEBUG_EXCEPTION(e03.toString());
            }
        }

        return true;
    }


    /**
     * function 	: xdbFileCreateWrite
     * description 	: create and write file
     *
     * @param szPath
     * @param data
     * @return true : succeed
     * false : fail
     */
    public boolean xdbFileCreateWrite(String szPath, byte[] data) {
        DataOutputStream fs = null;

        try {

            // Creates or truncates the file and writes the whole array; a null array throws inside
            // the try and returns false.
            fs = new DataOutputStream(new FileOutputStream(szPath));
            fs.write(data);
        } catch (Exception e01) {
            XDMDebug.XDM_DEBUG_EXCEPTION(e01.toString());
            return false;
        } finally {
            try {
                if (fs != null)
                    fs.close();
            } catch (IOException e02) {
                XDMDebug.XDM_DEBUG_EXCEPTION(e02.toString());
            }
        }
        return true;
    }


    /**
     * function 	: xdbFileDelete
     * description 	: delete file form internal
     *
     * @param szPath filepath
     * @return boolean result
     */
    public static boolean xdbFileDelete(String szPath) {
        boolean nRet = true;

        try {
            File file = new File(szPath);

            // A missing file is not an error and the result of delete is ignored, so true comes
            // back even when the file stays on disk; only an exception, such as from a null path,
            // gives false.
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
            nRet = false;
        }

        return nRet;
    }

    /**
     * function 	: xdbFileRemove
     * description 	: remove file from internal memory
     *
     * @param szPath filepath
     * @return int result
     */
    public int xdbFileRemove(String szPath) {
        int nRet = 0;

        try {
            File file = new File(szPath);

            // Same contract as xdbFileDelete expressed as an int: 0 unless an exception is thrown,
            // then -1, whether or not delete succeeded.
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());

            nRet = -1;
        }

        return nRet;
    }


    /**
     * function 	: xdbGetConnectType
     * description 	: return connect type
     *
     * @param None
     * @return int connect type
     */
    public static int xdbGetConnectType() {

        String szProtocol = XDB.xdbGetProtocol();
        int nProtocolType;

        // A null or empty protocol from XDB falls back to type 2 without calling the mapper; a
        // non-empty string is mapped through XTPHttpUtil.
        if (!TextUtils.isEmpty(szProtocol)) {
            nProtocolType = XTPHttpUtil.xtpHttpExchangeProtocolType(szProtocol);
        } else {
            nProtocolType = 2;
        }

        return nProtocolType;
    }

    /**
     * @DESC 	  : Passing Fumo Noti event value
     * @param nAppId
     * @return int nEvent
     */
    public static int xdbGetNotiEvent(int nAppId) {
        int nEvent = 0;

        // The 0 above is only an initial value; the result is whatever XDB holds, logged before
        // returning.
        nEvent = XDB.xdbGetNotiEvent();
        XDMDebug.XDM_DEBUG("nEvent :" + nEvent);

        return nEvent;
    }


    /**
     * Builds a bootstrap URI with the given port inserted after the host part,
     * or returns the URI unchanged if it already carries a port.
     */
    public static char[] xdbDoDMBootStrapURI(char[] ResultURI, char[] BootURI, char[] BootPort) {
        // Receives the characters before the current position; it starts zero-filled, so slots
        // past the copied prefix hold NUL.
        char[] szTmp = new char[64];
        int i = 0;
        int nCount = 0;
        int nPortCount = 0;
        int t = 0;

        if (BootURI == null || BootPort == null) {
            return null;
        }

        int UriLen = BootURI.length;

        // Each character is counted before it is copied into szTmp, so when a decision is made
        // szTmp holds BootURI[0..i-1]. The first ':' belongs to the scheme.
        for (i = 0; i < UriLen; i++) {

            if (BootURI[i] == '/') {
                nCount++;
            } else if (BootURI[i] == ':') {
                nPortCount++;
            }

            if (nPortCount == 2) { /* scheme://host:port */
                return BootURI;
            }

            if (nCount == 3) { /* scheme://host/ */
                if (BootPort.length == 0 || BootPort[0] == 0) {
                    char[] cs = "80".toCharArray();
                    String szArg = XDMMem.xdmLibCharToString(szTmp).concat(":");
                    szArg = szArg.concat(String.valueOf(cs));
                    String szPath = String.valueOf(BootURI);
                    szPath = szPath.substring(i);
                    return szArg.concat(szPath).toCharArray();
                } else {
                    String szArg = XDMMem.xdmLibCharToString(szTmp).concat(":");
                    szArg = szArg.concat(String.valueOf(BootPort));
                    String szPath = String.valueOf(BootURI);

                    szPath = szPath.substring(i);
                    return szArg.concat(szPath).toCharArray();
                }
            }
            szTmp[t] = BootURI[i];
            t++;
        }

        return null;


    }
}
