/*
 * Lays a colored View over the whole window of an activity, one per activity, tracked in viewMap.
 * A lazily created singleton holds this shared state. register hooks the activity callbacks, so
 * each activity that starts gets the mask or loses it according to the most recent addMask or
 * removeMask call, and a hierarchy listener keeps the mask above children added later. Destroyed
 * activities are removed from the map.
 */
package app.ui;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.HashMap;

public class StatusBarMasker {
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance.
     */
    private static volatile StatusBarMasker instance;
    /**
     * Maps each activity to its mask view; a null lookup means that activity has no mask.
     */
    private HashMap<Activity, View> viewMap = new HashMap<>();
    private boolean enabled = false;
    private int maskColor = Color.parseColor("#26C9AC54");

    private StatusBarMasker() {
    }

    public static StatusBarMasker getInstance() {
        if (instance == null) {
            synchronized (StatusBarMasker.class) {
                if (instance == null) {
                    instance = new StatusBarMasker();
                }
            }
        }
        return instance;
    }

    public StatusBarMasker setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public StatusBarMasker setMaskColor(int maskColor) {
        this.maskColor = maskColor;
        return this;
    }

    public void addMask(Activity activity) {
        // Setting enabled here makes every activity started later get a mask as well, through
        // onActivityStarted.
        enabled = true;
        // An existing entry means the mask is already attached, so repeated calls add no second
        // view.
        if (viewMap.get(activity) != null) {
            return;
        }

        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        View maskView = new View(activity);
        maskView.setBackgroundColor(maskColor);
        // The mask fills the decor view, and bringChildToFront draws it above the existing
        // content.
        decorView.addView(maskView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        decorView.bringChildToFront(maskView);
        viewMap.put(activity, maskView);
    }

    public void updateMask(Activity activity, boolean showMask) {
        if (showMask) {
            addMask(activity);
        } else {
            removeMask(activity);
        }
    }

    public void removeMask(Activity activity) {
        // Clearing enabled here means activities started later get no mask, even while another
        // activity still shows one.
        enabled = false;
        if (viewMap.get(activity) != null) {
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            decorView.removeView(viewMap.get(activity));
            viewMap.remove(activity);
        }
    }

    /**
     * Recolors every attached mask and sets the color for new ones; setMaskColor affects only
     * masks added later.
     */
    public void setMaskColorAll(int maskColor) {
        this.maskColor = maskColor;
        for (Activity activity : viewMap.keySet()
        ) {
            viewMap.get(activity).setBackgroundColor(maskColor);
        }
    }

    public HashMap<Activity, View> getViewMap() {
        return viewMap;
    }

    public void register(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Set at creation, so each child added to the decor view afterwards is followed by
                // moving the mask back on top.
                ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
                decorView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                    @Override
                    public void onChildViewAdded(View view, View view1) {
                        View maskView = viewMap.get(activity);
                        if (maskView != null) {
                            ((FrameLayout) activity.getWindow().getDecorView()).bringChildToFront(maskView);
                        }
                    }

                    @Override
                    public void onChildViewRemoved(View view, View view1) {

                    }
                });
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Applies the single global flag to each activity as it starts, so masks follow
                // the latest add or remove across activities.
                if (enabled) {
                    addMask(activity);
                } else {
                    removeMask(activity);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Removing the entry keeps the map from holding destroyed activities.
                viewMap.remove(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

        });
    }
}
