/*
 * Gives UI code access to the valve repository with a lifetime tied to the Application, and passes
 * each call on unchanged. One repository, and with it the database and request-queue handles, is
 * created per ViewModel. The all-valves LiveData is cached so that observers share one instance.
 */
package quanerix.biopsagrotekno.co.id.quanerix.objects;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import quanerix.biopsagrotekno.co.id.quanerix.singletons.VolleyListener;

import java.util.ArrayList;
import java.util.List;

public class ValvesViewModel extends AndroidViewModel {
    private final ValvesRepository mValvesRepository;
    private final LiveData<List<Valves>> mAllValves;

    public ValvesViewModel(Application application) {
        super(application);
        mValvesRepository = new ValvesRepository(application);
        mAllValves = mValvesRepository.getAll();
    }

    public LiveData<List<Valves>> getAll() {
        return mAllValves;
    }

    public LiveData<Valves> getById(int id) {
        return mValvesRepository.getById(id);
    }

    public void deleteById(int id) {
        mValvesRepository.deleteById(id);
    }

    public void insert(Valves valve) {
        mValvesRepository.insert(valve);
    }

    /**
     * Parsed valves are written to the local table and also handed to the listener, so results
     * arrive through callbacks rather than a return value.
     */
    public void fetchFromServer(String token, final VolleyListener<String,ArrayList<Valves>> listener) {
        mValvesRepository.fetchFromServer(token, listener);
    }
}
