/*
 * Visitor that rejects constructor descriptors: visiting one always throws IllegalStateException
 * naming the descriptor. Every other visit behaviour comes from TaggedDelegate.
 */
package app.module;

import app.core.Unit;
import app.fmm.ui.TaggedDelegate;
import app.model.ConstructorDescriptor;

public final class NoConstructorVisitor
extends TaggedDelegate
{
    public NoConstructorVisitor(DeclarationContainer classLoader)
    {
        super(classLoader);
    }

    @Override
    public final Object visitConstructor(ConstructorDescriptor paramFunctionDescriptor, Object data)
    {
        // The data argument is cast to Unit, so any other non-null type fails with
        // ClassCastException before the message is built.
        Unit paramDeclarationDescriptor = (Unit)data;
        StringBuilder message = new StringBuilder("No constructors should appear here: ");
        message.append(paramFunctionDescriptor);
        String paramFunctionDescriptor1 = message.toString();

        throw new IllegalStateException(paramFunctionDescriptor1);
    }

}
