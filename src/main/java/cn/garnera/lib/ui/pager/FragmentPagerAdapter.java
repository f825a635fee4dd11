/*
 * Pages fragments, created from class names, inside a ViewPager. Add, attach and detach steps are
 * collected in one FragmentTransaction, which finishUpdate commits and runs at once. Each fragment
 * is tagged with the prefix plus its index, so getFragment looks first in the local array, then in
 * the fragment manager by tag, and instantiates only when both miss. setPrimaryItem moves the menu
 * visibility and the user-visible hint to the current page.
 */
package cn.garnera.lib.ui.pager;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * A view pager adapter which managed fragments
 *
 */
public final class FragmentPagerAdapter extends PagerAdapter {
    /**
     * View id that new fragments are added into; it must be assigned before the first page is
     * created.
     */
    public int containerId;

    /** the fragment manager. */
    private FragmentManager fragmentManager;

    /** the pending transaction of the fragment manager. */
    private FragmentTransaction transaction;

    /** the host context */
    private Context context;

    /** the classes for fragments. */
    private String[] fragmentClasses;

    /** the arguments for fragments. */
    private Bundle[] fragmentArgs;

    /** the titles for fragments. */
    private String[] titles;

    /**
     * Fragments this adapter instantiated, indexed like fragmentClasses; entries stay null for
     * fragments that were found by tag.
     */
    private Fragment[] fragments;

    /** the current fragment. */
    private Fragment currentPrimary = null;

    public FragmentPagerAdapter(FragmentManager fragmenManager, Context context, String[] fragmentClasses, String[] titles,
            Bundle[] fragmentArgs) {
        this.fragmentManager = fragmenManager;
        // A transaction is opened up front; later calls open a new one whenever finishUpdate has
        // cleared it.
        this.transaction = fragmentManager.beginTransaction();
        this.context = context;

        this.fragmentClasses = fragmentClasses;
        this.titles = titles;
        this.fragmentArgs = fragmentArgs;

        this.fragments = new Fragment[this.fragmentClasses.length];
    }

    /**
     * Get the fragment for given index.
     *
     * @param index the index of the fragment was when added to the manager
     * @return fragment
     */
    public Fragment getFragment(int index) {
        // finishUpdate nulls the transaction after committing, so a new one is opened here for the
        // next batch.
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        Fragment fragment = this.fragments[index];
        if (fragment == null) {
            // The manager may already hold the fragment under its tag, "tag:2" for index 2, so
            // that one is reused instead of adding a duplicate.
            fragment = fragmentManager.findFragmentByTag(TAG + index);
        }

        if (fragment == null) {
            // The argument array is optional; when given, it needs at least as many entries as
            // fragmentClasses.
            fragment = Fragment.instantiate(context, fragmentClasses[index], fragmentArgs == null ? null : fragmentArgs[index]);
            fragments[index] = fragment;
            transaction.add(containerId, fragment, TAG + index);
        } else {
            // A fragment that is already known was detached by destroyItem, so it is reattached
            // rather than added again.
            transaction.attach(fragment);
        }

        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return getFragment(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        // Detaching keeps the fragment and its state in the manager, so getFragment can attach it
        // again later.
        transaction.detach((Fragment) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // The flags change only when the primary item changes, so repeated calls for the same page
        // do nothing.
        if (fragment != currentPrimary) {
            if (currentPrimary != null) {
                currentPrimary.setMenuVisibility(false);
                currentPrimary.setUserVisibleHint(false);
            }

            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }

            currentPrimary = fragment;
        }
    }

    @Override
    public void startUpdate(ViewGroup container) {
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            // Allowing state loss lets a commit made after the host saved its state go through
            // instead of throwing. Executing the pending transactions applies the queued steps
            // right away.
            transaction.commitAllowingStateLoss();
            transaction = null;
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public int getCount() {
        return fragmentClasses.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page view belongs to the fragment whose root view it is.
        return ((Fragment) object).getView() == view;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    /** the private constant of TAG */
    private static final String TAG = "tag:";
}
