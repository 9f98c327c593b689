/*
 * Drives a list of TaskItems strictly one at a time, with index marking the current step and state
 * guarding every transition. runCurrent clears the step's old outcome and starts it. When the step
 * calls setResult or setError, TaskItem.finish tells the step's own listener and then the queue.
 * The queue asks its listener whether to pause, then advances. Past the last step the queue
 * becomes Finished. Each step keeps a back-reference that release clears, which is how a stopped
 * or finished queue ignores late results.
 */
package com.baijiayun.livecore.utils;

import com.baijiayun.livecore.context.LPError;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the steps of entering a room (network check, enter, master server, room server) one after
 * another. Each finished step (result or error) is shown to the listener, which may pause the
 * queue: retry() then runs the paused step again, resume() goes on with the step after it. When
 * every step has finished the listener is told once. stop() cancels the running step; a stopped or
 * finished queue lets go of its steps, so a step's late result or error reaches no queue.
 */
public class LPSDKTaskQueue {

    public enum TaskQueueState {
        Initial, Running, Paused, Finished, Stopped
    }

    private final LPTaskQueueListener listener;
    private final List<TaskItem> items = new ArrayList<>();
    /**
     * Only grows: a step finishing without a pause or a resume moves it on, and it equals
     * items.size() once every step has run.
     */
    private int index;
    /**
     * start moves Initial to Running, pause and a finishing step move Running to Paused, and retry
     * and resume move it back. Once Finished or Stopped, no method runs a step again.
     */
    private TaskQueueState state = TaskQueueState.Initial;

    public LPSDKTaskQueue(LPTaskQueueListener listener) {
        this.listener = listener;
    }

    public void addTaskItem(TaskItem item) {
        // This back-reference is what lets the step's finish reach this queue.
        item.queue = this;
        items.add(item);
    }

    /** Adds a step at the end while the queue is working (used when the room is switched). */
    public void appendTaskItemAtTailDuringProcessing(TaskItem item) {
        // A step appended before the last one finishes still runs in turn, because runCurrent
        // compares index with the list size each time.
        addTaskItem(item);
    }

    public void start() {
        // Only the first start does anything.
        if (state != TaskQueueState.Initial) {
            return;
        }
        state = TaskQueueState.Running;
        if (listener != null) {
            listener.onTaskQueueShouldStart(this);
        }
        runCurrent();
    }

    public void pause() {
        // If the queue is paused while a step is still running, that step's finish is ignored when
        // it arrives, and retry or resume then decides what runs.
        if (state == TaskQueueState.Running) {
            state = TaskQueueState.Paused;
        }
    }

    /** Goes on with the step after the one the queue paused at. */
    public void resume() {
        if (state != TaskQueueState.Paused) {
            return;
        }
        state = TaskQueueState.Running;
        // Example: paused at index 1 of 3 steps, resume runs index 2. Pausing there and resuming
        // again finishes the queue.
        index++;
        runCurrent();
    }

    /** Runs the step the queue paused at again. */
    public void retry() {
        if (state != TaskQueueState.Paused) {
            return;
        }
        state = TaskQueueState.Running;
        runCurrent();
    }

    public void stop() {
        if (state == TaskQueueState.Stopped) {
            return;
        }
        // Only a started, unfinished queue has a step in flight that needs onCancel.
        boolean wasWorking = state == TaskQueueState.Running || state == TaskQueueState.Paused;
        state = TaskQueueState.Stopped;
        if (wasWorking && index < items.size()) {
            items.get(index).onCancel();
        }
        // A step that finishes inside onCancel still reaches the queue, but the Stopped state
        // makes the queue ignore it. release then cuts the link for any later result.
        release();
    }

    public TaskQueueState getState() {
        return state;
    }

    /** The step's place in the queue, counted from 1. */
    public int getIndexOfTask(TaskItem item) {
        // A step that is not in this queue gives 0.
        return items.indexOf(item) + 1;
    }

    public int getTaskCount() {
        return items.size();
    }

    private void runCurrent() {
        // Running past the last step is the only way to Finished. release comes before the
        // callback, so the steps are already detached when the listener runs.
        if (index >= items.size()) {
            state = TaskQueueState.Finished;
            release();
            if (listener != null) {
                listener.onTaskQueueFinished(this);
            }
            return;
        }
        TaskItem item = items.get(index);
        // Clearing before run keeps a retried step from showing the previous attempt's result or
        // error.
        item.error = null;
        item.result = null;
        // If run finishes synchronously, the next step starts inside this same call, so the chain
        // nests.
        item.run();
    }

    private void release() {
        for (TaskItem item : items) {
            item.queue = null;
        }
    }

    private void onTaskItemFinished(TaskItem item) {
        // Reports are ignored from a step that is not the current one, and whenever the queue is
        // not Running.
        if (state != TaskQueueState.Running || index >= items.size() || items.get(index) != item) {
            return;
        }
        boolean pause = listener != null && listener.areYouNeedPauseTheTaskQueue(this, item);
        // The listener may stop or pause the queue inside its callback. Checking again keeps the
        // queue from advancing after that.
        if (state != TaskQueueState.Running) {
            return;
        }
        if (pause) {
            state = TaskQueueState.Paused;
            return;
        }
        index++;
        runCurrent();
    }

    public interface LPTaskQueueListener {
        /** Called after each step; true pauses the queue (e.g. to retry a failed step later). */
        boolean areYouNeedPauseTheTaskQueue(LPSDKTaskQueue taskQueue, TaskItem taskItem);

        void onTaskQueueFinished(LPSDKTaskQueue taskQueue);

        void onTaskQueueShouldStart(LPSDKTaskQueue taskQueue);
    }

    public interface LPTaskItemListener {
        void onTaskItemFinished(TaskItem taskItem);
    }

    /**
     * One step: run() does the work and ends with setResult or setError.
     */
    public abstract static class TaskItem<T> {
        private final LPTaskItemListener listener;
        private LPSDKTaskQueue queue;
        private T result;
        private LPError error;

        public TaskItem(LPTaskItemListener listener) {
            this.listener = listener;
        }

        public abstract void run();

        public void onCancel() {
        }

        public String getTaskName() {
            return getClass().getSimpleName();
        }

        public void setResult(T result) {
            this.result = result;
            // A result clears any earlier error, so getError reflects only this outcome.
            this.error = null;
            finish();
        }

        public void setError(LPError error) {
            this.error = error;
            finish();
        }

        private void finish() {
            // The step's own listener is told even after the queue has let go; only the report to
            // the queue depends on queue being set.
            if (listener != null) {
                listener.onTaskItemFinished(this);
            }
            if (queue != null) {
                queue.onTaskItemFinished(this);
            }
        }

        public T getResult() {
            return result;
        }

        public LPError getError() {
            return error;
        }

        /** The queue this step works in, or null once that queue has stopped or finished. */
        public LPSDKTaskQueue getQueue() {
            return queue;
        }
    }
}
