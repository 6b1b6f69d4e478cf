/*
 * Hosts the truss result screens as six swipeable pages kept in step with six action-bar tabs.
 * onCreate sets a fullscreen window and tab navigation, attaches a SectionsPagerAdapter to the
 * ViewPager, and adds one tab per adapter page in page order, so a tab's position equals its page
 * index. Swiping a page selects the matching tab. Selecting a tab moves the pager and, for the
 * first four pages, calls resetTrussView on the fragment the adapter returns for that position.
 * Each page fragment is created with a section number and the current truss id from TrussBridge.
 */
package com.evbedor.atrusslite.results;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.evbedor.atrusslite.R;
import com.evbedor.atrusslite.utils.TrussBridge;

import java.util.Locale;

public class ResultActivity extends FragmentActivity implements ActionBar.TabListener {

    private final String TAG = ResultActivity.class.getSimpleName();
    /**
     * Supplies the six result fragments and their tab titles; created in onCreate before the tabs
     * are added.
     */
    SectionsPagerAdapter mSectionsPagerAdapter;
    ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        final ActionBar actionBar = getActionBar();
        // set properties
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); // hide information bar
        setContentView(R.layout.activity_result);
        this.setTitle("Truss Results");
        this.getActionBar().setDisplayHomeAsUpEnabled(true);
        this.getActionBar().setHomeButtonEnabled(true);

        // set navigation mode tab
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        actionBar.setIcon(getResources().getDrawable(R.drawable.material));

        // set an adapter for the sections pager
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // get the view pager and connect to the sections pager
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // Together with onTabSelected, this forms a two-way link: swiping selects the tab, and
        // selecting a tab sets the pager item.
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // navigate to a tab when swiping on a sliding view
                actionBar.setSelectedNavigationItem(position);
            }
        });

        // set actionbar tabs to click
        for (int i=0; i<mSectionsPagerAdapter.getCount(); i++) {
            // Tabs are added in page order, so tab position i maps to page i; the switch in
            // onTabSelected depends on this. This activity is the listener for every tab.
            actionBar.addTab(actionBar.newTab().setText(mSectionsPagerAdapter.getPageTitle(i)).setTabListener(this));
        }
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {

        // when the given tab is selected
        mViewPager.setCurrentItem(tab.getPosition());

        // Each case casts to the fragment class that getItem returns at the same position, so
        // reordering pages in getItem requires changing these casts in step.
        int pos = tab.getPosition();
        switch (pos) {
            case 0: //equilibrium
                ResultEqulibrium eqTab = (ResultEqulibrium) mSectionsPagerAdapter.getItem(pos);
                eqTab.resetTrussView();
                break;
            case 1: //member calculations
                ResultMemberCalculation memTab = (ResultMemberCalculation) mSectionsPagerAdapter.getItem(pos);
                memTab.resetTrussView();
                break;
            case 2: //nodes
                ResultNodes nodesTab = (ResultNodes) mSectionsPagerAdapter.getItem(pos);
                nodesTab.resetTrussView();
                break;
            case 3: //member
                ResultMembers memsTab = (ResultMembers) mSectionsPagerAdapter.getItem(pos);
                memsTab.resetTrussView();
                break;
            // Pages 4 and 5 are only cast; no reset method is called on them.
            case 4: //material
                ResultMaterials matsTab = (ResultMaterials) mSectionsPagerAdapter.getItem(pos);
                break;
            case 5: //deformation
                ResultDeformation defTab = (ResultDeformation) mSectionsPagerAdapter.getItem(pos);
                break;
        }
    }

    /**
     * Leaving or re-tapping a tab triggers no action.
     */
    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }

    /**
     * Inner rather than static, so getPageTitle can read string resources through the enclosing
     * activity.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // Read on every call, so a fragment built later picks up whichever truss TrussBridge
            // holds at that moment.
            int trussid = TrussBridge.getCurTruss().trussId;

            switch (position) {
                case 0:
                    ResultEqulibrium reqEq = new ResultEqulibrium();
                    Bundle args0 = new Bundle();
                    // Section numbers are 1-based: page 0 gets 1. ResultDeformation and
                    // ResultEqulibrium read the truss from TrussBridge rather than from this
                    // trussId argument.
                    args0.putInt(DummySectionFragment.ARG_SECTION_NUMBER, position+1);
                    args0.putInt("trussId", trussid);
                    reqEq.setArguments(args0);
                    return reqEq;
                case 1:
                    ResultMemberCalculation rmemLoad = new ResultMemberCalculation();
                    Bundle args1 = new Bundle();
                    args1.putInt(DummySectionFragment.ARG_SECTION_NUMBER, position+1);
                    args1.putInt("trussId", trussid);
                    rmemLoad.setArguments(args1);
                    return rmemLoad;
                case 2:
                    ResultNodes rmemRes = new ResultNodes();
                    Bundle args2 = new Bundle();
                    args2.putInt(DummySectionFragment.ARG_SECTION_NUMBER, position+1);
                    args2.putInt("trussId", trussid);
                    rmemRes.setArguments(args2);
                    return rmemRes;
                case 3:
                    ResultMembers rnode = new ResultMembers();
                    Bundle args3 = new Bundle();
                    args3.putInt(DummySectionFragment.ARG_SECTION_NUMBER, position+1);
                    args3.putInt("trussId", trussid);
                    rnode.setArguments(args3);
                    return rnode;
                case 4:
                    ResultMaterials rmats = new ResultMaterials();
                    Bundle args4 = new Bundle();
                    args4.putInt(DummySectionFragment.ARG_SECTION_NUMBER, position+1);
                    args4.putInt("trussId", trussid);
                    rmats.setArguments(args4);
                    return rmats;
                case 5:
                    ResultDeformation rdefs = new ResultDeformation();
                    Bundle args5= new Bundle();
                    args5.putInt(DummySectionFragment.ARG_SECTION_NUMBER, position+1);
                    args5.putInt("trussId", trussid);
                    rdefs.setArguments(args5);
                    return rdefs;
                // Positions outside 0–5 get a placeholder page that carries only the section
                // number, with no trussId.
                default:
                    Fragment fragment = new DummySectionFragment();
                    Bundle args = new Bundle();
                    args.putInt(DummySectionFragment.ARG_SECTION_NUMBER, position + 1);
                    fragment.setArguments(args);
                    return fragment;
            }
        }

        /**
         * Must match the number of cases in getItem, getPageTitle and the tab switch.
         */
        @Override
        public int getCount() {
            // Show 6 total pages.
            return 6;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are upper-cased using the default locale; a position with no title returns
            // null.
            Locale l = Locale.getDefault();
            switch (position) {
                case 0:
                    return getString(R.string.title_result1).toUpperCase(l);
                case 1:
                    return getString(R.string.title_result2).toUpperCase(l);
                case 2:
                    return getString(R.string.title_result3).toUpperCase(l);
                case 3:
                    return getString(R.string.title_result4).toUpperCase(l);
                case 4:
                    return getString(R.string.title_result5).toUpperCase(l);
                case 5:
                    return getString(R.string.title_result6).toUpperCase(l);
            }
            return null;
        }
    }

    /**
     * Placeholder page that expects arguments holding ARG_SECTION_NUMBER, as getItem supplies.
     * Without arguments, getArguments() returns null and onCreateView cannot read the number.
     */
    public static class DummySectionFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        public static final String ARG_SECTION_NUMBER = "section_number";

        /**
         * Empty public constructor, which the fragment framework uses when it re-creates the
         * fragment.
         */
        public DummySectionFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // Inflate the dummy layout and set its label to the fragment's
            // section number argument value.
            View rootView = inflater.inflate(R.layout.fragment_result_dummy, container, false);
            TextView dummyTextView = (TextView) rootView.findViewById(R.id.section_label);
            dummyTextView.setText(Integer.toString(getArguments().getInt(ARG_SECTION_NUMBER)));
            return rootView;
        }
    }
}
