package com.baijiayun.playback.bean.models;

import java.io.Serializable;

/**
 * Base of every model parsed from a server message or an HTTP reply.
 */
public class LPDataModel implements Serializable {
}
