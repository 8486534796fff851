/*
 * A function that takes a ProducerKey and returns the value from that key's stored producer,
 * calling the producer on every apply.
 */
package app.listener;

import app.functional.Function2;
import app.functional.Producer;

public final class ProducerFunction implements Function2 {
    @Override // app.functional.Function2
    public final Object apply(Object obj) {
        return ((Producer) ((ProducerKey) obj).producer).get();
    }
}
