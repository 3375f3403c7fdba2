/*
 * Implements MenuItem by forwarding nearly every call to one item supplied at construction, so
 * subclasses can override single methods while the rest reach the wrapped item. Setters update the
 * wrapped item and then return the wrapper itself, keeping chained calls on the wrapper. The
 * listener and action-provider methods throw UnsupportedOperationException instead of forwarding,
 * so those features must be set on the raw item before wrapping or added by a subclass. The
 * wrapper keeps no state beyond the reference, so every forwarded read reflects the wrapped item's
 * current values.
 */
package com.meltarix.pregnancy.menus;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

/**
 * A wrapper for a MenuItem that allows subclasses to override behavior in the future.
 * This class aids in reducing the effort to implement delegation for sub classes of MenuItem.
 * In the implementation, perform operations directly on the m_menuItem instance and override methods as necessary.
 */
public class MenuItemWrapper implements MenuItem
{
  /**
   * Target of every forwarded call; private and assigned only in the constructor, so subclasses
   * cannot swap it.
   */
  private MenuItem m_menuItem;

  /**
   * There is no null check, so a null item makes the first forwarded call throw
   * NullPointerException.
   */
  public MenuItemWrapper(MenuItem item)
  {
    m_menuItem = item;
  }

  @Override
  public int getItemId() {
    return m_menuItem.getItemId();
  }

  @Override
  public int getGroupId() {
    return m_menuItem.getGroupId();
  }

  @Override
  public int getOrder() {
    return m_menuItem.getOrder();
  }

  @Override
  public MenuItem setTitle(CharSequence title) {
    m_menuItem.setTitle(title);
    // Returning this rather than the wrapped item's result keeps a chain such as
    // setTitle(...).setIcon(...) going through the wrapper and any subclass overrides.
    return this;
  }

  @Override
  public MenuItem setTitle(int title) {
    m_menuItem.setTitle(title);
    return this;
  }

  @Override
  public CharSequence getTitle() {
    return m_menuItem.getTitle();
  }

  @Override
  public MenuItem setTitleCondensed(CharSequence title) {
    m_menuItem.setTitleCondensed(title);
    return this;
  }

  @Override
  public CharSequence getTitleCondensed() {
    return m_menuItem.getTitleCondensed();
  }

  @Override
  public MenuItem setIcon(Drawable icon) {
    m_menuItem.setIcon(icon);
    return this;
  }

  @Override
  public MenuItem setIcon(int iconRes) {
    m_menuItem.setIcon(iconRes);
    return this;
  }

  @Override
  public Drawable getIcon() {
    return m_menuItem.getIcon();
  }

  @Override
  public MenuItem setIntent(Intent intent) {
    m_menuItem.setIntent(intent);
    return this;
  }

  @Override
  public Intent getIntent() {
    return m_menuItem.getIntent();
  }

  @Override
  public MenuItem setShortcut(char numericChar, char alphaChar) {
    m_menuItem.setShortcut(numericChar, alphaChar);
    return this;
  }

  @Override
  public MenuItem setNumericShortcut(char numericChar) {
    m_menuItem.setNumericShortcut(numericChar);
    return this;
  }

  @Override
  public char getNumericShortcut() {
    return m_menuItem.getNumericShortcut();
  }

  @Override
  public MenuItem setAlphabeticShortcut(char alphaChar) {
    m_menuItem.setAlphabeticShortcut(alphaChar);
    return this;
  }

  @Override
  public char getAlphabeticShortcut() {
    return m_menuItem.getAlphabeticShortcut();
  }

  @Override
  public MenuItem setCheckable(boolean checkable) {
    m_menuItem.setCheckable(checkable);
    return this;
  }

  @Override
  public boolean isCheckable() {
    return m_menuItem.isCheckable();
  }

  @Override
  public MenuItem setChecked(boolean checked) {
    m_menuItem.setChecked(checked);
    return this;
  }

  @Override
  public boolean isChecked() {
    return m_menuItem.isChecked();
  }

  @Override
  public MenuItem setVisible(boolean visible) {
    m_menuItem.setVisible(visible);
    return this;
  }

  @Override
  public boolean isVisible() {
    return m_menuItem.isVisible();
  }

  @Override
  public MenuItem setEnabled(boolean enabled) {
    m_menuItem.setEnabled(enabled);
    return this;
  }

  @Override
  public boolean isEnabled() {
    return m_menuItem.isEnabled();
  }

  @Override
  public boolean hasSubMenu() {
    return m_menuItem.hasSubMenu();
  }

  @Override
  public SubMenu getSubMenu() {
    return null;
  }

  /**
   * Throws on every call, so a click listener must be attached to the raw item before wrapping or
   * through a subclass override.
   */
  @Override
  public MenuItem setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
    throw new UnsupportedOperationException("Create a wrapper class for OnMenuItmeClickListener to support MenuItemWrapper.setOnMenuItemClickListener()");
  }

  @Override
  public ContextMenu.ContextMenuInfo getMenuInfo() {
    return m_menuItem.getMenuInfo();
  }

  /**
   * The only setter returning void, as the MenuItem interface declares, so it cannot be chained.
   */
  @Override
  public void setShowAsAction(int actionEnum) {
    m_menuItem.setShowAsAction(actionEnum);
  }

  @Override
  public MenuItem setShowAsActionFlags(int actionEnum) {
    m_menuItem.setShowAsActionFlags(actionEnum);
    return this;
  }

  @Override
  public MenuItem setActionView(View view) {
    m_menuItem.setActionView(view);
    return this;
  }

  @Override
  public MenuItem setActionView(int resId) {
    m_menuItem.setActionView(resId);
    return this;
  }

  @Override
  public View getActionView() {
    return m_menuItem.getActionView();
  }

  /**
   * Both action-provider methods throw unconditionally, so code that needs a provider must use the
   * raw item or override them.
   */
  @Override
  public MenuItem setActionProvider(ActionProvider actionProvider) {
    throw new UnsupportedOperationException("Create a wrapper class for ActionProvider to support MenuItemWrapper.setActionProvider()");
  }

  @Override
  public ActionProvider getActionProvider() {
    throw new UnsupportedOperationException("Create a wrapper class for ActionProvider to support MenuItemWrapper.getActionProvider()");
  }

  @Override
  public boolean expandActionView() {
    return m_menuItem.expandActionView();
  }

  @Override
  public boolean collapseActionView() {
    return m_menuItem.collapseActionView();
  }

  @Override
  public boolean isActionViewExpanded() {
    return m_menuItem.isActionViewExpanded();
  }

  /**
   * Throws like the click-listener setter, while expandActionView and collapseActionView still
   * forward normally.
   */
  @Override
  public MenuItem setOnActionExpandListener(OnActionExpandListener listener) {
    throw new UnsupportedOperationException("Create a wrapper class for OnActionExpandListener to support MenuItemWrapper.setOnActionExpandListener()");
  }
}
