package com.baijiayun.livecore.models;

import java.io.Serializable;

/**
 * Base of every model parsed from a server message or an HTTP reply.
 */
public class LPDataModel implements Serializable {
}
