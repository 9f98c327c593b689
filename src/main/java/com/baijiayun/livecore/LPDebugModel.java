package com.baijiayun.livecore;

import com.baijiayun.livecore.models.LPDataModel;

/**
 * A debug report a recorder or player publishes through IDebugLink. Nothing in this tree reads its
 * content, so it carries only what every data model does.
 */
public class LPDebugModel extends LPDataModel {
}
