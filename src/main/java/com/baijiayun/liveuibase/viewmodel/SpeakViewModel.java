package com.baijiayun.liveuibase.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.liveuibase.base.BaseViewModel;
import com.baijiayun.liveuibase.speaklist.ItemPositionHelper;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The speak panel's view model: the room's speakers (those publishing audio or video), in the
 * speak list's order.
 */
public class SpeakViewModel extends BaseViewModel {
    private final RouterViewModel routerViewModel;
    private final MutableLiveData<List<IMediaModel>> speakers = new MutableLiveData<>();
    private final ItemPositionHelper positionHelper = new ItemPositionHelper();

    public SpeakViewModel(RouterViewModel routerViewModel) {
        this.routerViewModel = routerViewModel;
    }

    public MutableLiveData<List<IMediaModel>> getSpeakers() {
        return speakers;
    }

    @Override
    public void subscribe() {
        getCompositeDisposable().add(routerViewModel.getLiveRoom().getSpeakQueueVM().getObservableOfActiveUsers()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> speakers.setValue(positionHelper.sort(list))));
        routerViewModel.getLiveRoom().getSpeakQueueVM().requestActiveUsers();
    }
}
