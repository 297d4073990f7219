/*
 * Builds the NavDirections objects for nav_graph's global actions, each pairing a fixed action id
 * with arguments. The static factories take the required values, the returned action's setters add
 * optional ones, and getArguments turns whatever is stored into a new Bundle. That Bundle fills in
 * defaults for optional keys that were never set. The getters, equals, hashCode and toString read
 * the same stored map, so they agree with the Bundle on values and defaults.
 */
package com.quarevan.lrcmakerpro;

import android.os.Bundle;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import java.util.HashMap;

/**
 * Global navigation actions of nav_graph, usable from any destination. Each one carries its
 * arguments as a Bundle whose keys must match the names the target destination reads.
 */
public class NavGraphDirections {
  /**
   * All four ints are required here, and cancelable stays unset until setCancelable is chained on
   * the result.
   */
  public static AlertAction alertAction(final int title, final int body, final int positive,
      final int negative) {
    return new AlertAction(title, body, positive, negative);
  }

  /**
   * Carries only the action id with no arguments, so the player destination gets an empty argument
   * Bundle.
   */
  public static NavDirections playerAction() {
    return new ActionOnlyNavDirections(R.id.action_player);
  }

  public static PurchaseSuccessAction purchaseSuccessAction(final boolean isPremium) {
    return new PurchaseSuccessAction(isPremium);
  }

  /**
   * Starts with no arguments, and showAll defaults to false unless setShowAll is chained.
   */
  public static DirectoryChooserAction directoryChooserAction() {
    return new DirectoryChooserAction();
  }

  /**
   * Opens the alert destination with four int resource arguments. All four are set by the
   * constructor.
   */
  public static class AlertAction implements NavDirections {
    /**
     * Raw map of boxed Integer and Boolean values keyed by argument name. The casts in
     * getArguments and the getters rely on the constructor and setter putting exactly those types
     * under each key.
     */
    private final HashMap arguments = new HashMap();

    private AlertAction(final int title, final int body, final int positive, final int negative) {
      this.arguments.put("title", title);
      this.arguments.put("body", body);
      this.arguments.put("positive", positive);
      this.arguments.put("negative", negative);
    }

