package com.baijiayun.liveuibase.chat

import java.text.SimpleDateFormat
import java.util.Locale

// 时间
private val simpleDataFormat by lazy { SimpleDateFormat("HH:mm", Locale.getDefault()) }
