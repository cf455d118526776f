/*
 * Hands screens the stored events and forwards deletes and server fetches to a SchedulesRepository
 * it owns for its whole lifetime.
 */
package quanerix.biopsagrotekno.co.id.quanerix.objects;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import quanerix.biopsagrotekno.co.id.quanerix.singletons.VolleyListener;

import java.util.ArrayList;
import java.util.List;

public class SchedulesViewModel extends AndroidViewModel {
    private final SchedulesRepository mSchedulesRepository;
    /**
     * Fetched once in the constructor, so every getAll() caller, even after a configuration
     * change, gets the same LiveData.
     */
    private final LiveData<List<Schedules>> mAllSchedules;

    public SchedulesViewModel(Application application) {
        super(application);
        mSchedulesRepository = new SchedulesRepository(application);
        mAllSchedules = mSchedulesRepository.getAll();
    }

    public LiveData<List<Schedules>> getAll() {
        return mAllSchedules;
    }

    /**
     * Returns at once; the row leaves the table later and the LiveData then emits the shorter
     * list.
     */
    public void deleteById(int id) {
        mSchedulesRepository.deleteById(id);
    }

    public void fetchFromServer(String token, final VolleyListener<String, ArrayList<Schedules>> listener) {
        mSchedulesRepository.fetchFromServer(token, listener);
    }
}
