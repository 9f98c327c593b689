package app.ui;

import bw.b;

import zu.a;

public class SchedulerTransformers {
    public static <T> wu.h0_2<T, T> ioToMainTransformer() {
        // Subscribe and unsubscribe share one scheduler, and results are observed on another.
        return upstream -> upstream.subscribeOn(b.d()).unsubscribeOn(b.d()).observeOn(a.c());
    }
}
