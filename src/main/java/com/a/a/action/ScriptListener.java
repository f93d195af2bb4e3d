/*
 * Callback interface that receives an event id, a value and a key action.
 */
package com.a.a.action;

public interface ScriptListener {
    void onTrigger(int eventId, int value, int keyAction);
}
