/*
 * Collects the details of an active plant: its name, plant type, type number, sensor, valve, area,
 * capground value, age and map location. It then hands them, as a string map plus coordinates, to
 * the map-drawing page of the same activity. A positive APKey from the launching intent switches
 * to edit mode, where the stored active plant is loaded and written into the inputs. onCreate
 * loads the lists and registers the LiveData sources, and onCreateView binds the views and records
 * each dropdown choice in a selected* field. pruneValve hides valves already used by other active
 * plants, checkForm validates the inputs, and addAP builds the request map.
 */
package quanerix.biopsagrotekno.co.id.quanerix;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.velrotor.placepicker.AddressData;
import com.velrotor.placepicker.PlacePicker;

import quanerix.biopsagrotekno.co.id.quanerix.objects.ActivePlants;
import quanerix.biopsagrotekno.co.id.quanerix.objects.ActivePlantsViewModel;
import quanerix.biopsagrotekno.co.id.quanerix.objects.Plants;
import quanerix.biopsagrotekno.co.id.quanerix.objects.PlantsViewModel;
import quanerix.biopsagrotekno.co.id.quanerix.objects.Sensors;
import quanerix.biopsagrotekno.co.id.quanerix.objects.SensorsViewModel;
import quanerix.biopsagrotekno.co.id.quanerix.objects.Valves;
import quanerix.biopsagrotekno.co.id.quanerix.objects.ValvesViewModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Needs an activity whose intent carries a "datas" bundle. The Next button casts the activity to
 * NewActivePlantsActivity.
 */
public class APDetailsFormFragment extends Fragment {

    TextInputLayout tilNewPlantType, tilNewTipeActuator, tilNewSensors, tilActuatorID,
            tilNewPlantsName, tilNewAPArea, tilNewAPAge, tilNewAPLocation, tilNewAPCGH;
    TextInputEditText tietNewAPArea, tietNewAPAge, tietPlantsName, tietNewAPLocation, tietNewAPCGH;
    AutoCompleteTextView sNewPlantType, sTipeActuator, sActuatorID, sNewSensors;

    SensorsDataAdapter sensorsDataArrayAdapter;
    ValvesDataAdapter valvesDataArrayAdapter;
    ArrayAdapter<Plants> plantsDataArrayAdapter;
    ArrayAdapter<String> actTypeDataArrayAdapter;
    /**
     * Snapshot of every active plant, read once; used only to find valves that are already taken.
     */
    ArrayList<ActivePlants> APArray;
    ArrayList<Plants> PDArray;
    ArrayList<Sensors> sensArray;
    /**
     * origValveArray is the full valve list from before pruning; fillForm searches it because the
     * edited plant's own valve has been pruned out of valveArray.
     */
    ArrayList<Valves> valveArray, origValveArray;
    Button nextButton;

    /**
     * Primary key of the active plant being edited, or -1 when creating a new one; it picks
     * between the two branches in onCreate, fillForm and addAP.
     */
    int APKey;
    SharedPreferences sp;

    int age;

    /**
     * Starting centre for the place picker; onCreateView sets defaults, and edit mode replaces
     * them with the stored location.
     */
    Double gpsLatitude, gpsLongitude;
    /**
     * Holds the coordinates that are actually submitted; the place picker result replaces it, and
     * edit mode fills it from the stored "lat,lon" text.
     */
    AddressData addressData;
    ActivePlantsViewModel mActivePlantsViewModel;
    PlantsViewModel mPlantsViewModel;
    SensorsViewModel mSensorsViewModel;
    ValvesViewModel mValvesViewModel;

    /**
     * Built by addAP and passed to the map page; it stays null until Next passes validation.
     */
    HashMap<String,String> params;

    ActivityResultLauncher<Intent> placePickerLauncher;

    /**
     * Display labels for the type dropdown. The position of a label in this array is the type
     * number that is stored and submitted.
     */
    String[] tipeAct = null;

    /**
     * Callback signature for receiving the form map together with latitude and longitude; the Next
     * button calls a method of this shape on APMapDrawFragment.
     */
    public interface sendData{
        void sendIt(HashMap<String,String> params, double latitude, double longitude);
    }

