/*
 * Callback that EventCenter.post calls once per posted event, on the posting thread.
 */
package com.bralerix.klips.event;

public interface TabSwitchListener {
    void onTabEvent(TabSwitchEvent e);
}
