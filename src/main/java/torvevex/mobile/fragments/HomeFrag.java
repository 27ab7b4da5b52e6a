/*
 * Shows a home screen with an auto-advancing banner slider, a paged list of packages, an app
 * version label and a support link. onCreateView binds the views and requests the first page
 * through getPackageList, passing the fragment as the listener. onResponse branches on the request
 * code: 1003 rebuilds the banner and the list through init and a new PackageNamesAdapter, and 1004
 * appends to pkgesArrayList. Scrolling the NestedScrollView to its bottom while isMoreLoad is set
 * raises currentPage and calls getNextProductList. Pull-to-refresh resets currentPage to 1 and
 * repeats the first request. setUiPageViewController builds the banner dots, and onPageSelected
 * updates them.
 */
package torvevex.mobile.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import torvevex.mobile.R;
import torvevex.mobile.activities.HomeActivity;
import torvevex.mobile.activities.SelectedPackageActivity;
import torvevex.mobile.interfaces.ApiResponseListener;
import torvevex.mobile.models.PackagesNameModel;
import torvevex.mobile.models.PkgesData;
import torvevex.mobile.utilites.ApiCall;
import torvevex.mobile.utilites.ApiUrls;
import torvevex.mobile.utilites.ConnectionDetector;
import torvevex.mobile.utilites.PaginationScrollListener;
import torvevex.mobile.utilites.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Use the {@link HomeFrag#newInstance} factory method to
 * create an instance of this fragment.
 */
public class HomeFrag extends Fragment implements ApiResponseListener, ViewPager.OnPageChangeListener {

    private ArrayList<HashMap<String, String>> bannarArrayList;
    private SwipeRefreshLayout refreshLayout;
    private NestedScrollView nestedScrollListener;
    private RelativeLayout ll_bottom;
    /**
     * Read and cleared only by the RecyclerView listener in recyclerviewPagination, once the last
     * item is visible.
     */
    private boolean loading = true;
    private Dialog dialog;
    private ConnectionDetector objConnectionDetector;
    private ArrayList<PkgesData> pkgesArrayList;
    private ArrayList<PackagesNameModel> pkgArrayList = new ArrayList<>();
    private RecyclerView rv_packagesNames;
    private LinearLayoutManager mLayoutManagerPackagesName;
    private PackageNamesAdapter pkgListAdapter;
    private ViewPager view_pager;
    private LinearLayout pager_indicator;
    private ViewPagerAdapter mAdapter;
    /**
     * Index of the banner that the timer shows next. It wraps to 0 when it equals the banner
     * count.
     */
    private int bannerCurrentPage = 0;
    private Timer swipeTimer;
    /**
     * Built from the same Banner array as viewPagerImgsList, so both lists have the same length.
     * This one also keeps each banner's id, and its size drives the slider's wrap-around.
     */
    private ArrayList<HashMap<String, String>> viewPagerImgsArrayList = new ArrayList<>();
    private ArrayList<String> viewPagerImgsList = new ArrayList<>();
    /**
     * One indicator image per banner page, filled by setUiPageViewController. It stays null until
     * the first successful 1003 response.
     */
    private ImageView[] dots;
    private int dotsCount;
    private TextView tv_version;
    /**
     * Holds the host activity cast to HomeActivity, so a different host fails with
     * ClassCastException in onCreateView.
     */
    private Activity act = null;

    /**
     * isLoading and isLastPage are read only by the PaginationScrollListener built in
     * setScrollListener.
     */
    private boolean isLoading = false;
    /**
     * Gate for the next page. The 1003 and 1004 responses set it, and the bottom-of-scroll handler
     * clears it before each request.
     */
    private boolean isMoreLoad = false;
    private boolean isLastPage = false;
    /**
     * One-based page number, sent as the pageNo request parameter.
     */
    private int currentPage = 1;
    /**
     * Whole pages of ten records in totalcount, with extraPages as the remainder. For example, a
     * totalcount of 25 gives 2 and 5.
     */
    private int TOTAL_PAGES = 0;
    private int extraPages = 0;
    /**
     * Raw totalcount string. Integer.parseInt throws NumberFormatException if it is not a plain
     * integer.
     */
    private String totalRecords = "";
    int firstVisibleItemPosition;
    int pastVisiblesItems, visibleItemCount, totalItemCount;

    public HomeFrag() {
        // Required empty public constructor
    }

    /**
     * Creates a new instance of this fragment.
     *
     * @return A new instance of fragments HomeFrag.
     */
    public static HomeFrag newInstance() {
        return new HomeFrag();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // ConnectionDetector is built here, but the reachability checks below call its static
        // isConnectingToInternet.
        objConnectionDetector = new ConnectionDetector(getActivity());
        act = (HomeActivity) getActivity();
        // Inflate the layout for this fragments
        View view = inflater.inflate(R.layout.frag_home, container, false);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        nestedScrollListener = (NestedScrollView) view.findViewById(R.id.nestedScrollListener);
        ll_bottom = (RelativeLayout) view.findViewById(R.id.ll_bottom);
        tv_version = (TextView) view.findViewById(R.id.tv_version);
        // For a versionName of "1.2.3-beta", letters and hyphens are removed, so the label reads
        // "v1.2.3".
        String appVersion = getAppVersion(getActivity());
        tv_version.setText("v" + appVersion);
        rv_packagesNames = (RecyclerView) view.findViewById(R.id.rv_Products);
        // Nested scrolling is off, so the list scrolls as part of the NestedScrollView. That lets
        // the scroll view's listener below detect the bottom of the page.
        rv_packagesNames.setHasFixedSize(true);
        mLayoutManagerPackagesName = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rv_packagesNames.setLayoutManager(mLayoutManagerPackagesName);
        rv_packagesNames.setNestedScrollingEnabled(false);
        view_pager = (ViewPager) view.findViewById(R.id.pager);
        pager_indicator = (LinearLayout) view.findViewById(R.id.viewPagerCountDots);
        // The fragment handles page changes itself, and onPageSelected moves the highlighted dot.
        view_pager.addOnPageChangeListener(this);

        ll_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((HomeActivity) act).openSupport();

            }
        });
        // Sends the current page, which is 1 on first creation, with request code 1003, so the
        // reply replaces the list.
        getPackageList();
        rv_packagesNames.setNestedScrollingEnabled(false);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 before the request makes the 1003 reply rebuild the list
                // from the start, rather than append.
                currentPage = 1;
                getPackageList();
            }
        });

        // Loads the next page when the scroll view reaches its bottom
        nestedScrollListener.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The checks and prints from here down to the bottom test only log scroll values
                // and change no state.
                if (scrollY > oldScrollY) {
                    Utils.printValue("Firts", "===Scroll Down===");
                }
                if (scrollY < oldScrollY) {
                    Utils.printValue("Sec", "===Scroll Up===");
                }

                if (scrollY == 0) {
                    Utils.printValue("Third", "===TOP Scroll===");
                }
                Utils.printValue("scrollY", "==" + scrollY);
                Utils.printValue("v.getChildCount() ", "==" + v.getChildCount());
                Utils.printValue("v.getChildAt(v.getChildCount() - 1) ", "==" + v.getChildAt(v.getChildCount() - 1));

                Utils.printValue("v.getChildAt(v.getChildCount() - 1).getMeasuredHeight()", "==" + v.getChildAt(v.getChildCount() - 1).getMeasuredHeight());
                Utils.printValue(" v.getMeasuredHeight()", "==" + v.getMeasuredHeight());
                Utils.printValue("oldScrollY", "==" + oldScrollY);
                Utils.printValue(" scrollY > oldScrollY", "==" + (scrollY > oldScrollY));


                if (v.getChildAt(v.getChildCount() - 1) != null) {
                    // This is the bottom test. The scroll offset has reached the content height
                    // minus the viewport height, while scrolling down. The page number is raised
                    // before the request, so getNextProductList sends the next page. isMoreLoad is
                    // cleared until the 1004 response sets it again, so further scroll events at
                    // the bottom send nothing while the page is in flight.
                    if (scrollY >= (v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight()) &&
                            scrollY > oldScrollY) {

                        Utils.printValue("bottom", "==Check==" + v.getChildAt(v.getChildCount() - 1));
                        if (isMoreLoad) {
                            isMoreLoad = false;
                            currentPage = currentPage + 1;
                            getNextProductList();
                        }
                    }

                }
                // Logs only, comparing against the first child's height. Paging is driven solely
                // by the bottom test above.
                if (scrollY == ((v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()))) {
                    Utils.printValue("Third", "===TOP Scroll==BOTTOM SCROLL");
                    if (v.getChildAt(v.getChildCount() - 1) instanceof RecyclerView) {
                        Utils.printValue("bottom", "====" + v.getChildAt(v.getChildCount() - 1));
                    }
                }

            }
        }

        );
        return view;
    }

    @Override
    public void onDestroyView() {
        // Stops the banner timer so that no further ticks post page changes after the view is torn
        // down.
        if (swipeTimer != null) {
            swipeTimer.cancel();
        }
        super.onDestroyView();
    }

    /**
     * Counts the visible and total items in the list. When a downward scroll shows the last item,
     * it clears loading.
     */
    private void recyclerviewPagination() {

        rv_packagesNames.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Utils.printValue("onScrollStateChanged", "====" + newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Utils.printValue("dy", "====" + dy);
                Utils.printValue("dx", "====" + dx);

                visibleItemCount = mLayoutManagerPackagesName.getChildCount();
                totalItemCount = mLayoutManagerPackagesName.getItemCount();
                pastVisiblesItems = mLayoutManagerPackagesName.findFirstVisibleItemPosition();
                Utils.printValue("visibleItemCount", "====" + visibleItemCount);
                Utils.printValue("totalItemCount", "====" + totalItemCount);
                Utils.printValue("pastVisiblesItems", "====" + pastVisiblesItems);

                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = mLayoutManagerPackagesName.getChildCount();
                    totalItemCount = mLayoutManagerPackagesName.getItemCount();
                    pastVisiblesItems = mLayoutManagerPackagesName.findFirstVisibleItemPosition();
                    Utils.printValue("visibleItemCount", "====" + visibleItemCount);
                    Utils.printValue("totalItemCount", "====" + totalItemCount);
                    Utils.printValue("pastVisiblesItems", "====" + pastVisiblesItems);

                    if (loading) {
                        // With 4 items visible, the first at position 6 and 10 in total, 4 + 6 >=
                        // 10, so loading is cleared.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            loading = false;
                        }
                    }

                }
            }

        });
    }

    /**
     * Returns an empty string when the package lookup throws NameNotFoundException.
     */
    private String getAppVersion(Context context) {
        String result = "";
        try {
            result = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            result = result.replaceAll("[a-zA-Z]|-", "");
        } catch (PackageManager.NameNotFoundException e) {
            Utils.printValue("HomeFrag", e.getMessage());
        }

        return result;
    }

    /**
     * Requests the page in currentPage with request code 1003. Without a connection it only shows
     * a toast, so no request is sent and no dialog is shown.
     */
    private void getPackageList() {
        Utils.printValue("PAkage Data", "=========Pakge Data========" + currentPage);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pageNo", String.valueOf(currentPage));

        String url = ApiUrls.API_ADDRESS.GETPACKAGESLIST.path;
        Utils.printValue("PkgList Data", "======Home==" + url);
        if (ConnectionDetector.isConnectingToInternet(getActivity())) {
            // The progress dialog is created once and reused by both page requests. It is
            // dismissed at the end of onResponse.
            if (dialog == null) {
                dialog = Utils.createProgressDialog(getActivity());
                dialog.show();
            } else {
                dialog.show();
            }
            Utils.printValue("Normal Login", "Hash Map " + params);
            ApiCall.getInstance().makePostRequest(getActivity(), url, params, this, "GetCityCommunity", true, 1003, dialog);
        } else {
            Utils.showShortToast(getActivity(), getString(R.string.netErrorMag));
        }
    }

    /**
     * Same request as getPackageList, but with code 1004 so the reply is appended. The caller must
     * raise currentPage first.
     */
    private void getNextProductList() {
        Utils.printValue("PAkage Data", "=========Pakge Data========");

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pageNo", String.valueOf(currentPage));

        String url = ApiUrls.API_ADDRESS.GETPACKAGESLIST.path;
        Utils.printValue("PkgList Data", "======Home==" + url);
        if (ConnectionDetector.isConnectingToInternet(getActivity())) {
            if (dialog == null) {
                dialog = Utils.createProgressDialog(getActivity());
                dialog.show();
            } else {
                dialog.show();
            }
            Utils.printValue("Normal Login", "Hash Map " + params);
            ApiCall.getInstance().makePostRequest(getActivity(), url, params, this, "GetCityCommunity", true, 1004, dialog);
        } else {
            Utils.showShortToast(getActivity(), getString(R.string.netErrorMag));
        }
    }


    @Override
    public void onResponse(String response, int requestCode) {
        JSONObject jsonObject = null;
        Utils.printValue("Response", "==Home===" + requestCode);
        Utils.printValue("Response", "===Home==" + response);
        // Stays 0 when parsing throws JSONException, which no success branch accepts.
        int statusCode = 0;
        try {
            jsonObject = new JSONObject(response);
            statusCode = Integer.parseInt(jsonObject.getString("StatusCode"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Request code 1003 is the first page, or a refresh. It replaces the banner and package
        // lists. 1004 is a later page and appends to the existing package list. If the response
        // could not be parsed, statusCode stays 0, so neither success path runs and only the
        // dialog is dismissed below.
        if (requestCode == 1003) {
            if (statusCode == 1) {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                totalRecords = jsonObject.optString("totalcount");
                // A totalcount of 25 gives TOTAL_PAGES 2 and extraPages 5. A totalcount of 10
                // gives 1 and 0.
                TOTAL_PAGES = Integer.parseInt(totalRecords) / 10;
                extraPages = Integer.parseInt(totalRecords) % 10;
                Utils.printValue("TotalPages", "====" + TOTAL_PAGES);
                Utils.printValue("extraPages", "====" + extraPages);

                // Each banner's image path gets its spaces replaced with %20, so "a b.jpg" becomes
                // "a%20b.jpg". The same URL goes into both banner lists.
                JSONArray bannerArray = jsonObject.optJSONArray("Banner");
                viewPagerImgsList = new ArrayList<>();
                viewPagerImgsArrayList = new ArrayList<>();
                for (int i = 0; i < bannerArray.length(); i++) {
                    //Get the current item.
                    JSONObject obj = bannerArray.optJSONObject(i);
                    String imgUrl = obj.optString("ImagePath");
                    imgUrl = imgUrl.replaceAll(" ", "%20");

                    HashMap<String, String> hashmap = new HashMap<>();
                    hashmap.put("imgUrl", imgUrl);
                    hashmap.put("imgId", obj.optString("id"));
                    viewPagerImgsArrayList.add(hashmap);
                    viewPagerImgsList.add(imgUrl);
                }

                JSONArray dataArray = jsonObject.optJSONArray("Data");
                // A fresh list replaces the previous one, so a refresh drops the pages appended
                // earlier.
                pkgesArrayList = new ArrayList<PkgesData>();

                for (int j = 0; j < dataArray.length(); j++) {
                    //Get the current item.
                    JSONObject obj = dataArray.optJSONObject(j);
                    String bannerImgUrl = obj.optString("BannerImage");
                    bannerImgUrl = bannerImgUrl.replaceAll(" ", "%20");

                    PkgesData pkgObj = new PkgesData(bannerImgUrl,
                            obj.optString("Benefits"),
                            obj.optString("Description"),
                            obj.optString("Description_Pointers"),
                            obj.optString("Howtouse"),
                            obj.optString("Page_url"),
                            obj.optString("Price"),
                            obj.optString("ProductCode"),
                            obj.optString("ProductImage"),
                            obj.optString("ProductName"),
                            obj.optString("Specification"),
                            obj.optString("Specification_Pointers"),
                            obj.optString("f_igst"),
                            obj.optString("id"),
                            obj.optString("ProductCode")
                    );
                    pkgesArrayList.add(pkgObj);
                }

                // The banner slider and the list adapter are set up only when the page holds at
                // least one package.
                if (pkgesArrayList != null && pkgesArrayList.size() > 0) {
                    init();
                    Utils.printValue("Home data", "==First==" + pkgesArrayList.size());

                    // Trace with a totalcount of 25 on page 1: 1 < 2 and 5 > 0, so more pages
                    // load. A totalcount of 10 on page 1 reaches the last branch and stops. A
                    // totalcount of 5 gives TOTAL_PAGES 0, so no branch matches and isMoreLoad
                    // keeps its earlier value.
                    if (currentPage < TOTAL_PAGES && extraPages > 0) {
                        isMoreLoad = true;
                    } else if (currentPage == TOTAL_PAGES && extraPages > 0) {
                        isMoreLoad = true;
                    } else if (currentPage < TOTAL_PAGES) {
                        isMoreLoad = true;
                    } else if (currentPage == TOTAL_PAGES) {
                        isMoreLoad = false;
                    }
                    // Each 1003 reply installs a new adapter, which resets the list to the rebuilt
                    // data.
                    pkgListAdapter = new PackageNamesAdapter(pkgesArrayList);
                    rv_packagesNames.setAdapter(pkgListAdapter);
                }


            } else {

                // A non-success status, including a failed call passed through onError, stops the
                // pull-to-refresh spinner.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
            }

        }

        if (requestCode == 1004) {
            if (statusCode == 1) {
                // Totals are recomputed from each page, so a change in totalcount on the server
                // moves the stopping point.
                totalRecords = jsonObject.optString("totalcount");
                TOTAL_PAGES = Integer.parseInt(totalRecords) / 10;
                extraPages = Integer.parseInt(totalRecords) % 10;
                Utils.printValue("TotalPages", "==next==" + TOTAL_PAGES);
                Utils.printValue("extraPages", "===next=" + extraPages);


                JSONArray dataArray = jsonObject.optJSONArray("Data");


                for (int j = 0; j < dataArray.length(); j++) {
                    //Get the current item.
                    JSONObject obj = dataArray.optJSONObject(j);
                    PkgesData pkgObj = new PkgesData(obj.optString("BannerImage"),
                            obj.optString("Benefits"),
                            obj.optString("Description"),
                            obj.optString("Description_Pointers"),
                            obj.optString("Howtouse"),
                            obj.optString("Page_url"),
                            obj.optString("Price"),
                            obj.optString("ProductCode"),
                            obj.optString("ProductImage"),
                            obj.optString("ProductName"),
                            obj.optString("Specification"),
                            obj.optString("Specification_Pointers"),
                            obj.optString("f_igst"),
                            obj.optString("id"),
                            obj.optString("ProductCode")
                    );
                    // Appends to the list that PackageNamesAdapter binds from, so
                    // notifyDataSetChanged below shows the new rows.
                    pkgesArrayList.add(pkgObj);
                }

                Utils.printValue("NotificationList", "==nextSIZE==" + pkgesArrayList.size());

                // With a totalcount of 25, loading stops once currentPage reaches 3; with 20, once
                // it reaches 2, as no partial page follows.
                if (currentPage > TOTAL_PAGES || (currentPage == TOTAL_PAGES && extraPages == 0)) {
                    isMoreLoad = false;
                } else {
                    isMoreLoad = true;
                }
                pkgListAdapter.notifyDataSetChanged();

            }
        }

        // Runs for both request codes and on parse failure, so the dialog shown by either request
        // is closed.
        if (dialog != null)
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
    }

    /** A failed call is handled as a reply without a status, so a refresh spinner stops. */
    @Override
    public void onError(String error, int requestCode) {
        onResponse(error, requestCode);
    }

    /**
     * Renders each package as a card with its name, its description converted from HTML to text,
     * and its product image. Tapping a card opens SelectedPackageActivity with the package as the
     * PkgDetails extra. Binding and getItemCount read the fragment's pkgesArrayList.
     */
    private class PackageNamesAdapter extends RecyclerView.Adapter<PackageNamesAdapter.PackagesNamesHolder> {

        private ArrayList<PkgesData> pkgArrayList;

        public PackageNamesAdapter() {

        }

        public PackageNamesAdapter(ArrayList<PkgesData> pkgArrayList) {
            this.pkgArrayList = pkgArrayList;
        }


        @Override
        public PackagesNamesHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_packages_items, parent, false);

            return new PackagesNamesHolder(v);
        }

        @Override
        public void onBindViewHolder(PackagesNamesHolder holder, final int position) {

            final PkgesData obj = pkgesArrayList.get(position);
            // Index of the final row. For 12 packages it is 11.
            int lastPosition = pkgesArrayList.size();
            lastPosition = lastPosition - 1;
            holder.card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent selectedPkgIntent = new Intent(getActivity(), SelectedPackageActivity.class);
                    // putExtra accepts the PkgesData object only because it is Serializable or
                    // Parcelable. The detail screen reads it under the PkgDetails key.
                    selectedPkgIntent.putExtra("PkgDetails", obj);
                    startActivity(selectedPkgIntent);
                }
            });

            holder.tv_pkgName.setText(obj.getProductNameStr());
            // The description is trimmed, then its HTML markup is converted to display text.
            holder.tv_pkgDetails.setText(Utils.convertHtmlIntoText(obj.getDescpStr().trim()).toString());
            Utils.printValue("Valueee", "====" + obj.getProductImgStr());
            // Glide caches both the original and transformed images on disk, so rebinding a
            // recycled row reuses the download.
            Glide.with(getActivity()).load(obj.getProductImgStr())
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.img_product);

            // Stop the refresh indicator once the last item is bound
            if (position == lastPosition) {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
            }
        }

        @Override
        public int getItemCount() {
            return pkgesArrayList.size();
        }

        /**
         * Looks up each row's views once, so binding does not repeat findViewById.
         */
        public class PackagesNamesHolder extends RecyclerView.ViewHolder {
            private ImageView imgArrow;

            private CardView card_view;
            private TextView tv_pkgName;
            private TextView tv_pkgDetails;
            private TextView tv_captionName;

            private ImageView img_product;

            public PackagesNamesHolder(View itemView) {
                super(itemView);
                card_view = (CardView) itemView.findViewById(R.id.card_view);
                imgArrow = (ImageView) itemView.findViewById(R.id.img_arrow);

                img_product = (ImageView) itemView.findViewById(R.id.img_product);
                tv_pkgName = (TextView) itemView.findViewById(R.id.tv_pakgName);
                tv_captionName = (TextView) itemView.findViewById(R.id.tv_captionName);
                tv_pkgDetails = (TextView) itemView.findViewById(R.id.tv_pkgDetails);
            }
        }
    }

    /**
     * Alternative paging driven by PaginationScrollListener. loadMoreItems marks loading, raises
     * currentPage and sends the 1004 request. The listener reads the total page count and flags
     * through the overrides below.
     */
    private void setScrollListener() {

        rv_packagesNames.addOnScrollListener(new PaginationScrollListener(mLayoutManagerPackagesName) {
            @Override
            protected void loadMoreItems() {
                Utils.printValue("currentPage", "====" + currentPage);
                isLoading = true;
                currentPage = currentPage + 1;
                getNextProductList();
            }

            @Override
            public int getTotalPageCount() {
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
     * Creates one slider page per image URL. getCount follows IMAGES, and each page is an inflated
     * layout whose image Glide loads.
     */
    public class ViewPagerAdapter extends PagerAdapter {

        private ArrayList<String> IMAGES;
        private ArrayList<HashMap<String, String>> bannerArrayList = new ArrayList<>();
        private ArrayList<HashMap<String, String>> arrayListHeightWidth = new ArrayList<>();
        private LayoutInflater inflater;
        private Context context;
        private int desiredWidth = 200;
        private int desiredHeight = 200;

        public ViewPagerAdapter(Context context, ArrayList<String> IMAGES, ArrayList<HashMap<String, String>> bannerArrayList) {
            this.context = context;
            this.IMAGES = IMAGES;
            this.bannerArrayList = bannerArrayList;
            inflater = LayoutInflater.from(context);
            Utils.printValue("PDP ", "Adapter");
        }

        @Override
        public int getCount() {
            return IMAGES.size();
        }

        /**
         * instantiateItem returns the inflated view itself as the page key. So isViewFromObject
         * compares by equality, and destroyItem removes that same view.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }


        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            // Inflated without attaching, then added at index 0 by hand, as PagerAdapter requires
            // the container to hold the page view.
            View imageLayout = inflater.inflate(R.layout.pdp_image_sliding_layout, view, false);
            assert imageLayout != null;
            final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.images);
            String uri = IMAGES.get(position);
            // A thumbnail at half the target size is shown first, while the full image loads.
            Glide.with(context).load(uri).thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            view.addView(imageLayout, 0);
            return imageLayout;
        }


        /**
         * No pager state is saved or restored, so a rebuilt pager starts from the adapter's
         * defaults.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }
    }


    /**
     * Binds the slider to the current banner lists, shows page 0, starts the auto-advance timer
     * and rebuilds the dots. It runs after each successful 1003 response.
     */
    private void init() {
        mAdapter = new ViewPagerAdapter(act, viewPagerImgsList, viewPagerImgsArrayList);
        view_pager.setAdapter(mAdapter);
        view_pager.setCurrentItem(0);

        // Auto-advance the banner slider
        final Handler handler = new Handler();
        final Runnable Update = new Runnable() {
            public void run() {

                // With 3 banners, the ticks show pages 0, 1 and 2. Then the index equals 3, so it
                // wraps to 0. With no banners, every tick selects page 0.
                if (bannerCurrentPage == viewPagerImgsArrayList.size()) {
                    bannerCurrentPage = 0;
                }
                // The post-increment shows the current index, then advances it for the next tick.
                view_pager.setCurrentItem(bannerCurrentPage++, true);
            }
        };
        // The first tick comes after 3 seconds, then one every 5 seconds. TimerTask runs on a
        // background thread, so the page change is posted through a Handler to the thread that
        // created it. Each call to init replaces the previous Timer; onDestroyView cancels it.
        if (swipeTimer != null) {
            swipeTimer.cancel();
        }
        swipeTimer = new Timer();
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 3000, 5000);
        setUiPageViewController();
    }

    /**
     * Clears the old indicator views and adds one unselected dot per banner, with 4-pixel side
     * margins. It then highlights the first dot to match page 0.
     */
    private void setUiPageViewController() {
        dotsCount = mAdapter.getCount();
        dots = new ImageView[dotsCount];
        pager_indicator.removeAllViews();
        if (dots != null) {
            for (int i = 0; i < dotsCount; i++) {
                dots[i] = new ImageView(act);
                dots[i].setImageDrawable(ContextCompat.getDrawable(act, R.drawable.nonselecteditem_dot));

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );

                params.setMargins(4, 0, 4, 0);

                pager_indicator.addView(dots[i], params);
            }

            if (dotsCount > 0) {
                dots[0].setImageDrawable(ContextCompat.getDrawable(act, R.drawable.selecteditem_dot));
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Resets every dot, then highlights the selected one. This relies on dotsCount matching
        // the pager's page count, since both come from the same adapter in init.
        if (dots != null) {
            for (int i = 0; i < dotsCount; i++) {
                dots[i].setImageDrawable(ContextCompat.getDrawable(act, R.drawable.nonselecteditem_dot));
            }

            dots[position].setImageDrawable(ContextCompat.getDrawable(act, R.drawable.selecteditem_dot));

        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
