/*
 * Gives UI code access to plants that survives configuration changes, passing every call to one
 * PlantsRepository built from the application. getAll returns the single LiveData the repository
 * created. getById builds a new one on each call.
 */
package quanerix.biopsagrotekno.co.id.quanerix.objects;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import quanerix.biopsagrotekno.co.id.quanerix.singletons.VolleyListener;

import java.util.ArrayList;
import java.util.List;

public class PlantsViewModel extends AndroidViewModel {

    private final PlantsRepository mPlantsRepository;

    private final LiveData<List<Plants>> mAllPlants;

    public PlantsViewModel (Application application) {
        super(application);
        mPlantsRepository = new PlantsRepository(application);
        mAllPlants = mPlantsRepository.getAll();
    }

    public LiveData<List<Plants>> getAll() {
        return mAllPlants;
    }

    /**
     * Each call creates a separate LiveData with its own query, bound to this id.
     */
    public LiveData<Plants> getById(int id) {
        return mPlantsRepository.getById(id);
    }


    public void deleteById(int id) {
        mPlantsRepository.deleteById(id);
    }

    public void insert(Plants plants) {
        mPlantsRepository.insert(plants);
    }

    public void fetchFromServer(String token, final VolleyListener<String, ArrayList<Plants>> listener) {
        mPlantsRepository.fetchFromServer(token, listener);
    }
}
