/*
 * Shows one package passed in the "PkgDetails" extra: its banner, name and description, plus two
 * tab labels that swap a fragment in R.id.frame between benefit and usage content. On creation it
 * posts the product id to the delivery-options endpoint under request code 1004. onResponse turns
 * the reply's "Data" array into NoOfDelivery entries, sorts them by count and fills the spinner
 * behind a placeholder row. A real spinner choice sets flagSpinnerNoDel and writes pkgname and
 * pkgPrice onto the shared buyIntent, and Buy Now opens PlaceOrderActivity only while that flag is
 * set. The order screen's result, or a local "close_selectPkgActivty" broadcast, can close this
 * screen.
 */
package torvevex.mobile.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import torvevex.mobile.R;
import torvevex.mobile.fragments.BenefitsFrag;
import torvevex.mobile.fragments.HowToUseFrag;
import torvevex.mobile.interfaces.ApiResponseListener;
import torvevex.mobile.models.PkgesData;
import torvevex.mobile.utilites.ApiCall;
import torvevex.mobile.utilites.ApiUrls;
import torvevex.mobile.utilites.ConnectionDetector;
import torvevex.mobile.utilites.NoOfDelivery;
import torvevex.mobile.utilites.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance handles Buy Now and tab clicks, receives the API callback and listens to the
 * delivery spinner, so these paths share the fields below.
 */
public class SelectedPackageActivity extends AppCompatActivity implements View.OnClickListener, ApiResponseListener, AdapterView.OnItemSelectedListener {

