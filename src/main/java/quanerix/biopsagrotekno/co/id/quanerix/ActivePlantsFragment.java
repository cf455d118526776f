/*
 * Shows the user's active plants in two forms: a one-column list, and named markers with coloured
 * field outlines on a hybrid satellite map. From a row the user can open a dashboard, edit the
 * plant, or deactivate it on the server. Three activity-scoped view models feed lists that the
 * adapter also holds, so each observer only clears, refills and notifies. customizeMap redraws the
 * whole map from APArray after plant data changes, on refresh, after deactivation and once the map
 * is ready; until onMapReady it does nothing. An edit that returns RESULT_OK asks
 * MainDataUpdaterHelper to refresh the shared data.
 */
package quanerix.biopsagrotekno.co.id.quanerix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.JointType;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.maps.android.ui.IconGenerator;

import quanerix.biopsagrotekno.co.id.quanerix.custom.MapCaptureFragment;
import quanerix.biopsagrotekno.co.id.quanerix.helper.MainDataUpdaterHelper;
import quanerix.biopsagrotekno.co.id.quanerix.objects.ActivePlants;
import quanerix.biopsagrotekno.co.id.quanerix.objects.ActivePlantsViewModel;
import quanerix.biopsagrotekno.co.id.quanerix.objects.Plants;
import quanerix.biopsagrotekno.co.id.quanerix.objects.PlantsViewModel;
import quanerix.biopsagrotekno.co.id.quanerix.objects.Profile;
import quanerix.biopsagrotekno.co.id.quanerix.objects.ProfileViewModel;
import quanerix.biopsagrotekno.co.id.quanerix.objects.Valves;
import quanerix.biopsagrotekno.co.id.quanerix.singletons.DataFetcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivePlantsFragment extends Fragment implements OnMapReadyCallback, ActivePlantsAdapter.ActivePlantsClickListener {
  ActivePlantsAdapter activePlantsAdapter;
  RecyclerView recyclerView;
  /**
   * This is the same list instance the adapter receives in onCreate, so it is refilled in place;
   * replacing it would leave the adapter showing the old rows.
   */
  ArrayList<ActivePlants> APArray;
  ArrayList<Plants> PDArray;
  ArrayList<Valves> valveArray;
  NestedScrollView mScrollView;
  View ActivePlantsFragmentView;
  GoogleMap mMap;
  /**
   * Private preferences file "strg"; the auth token is read from the key "tkndat" when the
   * deactivate URL is built.
   */
  SharedPreferences sp;
  HashMap<String, String> params;
  MainDataUpdaterHelper updater;
  SwipeRefreshLayout srlAP;
  Profile profile;
  ActivePlantsViewModel mActivePlantsViewModel;
  ProfileViewModel mProfileViewModel;
  PlantsViewModel mPlantsViewModel;
  ActivityResultLauncher<Intent> activityResultLauncher;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    sp = requireContext().getSharedPreferences("strg", Context.MODE_PRIVATE);
    if (getArguments() != null) {
      valveArray = getArguments().getParcelableArrayList("ValveList");
    }
    // Registered in onCreate, before the fragment starts, as the Activity Result API requires. The
    // callback refreshes shared data only when the editor reports RESULT_OK, so a cancelled edit
    // changes nothing.
    activityResultLauncher = registerForActivityResult(
        new ActivityResultContracts.StartActivityForResult(),
        result -> {
          if (result.getResultCode() == Activity.RESULT_OK) {
            updater.update(requireActivity());
          }
        });
    APArray = new ArrayList<>();
    PDArray = new ArrayList<>();
    profile = new Profile();
    // The adapter is created before any view exists so that the observers below can notify it even
    // while the fragment has no view.
    activePlantsAdapter = new ActivePlantsAdapter(APArray, PDArray, this);
    mActivePlantsViewModel =
        new ViewModelProvider(requireActivity()).get(ActivePlantsViewModel.class);
    // These observers follow the fragment's own lifecycle, not its view's, so they keep delivering
    // when the view is recreated. The map is redrawn on every plant list change.
    mActivePlantsViewModel.getAll().observe(this, list -> {
      APArray.clear();
      APArray.addAll(list);
      activePlantsAdapter.notifyDataSetChanged();
      customizeMap();
    });
    mPlantsViewModel =
        new ViewModelProvider(requireActivity()).get(PlantsViewModel.class);
    mPlantsViewModel.getAll().observe(this, list -> {
      PDArray.clear();
      PDArray.addAll(list);
      activePlantsAdapter.notifyDataSetChanged();
    });
    mProfileViewModel =
        new ViewModelProvider(requireActivity()).get(ProfileViewModel.class);
    mProfileViewModel.get().observe(this, profile -> {
      this.profile = profile;
      // Role 0 switches the adapter to mode 1. Any other role, or a null profile, leaves the mode
      // unchanged, and nothing here switches it back.
      if (profile != null && profile.getRole() == 0) {
        activePlantsAdapter.changeMode(1);
        activePlantsAdapter.notifyDataSetChanged();
      }
    });
    updater = new MainDataUpdaterHelper();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    ActivePlantsFragmentView = inflater.inflate(R.layout.fragment_active_plants, container, false);
    recyclerView = ActivePlantsFragmentView.findViewById(R.id.activePlantsRecycler);
    recyclerView.setItemAnimator(new DefaultItemAnimator());
    recyclerView.setAdapter(activePlantsAdapter);
    recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));

    srlAP = ActivePlantsFragmentView.findViewById(R.id.swipeRefreshAP);
    srlAP.setColorSchemeColors(ContextCompat.getColor(requireContext(), R.color.colorAccent));
    srlAP.setOnRefreshListener(
        () -> {
          updater.update(requireActivity());
          customizeMap();
          // The spinner is stopped after a fixed 3 seconds, whether or not the update has finished
          // by then.
          new Handler(Looper.getMainLooper()).postDelayed(() -> srlAP.setRefreshing(false), 3000);
        });
    MapCaptureFragment mapFragment = (MapCaptureFragment)
        getChildFragmentManager().findFragmentById(R.id.AllAPMap);
    mScrollView = ActivePlantsFragmentView.findViewById(R.id.APScrollView);

    // The map fragment comes from the inflated layout, so it exists here; onMapReady is called
    // later, once the map is available.
    mapFragment.getMapAsync(this);
    return ActivePlantsFragmentView;
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  /**
   * Posts the plant id with is_active "0" as a JSON body, with the token as a query parameter. If
   * the token has expired, the user is sent to MainActivity and the host activity finishes.
   * Otherwise the plant is removed from the view model, the local list and the map, and a full
   * data update is requested. A network error only shows a toast, and nothing is removed.
   */
  public void deactivateActivePlants(ActivePlants activePlants) {
    params = new HashMap<>();
    params.put("activeplant_id", Integer.toString(activePlants.getId()));
    params.put("is_active", "0");
    JSONObject job = new JSONObject(params);
    String serverAddress = "https://plantcare.example/dashboard/api/v1/deactivateactiveplant?token=" + sp.getString("tkndat", "");
    JsonObjectRequest deactivateRequest = new JsonObjectRequest(Request.Method.POST, serverAddress, job,
        response -> {
          try {
            if (response.getString("status").equals("false") &&
                response.getString("message").equals("token_expired")) {
              startActivity(new Intent(getContext(), MainActivity.class));
              requireActivity().finish();
            } else {
              Toast.makeText(getContext(), "Saved successfully", Toast.LENGTH_LONG).show();
              mActivePlantsViewModel.deleteById(activePlants.getId());
              updater.update(requireActivity());
              // The row is removed locally as well, so the list and map change at once and don't
              // wait on a view model delivery.
              APArray.remove(activePlants);
              activePlantsAdapter.notifyDataSetChanged();
              customizeMap();
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }
        },
        error -> Toast.makeText(getContext(), "Failed to Fetch Data. Check your network.", Toast.LENGTH_SHORT).show()
    );
    DataFetcher.getVolley(requireContext()).requestQueue.add(deactivateRequest);
  }

  @Override
  public void onMapReady(final GoogleMap googleMap) {
    mMap = googleMap;
    googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
    customizeMap();
    mMap.getUiSettings().setZoomControlsEnabled(true);
    // Keep the scroll view from stealing touch events while the map is dragged
    Objects.requireNonNull((MapCaptureFragment) getChildFragmentManager().findFragmentById(R.id.AllAPMap))
        .setListener(() -> mScrollView.requestDisallowInterceptTouchEvent(true));
  }

  /**
   * Clears the map, then adds one red labelled marker per plant and a polygon from its drawing
   * coordinates. The camera is fitted to every marker and polygon corner. With an empty list the
   * map is left cleared and the camera does not move.
   */
  public void customizeMap() {
    if (mMap != null) {
      LatLngBounds.Builder builder = new LatLngBounds.Builder();
      mMap.clear();
      if (APArray.size() > 0) {
        for (int i = 0; i < APArray.size(); i++) {
          String latLng = APArray.get(i).getLocation();
          // A plant without a "lat,lng" location has no place on the map
          if (!latLng.contains(",")) continue;
          // A location such as "-6.2,106.8" splits into latitude -6.2 and longitude 106.8.
          builder.include(new LatLng(
              Double.parseDouble(latLng.split(",")[0]),
              Double.parseDouble(latLng.split(",")[1])));
          if (!APArray.get(i).getLocation().isEmpty()) {
            ArrayList<LatLng> coordinates = new ArrayList<>();
            try {
              // Drawing coordinates are a JSON array of objects with "lat" and "lng"; getString
              // also accepts numbers. Malformed JSON skips only this polygon, and the marker below
              // is still added.
              JSONArray job = new JSONArray(APArray.get(i).getDrawingCoordinates());
              for (int j = 0; j < job.length(); j++) {
                JSONObject obj = job.getJSONObject(j);
                LatLng loc = new LatLng(Double.parseDouble(obj.getString("lat")),
                    Double.parseDouble(obj.getString("lng")));
                builder.include(loc);
                coordinates.add(loc);
              }
              String color = APArray.get(i).getDrawingColor();
              PolygonOptions opt = new PolygonOptions()
                  .strokeJointType(JointType.ROUND)
                  .strokeColor(Color.parseColor(color))
                  .fillColor(Color.parseColor("#44" + color.substring(1)))
                  .addAll(coordinates);
              mMap.addPolygon(opt);
            } catch (JSONException e) {
              e.printStackTrace();
            }
          }
          IconGenerator iconFactory = new IconGenerator(getContext());
          iconFactory.setStyle(IconGenerator.STYLE_RED);
          MarkerOptions markerOptions = new MarkerOptions();
          markerOptions.position(new LatLng(
              Double.parseDouble(latLng.split(",")[0]),
              Double.parseDouble(latLng.split(",")[1])));
          markerOptions.title(APArray.get(i).getName());
          markerOptions.icon(BitmapDescriptorFactory.fromBitmap(iconFactory.makeIcon(APArray.get(i).getName())));
          mMap.addMarker(markerOptions);
        }
        LatLngBounds bounds = builder.build();
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;

        UiSettings uiSettings = mMap.getUiSettings();
        uiSettings.setScrollGesturesEnabled(true);
        uiSettings.setTiltGesturesEnabled(false);
        mMap.getUiSettings().setZoomControlsEnabled(true);
        // With a single point the bounds collapse to that point, and this cap keeps the camera
        // from zooming in further than level 18.
        mMap.setMaxZoomPreference(18F);
        // The padding is 20% of the screen height; on a 2000 px tall screen, for example, the
        // points are kept 400 px from the edges.
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, width, height, (int) (height * 0.2));
        mMap.moveCamera(cu);
      }
    }
  }

  @Override
  public void onMenuClickListener(int position, View v) {
    // No position while the list is being updated
    if (position == RecyclerView.NO_POSITION) return;
    PopupMenu popupMenu = new PopupMenu(getActivity(), v);
    popupMenu.inflate(R.menu.menu_ap_recyclerview);
    popupMenu.setOnMenuItemClickListener(item -> {
      if (item.getItemId() == R.id.menu_ap_edit) {
        Bundle datas = new Bundle();
        // The editor receives the plant id under "APKey" inside a Bundle stored as "datas". It
        // goes through the launcher so that a successful save triggers a refresh.
        datas.putInt("APKey", APArray.get(position).getId());
        Intent intent = new Intent(getContext(), NewActivePlantsActivity.class);
        intent.putExtra("datas", datas);
        activityResultLauncher.launch(intent);
        return true;
      } else if (item.getItemId() == R.id.menu_ap_delete) {
        // The plant chosen now, whatever the list holds when the dialog is answered
        ActivePlants chosen = APArray.get(position);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle("Are you sure want to delete this active plant?");
        alertDialogBuilder.setPositiveButton("Yes", (dialog, which) -> {
          deactivateActivePlants(chosen);
          dialog.dismiss();
        });
        alertDialogBuilder.setNegativeButton("No", (dialog, which) -> dialog.dismiss());
        alertDialogBuilder.show();
        return true;
      }
      return false;
    });
    popupMenu.show();
  }

  @Override
  public void onListClickListener(int position, View v) {
    if (position == RecyclerView.NO_POSITION) return;
    ActivePlants apd = APArray.get(position);
    Intent intent = new Intent(getActivity(), DashboardActivity.class);
    // The dashboard receives the plant id as an int extra under "APKey".
    intent.putExtra("APKey", apd.getId());
    startActivity(intent);
  }
}
