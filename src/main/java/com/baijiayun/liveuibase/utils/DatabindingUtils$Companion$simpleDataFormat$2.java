package com.baijiayun.liveuibase.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

@Metadata(d1 = "\0\b\n\0\n\u0002\u0018\u0002\n\0\u0010\0\u001a\u00020\u0001H\n\u00a2\u0006\u0002\b\u0002", d2 = {"<anonymous>", "Ljava/text/SimpleDateFormat;", "invoke"}, k = 3, mv = {1, 6, 0}, xi = 48)
public final class DatabindingUtils$Companion$simpleDataFormat$2 extends Lambda<SimpleDateFormat> implements Function0<SimpleDateFormat> {
    public static final DatabindingUtils$Companion$simpleDataFormat$2 INSTANCE = new DatabindingUtils$Companion$simpleDataFormat$2();

    @Override
    @NotNull
    public final SimpleDateFormat invoke() {
        return new SimpleDateFormat("HH:mm", Locale.getDefault());
    }

    public DatabindingUtils$Companion$simpleDataFormat$2() {
        super(0);
    }
}
