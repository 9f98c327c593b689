package com.baijiayun.playback.bean.models;

import dn.n_2;

/**
 * Wraps a single payload in data; callers read its shape themselves.
 */
public class LPJsonModel extends LPDataModel {

    public n_2 data;

}
