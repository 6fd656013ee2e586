/*
 * Base fragment that builds its layout binding in onCreateView and drops it in onDestroyView, and
 * keeps an identity made of a container id, a tag name and a screen title. The identity comes from
 * the arguments on first creation or from the saved bundle on re-creation. onSaveInstanceState
 * writes it back under the same keys. loadData runs once in the first onActivityCreated and runs
 * again later only when needsReload is set. showInActivity uses the identity to hide this
 * fragment, show the target one and set its title.
 */
package com.garreza.sub.ypylibs.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.garreza.sub.ypylibs.activity.YPYFragmentActivity;

import unnamed.LayoutBinding;

public abstract class YPYFragment<T extends LayoutBinding> extends Fragment {
  private int fragmentId;
  private String fragmentName;
  protected String screenName;
  protected Bundle savedState;
  protected T binding;

  private boolean userVisible;
  private boolean prepared;
  private boolean initialized;
  private boolean needsReload;
  private boolean activityCreated;

  private Fragment findFragment(FragmentActivity activity) {
    // The id wins over the tag; with no positive id and an empty name, nothing is found.
    if (fragmentId > 0) {
      return activity.getSupportFragmentManager().findFragmentById(fragmentId);
    } else if (!TextUtils.isEmpty(fragmentName)) {
      return activity.getSupportFragmentManager().findFragmentByTag(fragmentName);
    } else {
      return null;
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    binding = createBinding(inflater, container);
    return binding.getRoot();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    binding = null;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    try {
      // These keys must match the ones read in restoreState.
      outState.putInt("id_fragment", fragmentId);
      outState.putString("name_fragment", fragmentName);
      outState.putString("name_screen", screenName);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  protected abstract T createBinding(LayoutInflater inflater, ViewGroup container);

  public void showInActivity(YPYFragmentActivity activity) {
    try {
      FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
      transaction.hide(this);

      Fragment fragment = findFragment(activity);
      if (fragment != null) {
        // Assumes the found fragment is a YPYFragment; otherwise the exception is caught and
        // nothing is committed, not even the hide.
        String header = ((YPYFragment) fragment).getScreenName();
        if (!TextUtils.isEmpty(header)) {
          activity.setActionBarTitle(header);
        }
        transaction.show(fragment);
      }
      // If no fragment was found, the commit only hides this one.
      transaction.commit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public boolean isBackHandled() {
    return false;
  }

  public void onUserVisible() {
  }

  public void onUserInvisible() {
  }

  public void onPageSelected(int selectedPosition) {
  }

  @Override
  public void onResume() {
    super.onResume();

    // Reloads on resume only after onActivityCreated has run once, so the first load is not repeated.
    if (needsReload && activityCreated) {
      loadData();
    }
  }

  public abstract void loadData();

  public String getScreenName() {
    return screenName;
  }

  protected boolean isUserVisible() {
    return userVisible;
  }

  protected boolean isPrepared() {
    return prepared;
  }

  public void restoreState(Bundle args) {
    if (args != null) {
      fragmentName = args.getString("name_fragment");
      // A missing id key yields 0, which makes findFragment fall back to the tag name.
      fragmentId = args.getInt("id_fragment");
      screenName = args.getString("name_screen");

      // The title is pushed only when restoring from saved state while attached to an activity.
      if (savedState != null && getActivity() != null) {
        ((YPYFragmentActivity) getActivity()).setActionBarTitle(screenName);
      }
    }
  }

  public void setUserVisible(boolean isVisibleToUser) {
    this.userVisible = isVisibleToUser;
  }

  protected void setPrepared(boolean isPrepared) {
    this.prepared = isPrepared;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // initialized makes the arguments or saved-state read happen once per instance; later calls
    // reload only when needsReload is set.
    if (!initialized) {
      initialized = true;
      // First creation reads the arguments, a re-creation reads the saved state.
      if (savedInstanceState == null) {
        restoreState(getArguments());
      } else {
        savedState = savedInstanceState;
        restoreState(savedInstanceState);
      }
      loadData();
    } else if (needsReload) {
      loadData();
    }
    activityCreated = true;
  }
}
