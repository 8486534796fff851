package actionbar;

import android.content.Context;

import androidx.appcompat.app.ActionBar;

/**
 * The action bar of a {@link ui.BaseActionBarActivity}: the appcompat action bar that the activity's
 * toolbar gives, with the short names the screens call.
 */
public class ActionBarHelper extends ActionBar {

    private final ActionBar delegate;

    public ActionBarHelper(ActionBar delegate) {
        this.delegate = delegate;
    }

    /** The action bar this helper hands on to. */
    public ActionBar getDelegate() {
        return this.delegate;
    }

    /** Shows the "navigate up" arrow. */
    public void setHomeAsUpEnabled(boolean enabled) {
        this.delegate.setDisplayHomeAsUpEnabled(enabled);
    }

    /** Leaves the title to the collapsing app bar: the toolbar itself shows none. */
    public void hideTitle() {
        this.delegate.setDisplayShowTitleEnabled(false);
    }

    /** Same display options as {@link #hideTitle()}. */
    public void applyDisplayOptions() {
        hideTitle();
    }

    public void setTitleText(CharSequence title) {
        this.delegate.setTitle(title);
    }

    @Override
    public void setCustomView(android.view.View a0) {
        this.delegate.setCustomView(a0);
    }

    @Override
    public void setCustomView(android.view.View a0, ActionBar.LayoutParams a1) {
        this.delegate.setCustomView(a0, a1);
    }

    @Override
    public void setCustomView(int a0) {
        this.delegate.setCustomView(a0);
    }

    @Override
    public void setIcon(int a0) {
        this.delegate.setIcon(a0);
    }

    @Override
    public void setIcon(android.graphics.drawable.Drawable a0) {
        this.delegate.setIcon(a0);
    }

    @Override
    public void setLogo(int a0) {
        this.delegate.setLogo(a0);
    }

    @Override
    public void setLogo(android.graphics.drawable.Drawable a0) {
        this.delegate.setLogo(a0);
    }

    @Override
    public void setListNavigationCallbacks(android.widget.SpinnerAdapter a0, ActionBar.OnNavigationListener a1) {
        this.delegate.setListNavigationCallbacks(a0, a1);
    }

    @Override
    public void setSelectedNavigationItem(int a0) {
        this.delegate.setSelectedNavigationItem(a0);
    }

    @Override
    public int getSelectedNavigationIndex() {
        return this.delegate.getSelectedNavigationIndex();
    }

    @Override
    public int getNavigationItemCount() {
        return this.delegate.getNavigationItemCount();
    }

    @Override
    public void setTitle(java.lang.CharSequence a0) {
        this.delegate.setTitle(a0);
    }

    @Override
    public void setTitle(int a0) {
        this.delegate.setTitle(a0);
    }

    @Override
    public void setSubtitle(java.lang.CharSequence a0) {
        this.delegate.setSubtitle(a0);
    }

    @Override
    public void setSubtitle(int a0) {
        this.delegate.setSubtitle(a0);
    }

    @Override
    public void setDisplayOptions(int a0) {
        this.delegate.setDisplayOptions(a0);
    }

    @Override
    public void setDisplayOptions(int a0, int a1) {
        this.delegate.setDisplayOptions(a0, a1);
    }

    @Override
    public void setDisplayUseLogoEnabled(boolean a0) {
        this.delegate.setDisplayUseLogoEnabled(a0);
    }

    @Override
    public void setDisplayShowHomeEnabled(boolean a0) {
        this.delegate.setDisplayShowHomeEnabled(a0);
    }

    @Override
    public void setDisplayHomeAsUpEnabled(boolean a0) {
        this.delegate.setDisplayHomeAsUpEnabled(a0);
    }

    @Override
    public void setDisplayShowTitleEnabled(boolean a0) {
        this.delegate.setDisplayShowTitleEnabled(a0);
    }

    @Override
    public void setDisplayShowCustomEnabled(boolean a0) {
        this.delegate.setDisplayShowCustomEnabled(a0);
    }

    @Override
    public void setBackgroundDrawable(android.graphics.drawable.Drawable a0) {
        this.delegate.setBackgroundDrawable(a0);
    }

    @Override
    public void setStackedBackgroundDrawable(android.graphics.drawable.Drawable a0) {
        this.delegate.setStackedBackgroundDrawable(a0);
    }

    @Override
    public void setSplitBackgroundDrawable(android.graphics.drawable.Drawable a0) {
        this.delegate.setSplitBackgroundDrawable(a0);
    }

    @Override
    public android.view.View getCustomView() {
        return this.delegate.getCustomView();
    }

    @Override
    public java.lang.CharSequence getTitle() {
        return this.delegate.getTitle();
    }

    @Override
    public java.lang.CharSequence getSubtitle() {
        return this.delegate.getSubtitle();
    }

    @Override
    public int getNavigationMode() {
        return this.delegate.getNavigationMode();
    }

    @Override
    public void setNavigationMode(int a0) {
        this.delegate.setNavigationMode(a0);
    }

    @Override
    public int getDisplayOptions() {
        return this.delegate.getDisplayOptions();
    }

    @Override
    public ActionBar.Tab newTab() {
        return this.delegate.newTab();
    }

