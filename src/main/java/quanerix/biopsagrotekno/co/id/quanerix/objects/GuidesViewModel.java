/*
 * Holds the guides screen's data across configuration changes. It creates one GuidesRepository
 * from the application and forwards getAll, deleteById and fetchFromServer to it.
 */
package quanerix.biopsagrotekno.co.id.quanerix.objects;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import quanerix.biopsagrotekno.co.id.quanerix.singletons.VolleyListener;

import java.util.ArrayList;
import java.util.List;

public class GuidesViewModel extends AndroidViewModel {
    private final GuidesRepository mGuidesRepository;
    private final LiveData<List<Guides>> mAllGuides;

    public GuidesViewModel(Application application) {
        super(application);
        mGuidesRepository = new GuidesRepository(application);
        // Taken once, so observers after a rotation get the same LiveData and its last list.
        mAllGuides = mGuidesRepository.getAll();
    }

    public LiveData<List<Guides>> getAll() {
        return mAllGuides;
    }

    public void deleteById(int id) {
        mGuidesRepository.deleteById(id);
    }

    public void fetchFromServer(final VolleyListener<String, ArrayList<Guides>> listener) {
        mGuidesRepository.fetchFromServer(listener);
    }
}