    /**
     * Returns this so it can be chained after alertAction.
     */
    public AlertAction setCancelable(final boolean cancelable) {
      // A later call overwrites an earlier one, because the key is simply put again.
      this.arguments.put("cancelable", cancelable);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      // A new Bundle is built on every call, so a Bundle already handed out does not change if
      // setCancelable is called afterwards.
      Bundle __result = new Bundle();
      if (this.arguments.containsKey("title")) {
        int title = (Integer) this.arguments.get("title");
        __result.putInt("title", title);
      }
      if (this.arguments.containsKey("body")) {
        int body = (Integer) this.arguments.get("body");
        __result.putInt("body", body);
      }
      if (this.arguments.containsKey("positive")) {
        int positive = (Integer) this.arguments.get("positive");
        __result.putInt("positive", positive);
      }
      if (this.arguments.containsKey("negative")) {
        int negative = (Integer) this.arguments.get("negative");
        __result.putInt("negative", negative);
      }
      // When setCancelable was never called, the Bundle still gets cancelable = true.
      if (this.arguments.containsKey("cancelable")) {
        boolean cancelable = (Boolean) this.arguments.get("cancelable");
        __result.putBoolean("cancelable", cancelable);
      } else {
        __result.putBoolean("cancelable", true);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      // The id that NavController.navigate looks up in the graph to choose the destination.
      return R.id.action_alert;
    }

    @SuppressWarnings("unchecked")
    public int getTitle() {
      // The constructor always puts title, so this unboxing never meets a null. The same holds for
      // body, positive and negative.
      return (int) this.arguments.get("title");
    }

    @SuppressWarnings("unchecked")
    public int getBody() {
      return (int) this.arguments.get("body");
    }

    @SuppressWarnings("unchecked")
    public int getPositive() {
      return (int) this.arguments.get("positive");
    }

    @SuppressWarnings("unchecked")
    public int getNegative() {
      return (int) this.arguments.get("negative");
    }

    @SuppressWarnings("unchecked")
    public boolean getCancelable() {
      // Absent means true, matching the default getArguments writes, so only an explicit
      // setCancelable(false) yields false.
      return !this.arguments.containsKey("cancelable") || (boolean) this.arguments.get("cancelable");
    }

    /**
     * Two actions are equal only when each key is present in both or in neither, the values match,
     * and the action ids match.
     */
    @Override
    public boolean equals(Object object) {
      if (this == object) {
        return true;
      }
      if (object == null || getClass() != object.getClass()) {
        return false;
      }
      AlertAction that = (AlertAction) object;
      // Key presence is compared before values. So alertAction(1, 2, 3, 4) and the same call with
      // setCancelable(true) are unequal, even though both produce the same Bundle and the same
      // hash code.
      if (this.arguments.containsKey("title") != that.arguments.containsKey("title")) {
        return false;
      }
      if (getTitle() != that.getTitle()) {
        return false;
      }
      if (this.arguments.containsKey("body") != that.arguments.containsKey("body")) {
        return false;
      }
      if (getBody() != that.getBody()) {
        return false;
      }
      if (this.arguments.containsKey("positive") != that.arguments.containsKey("positive")) {
        return false;
      }
      if (getPositive() != that.getPositive()) {
        return false;
      }
      if (this.arguments.containsKey("negative") != that.arguments.containsKey("negative")) {
        return false;
      }
      if (getNegative() != that.getNegative()) {
        return false;
      }
      if (this.arguments.containsKey("cancelable") != that.arguments.containsKey("cancelable")) {
        return false;
      }
      if (getCancelable() != that.getCancelable()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      // Uses the usual 31-multiplier combination of the same fields equals compares, so equal
      // actions hash alike.
      int result = 1;
      result = 31 * result + getTitle();
      result = 31 * result + getBody();
      result = 31 * result + getPositive();
      result = 31 * result + getNegative();
      result = 31 * result + (getCancelable() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Uses the getters, so cancelable prints as true when it was never set.
      return "ActionAlert(actionId=" + getActionId() + "){" + "title=" + getTitle() + ", " + "body=" + getBody() + ", " + "positive=" + getPositive() + ", " + "negative=" + getNegative() + ", " + "cancelable=" + getCancelable() + "}";
    }
  }

  /**
   * Opens the purchase-success destination. isPremium is always set by the constructor, so the
   * Bundle always carries it.
   */
  public static class PurchaseSuccessAction implements NavDirections {
    /**
     * Same keyed-map pattern as AlertAction, holding only the boxed isPremium.
     */
    private final HashMap arguments = new HashMap();

    private PurchaseSuccessAction(final boolean isPremium) {
      this.arguments.put("isPremium", isPremium);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (this.arguments.containsKey("isPremium")) {
        // The constructor always puts isPremium, so this branch is always taken.
        boolean isPremium = (Boolean) this.arguments.get("isPremium");
        __result.putBoolean("isPremium", isPremium);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_purchase_success;
    }

    @SuppressWarnings("unchecked")
    public boolean getPremium() {
      // The constructor always puts isPremium, so this unboxing never meets a null.
      return (boolean) this.arguments.get("isPremium");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
        return true;
      }
      if (object == null || getClass() != object.getClass()) {
        return false;
      }
      PurchaseSuccessAction that = (PurchaseSuccessAction) object;
      // isPremium is always present, so this presence check never differs and equality comes down
      // to the flag and the action id.
      if (this.arguments.containsKey("isPremium") != that.arguments.containsKey("isPremium")) {
        return false;
      }
      if (getPremium() != that.getPremium()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getPremium() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionPurchaseSuccess(actionId=" + getActionId() + "){" + "isPremium=" + getPremium() + "}";
    }
  }

  /**
   * Opens the directory chooser. It has no required arguments, and showAll is optional.
   */
  public static class DirectoryChooserAction implements NavDirections {
    private final HashMap arguments = new HashMap();

    private DirectoryChooserAction() {
    }

    /**
     * Returns this for chaining after directoryChooserAction, and calling it again replaces the
     * stored value.
     */
    public DirectoryChooserAction setShowAll(final boolean showAll) {
      this.arguments.put("showAll", showAll);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (this.arguments.containsKey("showAll")) {
        boolean showAll = (Boolean) this.arguments.get("showAll");
        __result.putBoolean("showAll", showAll);
      } else {
        // When setShowAll was never called, the Bundle still gets showAll = false.
        __result.putBoolean("showAll", false);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_RDirectoryChooser;
    }

    @SuppressWarnings("unchecked")
    public boolean getShowAll() {
      // Absent means false, the same default getArguments writes, so getShowAll and the Bundle
      // always agree.
      return this.arguments.containsKey("showAll") && (boolean) this.arguments.get("showAll");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
        return true;
      }
      if (object == null || getClass() != object.getClass()) {
        return false;
      }
      DirectoryChooserAction that = (DirectoryChooserAction) object;
      // An action never given showAll and one given setShowAll(false) are unequal here, though
      // their Bundles and hash codes match.
      if (this.arguments.containsKey("showAll") != that.arguments.containsKey("showAll")) {
        return false;
      }
      if (getShowAll() != that.getShowAll()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      // Hashes the effective value, so the two actions above share a hash, which equals allows.
      int result = 1;
      result = 31 * result + (getShowAll() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionRDirectoryChooser(actionId=" + getActionId() + "){" + "showAll=" + getShowAll() + "}";
    }
  }
}
