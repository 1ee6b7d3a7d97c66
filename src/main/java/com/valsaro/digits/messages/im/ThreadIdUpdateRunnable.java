/*
 * Posted work that tells a chat session's UI listener about a moved thread id and raises an OGC
 * notification for one message.
 */
package com.valsaro.digits.messages.im;

class ThreadIdUpdateRunnable implements Runnable {
    final ChatSession chatSession;
    final long newThreadId;
    final String msgId;

    ThreadIdUpdateRunnable(ChatSession chatSession, long newThreadId, String msgId) {
        this.chatSession = chatSession;
        this.newThreadId = newThreadId;
        this.msgId = msgId;
    }

    @Override
    public void run() {
        // notify UI
        if (chatSession.getUiListener() != null) {
            chatSession.getUiListener().onThreadIdUpdated(this.newThreadId);
            chatSession.getUiListener().onOGCNotification(20,
                    msgId, chatSession.lineInfo, true);
        }
    }
}
