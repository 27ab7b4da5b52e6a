/*
 * Shows a buyer's orders in a paged, filterable list and sends each row's actions to a details
 * dialog, a delivery dialog or an invoice screen. The login check in initViews starts the first
 * page request. Responses come back through onResponse, keyed by request code 1003 for a fresh
 * page 1 and 1006 for each later page that the scroll listener asks for. The fields currentPage,
 * isLoading, isLastPage, TOTAL_PAGES and extraPages carry paging state between the listener, the
 * requests and the response handler, and every filter change or dialog result resets them before
 * reloading page 1. Scroll pages are appended to orderLst, the same list object the adapter holds,
 * so a notify call is enough to show them.
 */
package torvevex.mobile.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import torvevex.mobile.R;
import torvevex.mobile.activities.Download_Manifest_Invoice_Activity;
import torvevex.mobile.interfaces.ApiResponseListener;
import torvevex.mobile.models.OrderList;
import torvevex.mobile.utilites.ApiCall;
import torvevex.mobile.utilites.ApiUrls;
import torvevex.mobile.utilites.ConnectionDetector;
import torvevex.mobile.utilites.PaginationScrollListener;
import torvevex.mobile.utilites.SharedPrefs;
import torvevex.mobile.utilites.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives both click events and network callbacks itself, so the request code is the only thing
 * that tells a first-page response from a scroll-page response.
 */
public class OrdersFrag extends Fragment implements View.OnClickListener, ApiResponseListener {

    /**
     * Set in onCreateView before initViews runs, because the animations, the spinner adapters and
     * their font are all loaded through it.
     */
    private Activity act;
    private LinearLayout ll_bg, ll_fabAll, ll_fabConfirmed, ll_fabPending, ll_fabRejected, ll_recyclerV;
    private Dialog dialog;
    private RecyclerView rv_orders;
    private TextView tv_noorders;
    private FloatingActionButton filterFab, fabPending, fab_All, fab_Rejected, fab_Confirmed;
    private Spinner spinnerViewDetails;
    private FrameLayout layout;
    private Animation fab_open, fab_close, rotate_forward, rotate_backward;
    /**
     * Tracks whether the filter menu is expanded. It starts closed and animateFAB flips it on each
     * call.
     */
    private Boolean isFabOpen = false;
    /**
     * Order filter sent as the "type" parameter. It comes from the fragment argument and is
     * replaced by the filter buttons with All, Pending, Confirmed or Cancelled.
     */
    private String type = "";
    private ConnectionDetector objConnectionDetector;
    /**
     * Raw "totalrecord" text from the latest successful response; it is parsed again each time to
     * derive the page counts.
     */
    private String totalRecords = "";
    /**
     * Replaced by a new list on every successful page-1 response, and appended to by scroll
     * responses.
     */
    private ArrayList<OrderList> orderLst;
    /**
     * Created anew on each successful page-1 response and bound to the orderLst of that moment.
     */
    private OrderAdapter adapter = null;
    private LinearLayoutManager mLayoutManager;
    /**
     * isLoading holds off a second scroll request while one is pending, and isLastPage stops
     * further scroll requests. The scroll listener reads both through its overrides.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * One-based page number sent as pageNo. It moves forward before each scroll request and back
     * when that request is not sent or fails.
     */
    private int currentPage = 1;
    /**
     * TOTAL_PAGES counts full pages of ten records and extraPages the records left over; 25
     * records give 2 and 5.
     */
    private int TOTAL_PAGES = 0, extraPages = 0;

    /**
     * Keeps the filter in the argument bundle so onCreate can read it back, including when the
     * system recreates the fragment.
     */
    public static OrdersFrag newInstance(String type) {
        OrdersFrag fragment = new OrdersFrag();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Bundle.getString returns null when "type" is absent, so type would become null
            // instead of keeping the empty default.
            type = getArguments().getString("type");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        objConnectionDetector = new ConnectionDetector(getActivity());
        View view = inflater.inflate(R.layout.frag_orders, container, false);
        // Must be assigned before initViews, which loads animations through act.
        act = getActivity();
        initViews(view);

        return view;
    }

