/*
 * Declares a Descriptor that can build a new RequestFactory from two types, a list and a callback.
 */
package findmy.request;

import types.KotlinType;

import java.util.ArrayList;

import descriptor.Descriptor;

import handler.HandlerCallback;

public interface RequestFactory extends Descriptor {
    RequestFactory createRequest(KotlinType firstType, ArrayList list, KotlinType secondType, HandlerCallback callback);
}
