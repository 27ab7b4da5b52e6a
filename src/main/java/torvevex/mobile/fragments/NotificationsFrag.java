/*
 * Shows the signed-in buyer's notifications in a dialog, loading them ten per page from the
 * notification list API. The first page goes out with request code 1003, which replaces the list
 * and builds a new adapter. Each later page is asked for by the scroll listener, goes out with
 * code 1004 and is appended to the same list object the adapter holds. The paging fields
 * currentPage, isLoading, isLastPage, TOTAL_PAGES and extraPages are shared by the scroll
 * listener, both request methods, onResponse and onError. A local broadcast resets that state and
 * reloads from page one, and dismissing the dialog sends another broadcast.
 */
package torvevex.mobile.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import torvevex.mobile.R;
import torvevex.mobile.activities.GlobalActivity;
import torvevex.mobile.interfaces.ApiResponseListener;
import torvevex.mobile.interfaces.CustomItemClickListener;
import torvevex.mobile.models.ModelNotificationsDetails;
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
 * Serves as its own ApiResponseListener, so onResponse and onError receive both request codes, and
 * as the item click listener handed to the adapter.
 */
public class NotificationsFrag extends DialogFragment implements ApiResponseListener, CustomItemClickListener {
    private Activity act;
    private RecyclerView rv_notifications;
    /**
     * Progress dialog created on the first request and reused by later ones; onResponse dismisses
     * it after handling either code.
     */
    private Dialog dialog;
    private Toolbar toolbar;
    private ImageView img_backArrow;

    private TextView tv_noNotifications;
    private ConnectionDetector objConnectionDetector;
    private SwipeRefreshLayout refreshLayout;
    private NotificationAdapter notifiAdapter;
    private LinearLayoutManager mLayoutManager;

    /**
     * Replaced by a fresh list on each 1003 response and appended to on each 1004 response; the
     * adapter keeps a reference to whichever list was current when it was built.
     */
    private ArrayList<ModelNotificationsDetails> notificationArrayList = new ArrayList<>();
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * Sent as pageNo; starts at 1 and is raised by the scroll listener before each next-page
     * request.
     */
    private int currentPage = 1;
    /**
     * Whole pages of ten in the server's totalrecord count; extraPages holds the remainder, so 25
     * records give 2 and 5.
     */
    private int TOTAL_PAGES = 0;
    private int extraPages = 0;
    private String totalRecords = "";
    private LinearLayout ll_notifications;

    /**
     * Opening the screen sets the stored unread-notification count to zero before the fragment is
     * returned.
     */
    public static NotificationsFrag newInstance() {
        NotificationsFrag frag = new NotificationsFrag();
        SharedPrefs.putInt(SharedPrefs.PREF_KEY.U_NOTIFICATION_COUNT, 0);
        return frag;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_notification, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        img_backArrow = (ImageView) toolbar.findViewById(R.id.img_backArrow);
        img_backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        act = getActivity();
        // Registered here and unregistered in onDestroy; act is set first because onDestroy uses
        // the same activity to reach the LocalBroadcastManager.
        LocalBroadcastManager.getInstance(act).registerReceiver(refreshNotificaionListReceiver, new IntentFilter("updateNotificationList"));

        tv_noNotifications = (TextView) view.findViewById(R.id.tv_noNotifications);
        ll_notifications = (LinearLayout) view.findViewById(R.id.ll_recyclerV);
        rv_notifications = (RecyclerView) view.findViewById(R.id.rv_notifications);
        rv_notifications.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(act, LinearLayoutManager.VERTICAL, false);
        rv_notifications.setLayoutManager(mLayoutManager);
        rv_notifications.setNestedScrollingEnabled(false);

        // The empty-state text starts hidden; onResponse shows it only for status 3 or another
        // failure.
        tv_noNotifications.setVisibility(View.GONE);
        setScrollListener();
        // currentPage is still 1 here, so this sends the first page as request 1003.
        getNotificationList();
    }

