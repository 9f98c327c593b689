/*
 * Three stages of the room's roll call: before it, during it and after it.
 */
package com.baijiayun.liveuibase.toolbox.rollcall;

/** Where the room's roll call stands: none yet, running, or ended with a result. */
public enum RollCallStatus {
    None, Going, End
}
