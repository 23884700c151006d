/*
 * Forwards each chunk's Boolean result to LanScanActivity.onChunkDone, together with the scan
 * state captured at construction. Every chunk of one scan can share one set of counters, results
 * list and start time through its own instance.
 */
package com.prirara.mouse;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import rx.functions.Action1;

public final class ChunkDoneAction implements Action1<Boolean> {

    private final AtomicInteger doneCount;
    private final AtomicInteger totalCount;
    private final WeakReference activityRef;
    private final byte[] subnet;
    private final ArrayList results;
    private final long startTime;

    public ChunkDoneAction(
            AtomicInteger doneCount,
            AtomicInteger totalCount,
            WeakReference activityRef,
            byte[] subnet,
            ArrayList results,
            long startTime
    ) {
        this.doneCount = doneCount;
        this.totalCount = totalCount;
        this.activityRef = activityRef;
        this.subnet = subnet;
        this.results = results;
        this.startTime = startTime;
    }

    @Override
    public final void call(Boolean chunkResult) {
        // The chunk result is passed last, after the shared state, which is handed over as is.
        LanScanActivity.onChunkDone(doneCount, totalCount, activityRef, subnet, results, startTime, chunkResult);
    }
}