    /**
     * Listens for the updateNotificationList local broadcast. Because it ends by calling
     * getNotificationList, the 1003 response replaces the list and the adapter instead of
     * appending to them.
     */
    private BroadcastReceiver refreshNotificaionListReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reset paging and reload the list from the first page
            Utils.printValue("receiver", "Got message: ");
            SharedPrefs.putInt(SharedPrefs.PREF_KEY.U_NOTIFICATION_COUNT, 0);
            isLoading = false;
            isLastPage = false;
            currentPage = 1;
            TOTAL_PAGES = 0;
            extraPages = 0;
            getNotificationList();
        }
    };

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(act).unregisterReceiver(refreshNotificaionListReceiver);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the resume through GlobalActivity's static activityResumed; onPause makes the
        // matching activityPaused call.
        GlobalActivity.activityResumed();
    }

    @Override
    public void onPause() {
        super.onPause();
        GlobalActivity.activityPaused();
    }

    private void setScrollListener() {
        // loadMoreItems bumps the page before requesting it; isLoading blocks repeat triggers
        // until the 1004 response, or its failure, clears it.
        rv_notifications.addOnScrollListener(new PaginationScrollListener(mLayoutManager) {
            @Override
            protected void loadMoreItems() {
                Utils.printValue("currentPage", "====" + currentPage);
                isLoading = true;
                currentPage += 1;
                getNextNotificationList();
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
     * Required by CustomItemClickListener; does nothing when called.
     */
    @Override
    public void onItemClick(View v, int position) {

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Sent on every dismissal, whether from the back arrow or otherwise, so any receiver
        // registered for update_notification_Count hears of it; this fragment does not listen for
        // it itself.
        Intent intent = new Intent("update_notification_Count");
        Utils.printValue("NotificationCount", "=========");
        LocalBroadcastManager.getInstance(act).sendBroadcast(intent);
        super.onDismiss(dialog);
    }

    /**
     * Same as getNotificationList except for request code 1004, which makes onResponse append the
     * page and makes onError take currentPage back. Both methods show the shared progress dialog,
     * creating it only once, and skip the request with a toast when there is no connection.
     */
    private void getNextNotificationList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("buyerid", SharedPrefs.getString(SharedPrefs.PREF_KEY.USER_ID));
        params.put("pageNo", String.valueOf(currentPage));
        String url = ApiUrls.API_ADDRESS.NOTIFICATIONLIST.path;
        if (objConnectionDetector.isConnectingToInternet(getActivity())) {
            if (dialog == null) {
                dialog = Utils.createProgressDialog(getActivity());
                dialog.show();
            } else {
                dialog.show();
            }
            Utils.printValue("Notification", "Params" + params);
            Utils.printValue("Notification", "URL" + url);
            // This fragment is passed as the listener, with request code 1004 to tell the
            // next-page response apart.
            ApiCall.getInstance().makePostRequest(getActivity(), url, params, this, "NotificationList", true, 1004, dialog);
        } else {
            Utils.showShortToast(getActivity(), getString(R.string.netErrorMag));
        }
    }

    /**
     * Asks for currentPage, which is 1 on first show and after the refresh broadcast; code 1003
     * makes onResponse rebuild the list and adapter.
     */
    private void getNotificationList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("buyerid", SharedPrefs.getString(SharedPrefs.PREF_KEY.USER_ID));
        params.put("pageNo", String.valueOf(currentPage));
        String url = ApiUrls.API_ADDRESS.NOTIFICATIONLIST.path;
        if (objConnectionDetector.isConnectingToInternet(getActivity())) {
            if (dialog == null) {
                dialog = Utils.createProgressDialog(getActivity());
                dialog.show();
            } else {
                dialog.show();
            }
            Utils.printValue("Notification", "Params" + params);
            Utils.printValue("Notification", "URL" + url);
            ApiCall.getInstance().makePostRequest(getActivity(), url, params, this, "NotificationList", true, 1003, dialog);
        } else {
            Utils.showShortToast(getActivity(), getString(R.string.netErrorMag));
        }
    }

    @Override
    public void onResponse(String response, int requestCode) {
        JSONObject jsonObject = null;
        Utils.printValue("Response", "==Home===" + requestCode);
        Utils.printValue("Response", "===Home==" + response);
        int statusCode = 0;
        try {
            jsonObject = new JSONObject(response);
            statusCode = Integer.parseInt(jsonObject.getString("StatusCode"));
        } catch (JSONException e) {

            e.printStackTrace();
        }

        // Next page: rows are appended to the list the current adapter already holds, so
        // notifyDataSetChanged is enough and no new adapter is built.
        if (requestCode == 1004) {
            if (statusCode == 1) {
                tv_noNotifications.setVisibility(View.GONE);
                ll_notifications.setVisibility(View.VISIBLE);

                totalRecords = jsonObject.optString("totalrecord");
                // totalrecord is read again on each page, so a changed total on the server moves
                // the point where paging stops.
                TOTAL_PAGES = Integer.parseInt(totalRecords) / 10;
                extraPages = Integer.parseInt(totalRecords) % 10;
                Utils.printValue("TotalPages", "====" + TOTAL_PAGES);
                Utils.printValue("extraPages", "====" + extraPages);
                JSONArray jsonArray = jsonObject.optJSONArray("Data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.optJSONObject(i);
                    ModelNotificationsDetails notificationObj = new ModelNotificationsDetails(obj.optString("notification_id"), obj.optString("text"), obj.optString("heading"), obj.optString("image_path"), obj.optString("date"));
                    notificationArrayList.add(notificationObj);
                }
                // Cleared after the rows are added, so the scroll listener may ask for the
                // following page.
                isLoading = false;
                Utils.printValue("NotificationList", "==nextSIZE==" + notificationArrayList.size());
                // With 25 records the flag sets once page 3 loads (3 > 2), the page holding the 5
                // extra; with 20 records once page 2 loads, as no extra page follows.
                if (currentPage > TOTAL_PAGES || (currentPage == TOTAL_PAGES && extraPages == 0)) {
                    isLastPage = true;
                }

                // Refreshes the whole list instead of only the added range.
                notifiAdapter.notifyDataSetChanged();
            } else if (statusCode == 3) {
                ll_notifications.setVisibility(View.GONE);
                tv_noNotifications.setVisibility(View.VISIBLE);
                tv_noNotifications.setText("No Records Found.");
            } else {
                Utils.showShortToast(act, "Please try again.");
                ll_notifications.setVisibility(View.GONE);
                tv_noNotifications.setVisibility(View.VISIBLE);
                tv_noNotifications.setText("Please try again.");
            }
        }
        // First page: a fresh list replaces the old one and a new adapter is set, so rows shown
        // before a refresh are dropped.
        if (requestCode == 1003) {
            Utils.printValue("Response", "=====" + response.toString());
            if (statusCode == 1) {
                tv_noNotifications.setVisibility(View.GONE);
                ll_notifications.setVisibility(View.VISIBLE);

                totalRecords = jsonObject.optString("totalrecord");
                TOTAL_PAGES = Integer.parseInt(totalRecords) / 10;
                extraPages = Integer.parseInt(totalRecords) % 10;
                Utils.printValue("TotalPages", "====" + TOTAL_PAGES);
                Utils.printValue("extraPages", "====" + extraPages);
                JSONArray jsonArray = jsonObject.optJSONArray("Data");
                notificationArrayList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.optJSONObject(i);
                    ModelNotificationsDetails notificationObj = new ModelNotificationsDetails(obj.optString("notification_id"), obj.optString("text"), obj.optString("heading"), obj.optString("image_path"), obj.optString("date"));
                    notificationArrayList.add(notificationObj);
                }
                Utils.printValue("NotificationList", "==SIZE==" + notificationArrayList.size());
                // Ten records per page; leftover records make one more page
                if (currentPage == TOTAL_PAGES && extraPages == 0) {
                    isLastPage = true;
                } else if (currentPage != TOTAL_PAGES || extraPages == 0) {
                    if (currentPage > TOTAL_PAGES && extraPages != 0) {
                        isLastPage = true;
                    } else if (currentPage >= TOTAL_PAGES) {
                        isLastPage = true;
                    }
                }
                // The RecyclerView itself is made visible as well as its container, in case it was
                // hidden before.
                tv_noNotifications.setVisibility(View.GONE);
                rv_notifications.setVisibility(View.VISIBLE);
                // The adapter gets the new list object, which later 1004 responses append to.
                notifiAdapter = new NotificationAdapter(this, notificationArrayList);
                rv_notifications.setAdapter(notifiAdapter);
            } else if (statusCode == 3) {
                ll_notifications.setVisibility(View.GONE);
                tv_noNotifications.setVisibility(View.VISIBLE);
                tv_noNotifications.setText("No Records Found.");
            } else {
                Utils.showShortToast(act, "Please try again.");
                ll_notifications.setVisibility(View.GONE);
                tv_noNotifications.setVisibility(View.VISIBLE);
                tv_noNotifications.setText("Please try again.");
            }
        }
        // Runs after either request code, including status 3 and failures, so the progress dialog
        // is closed once onResponse finishes.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * A failed first page shows the retry message; a failed next page is taken back, so the next
     * scroll to the end asks for it again and the rows already shown stay.
     */
    @Override
    public void onError(String error, int requestCode) {
        if (requestCode == 1004) {
            currentPage -= 1;
            isLoading = false;
            Utils.showShortToast(act, "Please try again.");
        } else {
            // The error text goes through onResponse. Unless it parses as JSON with a StatusCode,
            // statusCode stays 0 and the retry message shows. For codes other than 1003 and 1004,
            // onResponse only dismisses the dialog.
            onResponse(error, requestCode);
        }
    }

    /**
     * Binds rows from the list given at construction; because it holds that same object, rows
     * added by 1004 responses appear after notifyDataSetChanged.
     */
    private class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {
        private CustomItemClickListener mListener;
        private ArrayList<ModelNotificationsDetails> notificationArrayList;

        public NotificationAdapter(CustomItemClickListener clickListener, ArrayList<ModelNotificationsDetails> notificationsList) {
            this.mListener = clickListener;
            this.notificationArrayList = notificationsList;
        }

        @Override
        public NotificationAdapter.NotificationViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_notification, parent, false);
            return new NotificationAdapter.NotificationViewHolder(v, mListener);
        }

        @Override
        public void onBindViewHolder(NotificationAdapter.NotificationViewHolder holder, int position) {
            ModelNotificationsDetails obj = notificationArrayList.get(position);
            // Spaces in the image path are encoded as %20 before Glide loads it. A blank path
            // hides the image, its container and the divider line. Each branch sets every
            // visibility explicitly because recycled holders keep the previous row's state.
            String imgUrl = obj.getNoti_image().replaceAll(" ", "%20");
            if (imgUrl.trim().isEmpty()) {
                holder.img_pro.setVisibility(View.GONE);
                holder.ll_imageViews.setVisibility(View.GONE);
                holder.line_view.setVisibility(View.GONE);
            } else {
                holder.line_view.setVisibility(View.VISIBLE);
                holder.ll_imageViews.setVisibility(View.VISIBLE);
                holder.img_pro.setVisibility(View.VISIBLE);
                // Glide is tied to the activity and uses the ALL disk cache strategy for the
                // loaded image.
                Glide.with(act).load(imgUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.img_pro);
            }
            // A blank description hides the subheading; otherwise the trimmed text is shown.
            if (obj.getNotification_description().trim().isEmpty()) {
                holder.tv_subHeading.setVisibility(View.GONE);
            } else {
                holder.tv_subHeading.setVisibility(View.VISIBLE);
                holder.tv_subHeading.setText(obj.getNotification_description().trim());
            }
            // Date and heading are always shown, trimmed, even when empty.
            holder.tv_date.setText(obj.getNoti_Date().trim());
            holder.tv_title.setText(obj.getNotification_Heading().trim());
        }

        @Override
        public int getItemCount() {
            return notificationArrayList.size();
        }

        /**
         * Looks up each row's views once when the holder is created and keeps the listener passed
         * in.
         */
        public class NotificationViewHolder extends RecyclerView.ViewHolder {
            private CustomItemClickListener listener;
            private ImageView img_pro;
            private View line_view;
            private LinearLayout ll_imageViews;
            private TextView tv_subHeading;
            private TextView tv_date;
            private TextView tv_title;


            public NotificationViewHolder(View itemView, final CustomItemClickListener listener) {
                super(itemView);
                this.listener = listener;
                line_view = itemView.findViewById(R.id.line_view);
                ll_imageViews = (LinearLayout) itemView.findViewById(R.id.ll_imageViews);
                img_pro = (ImageView) itemView.findViewById(R.id.img_pro);
                tv_subHeading = (TextView) itemView.findViewById(R.id.tv_subHeading);
                tv_date = (TextView) itemView.findViewById(R.id.tv_date);
                tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            }
        }
    }
}
