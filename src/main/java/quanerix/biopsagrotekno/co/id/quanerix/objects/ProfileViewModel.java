/*
 * Holds one ProfileRepository for the ViewModel's lifetime, so the profile LiveData and its query
 * outlive configuration changes; get and fetchFromServer just forward to it.
 */
package quanerix.biopsagrotekno.co.id.quanerix.objects;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import quanerix.biopsagrotekno.co.id.quanerix.singletons.VolleyListener;

public class ProfileViewModel extends AndroidViewModel {
    private final ProfileRepository mProfileRepository;

    public ProfileViewModel(Application application) {
        super(application);
        mProfileRepository = new ProfileRepository(application);
    }

    /**
     * Emits null while no profile is stored.
     */
    public LiveData<Profile> get() {
        return mProfileRepository.get();
    }

    /**
     * The listener hears the result after the profile write has been queued, not necessarily after
     * it has finished.
     */
    public void fetchFromServer(String token, final VolleyListener<String, Profile> listener) {
        mProfileRepository.fetchFromServer(token, listener);
    }
}
