/*
 * Shows the guides list in a swipe-to-refresh RecyclerView backed by GuideAdapter. The fragment
 * owns one list instance that it gives to the adapter once; each time the view model's getAll()
 * emits, it replaces that list's contents and notifies the adapter. A swipe asks
 * MainDataUpdaterHelper to update the data for the activity, and new rows appear through that same
 * observer when the data changes.
 */
package quanerix.biopsagrotekno.co.id.quanerix;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import quanerix.biopsagrotekno.co.id.quanerix.helper.MainDataUpdaterHelper;
import quanerix.biopsagrotekno.co.id.quanerix.objects.Guides;
import quanerix.biopsagrotekno.co.id.quanerix.objects.GuidesViewModel;

import java.util.ArrayList;

public class GuideFragment extends Fragment {

    public static GuideFragment newInstance() {
        return new GuideFragment();
    }

    GuidesViewModel mGuidesViewModel;
    GuideAdapter guideAdapter;
    ArrayList<Guides> guidesList;
    MainDataUpdaterHelper updater;

    View GuideFragmentView;
    RecyclerView rvGuides;
    NestedScrollView svGuides;
    SwipeRefreshLayout srlGuides;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        guidesList = new ArrayList<>();
        guideAdapter = new GuideAdapter(guidesList);

        // The view model is scoped to the activity, so other fragments of the same activity share
        // this instance and its data.
        mGuidesViewModel = new ViewModelProvider(requireActivity()).get(GuidesViewModel.class);
        // The fragment itself is the lifecycle owner and the observer is added in onCreate, so
        // updates keep arriving while the view is destroyed and rebuilt.
        mGuidesViewModel.getAll().observe(GuideFragment.this,entries -> {
            Log.e("CARTIER",entries.toString());
            // The list is cleared and refilled in place rather than replaced, because the adapter
            // holds this exact list object.
            guidesList.clear();
            guidesList.addAll(entries);
            guideAdapter.notifyDataSetChanged();
        });

        updater=new MainDataUpdaterHelper();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        GuideFragmentView = inflater.inflate(R.layout.fragment_guides, container, false);

        srlGuides = GuideFragmentView.findViewById(R.id.swipeRefreshGuide);
        rvGuides = GuideFragmentView.findViewById(R.id.guidesRecycler);
        svGuides = GuideFragmentView.findViewById(R.id.guidesScrollView);

        // A grid with one span lays the cards out as a single column.
        rvGuides.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        rvGuides.setItemAnimator(new DefaultItemAnimator());
        rvGuides.setAdapter(guideAdapter);

        srlGuides.setColorSchemeColors(ContextCompat.getColor(requireContext(),R.color.colorAccent));
        srlGuides.setOnRefreshListener(() -> {
            updater.update(requireActivity());
            try{
                guideAdapter.notifyDataSetChanged();
            }catch (NullPointerException e){
                e.printStackTrace();
            }
            // The spinner is hidden after 3000 ms regardless of whether the update has finished;
            // new data still arrives later through the observer.
            new Handler().postDelayed(() -> srlGuides.setRefreshing(false),3000);
        });

        return GuideFragmentView;
    }
}
