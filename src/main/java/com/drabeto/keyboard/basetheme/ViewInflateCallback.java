/*
 * Callback through which a view reports a height to its host.
 */
package com.drabeto.keyboard.basetheme;

interface ViewInflateCallback {
    void onViewInflate(int h);
}
