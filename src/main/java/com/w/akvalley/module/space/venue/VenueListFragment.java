/*
 * One page of the venue list, showing the places of a space for one date and venue type in a
 * single-column recycler list. The three values are stored in the fragment arguments so that a
 * re-created instance can load them. doSelf reads them back and starts the first load, while
 * refresh and refreshBySpaceId each change one value and reload. Every load shows the base
 * activity's progress dialog. The presenter's reply then dismisses it and either fills or empties
 * the adapter, or shows the failure message as a toast.
 */
package com.w.akvalley.module.space.venue;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.w.akvalley.R;
import com.w.akvalley.base.MVPBaseFragment;
import com.w.akvalley.model.PlaceModel;
import com.w.akvalley.module.space.adapter.VenueRecyclerAdapter;
import com.w.akvalley.util.ToastUtil;
import com.w.akvalley.widget.recycleview.CustomRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class VenueListFragment extends MVPBaseFragment<VenueListFragInterface, VenueListFragPresenter> implements VenueListFragInterface {

    private Context context;

    private CustomRecyclerView venueCustomRecyclerView;
    private String dateStr;
    private int type;

    private String spaceId;

    private VenueRecyclerAdapter venueRecyclerAdapter;

    /**
     * For the system, which re-creates the page from its arguments.
     */
    public VenueListFragment() {
    }

    /**
     * Date, type and space are kept in fields set here and in the fragment arguments.
     */
    public VenueListFragment(String dateStr, int type, String spaceId) {
        this.dateStr = dateStr;
        this.type = type;
        this.spaceId = spaceId;
        Bundle args = new Bundle();
        args.putString("dateStr", dateStr);
        args.putInt("type", type);
        args.putString("spaceId", spaceId);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragmwent_venue_list, container, false);
    }

    @Override
    protected VenueListFragPresenter createPresenter() {
        return new VenueListFragPresenter();
    }

    @Override
    protected void initSelfView(View v) {

        context = getActivity();
        venueCustomRecyclerView = (CustomRecyclerView) v.findViewById(R.id.venueCustomRecyclerView);
        // A staggered grid with one span acts as a plain vertical list.
        venueCustomRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));

    }

    @Override
    protected void doSelf() {
        // Reads the arguments rather than the fields, so it also works for an instance the system
        // re-created with the no-argument constructor, once VenuePagerAdapter has copied the
        // arguments in.
        dateStr = getArguments().getString("dateStr");
        type = getArguments().getInt("type");
        spaceId = getArguments().getString("spaceId");
        // With no date, nothing is requested and no progress dialog appears.
        if (!TextUtils.isEmpty(dateStr)) {
            getBaseActivity().showProgressDialog();
            mPresenter.getPlaces(spaceId, dateStr, type);
        }
    }

    /**
     * An empty date is ignored. Otherwise the field changes before the request, so
     * getPlacesSuccess hands the adapter this new date; the arguments keep the date from
     * construction.
     */
    public void refresh(String dateStr) {
        if (!TextUtils.isEmpty(dateStr)) {
            this.dateStr = dateStr;
            getBaseActivity().showProgressDialog();
            mPresenter.getPlaces(spaceId, this.dateStr, type);
        }
    }

    /**
     * Reloads the same date and type for a new space, and an empty id is ignored without a
     * request.
     */
    public void refreshBySpaceId(String spaceId) {
        if (!TextUtils.isEmpty(spaceId)) {
            this.spaceId = spaceId;
            getBaseActivity().showProgressDialog();
            mPresenter.getPlaces(spaceId, dateStr, type);
        }
    }


    @Override
    protected void initListener() {

    }

    @Override
    public void onClickEvent(View v) {

    }

    @Override
    public void getPlacesSuccess(List<PlaceModel> placeModelList) {
        // A null or empty result empties the current list; the progress dialog is dismissed
        // either way.
        if (placeModelList != null && placeModelList.size() > 0){
            // The adapter is created on the first non-empty result with that load's date; later
            // results replace its items and date in place.
            if (venueRecyclerAdapter == null){
                venueRecyclerAdapter = new VenueRecyclerAdapter(context, placeModelList, R.layout.item_venue, dateStr);
                venueCustomRecyclerView.setAdapter(venueRecyclerAdapter);
            }
            else {
                venueRecyclerAdapter.setItems(placeModelList);
                venueRecyclerAdapter.setDate(dateStr);
                venueRecyclerAdapter.notifyDataSetChanged();
            }
        } else if (venueRecyclerAdapter != null) {
            venueRecyclerAdapter.setItems(new ArrayList<PlaceModel>());
            venueRecyclerAdapter.notifyDataSetChanged();
        }
        getBaseActivity().dismissProgressDialog();
    }

    @Override
    public void getPlacesFailed(int code, String message) {
        // Dismisses the dialog opened by the load, then toasts the server message, while the list
        // keeps whatever it showed before.
        getBaseActivity().dismissProgressDialog();
        ToastUtil.showToast(message);
    }
}
