package com.baijiayun.liveuibase.ascamera.error;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * What the error page shows: how the error is handled (handlerWay), its text and the positive
 * button's text. Empty texts leave the page's defaults.
 */
public class ErrorViewModel extends ViewModel {
    private ErrorFragment.ErrorType handlerWay = ErrorFragment.ErrorType.ERROR_HANDLE_NOTHING;
    public final MutableLiveData<String> content = new MutableLiveData<>("");
    public final MutableLiveData<String> positiveText = new MutableLiveData<>("");

    public void init(ErrorFragment.ErrorType handlerWay) {
        init(handlerWay, "", "");
    }

    public void init(ErrorFragment.ErrorType handlerWay, String content, String positiveText) {
        this.handlerWay = handlerWay;
        this.content.setValue(content == null ? "" : content);
        this.positiveText.setValue(positiveText == null ? "" : positiveText);
    }

    public ErrorFragment.ErrorType getHandlerWay() {
        return handlerWay;
    }
}
