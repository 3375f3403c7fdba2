/*
 * Stores per-child boolean flags in a SharedPreferences file named by the child's id, with typed
 * accessors for the immunization prompt and notification settings.
 */
package com.meltarix.pregnancy.models;

import android.content.Context;
import android.content.SharedPreferences;

import com.meltarix.pregnancy.BabyStepApp;

public class ChildPreferences
{
  private static final String NEEDS_IMMUNIZATION_NOTIFICATION_PROMPT = "NeedsImmunizationNotificationPrompt";
  private static final String SHOW_IMMUNIZATION_NOTIFICATIONS = "ShowImmunizationNotifications";

  /**
   * Requires the app to have a current child, whose id selects the preferences file.
   */
  public static ChildPreferences createForCurrentChild()
  {
    BabyStepApp app = BabyStepApp.getInstance();
    return new ChildPreferences(app.getCurrentChild().getId());
  }

  private SharedPreferences m_prefs;

  public ChildPreferences(int childId)
  {
    BabyStepApp app = BabyStepApp.getInstance();
    // The id becomes a decimal file name, so child 7 reads and writes the file "7".
    m_prefs = app.getSharedPreferences("" + childId, Context.MODE_APPEND);
  }

  public boolean getNeedsImmunizationNotificationPrompt()
  {
    // Defaults to true until a value is stored, whereas the notification flag defaults to false.
    return getBoolean(NEEDS_IMMUNIZATION_NOTIFICATION_PROMPT, true);
  }

  public void setNeedsImmunizationNotificationPrompt(boolean value)
  {
    setBoolean(NEEDS_IMMUNIZATION_NOTIFICATION_PROMPT, value);
  }

  public void setShowImmunizationNotifications(boolean value)
  {
    setBoolean(SHOW_IMMUNIZATION_NOTIFICATIONS, value);
  }

  public boolean getShowImmunizationNotifications()
  {
    return getBoolean(SHOW_IMMUNIZATION_NOTIFICATIONS, false);
  }

  public boolean getBoolean(String key, boolean defaultValue)
  {
    return m_prefs.getBoolean(key, defaultValue);
  }

  public void setBoolean(String key, boolean value)
  {
    // commit writes synchronously before returning, so a later read sees the new value.
    m_prefs.edit().putBoolean(key, value).commit();
  }

}
