package com.baijiayun.livecore.models;

import dn.n_2;

/**
 * Wraps a single data value; nothing here reads or checks it.
 */
public class LPJsonModel extends LPDataModel {

    public n_2 data;
}