    @Override
    public void addTab(ActionBar.Tab a0) {
        this.delegate.addTab(a0);
    }

    @Override
    public void addTab(ActionBar.Tab a0, boolean a1) {
        this.delegate.addTab(a0, a1);
    }

    @Override
    public void addTab(ActionBar.Tab a0, int a1) {
        this.delegate.addTab(a0, a1);
    }

    @Override
    public void addTab(ActionBar.Tab a0, int a1, boolean a2) {
        this.delegate.addTab(a0, a1, a2);
    }

    @Override
    public void removeTab(ActionBar.Tab a0) {
        this.delegate.removeTab(a0);
    }

    @Override
    public void removeTabAt(int a0) {
        this.delegate.removeTabAt(a0);
    }

    @Override
    public void removeAllTabs() {
        this.delegate.removeAllTabs();
    }

    @Override
    public void selectTab(ActionBar.Tab a0) {
        this.delegate.selectTab(a0);
    }

    @Override
    public ActionBar.Tab getSelectedTab() {
        return this.delegate.getSelectedTab();
    }

    @Override
    public ActionBar.Tab getTabAt(int a0) {
        return this.delegate.getTabAt(a0);
    }

    @Override
    public int getTabCount() {
        return this.delegate.getTabCount();
    }

    @Override
    public int getHeight() {
        return this.delegate.getHeight();
    }

    @Override
    public void show() {
        this.delegate.show();
    }

    @Override
    public void hide() {
        this.delegate.hide();
    }

    @Override
    public boolean isShowing() {
        return this.delegate.isShowing();
    }

    @Override
    public void addOnMenuVisibilityListener(ActionBar.OnMenuVisibilityListener a0) {
        this.delegate.addOnMenuVisibilityListener(a0);
    }

    @Override
    public void removeOnMenuVisibilityListener(ActionBar.OnMenuVisibilityListener a0) {
        this.delegate.removeOnMenuVisibilityListener(a0);
    }

    @Override
    public void setHomeButtonEnabled(boolean a0) {
        this.delegate.setHomeButtonEnabled(a0);
    }

    @Override
    public android.content.Context getThemedContext() {
        return this.delegate.getThemedContext();
    }

    @Override
    public boolean isTitleTruncated() {
        return this.delegate.isTitleTruncated();
    }

    @Override
    public void setHomeAsUpIndicator(android.graphics.drawable.Drawable a0) {
        this.delegate.setHomeAsUpIndicator(a0);
    }

    @Override
    public void setHomeAsUpIndicator(int a0) {
        this.delegate.setHomeAsUpIndicator(a0);
    }

    @Override
    public void setHomeActionContentDescription(java.lang.CharSequence a0) {
        this.delegate.setHomeActionContentDescription(a0);
    }

    @Override
    public void setHomeActionContentDescription(int a0) {
        this.delegate.setHomeActionContentDescription(a0);
    }

    @Override
    public void setHideOnContentScrollEnabled(boolean a0) {
        this.delegate.setHideOnContentScrollEnabled(a0);
    }

    @Override
    public boolean isHideOnContentScrollEnabled() {
        return this.delegate.isHideOnContentScrollEnabled();
    }

    @Override
    public int getHideOffset() {
        return this.delegate.getHideOffset();
    }

    @Override
    public void setHideOffset(int a0) {
        this.delegate.setHideOffset(a0);
    }

    @Override
    public void setElevation(float a0) {
        this.delegate.setElevation(a0);
    }

    @Override
    public float getElevation() {
        return this.delegate.getElevation();
    }

    @Override
    public void setDefaultDisplayHomeAsUpEnabled(boolean a0) {
        this.delegate.setDefaultDisplayHomeAsUpEnabled(a0);
    }

    @Override
    public void setShowHideAnimationEnabled(boolean a0) {
        this.delegate.setShowHideAnimationEnabled(a0);
    }

    @Override
    public void onConfigurationChanged(android.content.res.Configuration a0) {
        this.delegate.onConfigurationChanged(a0);
    }

    @Override
    public void dispatchMenuVisibilityChanged(boolean a0) {
        this.delegate.dispatchMenuVisibilityChanged(a0);
    }

    @Override
    public androidx.appcompat.view.ActionMode startActionMode(androidx.appcompat.view.ActionMode.Callback a0) {
        return this.delegate.startActionMode(a0);
    }

    @Override
    public boolean openOptionsMenu() {
        return this.delegate.openOptionsMenu();
    }

    @Override
    public boolean closeOptionsMenu() {
        return this.delegate.closeOptionsMenu();
    }

    @Override
    public boolean invalidateOptionsMenu() {
        return this.delegate.invalidateOptionsMenu();
    }

    @Override
    public boolean onMenuKeyEvent(android.view.KeyEvent a0) {
        return this.delegate.onMenuKeyEvent(a0);
    }

    @Override
    public boolean onKeyShortcut(int a0, android.view.KeyEvent a1) {
        return this.delegate.onKeyShortcut(a0, a1);
    }

    @Override
    public boolean collapseActionView() {
        return this.delegate.collapseActionView();
    }

    @Override
    public void setWindowTitle(java.lang.CharSequence a0) {
        this.delegate.setWindowTitle(a0);
    }
}
