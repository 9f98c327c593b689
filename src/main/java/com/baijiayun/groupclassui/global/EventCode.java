/*
 * A plain set of keys with no values or behaviour; each constant only selects which event stream a
 * caller receives.
 */
package com.baijiayun.groupclassui.global;

/**
 * Codes of the plain (no replay) event streams of {@link IRouter#getPublishSubjectByKey}: local
 * audio/video attach requests, the default stream publish and the full-seat notices.
 */
public enum EventCode {
    AttachAudio,
    AttachVideo,
    NotifyCurrentSeatFull,
    PublishDefaultStream,
    UserWhenFullActiveAdd
}
