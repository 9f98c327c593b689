package app.viewholder;

import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * Interface declaring a mechanism that can be used to save and restore state that belongs to
 * this object
 */
public interface StateSaver {
    /**
     * Save the state that belongs to this object
     *
     * @return an object implementing {@link Parcelable} that contains the state. Can be restored
     * by passing it to {@link #restoreState(Parcelable)}
     */
    @NonNull
    Parcelable saveState();

    /**
     * Restores the state that belongs to this object
     *
     * @param savedState state to restore, retrieved earlier by a call to {@link #saveState()}
     */
    void restoreState(@NonNull Parcelable savedState);
}
