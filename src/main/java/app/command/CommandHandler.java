package app.command;

import android.content.Intent;

/**
 * A started service that handles each start intent on its own operation thread: onStartCommand
 * queues the intent under "action", and the thread's handler hands it to handleCommand.
 */
public interface CommandHandler {
    void handleCommand(Intent intent);
}
