/*
 * Writes the agent's debug output to the Android log and keeps runtime switches for it. Each log
 * method walks a fresh Throwable's stack to prefix the message with the release version, the
 * caller's line number and its method name. The exception variant logs at error level with a
 * warning marker, and the private variant can encrypt and Base64-encode the content first.
 * XDM_DUMP feeds hex rows through XDM_DEBUG, the toggle methods flip static flags read through
 * matching getters, and xdmWriteFile writes raw bytes to a file, reporting failures through the
 * exception logger.
 */
package com.fenneren.dm.agent;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.fenneren.dm.XDMApplication;
import com.fenneren.dm.XDMService;
import com.fenneren.dm.db.file.XDBAESCrypt;
import com.fenneren.dm.eng.core.XDMBase64;
import com.fenneren.dm.eng.core.XDMMem;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class XDMDebug {
    private static final String DEBUG_LOG_TAG = "DBG_FMMDM";
    private static final String DEBUG_EXCEPTION_LOG_TAG = "DBG_FMMDM";
    /**
     * Master switch: when false, the three log methods return without logging, and XDM_DUMP still
     * loops but XDM_DEBUG drops its rows.
     */
    private static boolean DEBUG_LOG_ON_ = true;

    /**
     * These two flags are only stored and toggled here, and callers read them through
     * xdmGetWbxmlFileStatus and xdmGetWbxmlDumpStatus.
     */
    private static boolean DEBUG_WBXML_FILE = false;
    private static boolean DEBUG_WBXML_DUMP = false;

    /**
     * When true, XDM_DEBUG_PRIVATE encrypts non-empty content; when false it logs the content in
     * plain text.
     */
    private static boolean DEBUG_PRIVATE_LOG_ON = true;

    public static void XDM_DEBUG( String szContent ) {
        if( DEBUG_LOG_ON_ ) {
            String szMsg = "";
            StringBuffer strBuffer;

            StackTraceElement[] trace = (new Throwable()).getStackTrace();
            if( trace.length >= 1 ) {
                strBuffer = new StringBuffer();

                StackTraceElement elt = trace[1];
                strBuffer.append("[");
                strBuffer.append(XDMApplication.xdmGetReleaseVer());
                strBuffer.append("][");
                strBuffer.append("Line:");
                strBuffer.append(elt.getLineNumber());
                strBuffer.append("][");
                strBuffer.append(elt.getMethodName());
                strBuffer.append("] ");
                strBuffer.append(szContent);
                szMsg = strBuffer.toString();

                Log.i(DEBUG_LOG_TAG, szMsg);

            } else {
                Log.i(DEBUG_LOG_TAG, szMsg);
            }
        }
    }

    public static void XDM_DEBUG_EXCEPTION( String szContent ) {
        if( DEBUG_LOG_ON_ ) {
            StringBuffer strBuffer = new StringBuffer();
            String szMsg;
            StackTraceElement[] trace = (new Throwable()).getStackTrace();
            if( trace.length >= 1 ) {
                StackTraceElement elt = trace[1];

                strBuffer.append("Warning!!! [");
                strBuffer.append(XDMApplication.xdmGetReleaseVer());
                strBuffer.append("][");
                strBuffer.append("Line:");
                strBuffer.append(elt.getLineNumber());
                strBuffer.append("][");
                strBuffer.append(elt.getMethodName());
                strBuffer.append("] ");
                strBuffer.append(szContent);

                szMsg = strBuffer.toString();

                // Same prefix as XDM_DEBUG, but marked Warning!!! and written at error level.
                Log.e(DEBUG_EXCEPTION_LOG_TAG, szMsg);
            } else {
                szMsg = "";
                Log.e(DEBUG_EXCEPTION_LOG_TAG, szMsg);
            }

        }
    }

    public static void XDM_DEBUG_PRIVATE( String szContent ) {
        if( DEBUG_LOG_ON_ ) {

            StackTraceElement[] trace = (new Throwable()).getStackTrace();

            String szMsg = "";
            StringBuffer strBuffer = new StringBuffer();
            StackTraceElement elt = trace[1];

            strBuffer.append("[");
            strBuffer.append(XDMApplication.xdmGetReleaseVer());
            strBuffer.append("][");
            strBuffer.append("Line:");
            strBuffer.append(elt.getLineNumber());
            strBuffer.append("][");
            strBuffer.append(elt.getMethodName());
            strBuffer.append("] ");

            // With the private switch on, empty or null content is appended as is, while any other
            // content goes through XDBAESCrypt.xdbEncryptor and Base64 before logging.
            if( DEBUG_PRIVATE_LOG_ON ) {
                if( trace.length >= 1 ) {
                    if(TextUtils.isEmpty(szContent)) {
                        strBuffer.append(szContent);
                    }
                    else {
                        // Private content is logged encrypted and Base64 encoded
                        byte preProcess[];
                        preProcess = XDBAESCrypt.xdbEncryptor(szContent);
                        byte[] base64Data = XDMBase64.xdmBase64Encode(preProcess);
                        // If the encoder returns null, StringBuffer.append writes the word null.
                        strBuffer.append(base64Data != null ? new String( base64Data) : null);
                    }

                    szMsg = strBuffer.toString();

                    Log.i(DEBUG_LOG_TAG, szMsg);

                } else {
                    Log.i(DEBUG_LOG_TAG, szMsg);
                }
            } else {
                if( trace.length >= 1 ) {
                    strBuffer.append(szContent);
                    szMsg = strBuffer.toString();

                    Log.i(DEBUG_LOG_TAG, szMsg);

                } else {
                    Log.i(DEBUG_LOG_TAG, szMsg);
                }
            }
        }
    }

    /**
     * Logs szBuf from index pos to the end in rows of up to 16 bytes, each holding hex pairs and
     * then an ASCII column. For 20 bytes and pos 0, rows are flushed at i = 15 and i = 19, giving
     * 16 and 4 bytes; when pos equals the length, len is 0 and nothing is logged.
     */
    public static void XDM_DUMP( byte[] szBuf, int pos ) {
        int i;
        int len;

        if( szBuf == null ) {
            XDM_DEBUG( "szBuf is null" );
            return;
        }

        len = szBuf.length - pos;

        StringBuilder szAsc = new StringBuilder();
        StringBuilder szDump = new StringBuilder();
        for( i = 0; i < len; i++ ) {
            szDump.append((char) XDMMem.xdmLibHexToChar(szBuf[i + pos] >> 4 & 0x0f));
            szDump.append((char) XDMMem.xdmLibHexToChar(szBuf[i + pos] & 0x0f));
            szDump.append(' ');
            // Bytes are signed, so values 0x80 and above are negative and, like control
            // characters, show as a dot.
            if( szBuf[i + pos] >= 0x20 && szBuf[i + pos] <= 0x7e ) {
                szAsc.append((char) szBuf[i + pos]);
            } else {
                szAsc.append('.');
            }
            // Both builders are cleared after each flush so the next row starts empty.
            if( i % 16 == 15 || i == len - 1 ) {
                if( szAsc.length() > 0 ) {

                    szDump.append("   ");
                    szDump.append(szAsc);
                }

                szDump.append("\r\n");
                XDM_DEBUG(szDump.toString());

                szDump.setLength(0);
                szAsc.setLength(0);
            }
        }
    }

    /**
     * Each toggle logs an empty entry line naming the caller, inverts its flag, then shows a long
     * toast using the application context and logs the new value.
     */
    public static void xdmSetWbxmlFileLogOnOff() {
        XDM_DEBUG("");
        DEBUG_WBXML_FILE = !DEBUG_WBXML_FILE;
        XDMService.xdmShowToast(XDMApplication.xdmGetContext(), "WBXML_FILE : " + DEBUG_WBXML_FILE, Toast.LENGTH_LONG);
        XDM_DEBUG("WBXML_FILE : " + DEBUG_WBXML_FILE);
    }

    public static boolean xdmGetWbxmlFileStatus() {
        return DEBUG_WBXML_FILE;
    }

    public static void xdmSetWbxmlDumpLogOnOff() {
        XDM_DEBUG("");
        DEBUG_WBXML_DUMP = !DEBUG_WBXML_DUMP;
        XDMService.xdmShowToast(XDMApplication.xdmGetContext(), "DEBUG_WBXML_DUMP : " + DEBUG_WBXML_DUMP, Toast.LENGTH_LONG);
        XDM_DEBUG("DEBUG_WBXML_DUMP : " + DEBUG_WBXML_DUMP);
    }

    public static boolean xdmGetWbxmlDumpStatus() {
        return DEBUG_WBXML_DUMP;
    }

    public static void xdmSetPrivateLogOnOff() {
        XDM_DEBUG("");
        DEBUG_PRIVATE_LOG_ON = !DEBUG_PRIVATE_LOG_ON;
        XDMService.xdmShowToast(XDMApplication.xdmGetContext(), "XDM_PRIVATE_LOG_ON : " + DEBUG_PRIVATE_LOG_ON, Toast.LENGTH_LONG);
        XDM_DEBUG("XDM_PRIVATE_LOG_ON : " + DEBUG_PRIVATE_LOG_ON);
    }

    public static boolean xdmGetPrivateLogStatus() {
        return DEBUG_PRIVATE_LOG_ON;
    }

    /**
     * Creates or truncates szFile and writes all of data; any exception, including a failure to
     * open the file, is logged and not rethrown, so the method returns normally either way.
     */
    public static void xdmWriteFile(String szFile, byte[] data) {
        DataOutputStream outStream = null;
        try {
            outStream = new DataOutputStream(new FileOutputStream(szFile));
            outStream.write(data);
        } catch( Exception e ) {
            XDM_DEBUG_EXCEPTION(e.toString());
        } finally {
            // outStream is null only when opening failed, so close runs only on an opened stream,
            // and a close failure is logged too.
            if (outStream != null)
                try {
                    outStream.close();
                } catch( IOException e ) {
                    XDM_DEBUG_EXCEPTION(e.toString());
                }
        }
    }
}
