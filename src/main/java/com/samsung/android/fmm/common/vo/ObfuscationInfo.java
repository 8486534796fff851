/*
 * Holds a round count and a list of Base64 strings, and hands out one decoded entry per report by
 * cycling through that list. isValid decides whether the table is usable, getFilter picks and
 * decodes an entry, and copy gives each holder its own list.
 */
package com.samsung.android.fmm.common.vo;

import android.util.Base64;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ObfuscationInfo implements Cloneable, Serializable {

    @SerializedName("round")
    int round;

    @SerializedName("table")
    ArrayList<String> obfuscationTable;

    /**
     * Object.clone copies the fields shallowly, so the list is cloned as well; the Strings inside
     * stay shared, which is harmless because they are immutable.
     */
    public ObfuscationInfo copy() throws CloneNotSupportedException {
        ObfuscationInfo intent = (ObfuscationInfo) clone();
        if (getObfuscationTable() != null) {
            intent.setObfuscationTable((ArrayList<String>) getObfuscationTable().clone());
        }
        return intent;
    }

    /**
     * The index is reportCount modulo the list size: size 3 and reportCount 7 give entry 1.
     * reportCount must not be negative, because Java's % keeps the sign and a negative index
     * throws. A missing or empty list returns null.
     */
    public byte[] getFilter(int reportCount) {
        if (obfuscationTable == null) {
            return null;
        } else {
            int size = obfuscationTable.size();
            if (size > 0) {
                return Base64.decode(obfuscationTable.get(reportCount % size), Base64.NO_WRAP);
            }
        }
        return null;
    }

    public ArrayList<String> getObfuscationTable() {
        return obfuscationTable;
    }

    public int getRound() {
        return round;
    }

    public boolean isValid() {
        return obfuscationTable != null && obfuscationTable.size() > 0 && round > 0;
    }

    public void setObfuscationTable(ArrayList<String> obfuscationTable) {
        this.obfuscationTable = obfuscationTable;
    }

    public void setRound(int round) {
        this.round = round;
    }

    @Override
    public String toString() {
        return "ObfuscationInfo{ round : " + (round > 0 ? round : "invalid") + ", table : " + (obfuscationTable != null && obfuscationTable.size() > 0 ? obfuscationTable : "") + "}";
    }

}
