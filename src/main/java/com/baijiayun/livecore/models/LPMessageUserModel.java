package com.baijiayun.livecore.models;

/**
 * The sender or receiver of a chat message.
 */
public class LPMessageUserModel extends LPUserModel {
}