    private void initViews(View view) {
        layout = (FrameLayout) view.findViewById(R.id.framelayout);
        tv_noorders = (TextView) view.findViewById(R.id.tv_noorders);

        filterFab = (FloatingActionButton) view.findViewById(R.id.fab);
        fabPending = (FloatingActionButton) view.findViewById(R.id.fabPending);
        fab_All = (FloatingActionButton) view.findViewById(R.id.fab_All);
        fab_Rejected = (FloatingActionButton) view.findViewById(R.id.fab_Rejected);
        fab_Confirmed = (FloatingActionButton) view.findViewById(R.id.fab_Confirmed);

        ll_recyclerV = (LinearLayout) view.findViewById(R.id.ll_recyclerV);
        ll_fabAll = (LinearLayout) view.findViewById(R.id.ll_fabAll);
        ll_fabConfirmed = (LinearLayout) view.findViewById(R.id.ll_fabConfirmed);
        ll_fabPending = (LinearLayout) view.findViewById(R.id.ll_fabPending);
        ll_fabRejected = (LinearLayout) view.findViewById(R.id.ll_fabRejected);
        ll_bg = (LinearLayout) view.findViewById(R.id.ll_bg);
        // The dim background behind the filter menu starts hidden and is shown only while the menu
        // is open.
        ll_bg.setVisibility(View.GONE);

        fab_open = AnimationUtils.loadAnimation(act, R.anim.fab_open);
        fab_close = AnimationUtils.loadAnimation(act, R.anim.fab_close);
        rotate_forward = AnimationUtils.loadAnimation(act, R.anim.rotate_forward);
        rotate_backward = AnimationUtils.loadAnimation(act, R.anim.rotate_backward);


        // One click handler serves the main button and all four filter buttons; onClick tells them
        // apart by view id.
        filterFab.setOnClickListener(this);
        fabPending.setOnClickListener(this);
        fab_Confirmed.setOnClickListener(this);
        fab_Rejected.setOnClickListener(this);
        fab_All.setOnClickListener(this);

        rv_orders = (RecyclerView) view.findViewById(R.id.rv_orders);
        rv_orders.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(act, LinearLayoutManager.VERTICAL, false);
        rv_orders.setLayoutManager(mLayoutManager);

        // The list loads only when the stored login flag is "Yes", ignoring case. Otherwise no
        // request is made, no scroll listener is attached and the empty-orders text is shown.
        if (SharedPrefs.getString(SharedPrefs.PREF_KEY.IS_LOGIN).equalsIgnoreCase("Yes")) {
            setScrollListener();
            // The first request uses the field defaults, currentPage 1 and isLastPage false.
            getOrderList(type);

        } else {
            ll_recyclerV.setVisibility(View.GONE);
            tv_noorders.setVisibility(View.VISIBLE);

        }
    }