    private Activity act;
    /**
     * Built once and reused for every launch. Spinner selections add their extras to it before Buy
     * Now adds the rest, and putExtra overwrites the same keys on each later selection.
     */
    private Intent buyIntent = null;
    private ConnectionDetector objConnectionDetector;
    private ImageView img_banner;
    private TextView tv_tabOne, tv_tabTwo, tv_pkgName, tv_pkgDetails, tv_toolBartitle, tv_1pkgName, tv_first;
    private PkgesData pkgDetailObj;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private View view_selectedPakg, line1, line2;
    private LinearLayout ll_buyNow;
    private Toolbar toolbar;
    private Dialog dialog;
    private Spinner spinnerNoOfDel;
    private ArrayList<HashMap<String, String>> spinnerNoDelArrayLst;
    /**
     * True only while the spinner holds a real delivery option rather than the placeholder row.
     * Buy Now is refused while it is false.
     */
    private boolean flagSpinnerNoDel = false;
    /**
     * Kept sorted by deliveryCount after each response. Entry i backs spinner position i + 1,
     * because position 0 is the placeholder.
     */
    private ArrayList<NoOfDelivery> noOfDelArrayList = new ArrayList<>();
    private ArrayList<HashMap<String, String>> pkgListData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectedpackage);
        act = this;
        objConnectionDetector = new ConnectionDetector(act);
        buyIntent = new Intent(act, PlaceOrderActivity.class);
        toolbar = (Toolbar) findViewById(R.id.toolbar_selecPkg);
        toolbar.setNavigationIcon(R.drawable.toolbar_lefticon);
        tv_toolBartitle = (TextView) findViewById(R.id.tv_title);

        // Every later use of pkgDetailObj, including the request and setData, relies on this extra
        // having been read here.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            pkgDetailObj = bundle.getParcelable("PkgDetails");
            Utils.printValue("Details", "====" + pkgDetailObj.getDescpStr());
            tv_toolBartitle.setText("Id : " + pkgDetailObj.getPkgId());
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
        spinnerNoDelArrayLst = new ArrayList<>();
        getNoDeliveryPkges();    // Get the no delivery pkge
        initViews();
    }

    /**
     * Lets another screen close this one by sending the "close_selectPkgActivty" action through
     * LocalBroadcastManager, so only in-process broadcasts reach it.
     */
    private BroadcastReceiver closeActRecivier = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utils.printValue("receiver", "SelectedOkgAct ");
            finish();
        }
    };

    @Override
    protected void onResume() {
        // Registered in onResume and removed in onDestroy.
        LocalBroadcastManager.getInstance(this).
                registerReceiver(closeActRecivier, new IntentFilter("close_selectPkgActivty"));
        super.onResume();
        Utils.printValue("Spinner", "====" + spinnerNoDelArrayLst.size());

    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).
                unregisterReceiver(closeActRecivier);
        super.onDestroy();
    }

    private void initViews() {
        img_banner = (ImageView) findViewById(R.id.img_banner);
        view_selectedPakg = findViewById(R.id.view_selectedPakg);
        ll_buyNow = (LinearLayout) findViewById(R.id.ll_buyNow);
        spinnerNoOfDel = (Spinner) findViewById(R.id.spinnerNoDelivery);
        spinnerNoOfDel.setOnItemSelectedListener(this);

        // These two views sit under the tab labels. The selected tab's line gets colorPrimary and
        // the other gets grey.
        line1 = view_selectedPakg.findViewById(R.id.line1);
        line2 = view_selectedPakg.findViewById(R.id.line2);
        tv_tabOne = (TextView) view_selectedPakg.findViewById(R.id.tv_tabOne);
        tv_tabTwo = (TextView) view_selectedPakg.findViewById(R.id.tv_tabTwo);
        tv_pkgName = (TextView) view_selectedPakg.findViewById(R.id.tv_pkgName);
        tv_pkgDetails = (TextView) view_selectedPakg.findViewById(R.id.tv_pkgDetails);
        ll_buyNow.setOnClickListener(this);
        tv_tabOne.setOnClickListener(this);
        tv_tabTwo.setOnClickListener(this);
        // The first tab is marked as selected here to match setData, which loads the benefits
        // fragment first.
        line1.setBackgroundColor(ContextCompat.getColor(act, R.color.colorPrimary));
        line2.setBackgroundColor(ContextCompat.getColor(act, R.color.grey));
        setData();
    }

    private void setData() {
        // Glide first shows a thumbnail at half the full size. DiskCacheStrategy.ALL caches both
        // the source image and the resized result.
        Glide.with(act)
                .load(pkgDetailObj.getBannerImgStr())
                .thumbnail(0.5f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(img_banner);
        tv_pkgName.setText(pkgDetailObj.getProductNameStr());
        // The description arrives as HTML and is shown here as plain text.
        tv_pkgDetails.setText(Utils.convertHtmlIntoText(pkgDetailObj.getDescpStr()).toString());
        BenefitsFrag benefitsFrag = new BenefitsFrag();
        setFragment(BenefitsFrag.newInstance(pkgDetailObj.getDescpStr().toString(), pkgDetailObj.getDescpPointerStr()));
    }

    /**
     * Replaces whatever is in R.id.frame and records the change on the back stack, so every tab
     * click adds another entry.
     */
    private void setFragment(Fragment newFragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.frame, newFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    //=======Get No OF Delivery=========
    private void getNoDeliveryPkges() {
        Utils.printValue("PAkage Data", "=========Pakge Data========");
        HashMap<String, String> params = new HashMap<String, String>();
        // The endpoint is keyed by product id, not by the package id shown in the toolbar.
        params.put("id", pkgDetailObj.getProductId());
        String url = ApiUrls.API_ADDRESS.GETDELPKGES.path;
        // With no connection, no request is sent and the spinner keeps no options, so Buy Now
        // keeps showing its prompt.
        if (ConnectionDetector.isConnectingToInternet(act)) {
            Utils.printValue("Normal Login", "Hash Map " + params);
            ApiCall.getInstance().makePostRequest(act, url, params, SelectedPackageActivity.this, "GetCityCommunity", true, 1004, dialog);
        } else {
            Utils.showShortToast(act, getString(R.string.netErrorMag));
        }
    }

    /**
     * Builds a two-page pager: the usage page sits after the benefits page, and the titles follow
     * the same order.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getFragmentManager());
        adapter.addFragment(BenefitsFrag.newInstance(pkgDetailObj.getDescpStr(), pkgDetailObj.getDescpPointerStr()), "Benefits");
        adapter.addFragment(HowToUseFrag.newInstance(pkgDetailObj.getSpecificationStr(), pkgDetailObj.getSpecification_PointersStr()), "How To Use");
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.ll_buyNow:
                // A position the order screen can restore is sent along, so this spinner can be
                // set back to it when that screen returns.
                if (flagSpinnerNoDel) {
                    // Cleared before launch. It becomes true again only through a new spinner
                    // choice or an OK result from the order screen.
                    flagSpinnerNoDel = false;
                    buyIntent.putExtra("PkgDetails", pkgDetailObj);
                    buyIntent.putExtra("noOfDel", spinnerNoOfDel.getSelectedItem().toString().trim());
                    buyIntent.putExtra("selectedSpinnerPos", spinnerNoOfDel.getSelectedItemPosition());
                    startActivityForResult(buyIntent, 101);
                } else {
                    Utils.showShortToast(act, "Please choose no of delivery packages");
                }
                break;

            case R.id.tv_tabOne:
                // Each tab click recolours both lines and replaces the fragment, so the underline
                // always matches the fragment shown.
                line1.setBackgroundColor(ContextCompat.getColor(act, R.color.colorPrimary));
                line2.setBackgroundColor(ContextCompat.getColor(act, R.color.grey));
                BenefitsFrag benefitsFrag = new BenefitsFrag();

                setFragment(BenefitsFrag.newInstance(pkgDetailObj.getDescpStr().toString(), pkgDetailObj.getDescpPointerStr().toString()));
                break;

            case R.id.tv_tabTwo:
                line1.setBackgroundColor(ContextCompat.getColor(act, R.color.grey));
                line2.setBackgroundColor(ContextCompat.getColor(act, R.color.colorPrimary));
                HowToUseFrag howToUseFrag = new HowToUseFrag();
                setFragment(HowToUseFrag.newInstance(pkgDetailObj.getSpecificationStr().toString(), pkgDetailObj.getSpecification_PointersStr().toString()));
                break;
            default:
                break;
        }

    }

    @Override
    public void onResponse(String response, int requestCode) {
        JSONObject jsonObject = null;
        Utils.printValue("Response", "==Del Pkg No===" + requestCode);
        Utils.printValue("Response", "===Del Pkg No==" + response);
        int statusCode = 0;
        try {
            jsonObject = new JSONObject(response);
            // StatusCode is read as text and then parsed, so the reply must carry it as a numeric
            // string.
            statusCode = Integer.parseInt(jsonObject.getString("StatusCode"));
        } catch (JSONException e) {
            e.printStackTrace();
            Utils.showShortToast(act, getString(R.string.try_msg));
        }
        if (requestCode == 1004) {
            Utils.printValue("Response", "=====" + response.toString());

            // A reply that is not JSON or lacks StatusCode leaves statusCode at 0, so the spinner
            // is not filled and the user is asked to try again; jsonObject may then also be null
            // and is only dereferenced inside this branch.
            if (statusCode == 1) {
                spinnerNoDelArrayLst = new ArrayList<>();
                noOfDelArrayList = new ArrayList<>();
                JSONArray dataArray = jsonObject.optJSONArray("Data");
                ArrayList<String> noDelArraylst = new ArrayList<String>();
                // This placeholder must match the text onItemSelected tests for, and it keeps
                // spinner positions one ahead of list indexes.
                noDelArraylst.add("NO OF DELIVERY");
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject obj = dataArray.optJSONObject(i);
                    // Each entry's name is passed to Integer.parseInt, so it must be plain integer
                    // text. That value becomes deliveryCount and sets the sort order.
                    noOfDelArrayList.add(new NoOfDelivery(Integer.parseInt(obj.optString("name").trim()),obj.optString("id"), obj.optString("amt")));
                    String name_priceStr = obj.optString("name").trim();
                    name_priceStr = obj.optString("name") + " Pack(s)  INR- " + obj.optString("amt");
                }

                //---Sort Arraylst----
                if (noOfDelArrayList != null && noOfDelArrayList.size() > 0) {
                    // Sorts in place, ascending by deliveryCount. For example, names "5", "2" and
                    // "10" end up in the order 2, 5, 10.
                    Collections.sort(noOfDelArrayList, new Comparator<NoOfDelivery>() {
                        @Override
                        public int compare(NoOfDelivery obj1, NoOfDelivery obj2) {
                            // The comparator uses comparisons instead of subtraction, so it
                            // returns only -1, 0 or 1.
                            return obj1.deliveryCount < obj2.deliveryCount ? -1 : obj1.deliveryCount > obj2.deliveryCount ? 1 : 0;
                        }
                    });
                    //---Preapre The Adapter==
                    for (int i = 0; i < noOfDelArrayList.size(); i++) {
                        NoOfDelivery obj = noOfDelArrayList.get(i);
                        // For a count of 2 and an amt of 150, the row reads "2 Pack(s)  INR- 150".
                        // Rows are built from the sorted list, so the labels follow its order.
                        String name_priceStr = obj.deliveryCount + " Pack(s)  INR- " + obj.pkgPrice;
                        Utils.printValue("Name Price", "=====" + name_priceStr);
                        noDelArraylst.add(name_priceStr);
                    }

                    // The adapter is replaced only when at least one option came back. An empty
                    // "Data" array leaves the spinner as it was.
                    CustomSpinnerAdapter noDelSpinnerAdapter = new CustomSpinnerAdapter(act, noDelArraylst);
                    spinnerNoOfDel.setAdapter(noDelSpinnerAdapter);
                }
            }
        }
    }

    @Override
    public void onError(String error, int requestCode) {

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String pkgName = parent.getItemAtPosition(position).toString();
        // Choosing the placeholder withdraws any earlier choice, so Buy Now is blocked again.
        if (pkgName.trim().equalsIgnoreCase("NO OF DELIVERY")) {
            flagSpinnerNoDel = false;
        } else {
            // The placeholder offset is removed here. With options 2, 5 and 10, spinner position 2
            // maps to index 1, which gives a count of 5.
            int pos = position-1;
            NoOfDelivery obj = noOfDelArrayList.get(pos);
            String pkgnameStr = String.valueOf(obj.deliveryCount)  ;
            String pkgPriceStr = obj.pkgPrice;
            flagSpinnerNoDel = true;
            // These keys are written onto buyIntent right away and are sent with the next Buy Now
            // launch.
            buyIntent.putExtra("pkgname", pkgnameStr);
            buyIntent.putExtra("pkgPrice", pkgPriceStr);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onBackPressed() {
        // finish() follows super, so Back closes the screen even when tab changes have left
        // fragment entries on the back stack.
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101 && resultCode == RESULT_OK) {
            // This reads the result Intent's extras directly, so an OK result is expected to carry
            // them. A "closeAct" key closes this screen as well.
            if (data.getExtras().containsKey("closeAct"))
                finish();
            else {
                // With no position supplied this falls back to 0, the placeholder. The flag is
                // still set to true below in that case.
                int selectedSpinnerPos = data.getIntExtra("selectedSpinnerPos", 0);
                Utils.printValue("SpinnerPos0", "====" + selectedSpinnerPos + "   objllccc--" + spinnerNoOfDel);
                spinnerNoOfDel.setSelection(selectedSpinnerPos);
                flagSpinnerNoDel = true;
            }
        }
    }

    //======Custom Adapter for the number of deliveries======
    public class CustomSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {
        private final Context activity;
        /**
         * The font is loaded from assets once for each adapter and shared by both the closed view
         * and the drop-down rows.
         */
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Poppins-Regular.ttf");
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
         * indexOf returns -1 when the label is not in the list.
         */
        public int getPosition(String item) {
            return items.indexOf(item);
        }

        // This is for the open drop-down list of the spinner
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // Drop-down rows use black text with even padding. A new TextView is built for each
            // call.
            TextView txt = new TextView(act);
            txt.setPadding(10, 10, 10, 10);
            txt.setTextSize(14);
            txt.setGravity(Gravity.CENTER_VERTICAL);
            txt.setText(items.get(position));
            txt.setTextColor(Color.parseColor("#000000"));
            txt.setTypeface(font);
            return txt;
        }

        // This is for the "passive" state of the spinner
        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            // The closed spinner shows the chosen label in white, with an arrow drawable on its
            // right.
            TextView txt = new TextView(act);
            txt.setGravity(Gravity.LEFT);
            txt.setPadding(9, 9, 0, 9);
            txt.setTextSize(14);
            txt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.details_btm_arw, 0);
            txt.setText(items.get(i));
            txt.setTextColor(Color.parseColor("#ffffffff"));
            txt.setTypeface(font);
            return txt;
        }
    }

    /**
     * Fragments and titles are stored in two parallel lists. addFragment appends to both together,
     * so a position gives the matching page and title.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

}
