/*
 * Holds two navigation actions that carry arguments: ProDirection for R.id.action_pro and
 * DirectoryChooserDirection for R.id.action_DirectoryChooser, each with one optional boolean.
 * actionPro and actionDirectoryChooser return fresh instances with the flag unset, and setShowAll
 * and setRequestSdPermission can be chained to set it. Both getArguments methods write false into
 * the new Bundle when the flag was never set, and the matching getters return false in that case
 * too. equals compares key presence before the flag, so an unset flag and an explicit false count
 * as different.
 */
package com.quarevan.lrcmakerpro.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.quarevan.lrcmakerpro.R;

import java.util.HashMap;

public class SettingsDirections {
    public static @NonNull
    SettingsDirections.ProDirection actionPro() {
        return new SettingsDirections.ProDirection();
    }

    public static @NonNull
    SettingsDirections.DirectoryChooserDirection actionDirectoryChooser() {
        return new SettingsDirections.DirectoryChooserDirection();
    }

    public static class ProDirection implements NavDirections {
        /**
         * Empty until setShowAll is called; showAll is the only key ever stored in it.
         */
        private final HashMap arguments = new HashMap();

        @Override
        @NonNull
        public Bundle getArguments() {
            Bundle bundle = new Bundle();
            // The false fallback means the Bundle always contains showAll.
            if (this.arguments.containsKey("showAll")) {
                boolean showAll = (Boolean)this.arguments.get("showAll");
                bundle.putBoolean("showAll", showAll);
            } else {
                bundle.putBoolean("showAll", false);
            }

            return bundle;
        }

        @Override
        public int getActionId() {
            return R.id.action_pro;
        }

        public boolean isShowAll() {
            // Checks presence first, so an unset flag returns false instead of unboxing null.
            return this.arguments.containsKey("showAll") && (Boolean) this.arguments.get("showAll");
        }

        @SuppressWarnings("unused")
        @NonNull
        public SettingsDirections.ProDirection setShowAll(boolean showAll) {
            // Replaces any earlier value and returns this, so actionPro().setShowAll(true) works
            // as one expression.
            this.arguments.put("showAll", showAll);
            return this;
        }

        public boolean equals(Object o) {
            if (this == o) {
                return true;
            } else if (o != null && this.getClass() == o.getClass()) {
                SettingsDirections.ProDirection that = (SettingsDirections.ProDirection) o;
                if (this.arguments.containsKey("showAll") != that.arguments.containsKey("showAll")) {
                    return false;
                } else if (this.isShowAll() != that.isShowAll()) {
                    return false;
                } else {
                    return this.getActionId() == that.getActionId();
                }
            } else {
                return false;
            }
        }

        public int hashCode() {
            // Gives 961 plus the action id when showAll is false or unset, and 992 plus the action
            // id when it is true.
            return (((this.isShowAll() ? 1 : 0) + 31) * 31) + this.getActionId();
        }

        public String toString() {
            return "ActionPro(actionId=" + this.getActionId() + "){showAll=" + this.isShowAll() + "}";
        }

        @SuppressLint({"SyntheticAccessor"})
        private ProDirection() {
        }
    }

    public static class DirectoryChooserDirection implements NavDirections {
        /**
         * Empty until setRequestSdPermission is called; requestSdPermission is the only key ever
         * stored in it.
         */
        private final HashMap arguments = new HashMap();

        @Override
        @NonNull
        public Bundle getArguments() {
            Bundle bundle = new Bundle();
            // Writes false when unset, so the key is always present in the Bundle.
            if (this.arguments.containsKey("requestSdPermission")) {
                boolean requestSD = (Boolean)this.arguments.get("requestSdPermission");
                bundle.putBoolean("requestSdPermission", requestSD);
            } else {
                bundle.putBoolean("requestSdPermission", false);
            }
            return bundle;
        }

        @Override
        public int getActionId() {
            return R.id.action_DirectoryChooser;
        }

        public boolean isRequestSdPermission() {
            // Checks presence first, so an unset value gives false without unboxing null.
            return this.arguments.containsKey("requestSdPermission") && (Boolean)this.arguments.get("requestSdPermission");
        }

        @NonNull
        public DirectoryChooserDirection setRequestSdPermission(boolean requestSdPermission) {
            // Returns this for chaining, as in
            // actionDirectoryChooser().setRequestSdPermission(true).
            this.arguments.put("requestSdPermission", requestSdPermission);
            return this;
        }

        public boolean equals(Object o) {
            if (this == o) {
                return true;
            } else if (o != null && this.getClass() == o.getClass()) {
                DirectoryChooserDirection that = (DirectoryChooserDirection)o;
                if (this.arguments.containsKey("requestSdPermission") != that.arguments.containsKey("requestSdPermission")) {
                    return false;
                } else if (this.isRequestSdPermission() != that.isRequestSdPermission()) {
                    return false;
                } else {
                    return this.getActionId() == that.getActionId();
                }
            } else {
                return false;
            }
        }

        public int hashCode() {
            // Gives 961 plus the action id when the flag is false or unset, and 992 plus the
            // action id when it is true.
            return (((this.isRequestSdPermission() ? 1 : 0) + 31) * 31) + this.getActionId();
        }

        public String toString() {
            return "ActionDirectoryChooser(actionId=" + this.getActionId() + "){requestSdPermission=" + this.isRequestSdPermission() + "}";
        }

        @SuppressLint({"SyntheticAccessor"})
        private DirectoryChooserDirection() {
        }
    }
}
