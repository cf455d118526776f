/*
 * Gives UI code access to active plants that survives configuration changes, by forwarding each
 * call to one ActivePlantsRepository built from the Application. The list of all plants is
 * requested once in the constructor, and every getAll call returns that same LiveData, whereas
 * getById creates a new LiveData on every call.
 */
package quanerix.biopsagrotekno.co.id.quanerix.objects;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import quanerix.biopsagrotekno.co.id.quanerix.singletons.VolleyListener;

import java.util.ArrayList;
import java.util.List;

public class ActivePlantsViewModel extends AndroidViewModel {

    private final ActivePlantsRepository mActivePlantsRepository;
    private final LiveData<List<ActivePlants>> mAllActivePlants;

    public ActivePlantsViewModel (Application application) {
        super(application);
        mActivePlantsRepository = new ActivePlantsRepository(application);
        mAllActivePlants = mActivePlantsRepository.getAll();
    }

    public LiveData<List<ActivePlants>> getAll() {
        return mAllActivePlants;
    }
    public LiveData<ActivePlants> getById(int id) {
        return mActivePlantsRepository.getById(id);
    }

    public void deleteById(int id) {
        mActivePlantsRepository.deleteById(id);
    }

    public void insert(ActivePlants activePlants) {
        mActivePlantsRepository.insert(activePlants);
    }

    public void fetchFromServer(String token, final VolleyListener<String, ArrayList<ActivePlants>> returnedListener) {
        mActivePlantsRepository.fetchFromServer(token, returnedListener);
    }
}
