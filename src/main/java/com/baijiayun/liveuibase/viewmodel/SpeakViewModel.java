/*
 * Keeps the speakers LiveData filled from the room's speak queue. subscribe() listens to two
 * streams, the active-user list and each publish or unpublish, and moves both onto the main thread
 * before setting the value. It then asks the room for the active users, and the answer arrives
 * through the first stream.
 */
package com.baijiayun.liveuibase.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.liveuibase.base.BaseViewModel;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The speak panel's view model: the room's speakers (those publishing audio or video), as the
 * room lists them (the panel orders them with its ItemPositionHelper).
 */
public class SpeakViewModel extends BaseViewModel {
    private final RouterViewModel routerViewModel;
    /**
     * Set on the main thread in subscribe(), as LiveData.setValue requires; observers reach it
     * through getSpeakers().
     */
    private final MutableLiveData<List<IMediaModel>> speakers = new MutableLiveData<>();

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
                .subscribe(speakers::setValue));
        // A publish or unpublish changes the room's speak list: the panel gets the list anew.
        getCompositeDisposable().add(routerViewModel.getLiveRoom().getSpeakQueueVM().getObservableOfMediaPublish()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(media -> speakers.setValue(new ArrayList<>(routerViewModel.getLiveRoom().getSpeakQueueVM().getSpeakQueueList()))));
        // Runs after both subscriptions are added, so the reply is already being listened for.
        routerViewModel.getLiveRoom().getSpeakQueueVM().requestActiveUsers();
    }
}
