package com.baijiayun.groupclassui.layer;

import android.content.Context;

/**
 * The layer of the synced board that holds the document windows (one per open document), above
 * the blackboard; the board container places them.
 */
public class DocumentLayer extends BaseLayer {
    public DocumentLayer(Context context) {
        super(context);
    }
}