    private void setScrollListener() {
        // The listener reads paging state from the fragment's fields through its four overrides.
        // Resetting those fields in onClick or onActivityResult is therefore enough to restart
        // paging with this same listener.
        rv_orders.addOnScrollListener(new PaginationScrollListener(mLayoutManager) {
            @Override
            protected void loadMoreItems() {
                // The loading flag is raised before the request so the scroll listener does not
                // fire again for the same page. It is cleared when the scroll response arrives;
                // a page that is not sent or fails also steps the page number back.
                isLoading = true;
                currentPage += 1;
                getNextOrderList(type);
            }

            @Override
            public int getTotalPageCount() {
                // Reports full pages only; the remainder in extraPages is left out, so 25 records
                // report 2.
                return TOTAL_PAGES;
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });
    }

    /**
     * Asks the server for the current page of the given filter under request code 1003, which
     * onResponse treats as a fresh list that replaces whatever is shown. Callers set currentPage
     * to 1 first, except the initial load, which relies on the default.
     */
    private void getOrderList(String type) {
        Utils.printValue("orderList Data", "=========Pakge Data========");
        HashMap<String, String> params = new HashMap<String, String>();

        params.put("buyerid", SharedPrefs.getString(SharedPrefs.PREF_KEY.USER_ID));
        params.put("type", type);
        // The page number goes as text; getNextOrderList sends the same three parameters.
        params.put("pageNo", String.valueOf(currentPage));


        String url = ApiUrls.API_ADDRESS.ORDERLIST.path;
        if (objConnectionDetector.isConnectingToInternet(getActivity())) {
            // One progress dialog is created lazily and reused by both request methods; onResponse
            // dismisses it after handling any response.
            if (dialog == null) {
                dialog = Utils.createProgressDialog(getActivity());
                dialog.show();
            } else {
                dialog.show();
            }
            Utils.printValue("View Orders", "Hash Map " + params);
            ApiCall.getInstance().makePostRequest(getActivity(), url, params, this, "GetOrderList", true, 1003, dialog);
        } else {
            // Without a connection only a toast appears; the list and the paging fields stay as
            // they were.
            Utils.showShortToast(getActivity(), getString(R.string.netErrorMag));
        }
    }

    /**
     * Sends the same request as getOrderList but under code 1006, so onResponse appends the rows
     * instead of replacing the list. It expects loadMoreItems to have raised isLoading and
     * advanced currentPage already.
     */
    private void getNextOrderList(String type) {
        Utils.printValue("orderList Data", "=========Pakge Data========");
        HashMap<String, String> params = new HashMap<String, String>();

        params.put("buyerid", SharedPrefs.getString(SharedPrefs.PREF_KEY.USER_ID));
        params.put("type", type);
        params.put("pageNo", String.valueOf(currentPage));


        String url = ApiUrls.API_ADDRESS.ORDERLIST.path;
        if (objConnectionDetector.isConnectingToInternet(getActivity())) {
            if (dialog == null) {
                dialog = Utils.createProgressDialog(getActivity());
                dialog.show();
            } else {
                dialog.show();
            }
            Utils.printValue("View Orders", "Hash Map " + params);
            ApiCall.getInstance().makePostRequest(getActivity(), url, params, this, "GetOrderList", true, 1006, dialog);
        } else {
            Utils.showShortToast(getActivity(), getString(R.string.netErrorMag));
            isLoading = false;
            currentPage -= 1;
        }
    }

    /**
     * Serves both page requests. The body is parsed once, "StatusCode" is read as text and turned
     * into an int, and the request code picks the branch. Status 1 carries rows and 3 means no
     * records.
     */
    @Override
    public void onResponse(String response, int requestCode) {

        JSONObject jsonObject = null;
        Utils.printValue("Response", "==Home===" + requestCode);
        Utils.printValue("Response", "===Home==" + response);
        // Stays 0 when the body is not valid JSON or lacks "StatusCode", because the JSONException
        // is caught; the branches below then treat the response as a failure.
        int statusCode = 0;// Converted Statuscode from Str to Int
        try {
            jsonObject = new JSONObject(response);
            statusCode = Integer.parseInt(jsonObject.getString("StatusCode"));
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Code 1003 is a page-1 load, either the first one or one after a filter change or a
        // dialog result.
        if (requestCode == 1003) {
            Utils.printValue("Response", "=====" + response.toString());
            if (statusCode == 1) {
                // Page 1 replaces everything. A new list is built here and a new adapter is bound
                // to it below, so rows from an earlier filter are dropped.
                orderLst = new ArrayList<OrderList>();// New List Should Created Everytime Here
                // "totalrecord" is the count across all pages. With ten rows per page, 25 gives
                // TOTAL_PAGES 2 and extraPages 5, and 20 gives 2 and 0.
                totalRecords = jsonObject.optString("totalrecord");


                //////////////////pagination
                TOTAL_PAGES = Integer.parseInt(totalRecords) / 10;
                extraPages = Integer.parseInt(totalRecords) % 10;
                Utils.printValue("TotalPages", "====" + TOTAL_PAGES);
                Utils.printValue("extraPages", "====" + extraPages);
                //////////pagination

                JSONArray dataArray = jsonObject.optJSONArray("Data");
                // Each entry of "Data" becomes one OrderList. optString returns an empty string
                // for a missing key, so absent fields arrive as "".
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject obj = dataArray.optJSONObject(i);

                    ArrayList<HashMap<String, String>> pkgItemsList = new ArrayList<HashMap<String, String>>();
                    // The "item" array holds the order's deliveries. Each one is flattened into a
                    // map with six fixed keys, which the details dialog later receives.
                    JSONArray itemArray = obj.optJSONArray("item");
                    for (int j = 0; j < itemArray.length(); j++) {

                        JSONObject itemObj = itemArray.optJSONObject(j);

                        HashMap<String, String> hashMap = new HashMap();
                        hashMap.put("item_delivery_date", itemObj.optString("item_delivery_date"));
                        hashMap.put("item_fsno", itemObj.optString("item_fsno"));
                        hashMap.put("item_orderid", itemObj.optString("item_orderid"));
                        hashMap.put("item_status", itemObj.optString("item_status"));
                        hashMap.put("item_time", itemObj.optString("item_time"));
                        hashMap.put("qty", itemObj.optString("qty"));
                        pkgItemsList.add(hashMap);
                    }


                    // The values are passed by position, so their order must match the OrderList
                    // constructor's parameter order.
                    orderLst.add(new OrderList(obj.optString("Address"),
                            obj.optString("Address2"),
                            obj.optString("City"),
                            obj.optString("Community"),
                            obj.optString("Country"),
                            obj.optString("Date"),
                            obj.optString("Displayorderid"),
                            obj.optString("Email"),
                            obj.optString("Invoicedetail"),/*downloadLinkNo*/
                            obj.optString("Invoicedetailpath"),
                            obj.optString("Mobile"),
                            obj.optString("Name"),
                            obj.optString("No_delivery"),
                            obj.optString("Orderdetail"),
                            obj.optString("Paymode"),
                            obj.optString("Pin"),
                            obj.optString("Product_guid"),
                            obj.optString("Productname"),
                            obj.optString("State"),
                            obj.optString("Totalamt"),
                            obj.optString("order_status"),
                            obj.optString("product_details"),
                            obj.optString("paused_status"),
                            obj.optString("discount"),
                            obj.optString("taxamt"),
                            pkgItemsList
                    ));


                }


                /////////pagination
                if (currentPage == TOTAL_PAGES && extraPages == 0) {
                    // With 10 records, page 1 equals TOTAL_PAGES 1 with no remainder, so there is
                    // nothing more to scroll for.
                    isLastPage = true;

                } else if (currentPage == TOTAL_PAGES && extraPages != 0) {
                    // one partial page still remains
                } else if (currentPage > TOTAL_PAGES && extraPages == 0) {
                    isLastPage = true;
                } else if (currentPage > TOTAL_PAGES && extraPages != 0) {
                    // With 8 records TOTAL_PAGES is 0, so page 1 is already past it and paging
                    // ends. With 25 records, page 1 falls through every branch and scrolling stays
                    // enabled.
                    isLastPage = true;
                } else if (currentPage >= TOTAL_PAGES) {
                    isLastPage = true;
                }
                /////////pagination

                ll_recyclerV.setVisibility(View.VISIBLE);
                // The list and the empty-state text swap visibility. A success whose "Data" array
                // is empty still shows the empty list, not the text.
                tv_noorders.setVisibility(View.GONE);

                adapter = new OrderAdapter(orderLst);
                // The adapter holds orderLst itself, so scroll pages later added to that list
                // appear after notifyDataSetChanged.
                rv_orders.setAdapter(adapter);

            } else if (statusCode == 3) {
                ll_recyclerV.setVisibility(View.GONE);
                tv_noorders.setVisibility(View.VISIBLE);
                // Status codes other than 0, 1 and 3 on page 1 leave the screen as it was.
                tv_noorders.setText("No Records Found.");
            } else if (statusCode == 0) {
                Utils.showShortToast(getActivity(), getString(R.string.netErrorMag));
                ll_recyclerV.setVisibility(View.GONE);
                tv_noorders.setVisibility(View.VISIBLE);
                tv_noorders.setText("Please try again.");
            }
        }
        // Failed scroll responses keep the list that was already loaded.
        if (requestCode == 1006) {
            // on scroll response
            if (statusCode == 1) {
                // The total is refreshed from every scroll page, so the end test below uses the
                // server's latest count.
                totalRecords = jsonObject.optString("totalrecord");

                //////////////////pagination
                TOTAL_PAGES = Integer.parseInt(totalRecords) / 10;
                extraPages = Integer.parseInt(totalRecords) % 10;
                Utils.printValue("TotalPages", "====" + TOTAL_PAGES);
                Utils.printValue("extraPages", "====" + extraPages);
                //////////pagination

                JSONArray jsonArray = jsonObject.optJSONArray("Data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.optJSONObject(i);

                    ArrayList<HashMap<String, String>> pkgItemsList = new ArrayList<HashMap<String, String>>();
                    JSONArray itemArray = obj.optJSONArray("item");
                    for (int j = 0; j < itemArray.length(); j++) {

                        JSONObject itemObj = itemArray.optJSONObject(j);

                        HashMap<String, String> hashMap = new HashMap();
                        hashMap.put("item_delivery_date", itemObj.optString("item_delivery_date"));
                        hashMap.put("item_fsno", itemObj.optString("item_fsno"));
                        hashMap.put("item_orderid", itemObj.optString("item_orderid"));
                        hashMap.put("item_status", itemObj.optString("item_status"));
                        hashMap.put("item_time", itemObj.optString("item_time"));
                        hashMap.put("qty", itemObj.optString("qty"));
                        pkgItemsList.add(hashMap);
                    }


                    // Built the same way as on page 1, then added to the end of the list the
                    // adapter already shows.
                    orderLst.add(new OrderList(obj.optString("Address"),
                            obj.optString("Address2"),
                            obj.optString("City"),
                            obj.optString("Community"),
                            obj.optString("Country"),
                            obj.optString("Date"),
                            obj.optString("Displayorderid"),
                            obj.optString("Email"),
                            obj.optString("Invoicedetail"),/*downloadLinkNo*/
                            obj.optString("Invoicedetailpath"),
                            obj.optString("Mobile"),
                            obj.optString("Name"),
                            obj.optString("No_delivery"),
                            obj.optString("Orderdetail"),
                            obj.optString("Paymode"),
                            obj.optString("Pin"),
                            obj.optString("Product_guid"),
                            obj.optString("Productname"),
                            obj.optString("State"),
                            obj.optString("Totalamt"),
                            obj.optString("order_status"),
                            obj.optString("product_details"),
                            obj.optString("paused_status"),
                            obj.optString("discount"),
                            obj.optString("taxamt"),
                            pkgItemsList
                    ));
                }
                // Cleared on success, so the listener may ask for the next page unless the test
                // below ends paging.
                isLoading = false;

                Utils.printValue("Delivery", "==nextSIZE==" + orderLst.size());
                // After a scroll load, paging ends once the page number exceeds the full-page
                // count, or reaches it with no remainder. With 25 records, loading page 3 (3 > 2)
                // ends it; with 20, loading page 2.
                if (currentPage > TOTAL_PAGES || (currentPage == TOTAL_PAGES && extraPages == 0)) {
                    isLastPage = true;
                }
                // orderLst is the list this adapter was created with, so the appended rows become
                // visible.
                adapter.notifyDataSetChanged();
            } else if (statusCode == 3) {
                // No more orders: paging ends.
                isLastPage = true;
            } else {

                // Scrolling to the end asks for the same page again.
                Utils.showShortToast(act, "Please try again.");
                isLoading = false;
                currentPage -= 1;
            }

        }


        // Runs for both request codes and every status, including bodies that could not be parsed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

    }

    /**
     * Only failures of scroll pages touch paging state; a failed page-1 request leaves the list
     * and the fields as they were.
     */
    @Override
    public void onError(String error, int requestCode) {
        // A scroll page that did not arrive is asked for again on the next scroll to the end.
        if (requestCode == 1006) {
            isLoading = false;
            currentPage -= 1;
        }
    }

    @Override
    public void onClick(View view) {
        // Each filter button resets paging to page 1 and clears isLastPage and isLoading before
        // requesting, so the shared scroll listener starts over for the new filter.
        int id = view.getId();
        switch (id) {
            case R.id.fab_Confirmed:
                type = "Confirmed";
                isLastPage = false;
                isLoading = false;
                currentPage = 1;
                getOrderList(type);
                // animateFAB flips the menu state, so a choice made from the open menu folds it
                // away.
                animateFAB();

                break;
            case R.id.fab_Rejected:
                // The Rejected button asks the server for "Cancelled" orders.
                type = "Cancelled";
                isLastPage = false;
                isLoading = false;
                currentPage = 1;
                getOrderList(type);
                animateFAB();

                break;
            case R.id.fab_All:
                type = "All";
                isLastPage = false;
                isLoading = false;
                currentPage = 1;
                getOrderList(type);
                animateFAB();

                break;
            case R.id.fabPending:
                type = "Pending";
                isLastPage = false;
                isLoading = false;
                currentPage = 1;
                getOrderList(type);
                animateFAB();

                break;

            case R.id.fab:
                // The main button only opens or closes the menu and sends no request.
                animateFAB();

                break;
            default:
                break;

        }
    }

    /**
     * Toggles the filter menu based on isFabOpen. It shows or hides the background and the four
     * button rows, runs the matching open or close animations and rotates the main button.
     * Visibility and clickability are set directly, so the animations only decorate the change.
     */
    public void animateFAB() {

        if (isFabOpen) {
            ll_bg.setVisibility(View.GONE);
            ll_fabAll.setVisibility(View.GONE);
            ll_fabPending.setVisibility(View.GONE);
            ll_fabRejected.setVisibility(View.GONE);
            ll_fabConfirmed.setVisibility(View.GONE);
            filterFab.startAnimation(rotate_backward);
            fab_Confirmed.startAnimation(fab_close);
            fab_Rejected.startAnimation(fab_close);
            fabPending.startAnimation(fab_close);
            fab_All.startAnimation(fab_close);
            // Clickability is switched off as well, so the hidden buttons cannot take a click.
            fab_Confirmed.setClickable(false);
            fab_Rejected.setClickable(false);
            fabPending.setClickable(false);
            fab_All.setClickable(false);
            isFabOpen = false;
        } else {
            ll_bg.setVisibility(View.VISIBLE);
            ll_fabRejected.setVisibility(View.VISIBLE);
            ll_fabPending.setVisibility(View.VISIBLE);
            ll_fabConfirmed.setVisibility(View.VISIBLE);
            ll_fabAll.setVisibility(View.VISIBLE);


            filterFab.startAnimation(rotate_forward);
            fab_Rejected.startAnimation(fab_open);
            fab_Confirmed.startAnimation(fab_open);
            fabPending.startAnimation(fab_open);
            fab_All.startAnimation(fab_open);
            // The filter buttons respond to clicks only while the menu is open.
            fab_Rejected.setClickable(true);
            fab_Confirmed.setClickable(true);
            fabPending.setClickable(true);
            fab_All.setClickable(true);
            isFabOpen = true;
        }
    }


    /**
     * Request codes 1001 (details dialog), 1002 (delivery dialog) and 1003 (invoice screen) each
     * return the row position. After either dialog, where an order may have been paused or
     * cancelled, the current filter is reloaded from page 1; after the invoice only that row is
     * redrawn. Code 1003 here is an activity result, separate from the network request code.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // Both dialog results reload page 1 of the current filter; the returned position is only
        // logged.
        if (requestCode == 1001 || requestCode == 1002) {
            // getIntExtra falls back to 0 when "position" is absent.
            int recycleItem = data.getIntExtra("position", 0);
            isLastPage = false;
            isLoading = false;
            currentPage = 1;
            getOrderList(type);
            Utils.printValue("String to show", "===" + recycleItem);
        }
        if (requestCode == 1003) {
            Utils.printValue("String to show", "==4443443443=" + data.getIntExtra("position", 0));
            int recycleItem = data.getIntExtra("position", 0);
            // Uses the adapter from the last page-1 load and rebinds only that row.
            adapter.notifyItemChanged(recycleItem);
            Utils.printValue("String to show", "===" + recycleItem);
        }


    }

    /**
     * Binds order rows to the RecyclerView. It reads the list it was given directly, so rows added
     * to that list elsewhere show after a notify call.
     */
    private class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.MyOrdersHolder> {

        private ArrayList<OrderList> orderList;

        public OrderAdapter(ArrayList<OrderList> orderList) {
            this.orderList = orderList;
        }

        // This method creates views for the RecyclerView by inflating the layout
        // into a view holder and returning it
        @Override
        public MyOrdersHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_orders_items, parent, false);
            return new MyOrdersHolder(v);
        }

