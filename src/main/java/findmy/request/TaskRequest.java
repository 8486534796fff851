/*
 * Final BaseRequest subclass that adds no state or behaviour. Its constructor passes all eleven
 * arguments to BaseRequest unchanged and in the same order, so whatever mode, kind and the two
 * flags mean is decided there.
 */
package findmy.request;

import descriptor.Owner;
import descriptor.PropertyDescriptor;
import descriptor.Visibility;
import descriptor.WearableInfo;

import kotlin.reflect.jvm.internal.impl.name.Name;

import attribute.Attributes;

import handler.HandlerCallback;

public final class TaskRequest extends BaseRequest {
    public TaskRequest(Owner owner, Attributes attributes, int mode, Visibility visibility, boolean flag, Name name, WearableInfo wearableInfo, PropertyDescriptor descriptor, int kind, boolean secondFlag, HandlerCallback callback) {
        super(owner, attributes, mode, visibility, flag, name, wearableInfo, descriptor, kind, secondFlag, callback);
    }
}
