/*
 * A distinct type that inherits everything from ConnectedUser and adds no members of its own.
 */
package com.samsung.android.fme.common.vo;

public class ConnectedDevice extends ConnectedUser {
}
