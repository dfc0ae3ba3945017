/*
 * Fills the six view fields of a BaseMainActivity from the given root view. Each field is looked
 * up by its id through ViewFinder.findRequiredViewAsType, which also receives the field's name and
 * the class the view is cast to. The constructor has to run before any code that reads these
 * fields, and unbind leaves them in place.
 */
package com.elvario.base;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.elvario.R;

import elvario.ViewFinder;

public class BaseMainActivity_ViewBinding implements Unbinder {
  public BaseMainActivity_ViewBinding(BaseMainActivity target, View source) {
    target.viewPager = ViewFinder.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.toolbar = ViewFinder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tabs = ViewFinder.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
    target.spin = ViewFinder.findRequiredViewAsType(source, R.id.spinner, "field 'spin'", Spinner.class);
    target.banner_container = ViewFinder.findRequiredViewAsType(source, R.id.banner_container, "field 'banner_container'", FrameLayout.class);
    target.imgBanner = ViewFinder.findRequiredViewAsType(source, R.id.imgBanner, "field 'imgBanner'", ImageView.class);
  }

  @Override
  public void unbind() {
  }
}
