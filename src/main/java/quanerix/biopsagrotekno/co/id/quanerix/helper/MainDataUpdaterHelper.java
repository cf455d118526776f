/*
 * Refreshes seven kinds of local data from the server and tells one listener when the round is
 * over. update gets each ViewModel from the caller's ViewModelStoreOwner and starts each fetch.
 * For the six list types, it also drops local rows that the server's list no longer holds. Each of
 * the seven paths ends with one checkIfCompleted call, which counts requestCount down from 7 and
 * calls the listener from setlistener at zero. The listener is read only when the count reaches
 * zero, so it must be set by then.
 */
package quanerix.biopsagrotekno.co.id.quanerix.helper;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.android.volley.VolleyError;

import quanerix.biopsagrotekno.co.id.quanerix.objects.ActivePlants;
import quanerix.biopsagrotekno.co.id.quanerix.objects.ActivePlantsViewModel;
import quanerix.biopsagrotekno.co.id.quanerix.objects.Guides;
import quanerix.biopsagrotekno.co.id.quanerix.objects.GuidesViewModel;
import quanerix.biopsagrotekno.co.id.quanerix.objects.Plants;
import quanerix.biopsagrotekno.co.id.quanerix.objects.PlantsViewModel;
import quanerix.biopsagrotekno.co.id.quanerix.objects.Profile;
import quanerix.biopsagrotekno.co.id.quanerix.objects.ProfileViewModel;
import quanerix.biopsagrotekno.co.id.quanerix.objects.Schedules;
import quanerix.biopsagrotekno.co.id.quanerix.objects.SchedulesViewModel;
import quanerix.biopsagrotekno.co.id.quanerix.objects.Sensors;
import quanerix.biopsagrotekno.co.id.quanerix.objects.SensorsViewModel;
import quanerix.biopsagrotekno.co.id.quanerix.objects.Valves;
import quanerix.biopsagrotekno.co.id.quanerix.objects.ValvesViewModel;
import quanerix.biopsagrotekno.co.id.quanerix.singletons.VolleyListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts seven server fetches in parallel and reports once through the listener when all seven
 * have ended, whether they succeeded or not.
 */
public class MainDataUpdaterHelper {
    /**
     * Stays null until setlistener is called; in that case a round ends without any callback.
     */
    private MainDataUpdaterListener listener;
    /**
     * One per instance, so updates on different instances count apart.
     */
    private int requestCount;

