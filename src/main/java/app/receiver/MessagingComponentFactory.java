/*
 * Builds one of two component instances, chosen by the type fixed at construction. Type 0 hands
 * the key and container to FirebaseMessagingRegistrar.a. Any other type builds a UsageReporter
 * from dependencies pulled out of the container.
 */
package app.receiver;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessagingRegistrar;

import java.util.concurrent.Executor;

import components.InstanceFactory;
import components.QualifiedKey;
import platform.AppInstance;
import ui.AgentInfoPublisher;
import usage.UsageConsumer;
import usage.UsageReporter;

public final class MessagingComponentFactory implements InstanceFactory {
    public final int type;
    /**
     * Passed on to the registrar for type 0; for other types it is the key used to look up the
     * Executor.
     */
    public final QualifiedKey registrar;

    public MessagingComponentFactory(QualifiedKey registrar, int type) {
        this.type = type;
        this.registrar = registrar;
    }

    @Override
    public final Object create(PreferenceWriter container) {
        switch (type) {
            case 0:
                return FirebaseMessagingRegistrar.a(registrar, container);
            // Every type other than 0 ends here, including negative values.
            default:
                return new UsageReporter((Context) container.getDependency(Context.class), ((AppInstance) container.getDependency(AppInstance.class)).getInstanceKey(),
                        container.getDependencySet(QualifiedKey.of(UsageConsumer.class)), container.getProvider(AgentInfoPublisher.class), (Executor) container.getDependencyByKey(registrar));
        }
    }
}
