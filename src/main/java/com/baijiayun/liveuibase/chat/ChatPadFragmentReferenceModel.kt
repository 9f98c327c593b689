package com.baijiayun.liveuibase.chat

import com.baijiayun.livecore.models.LPMessageReferenceModel

// message reference model
private val referenceModel by lazy { LPMessageReferenceModel() }
