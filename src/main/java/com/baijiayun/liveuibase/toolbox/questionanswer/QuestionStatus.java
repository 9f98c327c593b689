/*
 * Each value is its own power of two, so several can be ORed into one int and tested with a mask;
 * getStatus gives the bit.
 */
package com.baijiayun.liveuibase.toolbox.questionanswer;

/** A Q&A question's state bits, as the room server keeps them (a question holds several). */
public enum QuestionStatus {
    QuestionPublished(1),
    QuestionUnPublished(2),
    QuestionReplied(4),
    QuestionUnReplied(8);

    private final int status;

    QuestionStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
