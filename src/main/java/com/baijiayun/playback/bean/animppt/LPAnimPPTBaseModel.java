package com.baijiayun.playback.bean.animppt;

import dn.n_2;

/**
 * name labels the payload kept in data; nothing here parses it.
 */
public class LPAnimPPTBaseModel {
    public String name;
    public n_2 data;
}
