/*
 * States of the quick-question window, from writing a question to getting the reply.
 */
package com.baijiayun.groupclassui.window.study;

/**
 * The quick-question window's states: Edit (writing a question), Publishing (sent, waiting for
 * the server), Published (waiting for a tutor's answer), Replyed (answered).
 */
public enum QuickQuestionState {
    Edit, Publishing, Published, Replyed
}
