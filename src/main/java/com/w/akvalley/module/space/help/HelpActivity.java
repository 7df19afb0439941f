/*
 * Hosts the help center as two swipeable pages: a repair form (RepairFragment) and the space rules
 * with common questions (SpaceSystemFragment). Each page is paired with a tab row. Tapping a row
 * moves the ViewPager to its page and restyles both tabs. Swiping fires MyOnPageChangeListener,
 * which applies the same styling, so the highlighted tab follows the page either way. The fragment
 * list is built once and shared with the adapter.
 */
package com.w.akvalley.module.space.help;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.w.akvalley.R;
import com.w.akvalley.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**帮助中心**/
public class HelpActivity extends BaseActivity{
    private RepairFragment repairFragment;
    private ViewPager stationPager;
    private Context mContext;
    private List<Fragment> mListFragment = new ArrayList<Fragment>();
    /**
     * Builds the two pages only while the list is empty, so repeated calls return the same
     * instances. Index 0 is repair and index 1 is space rules, matching the indexes the tab
     * listeners use.
     */
    public List<Fragment> getFragmentList(){
        if(mListFragment != null && mListFragment.size() == 0){
            repairFragment = new RepairFragment();
            spaceSystemFragment = new SpaceSystemFragment();
            mListFragment.add(repairFragment);
            mListFragment.add(spaceSystemFragment);
        }
        return mListFragment;
    }
    private StationPagerAdapter stationPagerAdapter = null;

    private LinearLayout repairLL,paceRegulationsLL;
    private TextView repairTV,paceRegulationsTV;
    private ImageView repairIV,paceRegulationsIV;
    private SpaceSystemFragment spaceSystemFragment;
	@Override
	protected void loadXML() {
		setContentView(R.layout.activity_help);
	}

	@Override
	protected void initSelfView() {
        mContext = this;
        repairLL = (LinearLayout)findViewById(R.id.repairLL);
        paceRegulationsLL = (LinearLayout)findViewById(R.id.paceRegulationsLL);
        repairTV = (TextView)findViewById(R.id.repairTV);
        paceRegulationsTV = (TextView)findViewById(R.id.paceRegulationsTV);
        repairIV = (ImageView)findViewById(R.id.repairIV);
        paceRegulationsIV = (ImageView)findViewById(R.id.paceRegulationsIV);
        // The constructor argument is the page index this row selects: 0 for repair, 1 for space
        // rules.
        repairLL.setOnClickListener(new MyOnClickListener(0));
        paceRegulationsLL.setOnClickListener(new MyOnClickListener(1));

        stationPager = (ViewPager)findViewById(R.id.stationPager);

        mListFragment = getFragmentList();
        stationPagerAdapter = new StationPagerAdapter(getSupportFragmentManager(), mListFragment);
        stationPager.setAdapter(stationPagerAdapter);
        // The page listener is registered only on the next line, after this call, so no
        // page-selected callback restyles the tabs here.
        stationPager.setCurrentItem(0);
        stationPager.setOnPageChangeListener(new MyOnPageChangeListener(this));
	}
    /**
     * Click handler for one tab row. It jumps the pager to its page and styles the tabs at once:
     * color_ff861b and the _selected icon go to the chosen tab, and color_333333 with the plain
     * icon goes to the other.
     */
    private class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }
        @Override
        public void onClick(View v) {
            // When the page actually changes, MyOnPageChangeListener restyles the tabs again with
            // the same result; tapping the row of the current page runs only this handler.
            stationPager.setCurrentItem(index);
            switch (index) {
                case 0:
                    repairTV.setTextColor(mContext.getResources().getColor(R.color.color_ff861b));
                    paceRegulationsTV.setTextColor(mContext.getResources().getColor(R.color.color_333333));
                    repairIV.setImageResource(R.drawable.btn_repair_selected);
                    paceRegulationsIV.setImageResource(R.drawable.btn_space);
                    break;
                case 1:
                    repairTV.setTextColor(mContext.getResources().getColor(R.color.color_333333));
                    paceRegulationsTV.setTextColor(mContext.getResources().getColor(R.color.color_ff861b));
                    repairIV.setImageResource(R.drawable.btn_repair);
                    paceRegulationsIV.setImageResource(R.drawable.btn_space_selected);
                    break;
            }
        }
    }

    /**
     * Keeps the tabs in step with swipes. Only onPageSelected acts, using the same per-index
     * styling as the click handler; an index other than 0 or 1 changes nothing.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * The activity passed in at registration, used only to resolve color resources.
         */
        private Context context;
        public MyOnPageChangeListener(Context context) {
            this.context = context;
        }
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }
        @Override
        public void onPageSelected(int arg0) {
            switch (arg0) {
                case 0:
                    repairTV.setTextColor(context.getResources().getColor(R.color.color_ff861b));
                    paceRegulationsTV.setTextColor(context.getResources().getColor(R.color.color_333333));
                    repairIV.setImageResource(R.drawable.btn_repair_selected);
                    paceRegulationsIV.setImageResource(R.drawable.btn_space);
                    break;
                case 1:
                    repairTV.setTextColor(context.getResources().getColor(R.color.color_333333));
                    paceRegulationsTV.setTextColor(context.getResources().getColor(R.color.color_ff861b));
                    repairIV.setImageResource(R.drawable.btn_repair);
                    paceRegulationsIV.setImageResource(R.drawable.btn_space_selected);
                    break;
            }
        }
    }

    /**
     * Serves pages from the shared fragment list. Only the two-argument constructor sets that
     * list, and that is the constructor the activity uses.
     */
    public class StationPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;//ViewPager的数据源  
        public StationPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        public StationPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int arg0) {
            return fragments.get(arg0);
        }

        //销毁Item  
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
        /**
         * Neither destroyItem override calls the superclass, so FragmentPagerAdapter never
         * detaches a page's fragment when it leaves the offscreen range; both pages stay attached.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
        }
        @Override
        public int getCount() {
            return fragments.size();
        }
        
        /**
         * Delegates to the default, which reports every item as unchanged, so notifyDataSetChanged
         * keeps the existing pages.
         */
        @Override
        public int getItemPosition (Object object){
            return super.getItemPosition(object);
        }

    }
	@Override
	protected void doSelf() {
	}
	@Override
	protected void initListener() {
	}
	@Override
	public void onClickEvent(View v) {
	}
}