    /**
     * context must be both a ViewModelStoreOwner and a LifecycleOwner, such as an activity, or the
     * casts throw ClassCastException. Every call resets the count to 7, one for each fetch started
     * below.
     */
    public void update(final Context context) {
        requestCount = 7;
        SharedPreferences sp = context.getSharedPreferences("strg", Context.MODE_PRIVATE);
        // Read once and shared by six of the fetches; the guides fetch is sent without it.
        String token = sp.getString("tkndat", "");

        // ViewModels are scoped to the context, so the provider returns the instances that owner
        // already holds rather than new ones.
        ViewModelProvider viewModelProvider = new ViewModelProvider((ViewModelStoreOwner) context);
        final ActivePlantsViewModel mActivePlantsViewModel = viewModelProvider.get(ActivePlantsViewModel.class);
        final PlantsViewModel mPlantsViewModel = viewModelProvider.get(PlantsViewModel.class);
        final SensorsViewModel mSensorsViewModel = viewModelProvider.get(SensorsViewModel.class);
        final ValvesViewModel mValvesViewModel = viewModelProvider.get(ValvesViewModel.class);
        final GuidesViewModel mGuidesViewModel = viewModelProvider.get(GuidesViewModel.class);
        final ProfileViewModel mProfileViewModel = viewModelProvider.get(ProfileViewModel.class);
        final SchedulesViewModel mSchedulesViewModel = viewModelProvider.get(SchedulesViewModel.class);

        // Failure and invalid-token callbacks count too, so one failed fetch does not hold up
        // updateDone.
        mSensorsViewModel.fetchFromServer(token, new VolleyListener<String, ArrayList<Sensors>>() {
            @Override
            public void resultSuccess(String message, final ArrayList<Sensors> fromServer) {
                // getAll gives the locally stored sensors as LiveData; the observer below reads
                // one snapshot of it to compare against the server list.
                final LiveData allSensors = mSensorsViewModel.getAll();
                allSensors.observe((LifecycleOwner) context, new Observer<List<Sensors>>() {
                    @Override
                    public void onChanged(List<Sensors> sensors) {
                        // Removing the observer on its first call makes the prune run once. Left
                        // in place, every later change to the table, including the deletes below,
                        // would run it again and call checkIfCompleted more than seven times.
                        allSensors.removeObserver(this);
                        for(int i=0; i<sensors.size(); i++)
                        {
                            Sensors sensor = sensors.get(i);
                            // contains goes by Sensors.equals. Example: local rows A, B and C with
                            // a server list of A and C delete only B. An empty local table deletes
                            // nothing and still counts.
                            if(!fromServer.contains(sensor))
                                mSensorsViewModel.deleteById(sensor.getId());
                        }
                        // Counted only after the loop, so this fetch's slot stays open until every
                        // stale row's delete has been requested.
                        checkIfCompleted();
                    }
                });
            }

            @Override
            public void invalidToken(String message) {
                checkIfCompleted();
            }

            @Override
            public void resultFail(VolleyError error) {
                checkIfCompleted();
            }
        });


        mValvesViewModel.fetchFromServer(token, new VolleyListener<String, ArrayList<Valves>>() {
            @Override
            public void resultSuccess(String message, final ArrayList<Valves> fromServer) {
                // Same prune as for sensors: valves stored locally but missing from the server
                // list are deleted by id, once, and then the fetch is counted.
                final LiveData allValves = mValvesViewModel.getAll();
                allValves.observe((LifecycleOwner) context, new Observer<List<Valves>>() {
                    @Override
                    public void onChanged(List<Valves> valves) {
                        allValves.removeObserver(this);
                        for(int i=0; i<valves.size(); i++)
                        {
                            Valves valve = valves.get(i);
                            if(!fromServer.contains(valve))
                                mValvesViewModel.deleteById(valve.getId());
                        }
                        checkIfCompleted();
                    }
                });
            }

            @Override
            public void invalidToken(String message) {
                checkIfCompleted();
            }

            @Override
            public void resultFail(VolleyError error) {
                checkIfCompleted();
            }
        });


        mActivePlantsViewModel.fetchFromServer(token, new VolleyListener<String, ArrayList<ActivePlants>>() {
            @Override
            public void resultSuccess(String message, final ArrayList<ActivePlants> fromServer) {
                // Same one-shot prune for active plants, comparing with ActivePlants.equals before
                // counting.
                final LiveData allActivePlants = mActivePlantsViewModel.getAll();
                allActivePlants.observe((LifecycleOwner) context, new Observer<List<ActivePlants>>() {
                    @Override
                    public void onChanged(List<ActivePlants> activePlants) {
                        allActivePlants.removeObserver(this);
                        for(int i=0; i<activePlants.size(); i++)
                        {
                            ActivePlants activePlant = activePlants.get(i);
                            if(!fromServer.contains(activePlant))
                                mActivePlantsViewModel.deleteById(activePlant.getId());
                        }
                        checkIfCompleted();
                    }
                });
            }

            @Override
            public void invalidToken(String message) {
                checkIfCompleted();
            }

            @Override
            public void resultFail(VolleyError error) {
                checkIfCompleted();
            }
        });


        mPlantsViewModel.fetchFromServer(token, new VolleyListener<String, ArrayList<Plants>>() {
            @Override
            public void resultSuccess(String message, final ArrayList<Plants> fromServer) {
                // Same one-shot prune for plants, comparing with Plants.equals before counting.
                final LiveData allPlants = mPlantsViewModel.getAll();
                allPlants.observe((LifecycleOwner) context, new Observer<List<Plants>>() {
                    @Override
                    public void onChanged(List<Plants> plants) {
                        allPlants.removeObserver(this);
                        for(int i=0; i<plants.size(); i++)
                        {
                            Plants plant = plants.get(i);
                            if(!fromServer.contains(plant))
                                mPlantsViewModel.deleteById(plant.getId());
                        }
                        checkIfCompleted();
                    }
                });
            }

            @Override
            public void invalidToken(String message) {
                checkIfCompleted();
            }

            @Override
            public void resultFail(VolleyError error) {
                checkIfCompleted();
            }
        });


        // Unlike the other six fetches, the guides fetch takes no token.
        mGuidesViewModel.fetchFromServer(new VolleyListener<String, ArrayList<Guides>>() {
            @Override
            public void resultSuccess(String message, final ArrayList<Guides> fromServer) {
                // Same one-shot prune for guides, comparing with Guides.equals before counting.
                final LiveData allGuides = mGuidesViewModel.getAll();
                allGuides.observe((LifecycleOwner) context, new Observer<List<Guides>>() {
                    @Override
                    public void onChanged(List<Guides> guides) {
                        allGuides.removeObserver(this);
                        for(int i=0; i<guides.size(); i++)
                        {
                            Guides guide = guides.get(i);
                            if(!fromServer.contains(guide))
                                mGuidesViewModel.deleteById(guide.getId());
                        }
                        checkIfCompleted();
                    }
                });
            }

            @Override
            public void invalidToken(String message) {
                checkIfCompleted();
            }

            @Override
            public void resultFail(VolleyError error) {
                checkIfCompleted();
            }
        });

        // The profile has no local pruning, so success counts at once, just as failure does.
        mProfileViewModel.fetchFromServer(token, new VolleyListener<String, Profile>() {
            @Override
            public void resultSuccess(String message, Profile profile) {
                checkIfCompleted();
            }

            @Override
            public void invalidToken(String message) {
                checkIfCompleted();
            }

            @Override
            public void resultFail(VolleyError error) {
                checkIfCompleted();
            }
        });


        mSchedulesViewModel.fetchFromServer(token, new VolleyListener<String, ArrayList<Schedules>>() {
            @Override
            public void resultSuccess(String message, final ArrayList<Schedules> fromServer) {
                // Same one-shot prune for schedules, comparing with Schedules.equals before
                // counting.
                final LiveData allSchedules = mSchedulesViewModel.getAll();
                allSchedules.observe((LifecycleOwner) context, new Observer<List<Schedules>>() {
                    @Override
                    public void onChanged(List<Schedules> schedules) {
                        allSchedules.removeObserver(this);
                        for(int i=0; i<schedules.size(); i++)
                        {
                            Schedules schedule = schedules.get(i);
                            if(!fromServer.contains(schedule))
                                mSchedulesViewModel.deleteById(schedule.getId());
                        }
                        checkIfCompleted();
                    }
                });
            }

            @Override
            public void invalidToken(String message) {
                checkIfCompleted();
            }

            @Override
            public void resultFail(VolleyError error) {
                checkIfCompleted();
            }
        });

    }

    public void setlistener(MainDataUpdaterListener listener) {
        this.listener = listener;
    }

    /**
     * Only the call that brings the count to exactly 0 notifies; with seven paths counting once
     * each, that is the seventh. Example: after six calls the count is 1, and the next call makes
     * it 0 and fires updateDone.
     */
    private void checkIfCompleted() {
        requestCount--;
        if(requestCount == 0)
            if(listener != null)
                listener.updateDone();

    }
}
