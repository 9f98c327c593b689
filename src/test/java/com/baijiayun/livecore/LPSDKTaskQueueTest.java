/*
 * Runs LPSDKTaskQueue with Step items that fail a set number of times before they succeed, and
 * records every run and listener call in one log. After each step the listener decides whether to
 * pause. The queue runs items one after another until it is paused or stopped, retry re-runs the
 * paused item, and items appended during processing join the tail. The log is an instance field,
 * so each test starts with it empty.
 */
package com.baijiayun.livecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.utils.LPSDKTaskQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The launch queue: steps in order, a failed step paused and run again, a stopped queue deaf. */
@RunWith(RobolectricTestRunner.class)
public class LPSDKTaskQueueTest {

    private final List<String> log = new ArrayList<>();

    /** A step that fails its first `failures` runs, then succeeds. */
    private class Step extends LPSDKTaskQueue.TaskItem<String> {
        private final String name;
        /**
         * Counts down once per run. The post-decrement makes 1 mean one error, then a result: 1 >
         * 0 fails and leaves 0, then 0 > 0 succeeds.
         */
        private int failures;

        Step(String name, int failures) {
            super(null);
            this.name = name;
            this.failures = failures;
        }

        @Override
        public void run() {
            log.add("run " + name);
            if (failures-- > 0) {
                setError(new LPError(-48));
            } else {
                setResult(name);
            }
        }
    }

    @Test
    public void stepsRunInOrderAndAFailedStepIsRetriedUntilTheQueueGivesUp() {
        Step net = new Step("net", 0);
        Step enter = new Step("enter", 1);
        Step master = new Step("master", 5);
        Step room = new Step("room", 0);
        LPSDKTaskQueue queue = new LPSDKTaskQueue(new LPSDKTaskQueue.LPTaskQueueListener() {
            int retries;

            @Override
            public boolean areYouNeedPauseTheTaskQueue(LPSDKTaskQueue q, LPSDKTaskQueue.TaskItem item) {
                if (item.getError() == null) {
                    // Indexes print from 1: net, the first step, logs "step 1/4".
                    log.add("step " + q.getIndexOfTask(item) + "/" + q.getTaskCount());
                    return false;
                }
                // Each failed step pauses the queue, and the third error stops it instead; the
                // listener still returns true on that path.
                if (++retries > 2) {
                    q.stop();
                    return true;
                }
                return true;
            }

            @Override
            public void onTaskQueueFinished(LPSDKTaskQueue q) {
                log.add("finished");
            }

            @Override
            public void onTaskQueueShouldStart(LPSDKTaskQueue q) {
                log.add("start");
            }
        });
        for (Step s : new Step[]{net, enter, master, room}) {
            queue.addTaskItem(s);
        }
        queue.start();
        // start runs net, then enter fails and the queue pauses.
        assertEquals(LPSDKTaskQueue.TaskQueueState.Paused, queue.getState());
        // Trace: this retry reruns enter, which succeeds, and then master fails (error 2). The
        // next retry reruns master, which fails (error 3), so the queue stops. The third retry
        // leaves the log untouched.
        queue.retry();
        queue.retry();
        queue.retry();
        assertEquals(LPSDKTaskQueue.TaskQueueState.Stopped, queue.getState());
        assertEquals(List.of("start", "run net", "step 1/4", "run enter", "run enter", "step 2/4",
                "run master", "run master"), log);
        // The stopped queue let go of its steps: a late answer goes nowhere.
        assertNull(master.getQueue());
        // Eight is the count asserted above; the late result adds no line.
        master.setResult("late");
        assertEquals(8, log.size());
    }

    @Test
    public void resumeGoesOnAfterThePausedStepAndTheQueueFinishesOnce() {
        List<LPSDKTaskQueue.TaskItem> appended = new ArrayList<>();
        LPSDKTaskQueue queue = new LPSDKTaskQueue(new LPSDKTaskQueue.LPTaskQueueListener() {
            @Override
            public boolean areYouNeedPauseTheTaskQueue(LPSDKTaskQueue q, LPSDKTaskQueue.TaskItem item) {
                return false;
            }

            @Override
            public void onTaskQueueFinished(LPSDKTaskQueue q) {
                log.add("finished");
            }

            @Override
            public void onTaskQueueShouldStart(LPSDKTaskQueue q) {
            }
        });
        // A room step that, like a class switch, appends two steps and never answers itself.
        queue.addTaskItem(new LPSDKTaskQueue.TaskItem<String>(null) {
            @Override
            public void run() {
                // This step never calls setResult. Pausing, appending two steps and resuming lets
                // the queue carry on with them anyway.
                log.add("run switch");
                getQueue().pause();
                getQueue().appendTaskItemAtTailDuringProcessing(new Step("master", 0));
                getQueue().appendTaskItemAtTailDuringProcessing(new Step("room", 0));
                getQueue().resume();
            }
        });
        queue.start();
        // The listener never pauses, so everything runs inside start and "finished" is logged
        // once.
        assertEquals(List.of("run switch", "run master", "run room", "finished"), log);
        assertEquals(LPSDKTaskQueue.TaskQueueState.Finished, queue.getState());
        // The two appended steps join the one added before start, giving three.
        assertEquals(3, queue.getTaskCount());
    }
}
