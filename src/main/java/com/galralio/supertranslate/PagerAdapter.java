package com.galralio.supertranslate;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * Gives the pager one page per tab: the 'Text' tab first, then the 'Voice' tab.
 */
public class PagerAdapter extends FragmentStatePagerAdapter {

    private final int tabCount;

    public PagerAdapter(FragmentManager fragmentManager, int tabCount) {
        super(fragmentManager);
        this.tabCount = tabCount;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new FragmentTranslateText();
            case 1:
                return new FragmentTranslateVoice();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
