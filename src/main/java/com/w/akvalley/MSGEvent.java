package com.w.akvalley;

/**
 * Posted on the EventBus when a chat closes, so the conversation list refreshes.
 */
public class MSGEvent {
}