        //This method is invoked by the RecyclerView to bind data at specified position.
        @Override
        public void onBindViewHolder(MyOrdersHolder holder, final int position) {

            // obj and position are captured by the spinner listener below, so each row's actions
            // work on the order bound at this moment.
            final OrderList obj = orderList.get(position);


            holder.tv_amt.setText(obj.getTotalAmtStr().trim());
            holder.tv_ordId.setText("Order Id : "+obj.getOrderIdStr2().trim());
            holder.tv_pkgname.setText(obj.getProNameStr2().trim());

            // No_delivery is parsed as an integer only to choose the word: "1" gives "1 Delivery",
            // "3" gives "3 Deliveries".
            String noOfDel = obj.getNoOfDelStr2();
            String strNoofDel;
            if (Integer.parseInt(noOfDel) == 1) {
                strNoofDel = noOfDel + " Delivery";

            } else {
                strNoofDel = noOfDel + " Deliveries";
            }
            holder.tv_countDel.setText(strNoofDel.trim());

            holder.tv_status.setText(obj.getOrderStatusStr2());
            holder.tv_date.setText(obj.getDateStr1());

            // Index 0, "Select", is a placeholder. The listener below acts only on indexes 1 to 3,
            // matching the order of this list.
            ArrayList<String> actions = new ArrayList<String>();
            actions.add("Select");
            actions.add("View Details");
            actions.add("View Invoice");
            actions.add("Manage Delivery");

            // A new spinner adapter and listener are set on every bind, replacing those left from
            // the order the holder showed before.
            CustomSpinnerAdapter actionSpinnerAdapter = new CustomSpinnerAdapter(act, actions);
            holder.spinnerView.setAdapter(actionSpinnerAdapter);

            holder.spinnerView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // The chosen index comes from the selected view's position in the spinner.
                    // Because index 0 does nothing, the selection a spinner reports when its
                    // adapter is set opens nothing.
                    int countPosition = adapterView.getPositionForView(view);//position
                    Utils.printValue("Checking", "=======" + countPosition);

                    if (countPosition == 1) {
                        HashMap<String, String> viewDetailMap = new HashMap<String, String>();
                        // The details dialog receives trimmed copies of the order's fields under
                        // its own key names.
                        viewDetailMap.put("buyerName", obj.getNameStr1().trim());
                        viewDetailMap.put("email", obj.getEmailStr().trim());
                        viewDetailMap.put("community", obj.getCommunityStr().trim());
                        viewDetailMap.put("displayorderid", obj.getOrderIdStr2().trim());
                        viewDetailMap.put("mobileNo", obj.getMobileStr().trim());
                        viewDetailMap.put("address1", obj.getAddressStr1().trim());
                        viewDetailMap.put("address2", obj.getAddressStr2().trim());
                        viewDetailMap.put("state", obj.getStateStr().trim());
                        viewDetailMap.put("city", obj.getCityStr().trim());
                        viewDetailMap.put("country", obj.getCountryStr().trim());
                        viewDetailMap.put("pincode", obj.getPinCodeStr().trim());
                        viewDetailMap.put("pkgName", obj.getProNameStr2().trim());
                        viewDetailMap.put("noOfDel", obj.getNoOfDelStr2().trim());
                        viewDetailMap.put("totalAmt", obj.getTotalAmtStr().trim());
                        viewDetailMap.put("invoicePdfUrl", obj.getInvoicedetailStr().trim());
                        viewDetailMap.put("invoiceUrl", obj.getInvoicedetailpath().trim());
                        viewDetailMap.put("status", obj.getOrderStatusStr2().trim());
                        viewDetailMap.put("pause_status", obj.getPaused_status().trim());

                        String discount_AmtStr = obj.getDiscount_Amt().trim();
                        // The discount text is parsed and shown with two decimals, so "12.5"
                        // becomes "12.50".
                        viewDetailMap.put("discount", String.format("%.2f", Double.parseDouble(discount_AmtStr)));

                        String igst_AMtStr = obj.getIgst_Amt().trim();
                        // The tax amount is split into two equal halves: a taxamt of "18" gives
                        // 9.0, stored as "9.00" for both cgst and sgst.
                        double cgst_sgst_AMt = Double.parseDouble(igst_AMtStr) / 2;

                        Utils.printValue("cgst_sgst_AMt", "===cgst_sgst_AMt====" + cgst_sgst_AMt);
                        viewDetailMap.put("cgst", String.format("%.2f", cgst_sgst_AMt));
                        viewDetailMap.put("sgst", String.format("%.2f", cgst_sgst_AMt));

                        ArrayList<HashMap<String, String>> pkgList = obj.getPkgDelArrayList();
                        for (int y = 0; y < pkgList.size(); y++) {
                            HashMap<String, String> hashMap = pkgList.get(y);
                            Utils.printValue("hashMap", "===PkgList====" + hashMap.get("item_delivery_date"));
                        }

                        Utils.printValue("Checking", "===PkgList====" + countPosition + "----" + pkgList.size());
                        Utils.printValue("Checking", "===First====" + countPosition + "----" + adapterView.getAdapter().getItem(i).toString());
                        FragmentManager fm = getFragmentManager();
                        // Target code 1001 sends the dialog's result to onActivityResult, which
                        // reloads page 1.
                        ViewDetailFragments viewDetailsDialogFragment = ViewDetailFragments.newInstance(viewDetailMap, position, pkgList);
                        viewDetailsDialogFragment.setTargetFragment(OrdersFrag.this, 1001);
                        viewDetailsDialogFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogFragmentTheme);
                        viewDetailsDialogFragment.show(fm, "fragment_viewDetails");

                    } else if (countPosition == 2) {


                        String statusStr = obj.getOrderStatusStr2().trim();

                        Utils.printValue("Stattaa", "=====" + statusStr);
                        // Invoices open only for orders whose status is neither Cancelled nor
                        // Pending, compared without case; those two get a toast instead.
                        if (statusStr.equalsIgnoreCase("Cancelled") || statusStr.equalsIgnoreCase("Pending")) {
                            Utils.showShortToast(act, "Order status is " + statusStr + " , So no invoice generated till now");
                        } else {
                            Utils.printValue("Checking", "===Second====" + countPosition);

                            Intent invoiceIntent = new Intent(getActivity(), Download_Manifest_Invoice_Activity.class);
                            invoiceIntent.putExtra("format", "format");
                            invoiceIntent.putExtra("link", obj.getInvoicedetailpath().trim());
                            invoiceIntent.putExtra("downloadlink", obj.getInvoicedetailStr().trim());
                            // The row position travels to the invoice screen and comes back in its
                            // result, where onActivityResult redraws that row.
                            invoiceIntent.putExtra("position", position);
                            invoiceIntent.putExtra("orderId", obj.getOrderIdStr2());
                            startActivityForResult(invoiceIntent, 1003);

                        }

                    } else if (countPosition == 3) {

                        Utils.printValue("Checking", "===third====" + countPosition);
                        FragmentManager fm = getFragmentManager();

                        // Opens the delivery dialog for this order; code 1002 makes its result
                        // reload the list from page 1.
                        ManageDeliveryDialogFrag manageDialogFragment = ManageDeliveryDialogFrag.newInstance(obj.getOrderIdStr2().trim(),position);
                        manageDialogFragment.setTargetFragment(OrdersFrag.this, 1002);
                        manageDialogFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogFragmentTheme);
                        manageDialogFragment.show(fm, "frag_ManageDel");
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

        }

        @Override
        public int getItemCount() {
            // Size of the shared list, so it grows as scroll pages are appended.
            return orderList.size();
        }

        /**
         * Holds the row's views, looked up once when the holder is created and reused by each
         * bind.
         */
        public class MyOrdersHolder extends RecyclerView.ViewHolder {
            private Spinner spinnerView;
            private TextView tv_ordId, tv_amt, tv_pkgname, tv_countDel, tv_status, tv_date;

            public MyOrdersHolder(View itemView) {
                super(itemView);
                spinnerView = (Spinner) itemView.findViewById(R.id.spinnerView);
                tv_ordId = (TextView) itemView.findViewById(R.id.tv_ordId);
                tv_amt = (TextView) itemView.findViewById(R.id.tv_amt);
                tv_pkgname = (TextView) itemView.findViewById(R.id.tv_pkgname);
                tv_countDel = (TextView) itemView.findViewById(R.id.tv_countDel);
                tv_status = (TextView) itemView.findViewById(R.id.tv_status);
                tv_date = (TextView) itemView.findViewById(R.id.tv_date);

            }
        }
    }

    /**
     * Spinner adapter that builds plain TextViews in the asset font: right-aligned grey text with
     * a down arrow for the closed spinner, and black padded text for the open list.
     */
    public class CustomSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {

        /**
         * The field initializer runs before the constructor body and reads the outer act. Since
         * each row bind creates a new adapter, the font is loaded from assets once per bind.
         */
        Typeface font = Typeface.createFromAsset(act.getAssets(), "fonts/Poppins-Regular.ttf");
        private final Context activity;
        private ArrayList<String> items;

        public CustomSpinnerAdapter(Context context, ArrayList<String> items) {
            this.items = items;
            activity = context;
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int i) {
            return items.get(i);
        }

        public long getItemId(int i) {
            return i;
        }

        /**
         * Returns the entry's index, or -1 when it is not in the list.
         */
        public int getPosition(String s) {
            return items.indexOf(s);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {

            // Each call builds a new view; convertView is not used.
            TextView txt = new TextView(act);
            txt.setPadding(5, 5, 5, 5);
            txt.setTextSize(14);
            txt.setGravity(Gravity.CENTER_VERTICAL);
            txt.setText(items.get(position));
            txt.setTextColor(Color.parseColor("#000000"));
            txt.setTypeface(font);
            return txt;
        }

        public View getView(int i, View view, ViewGroup viewgroup) {

            TextView txt = new TextView(act);
            txt.setGravity(Gravity.RIGHT);
            txt.setPadding(0, 0, 2, 0);
            txt.setTextSize(14);
            // The arrow drawable sits to the right of the text, so the closed spinner reads as a
            // dropdown.
            txt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_down_black_24dp, 0);
            txt.setText(items.get(i));
            txt.setTextColor(Color.parseColor("#868686"));
            txt.setTypeface(font);

            return txt;

        }

    }


}
