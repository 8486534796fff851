// stands for the analytics SDK's pending-event queue (R8-renamed); library branch of a merged class,
// no job runs through it.
package eventqueue;

import java.util.concurrent.LinkedBlockingQueue;

public class EventQueue {
    public LinkedBlockingQueue events;
}
