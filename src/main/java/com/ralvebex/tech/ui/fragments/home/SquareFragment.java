/*
 * Shows a paged list of red packets below a help header, and opens a packet when it is tapped.
 * onCreateView requests the first page with a loading indicator, while onViewCreated shows the
 * loading dialog and builds the adapter and list that onResponse later needs. Pull-to-refresh
 * reloads page 1, and load-more asks for pageNum while hasMoreData holds. List replies go through
 * onResponse into showList. A tapped item either opens the detail screen straight away when it
 * already carries a record id, or is first opened on the server with the cached location, and a
 * successful open reply then starts the detail screen.
 */
package com.ralvebex.tech.ui.fragments.home;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.cclong.cc.common.base.BaseFragment;
import com.cclong.cc.common.bean.Response;
import com.cclong.cc.common.utils.ScreenUtils;
import com.cclong.cc.common.view.RefreshRecyclerLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralvebex.tech.MyApplicationLike;
import com.ralvebex.tech.R;
import com.ralvebex.tech.beans.BigRedPackListData;
import com.ralvebex.tech.beans.BigRedPacketListBean;
import com.ralvebex.tech.beans.RedPacketDetailBean;
import com.ralvebex.tech.beans.RedPacketDetailData;
import com.ralvebex.tech.e.NetApi;
import com.ralvebex.tech.manager.location.LocationManager;
import com.ralvebex.tech.manager.location.MapLocation;
import com.ralvebex.tech.ui.activitys.HBDetailActivity;
import com.ralvebex.tech.ui.adapter.SquareListAdapter;
import com.ralvebex.tech.ui.dialog.MessageDialog;
import com.ralvebex.tech.utils.ClickUtils;
import com.ralvebex.tech.utils.CacheUtils;
import com.ralvebex.tech.utils.ErrorViewUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link SquareFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SquareFragment extends BaseFragment implements RefreshRecyclerLayout.OnRefreshListener {

    /**
     * Tag under which the loading dialog is added to the activity's fragment manager.
     */
    public static final String LOADING_DIALOG_TAG = "USER_LOADING_DIALOG";
    /**
     * Request codes that onResponse switches on; load-more replies append rows, refresh replies
     * replace them.
     */
    private static final int REQUEST_LOAD_MORE = 1;
    private static final int REQUEST_REFRESH = 2;
    private static final int REQUEST_OPEN_PACKET = 3;

    RefreshRecyclerLayout recyclerLayout;

    private SquareListAdapter adapter;
    /**
     * Set in showList from the server total and read by onLoadMore.
     */
    private boolean hasMoreData;
    private boolean isRefreshing = false;

    /**
     * Next page to request: reset to 1 on refresh and raised in showList while more rows remain.
     */
    private int pageNum = 1;
    private int pageSize = 40;


    private boolean isLoadingMore;

    private LoadingDialogFragment loadingDialog;
    private int selectedIndex = -1;

    private MapLocation mapLocation;//地图定位

    @Override
    public int getLayoutId() {
        return R.layout.fragment_square;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Fired during view creation with a loading indicator; the reply handling in onResponse
        // relies on the adapter and loadingDialog that onViewCreated creates.
        requestList(true, true);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases any ButterKnife bindings held for this fragment.
        ButterKnife.unbind(this);
    }

    public static SquareFragment newInstance() {
        SquareFragment fragment = new SquareFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A refresh resets pageNum to 1 and sends page 1 with size 40; a load-more sends the current
     * pageNum and pageSize. For example, after a first page of 40 rows with a total of 45,
     * showList raises pageNum to 2, so the next load-more sends pageNum 2. refreshLoading picks
     * the variant with a progress indicator.
     */
    private void requestList(boolean isRefresh, boolean refreshLoading) {

        if (isRefresh) {
            isRefreshing = false;
            pageNum = 1;
        }

        Map<String, String> params = NetApi.newParams();
        params.put("pageNum", isRefresh ? String.valueOf(1) : String.valueOf(pageNum));
        params.put("pageSize", isRefresh ? String.valueOf(40) : String.valueOf(pageSize));


        // Only the first load and the retry view pass true; pull-to-refresh and load-more rely on
        // the list's own indicators.
        if (refreshLoading) {
            requestWithLoading(isRefresh ? REQUEST_REFRESH : REQUEST_LOAD_MORE,
                    NetApi.createRequest("qdiandian/red/packet/redpacklist", params, BigRedPacketListBean.class));
        } else {
            request(isRefresh ? REQUEST_REFRESH : REQUEST_LOAD_MORE,
                    NetApi.createRequest("qdiandian/red/packet/redpacklist", params, BigRedPacketListBean.class));
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initToolbar();

        initRecyclerView();

    }

    /**
     * Replaces the list on refresh and appends to it on load-more. hasMoreData compares the server
     * total with the rows shown. For example, a total of 45 with 40 rows shown means
     * more data, so pageNum moves up. Exceptions are printed and swallowed.
     */
    private void showList(BigRedPackListData datas, boolean isLoadMore) {
        try {
            if (!isLoadMore) {
                // Clearing before adding is what makes a refresh page replace the rows rather than
                // append to them.
                adapter.setNewData(null);
            }

            if ((datas.getList() != null) && (datas.getList().size() > 0)) {
                adapter.addData(datas.getList());
            }

            hasMoreData = datas.getTotal() > adapter.getData().size();

            if (hasMoreData) {
                pageNum++;
            }

            // Tells the list the load finished and whether another page exists.
            recyclerLayout.loadMoreComplete(true, hasMoreData);
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    @Override
    public void onResponse(int requestCode, Response response) {
        super.onResponse(requestCode, response);
        hideProgress();

        // Dismissed on every reply, open-packet replies included.
        loadingDialog.dismiss();

        hideErrorView();

        switch (requestCode) {
            case REQUEST_REFRESH:
            case REQUEST_LOAD_MORE:
                hideErrorView();

                // Stops the pull-to-refresh spinner for both list replies, whether they succeed or
                // fail.
                if (recyclerLayout != null) {
                    recyclerLayout.setRefreshing(false);
                }

                if (response.isSuccess()) {
                    BigRedPacketListBean bean = (BigRedPacketListBean) response;
                    if (bean.getDatas() != null) {
                        showList(bean.getDatas(), requestCode == REQUEST_LOAD_MORE);
                    }
                } else {
                    // A failure flagged as having no data stays silent; other failures toast the
                    // server message.
                    if (!response.hasNoData()) {
                        showToast(response.getErrorMessage());
                    }

                }
                break;
            case REQUEST_OPEN_PACKET:
                if (response.isSuccess()) {
                    RedPacketDetailBean bean = (RedPacketDetailBean) response;
                    if (bean.getDatas() != null) {
                        RedPacketDetailData datas = bean.getDatas();

                        // The detail screen opens only when the reply carries both a record id and
                        // a packet id; the application context stands in when the fragment has no
                        // context.
                        if (!TextUtils.isEmpty(datas.getRecordId())
                                && !TextUtils.isEmpty(datas.getRedPacketId())) {
                            HBDetailActivity.start(getContext() == null ? MyApplicationLike.getInstance().getApplication() : getContext(),
                                    datas.getRedPacketId(),
                                    datas.getRecordId(),
                                    datas.getSendType(),
                                    1,
                                    datas.getAdvertType());
                        }


                    }
                } else {
                    // Whatever the code, 308 and 203 included, the error message is toasted.
                    if (TextUtils.equals(response.code, "308")) {

                    } else if (TextUtils.equals(response.code, "203")) {

                    }
                    showToast(response.getErrorMessage());
                }
                break;
        }


    }

    /**
     * Requires a location cached under "key_maplocaotion" and location services enabled; otherwise
     * it toasts and returns without sending anything.
     */
    private void openRedPacket(String id) {
        final MapLocation location = (MapLocation) CacheUtils.read(getActivity(), "key_maplocaotion");
        if (location == null) {
            showToast("没有获取到您的定位");
            return;
        } else if (LocationManager.getInstance(getActivity()).isLocationEnabled()) {

        } else {
            showToast("没有获取到您的定位");
            return;
        }


        // The packet id and a nested position object go out as one JSON string in the "param"
        // field.
        if (id != null && location != null) {
            Map<String, String> params = NetApi.newParams();
            JSONObject object = new JSONObject();
            try {
                object.put("id", id);

                JSONObject positionObject = new JSONObject();
                positionObject.put("city", location.getCity());
                positionObject.put("province", location.getProvince());
                positionObject.put("street", location.getStreet());
                positionObject.put("country", location.getCountry());
                positionObject.put("district", location.getDistrict());
                positionObject.put("latitude", location.getLatitude());
                positionObject.put("longitude", location.getLongitude());
                object.put("position", positionObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            params.put("param", object.toString());

            request(REQUEST_OPEN_PACKET, NetApi.createRequest("qdiandian/red/packet/open",
                    params, RedPacketDetailBean.class));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    private void initRecyclerView() {
        recyclerLayout = (RefreshRecyclerLayout) findView(R.id.red_list);

        // The adapter starts with no rows; the first reply fills it through showList.
        adapter = new SquareListAdapter(null);
        recyclerLayout.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerLayout.setOnRefreshListener(this);

        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_square_head,
                recyclerLayout, false);
        // The help link in the header opens the rule dialog.
        headView.findViewById(R.id.square_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRuleDialog();

            }
        });
        adapter.addHeaderView(headView);

        recyclerLayout.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The same 2000 ms repeat-click window is applied to list items.
                ClickUtils.preventRepeatClick(view, 2000L);
                BigRedPackListData.BigRedPackDetailInfo item = SquareFragment.this.adapter.getItem(position);

                if (item != null) {
                    // An item with both a record id and an id goes straight to the detail screen
                    // with fixed arguments; any other item is first opened on the server through
                    // openRedPacket.
                    if (!TextUtils.isEmpty(item.getRecordId())
                            && !TextUtils.isEmpty(item.getId())) {
                        HBDetailActivity.start(getContext() == null ? MyApplicationLike.getInstance().getApplication() : getContext()
                                , item.getId(), item.getRecordId(), 2, 0, 3);
                    } else {
                        openRedPacket(item.getId());
                    }
                }


            }
        });
    }

    private void showRuleDialog() {
        final MessageDialog dialog = new MessageDialog(getActivity());
        dialog.setTitleText("展示规则");
        dialog.setMessageText(getString(R.string.show_rule));
        dialog.setPositiveButton(getString(R.string.i_know), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Empty text and a null listener are passed for the negative button.
        dialog.setNegativeButton("", null);
        // The dialog is three quarters of the screen width, so a 1080 px screen gives 810 px.
        dialog.showWithWidth(ScreenUtils.getScreenWidth(getActivity()) * 3 / 4);
    }

    private void showRetryView(Response response) {
        ErrorViewUtils.showErrorView(this, response, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reloads page 1 with the loading indicator.
                requestList(true, true);
            }
        });
    }

    private void initToolbar() {
        setTitle("广场");
        hideBackButton();


        // Shows the loading dialog that onResponse dismisses; the loading text is applied after
        // show has been called.
        loadingDialog = new LoadingDialogFragment();
        loadingDialog.show(getActivity().getFragmentManager(), LOADING_DIALOG_TAG);
        Bundle bundle = new Bundle();
        bundle.putString("loadingTxt", "努力加载中");
        loadingDialog.applyArguments(loadingDialog, bundle);
    }


    @Override
    public void onRefresh() {
        // A pull-to-refresh reloads page 1 without the loading indicator.
        requestList(true, false);
    }

    @Override
    public void onLoadMore() {
        // Requests the next page only while hasMoreData is true. Otherwise the footer is told
        // loading finished with no more data.
        if (hasMoreData) {
            requestList(false, false);
        } else {
            recyclerLayout.loadMoreComplete(false, false);
        }
    }

}
