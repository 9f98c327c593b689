package com.baijiayun.livecore.models.animppt;

import jsontree.JsonNode;

/**
 * Event name plus its payload, kept as an unparsed JSON tree.
 */
public class LPAnimPPTBaseModel {
    public JsonNode data;
    public String name;
}
