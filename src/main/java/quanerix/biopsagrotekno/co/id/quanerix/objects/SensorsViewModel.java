/*
 * Gives screens the sensor list and lets them delete a sensor or refresh from the server, passing
 * each call to one SensorsRepository built from the application.
 */
package quanerix.biopsagrotekno.co.id.quanerix.objects;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import quanerix.biopsagrotekno.co.id.quanerix.singletons.VolleyListener;

import java.util.ArrayList;
import java.util.List;

public class SensorsViewModel extends AndroidViewModel {
    private final SensorsRepository mSensorsRepository;
    private final LiveData<List<Sensors>> mAllSensors;

    public SensorsViewModel(Application application) {
        super(application);
        mSensorsRepository = new SensorsRepository(application);
        // Taken once and held for the ViewModel's life, so observers keep the same LiveData across
        // configuration changes.
        mAllSensors = mSensorsRepository.getAll();
    }

    public LiveData<List<Sensors>> getAll() {
        return mAllSensors;
    }

    public void deleteById(int id) {
        mSensorsRepository.deleteById(id);
    }

    public void fetchFromServer(String token, final VolleyListener<String,ArrayList<Sensors>> listener) {
        mSensorsRepository.fetchFromServer(token, listener);
    }
}
