/*
 * Declares the stages as plain constants with no data; ordinals follow declaration order, from
 * EMPTY to PUBLISH_TO_ALL.
 */
package com.baijiayun.groupclassui.window.toolbox.smallblackboard;

/**
 * The small blackboard's stages: the teacher sets it up, picks students, publishes; students
 * write; the teacher reviews the committed boards and may publish one to everybody.
 */
public enum SmallBlackboardStatus {
    EMPTY,
    TEACHER_INIT,
    TEACHER_SELECT,
    TEACHER_TO_PUBLISH,
    STUDENT_WRITING,
    ALL_COMMITTED,
    TEACHER_REVIEW,
    PUBLISH_TO_ALL
}
