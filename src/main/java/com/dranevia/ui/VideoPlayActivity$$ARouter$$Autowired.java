/*
 * Fills a VideoPlayActivity's videoUrl and videoName fields from the same-named string extras of
 * its launching Intent when ARouter calls inject with that activity as the target.
 */
package com.dranevia.ui;

import com.alibaba.android.arouter.facade.service.SerializationService;

import com.alibaba.android.arouter.facade.template.ISyringe;

import com.alibaba.android.arouter.launcher.ARouter;

public class VideoPlayActivity$$ARouter$$Autowired implements ISyringe {

  private SerializationService serializationService;

  @Override public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    VideoPlayActivity substitute = (VideoPlayActivity)target;
    // A missing extra leaves the matching field null.
    substitute.videoUrl = substitute.getIntent().getStringExtra("videoUrl");
    substitute.videoName = substitute.getIntent().getStringExtra("videoName");
  }
}