    /**
     * Database ids of the chosen plant, sensor and valve, where -1 means nothing has been chosen;
     * selectedType is an index into tipeAct.
     */
    int selectedPlant, selectedSensor, selectedValve;
    int selectedType;
    /**
     * offset is the start offset sent in edit mode; activePlantId is the stored id of the edited
     * row.
     */
    int offset, activePlantId;
    String createdAt;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing "datas" bundle makes data null, and the getInt call below would then throw.
        Bundle data = requireActivity().getIntent().getBundleExtra("datas");

        tipeAct = new String[]{
                getResources().getString(R.string.ap_type_automatic_indoor),
                getResources().getString(R.string.ap_type_timer),
                getResources().getString(R.string.ap_type_monitoring_indoor),
                getResources().getString(R.string.ap_type_automatic_outdoor),
                getResources().getString(R.string.ap_type_monitoring_outdoor),
                getResources().getString(R.string.ap_type_encotimer_indoor),
                getResources().getString(R.string.ap_type_encotimer_outdoor)
        };

        APArray = new ArrayList<>();
        PDArray = new ArrayList<>();
        sensArray = new ArrayList<>();
        valveArray = new ArrayList<>();

        // The adapters wrap the same list objects that the LiveData callbacks clear and refill, so
        // notifyDataSetChanged is enough to refresh the dropdowns.
        plantsDataArrayAdapter = new ArrayAdapter<>(requireActivity().getBaseContext(), R.layout.list_items, PDArray);
        sensorsDataArrayAdapter = new SensorsDataAdapter(requireActivity().getBaseContext(), R.layout.list_items, sensArray);
        valvesDataArrayAdapter = new ValvesDataAdapter(requireActivity().getBaseContext(), R.layout.list_items, valveArray);
        actTypeDataArrayAdapter = new ArrayAdapter<>(requireActivity().getBaseContext(), R.layout.list_items, tipeAct);

        APKey = data.getInt("APKey", -1);
        sp = requireActivity().getSharedPreferences("strg", Context.MODE_PRIVATE);

        // -1 everywhere marks "no selection"; checkForm relies on this to report errors for fields
        // the user never set.
        selectedPlant = selectedSensor = selectedValve = selectedType = activePlantId = -1;
        createdAt = null;

