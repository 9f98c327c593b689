/*
 * Holds one public media model field and nothing else.
 */
package com.baijiayun.livecore.wrapper.model;

import com.baijiayun.livecore.models.LPMediaModel;

/**
 * A stream the player plays.
 */
public class LPAVMediaModel {
    public LPMediaModel mediaModel;
}
