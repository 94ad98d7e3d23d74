/*
 * A handler that ends the current process on message 255, but only once the owning
 * GOTouchCommandReceiver has stored a context; other message codes are ignored.
 */
package com.sytadex.go.touchhelperex.theme.blacknight;

import android.os.Handler;
import android.os.Message;

class ProcessKillHandler extends Handler {

    /**
     * Read at handling time, so it sees the context set just before the message was posted.
     */
    final GOTouchCommandReceiver receiver;

    ProcessKillHandler(GOTouchCommandReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 255:
                if (receiver.context != null) {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
                break;
        }
    }
}