        // Registered in onCreate because result launchers must be registered before the fragment
        // is started. On RESULT_OK it replaces addressData and shows the point in the location
        // field as two %f values. For example, 1.5 and 2.25 are shown as "1.500000,2.250000".
        placePickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if(result.getResultCode() == android.app.Activity.RESULT_OK){
                Intent resultIntent = result.getData();
                assert resultIntent != null;
                addressData = resultIntent.getParcelableExtra("ADDRESS_INTENT");
                assert addressData != null;
                tietNewAPLocation.setText(String.format(Locale.US, "%f,%f", addressData.getLatitude(), addressData.getLongitude()));
            }
        });

        // Scoped to this fragment, so the view models and their LiveData survive a configuration
        // change together with it.
        ViewModelProvider viewModelProvider = new ViewModelProvider(this);
        mActivePlantsViewModel = viewModelProvider.get(ActivePlantsViewModel.class);
        mPlantsViewModel = viewModelProvider.get(PlantsViewModel.class);
        mSensorsViewModel = viewModelProvider.get(SensorsViewModel.class);
        mValvesViewModel = viewModelProvider.get(ValvesViewModel.class);

        LiveData<List<ActivePlants>> allactivePlants = mActivePlantsViewModel.getAll();
        LiveData<List<Plants>> allplants = mPlantsViewModel.getAll();
        LiveData<List<Sensors>> allsensors = mSensorsViewModel.getAll();
        LiveData<List<Valves>> allvalves = mValvesViewModel.getAll();
        // Only observed in edit mode; with APKey -1 the query is created but never attached.
        LiveData<ActivePlants> aplants = mActivePlantsViewModel.getById(APKey);

        // Each source writes a different number into one mediator, so a single observer can count
        // how many deliveries have happened before it fills the form.
        MediatorLiveData<Integer> combined = new MediatorLiveData<>();
        // Read once and then detached. pruneValve depends on APArray, so the valves are pruned
        // again once this list is present (the valves may have arrived first).
        combined.addSource(allactivePlants, l -> {
            APArray.clear();
            APArray.addAll(l);
            pruneValve();
            combined.setValue(1);
            combined.removeSource(allactivePlants);
        });
        // The plants are sorted with their own natural order before display, and the list is read
        // only once.
        combined.addSource(allplants, l -> {
            PDArray.clear();
            Collections.sort(l);
            PDArray.addAll(l);
            plantsDataArrayAdapter.notifyDataSetChanged();
            combined.setValue(2);
            combined.removeSource(allplants);
        });
        // The sensors source stays attached, so every update rebuilds the list with the "Add
        // device..." row at position 0.
        combined.addSource(allsensors, l -> {
            sensArray.clear();
            sensArray.add(0,new Sensors(-1, -1,"Add device...", "", "", "", ""));
            sensArray.addAll(l);
            sensorsDataArrayAdapter.notifyDataSetChanged();
            combined.setValue(3);
        });
        // This source also stays attached; every update reloads all valves and then prunes the
        // ones that active plants already use.
        combined.addSource(allvalves, l -> {
            valveArray.clear();
            valveArray.addAll(l);
            pruneValve();
            valvesDataArrayAdapter.notifyDataSetChanged();
            combined.setValue(4);
        });
        if(APKey > -1) {
            // Runs once, then detaches. It copies the stored row into the selection fields so that
            // checkForm and addAP treat the row as already chosen.
            combined.addSource(aplants, l -> {
                selectedType = l.getType();
                selectedSensor = l.getSensorId();
                selectedValve = l.getValveId();
                selectedPlant = l.getPlantId();
                createdAt = l.getCreatedAt();
                activePlantId = l.getId();

                tietPlantsName.setText(l.getName());
                tietNewAPArea.setText(Integer.toString(l.getArea()));
                tietNewAPCGH.setText(Double.toString(l.getCgh()));
                tietNewAPLocation.setText(l.getLocation());
                tietNewAPAge.setText(String.format(Locale.US, "%d", l.getAge()));
                // Expects the location text in the "lat,lon" form written by the place picker. A
                // value without a comma throws here, and a non-numeric part throws
                // NumberFormatException.
                gpsLatitude = Double.parseDouble(l.getLocation().split(",")[0]);
                gpsLongitude = Double.parseDouble(l.getLocation().split(",")[1]);
                // The LiveData callback runs only after the fragment has started, so addressData
                // has already been created in onCreateView. Copying the coordinates makes an
                // unchanged location submit the stored point.
                addressData.setLatitude(gpsLatitude);
                addressData.setLongitude(gpsLongitude);

                combined.setValue(5);
                combined.removeSource(aplants);
            });
        }
        // Fill the form once all sources (including the edited active plant) have delivered
        combined.observe(this, new Observer<Integer>() {
            // Counts deliveries from every source, including repeated sensor and valve updates, so
            // fillForm runs on the fifth delivery at the earliest. isFirstTime keeps it from
            // running again.
            private int count = 0;
            private Boolean isFirstTime = true;
            @Override
            public void onChanged(Integer s) {
                count++;
                Log.e("HENYOCOUNT", Integer.toString(count));
                if(APKey > -1 && count >= 5 && isFirstTime) {
                    fillForm(valvesDataArrayAdapter);
                    isFirstTime = false;
                }
                // Called on every delivery so that the valve dropdown reflects any pruning or
                // re-adding done before it.
                valvesDataArrayAdapter.notifyDataSetChanged();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_apdetails_form, container, false);

        // A fresh AddressData is created for each new view, so coordinates are only submitted
        // after the picker or the stored row has filled it.
        addressData = new AddressData();
        age = 0;
        gpsLatitude = -6.9175;
        gpsLongitude = 107.6191;

        tilNewPlantType = view.findViewById(R.id.tilNewAPType);
        tilNewAPAge = view.findViewById(R.id.tilNewAPAge);
        tilNewAPArea = view.findViewById(R.id.tilNewAPArea);
        tilNewAPCGH = view.findViewById(R.id.tilNewAPCGH);
        tilNewSensors = view.findViewById(R.id.tilNewAPSensor);
        tilNewTipeActuator = view.findViewById(R.id.tilNewAPActuatorType);
        tilNewPlantsName = view.findViewById(R.id.tilNewAPName);
        tilNewAPLocation = view.findViewById(R.id.tilNewAPLocation);
        tilActuatorID = view.findViewById(R.id.tilNewAPActuatorID);

        sNewPlantType = view.findViewById(R.id.newAPType);
        sNewPlantType.setAdapter(plantsDataArrayAdapter);
        // Only a click on a list entry sets selectedPlant; typed text alone leaves it unchanged.
        sNewPlantType.setOnItemClickListener((parent, view1, position, id) -> {
            selectedPlant = ((Plants) parent.getItemAtPosition(position)).getId();
        });

        sNewSensors = view.findViewById(R.id.newAPSensor);
        sNewSensors.setAdapter(sensorsDataArrayAdapter);
        // Choosing the "Add device..." row stores that row's id.
        sNewSensors.setOnItemClickListener((parent, view1, position, id) -> {
            selectedSensor = ((Sensors) parent.getItemAtPosition(position)).getId();
        });

        sActuatorID = view.findViewById(R.id.newAPActuatorID);
        sActuatorID.setAdapter(valvesDataArrayAdapter);
        // When the valve placeholder is picked, its id of -1 (the id pruneValve checks for) leaves
        // selectedValve at -1, and checkForm then rejects the form unless the type needs no valve.
        sActuatorID.setOnItemClickListener((parent, view1, position, id) -> {
            selectedValve = ((Valves) parent.getItemAtPosition(position)).getId();
            view1.setEnabled(false);
        });

        sTipeActuator = view.findViewById(R.id.newAPActuatorType);
        sTipeActuator.setAdapter(actTypeDataArrayAdapter);
        sTipeActuator.setOnItemClickListener((parent, view1, position, id) -> {
            String item = (String) parent.getItemAtPosition(position);
            // Maps the shown label back to its position in tipeAct, which becomes the type number.
            selectedType = Arrays.asList(tipeAct).indexOf(item);
            // Types 0, 3, 5 and 6 use both a sensor and a valve, type 1 uses a valve only, and
            // types 2 and 4 use a sensor only. fillForm, checkForm and addAP follow the same
            // grouping.
            if (selectedType == 0 || selectedType == 3 || selectedType == 5 || selectedType == 6) {
                tilNewSensors.setVisibility(VISIBLE);
                tilActuatorID.setVisibility(VISIBLE);
            } else if (selectedType == 1) {
                tilNewSensors.setVisibility(GONE);
                tilActuatorID.setVisibility(VISIBLE);
            } else if (selectedType == 2 || selectedType == 4) {
                tilNewSensors.setVisibility(VISIBLE);
                tilActuatorID.setVisibility(GONE);
            }
        });

        tietPlantsName = view.findViewById(R.id.newAPName);
        tietNewAPArea = view.findViewById(R.id.newAPArea);
        tietNewAPCGH = view.findViewById(R.id.newAPCGH);
        tietNewAPAge = view.findViewById(R.id.newAPAge);
        tietNewAPLocation = view.findViewById(R.id.newAPLocation);
        nextButton = view.findViewById(R.id.nextButton);
        // Opens the picker centred on gpsLatitude/gpsLongitude at zoom 18; the result comes back
        // through placePickerLauncher.
        tietNewAPLocation.setOnClickListener(view1 -> {
            PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder()
                    .setInitLatLon(gpsLatitude, gpsLongitude)
                    .setMapZoom(18.0f)
                    .setResponseData(Arrays.asList(PlacePicker.Data.ADDRESS, PlacePicker.Data.COORDINATES));
            Intent intent = builder.build(getActivity());
            placePickerLauncher.launch(intent);
        });

        nextButton.setOnClickListener(view1 -> {
            // addAP must run first because it creates the params map that is handed over next.
            if (checkForm()) {
                addAP();
                FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
                // Looks the map page up by the tag that FragmentPagerAdapter gives to position 1
                // of the container pager. If no fragment has that tag, the result is null and the
                // next call throws.
                APMapDrawFragment apMapDrawFragment = (APMapDrawFragment) fragmentManager.findFragmentByTag("android:switcher:" + R.id.fragmentContainer_newActivePlants + ":1");
                // Submits addressData's coordinates, not the text in the location field, so the
                // coordinates from the picker or the loaded row are what get sent.
                apMapDrawFragment.sendIt(params, addressData.getLatitude(), addressData.getLongitude());
                ((NewActivePlantsActivity)requireActivity()).nextPage();
            }
        });

        return view;
    }

    /**
     * Runs after either the active plants or the valves arrive, because whichever comes second
     * must see the other list.
     */
    void pruneValve() {
        // Saves the unpruned list first, so fillForm can still find the valve that the edited
        // plant already owns.
        origValveArray = new ArrayList<>(valveArray);
        // Removes the first valve whose id matches each active plant's valve id. For example,
        // valve ids [3,7,9] and active plants using 7 and 2 leave [3,9].
        for (int i = 0; i < APArray.size(); i++) {
            for (int j = 0; j < valveArray.size(); j++) {
                if (valveArray.get(j).getId() == APArray.get(i).getValveId()) {
                    valveArray.remove(j);
                    break;
                }
            }
        }
        // Makes sure the placeholder is at position 0 exactly once. If this method runs again on a
        // list that already starts with it, no second placeholder is added. The example above ends
        // as [placeholder,3,9].
        if(valveArray.size() == 0) {
            valveArray.add(0,new Valves(-1,-1,"Add device...", "", "", "", ""));
        } else {
            if(valveArray.get(0).getId() != -1)
                valveArray.add(0,new Valves(-1,-1,"Add device...", "", "", "", ""));
        }
    }

    /**
     * Runs only in edit mode and after the lists have loaded, so that ids can be turned back into
     * the names and serials the dropdowns show.
     */
    void fillForm(ValvesDataAdapter valvesDataArrayAdapter) {
        if (APKey > -1) {
            // Shows the name of the plant whose id matches; passing false to setText keeps the
            // dropdown from filtering.
            PDArray.forEach(plants -> {
                if(plants.getId() == selectedPlant) {
                    sNewPlantType.setText(plants.getName(), false);
                    return;
                }

            });
            // selectedType comes from the stored row and is used as an array index, so it must lie
            // between 0 and 6.
            sTipeActuator.setText(tipeAct[selectedType], false);
            if (selectedType == 0 || selectedType == 2 || selectedType == 3 || selectedType == 4 || selectedType == 5 || selectedType == 6) {
                sensArray.forEach(sensor -> {
                    if(sensor.getId() == selectedSensor) {
                        sNewSensors.setText(sensor.getSerial(), false);
                        return;
                    }
                });
            }
            // Looks the valve up in origValveArray and appends it to valveArray, so that the
            // edited plant's own valve shows up as a choice again after pruning removed it.
            if (selectedType == 0 || selectedType == 1 || selectedType == 3 || selectedType == 5 || selectedType == 6) {
                origValveArray.forEach(valve -> {
                    if(valve.getId() == selectedValve) {
                        sActuatorID.setText(valve.getSerial(), false);
                        valveArray.add(valve);
                        valvesDataArrayAdapter.notifyDataSetChanged();
                        return;
                    }
                });
            }
            // Shows or hides the sensor and valve inputs for the loaded type, using the same
            // grouping as the type dropdown's click handler.
            if (selectedType == 0 || selectedType == 3 || selectedType == 5 || selectedType == 6) {
                tilNewSensors.setVisibility(VISIBLE);
                tilActuatorID.setVisibility(VISIBLE);
            } else if (selectedType == 1) {
                tilNewSensors.setVisibility(GONE);
                tilActuatorID.setVisibility(VISIBLE);
            } else if (selectedType == 2 || selectedType == 4) {
                tilNewSensors.setVisibility(VISIBLE);
                tilActuatorID.setVisibility(GONE);
            }
            tietNewAPAge.setHint("Age");
        }
    }

    /**
     * Checks every field instead of stopping at the first failure, so all errors are shown at once
     * and any earlier errors are cleared.
     */
    public boolean checkForm() {
        boolean flag = true;

        if (tietPlantsName.getText().toString().trim().isEmpty()) {
            tilNewPlantsName.setError("Can't be empty.");
            flag = false;
        } else {
            tilNewPlantsName.setError(null);
        }
        if (tietNewAPLocation.getText().toString().trim().isEmpty()) {
            tilNewAPLocation.setError("Can't be empty.");
            flag = false;
        } else {
            tilNewAPLocation.setError(null);
        }
        if (tietNewAPArea.getText().toString().trim().isEmpty()) {
            tilNewAPArea.setError("Can't be empty.");
            flag = false;
        } else {
            tilNewAPArea.setError(null);
        }
        if (tietNewAPCGH.getText().toString().trim().isEmpty()) {
            tilNewAPCGH.setError("Can't be empty.");
            flag = false;
        } else {
            tilNewAPCGH.setError(null);
        }
        if (tietNewAPAge.getText().toString().trim().isEmpty()) {
            tilNewAPAge.setError("Can't be empty.");
            flag = false;
        } else {
            tilNewAPAge.setError(null);
        }
        // The dropdowns are checked through their selected ids rather than their text, so text
        // typed without picking an entry still counts as unselected.
        if (selectedPlant == -1) {
            tilNewPlantType.setError("Please select one.");
            flag = false;
        } else {
            tilNewPlantType.setError(null);
        }
        if (selectedType == -1) {
            tilNewTipeActuator.setError("Please select one.");
            flag = false;
        } else {
            tilNewTipeActuator.setError(null);
        }
        // A missing sensor is allowed only for type 1.
        if (selectedSensor == -1) {
            if(selectedType == 1) {
                tilNewSensors.setError(null);
            } else {
                tilNewSensors.setError("Please select one.");
                flag = false;
            }
        } else {
            tilNewSensors.setError(null);
        }
        // A missing valve is allowed only for types 2 and 4.
        if (selectedValve == -1) {
            if(selectedType == 2 || selectedType == 4)
                tilActuatorID.setError(null);
            else {
                tilActuatorID.setError("Please select one.");
                flag = false;
            }
        } else {
            tilActuatorID.setError(null);
        }
        return flag;
    }

    /**
     * Requires checkForm to have passed, because the ids and the type are written without further
     * checks. Every value is stored as a string.
     */
    public void addAP() {
        params = new HashMap<>();
        params.put("plant_id", Integer.toString(selectedPlant));
        params.put("name", tietPlantsName.getText().toString().trim());
        // The coordinates are formatted with six decimals in the US locale, so the decimal
        // separator is always a dot.
        params.put("city", String.format(Locale.US, "%f,%f", addressData.getLatitude(), addressData.getLongitude()));
        params.put("area", tietNewAPArea.getText().toString().trim());
        params.put("capground", tietNewAPCGH.getText().toString().trim());
        // Sends the text shown in the valve dropdown, which is the serial in edit mode or whatever
        // the dropdown currently shows.
        params.put("actuator_name", sActuatorID.getText().toString());
        params.put("tipe_activeplants", Integer.toString(selectedType));
        // Types without a sensor (type 1) or without a valve (types 2 and 4) store null under
        // those keys instead of -1.
        if (selectedType == 0 || selectedType == 2 || selectedType == 3 || selectedType == 4 || selectedType == 5 || selectedType == 6) {
            params.put("sensor_id", Integer.toString(selectedSensor));
        } else {
            params.put("sensor_id", null);
        }
        if (selectedType == 0 || selectedType == 1 || selectedType == 3 || selectedType == 5 || selectedType == 6) {
            params.put("valve_id", Integer.toString(selectedValve));
        } else {
            params.put("valve_id", null);
        }
        // In edit mode the stored creation date is used to turn the entered age into a start
        // offset; a new plant sends the entered age as it is.
        if(APKey != -1) {
            try {
                // Offset is the entered age minus the days elapsed since creation
                Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(createdAt);
                // The day count is truncated from the milliseconds. For example, an entered age of
                // 30 on a row created 10 days ago gives an offset of 20.
                Date dateNow = new Date(System.currentTimeMillis());
                int finalAge = Integer.parseInt(tietNewAPAge.getText().toString().trim());
                int daysSinceCreated = (int) TimeUnit.DAYS.convert(dateNow.getTime() - date.getTime(), TimeUnit.MILLISECONDS);
                offset = finalAge - daysSinceCreated;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If parsing failed above, offset keeps its earlier value, which is 0 unless it was
            // set before.
            params.put("start_offset", Integer.toString(offset));
            params.put("activeplant_id", Integer.toString(activePlantId));
        } else {
            // The age field holds only the text that was typed; it is not parsed here.
            params.put("start_offset", tietNewAPAge.getText().toString().trim());
        }
    }
}
