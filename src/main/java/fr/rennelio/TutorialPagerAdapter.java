package fr.rennelio;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class TutorialPagerAdapter extends FragmentStatePagerAdapter {
	private Context context;

	public TutorialPagerAdapter(FragmentManager fm, Context context) {
		super(fm);
		this.context = context;
	}

	@Override
    public Fragment getItem(int position) {
        // getItem is called to instantiate the fragment for the given page.
        return TutorialPageFragment.newInstance(position);
    }

    /**
     * Must match the cases in TutorialPageFragment: positions 0 to 3 become sections 1 to 4.
     */
    @Override
    public int getCount() {
        // Show 4 total pages.
        return 4;
    }

}
