// Stand-in for firebase-messaging's TopicOperation (renamed library class; firebase-messaging is not served):
// one queued "operation!topic" entry that app/receiver/TagQueueReader reads (fewest members, no job runs through it).
package app.receiver;

import java.util.regex.Pattern;

public final class QueuedOperation {
    public static final Pattern NAME_PATTERN = Pattern.compile("[a-zA-Z0-9-_.~%]{1,900}");
    public final String operation;
    public final String topic;

    public QueuedOperation(String operation, String topic) {
        this.operation = operation;
        this.topic = topic;
    }
}
