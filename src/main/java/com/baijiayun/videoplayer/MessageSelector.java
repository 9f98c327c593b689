/*
 * Holds the position state that each signal selector carries from one slice to the next.
 */
package com.baijiayun.videoplayer;

import com.baijiayun.playback.signalanalysisengine.signal.SignalSelector;

/**
 * Base of the signal selectors: the indexes each keeps between slices so the next slice searches
 * from where the last one ended (lastIndex, sliceIndex, lastSliceIndex).
 */
public abstract class MessageSelector implements SignalSelector {
    public int lastIndex;
    public int sliceIndex;
    public int lastSliceIndex;

    /**
     * Does nothing by default; subclasses that need cleanup after a selection override it.
     */
    @Override
    public void onSelectionEnd() {
    }
}
