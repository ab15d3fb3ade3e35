/*
 * A mutable holder for one listed app, filled through its setters. ItemSizeCompare reads
 * installSize when it sorts.
 */
package com.selsalio.fast.supercharger.battery.max.fastcharging;

import android.graphics.drawable.Drawable;

/** An app that the splash lists: a running one (before API 26) or an installed one. */
public class RunningItem {
    /**
     * The package name, which Utills.duplicateCheck compares to keep one item per package.
     */
    String pak;
    int pid;
    CharSequence label;
    Drawable icon;
    boolean chk;
    String installDir;
    /**
     * Must be a number and a unit separated by a space, such as "1.5 MB", for ItemSizeCompare to
     * parse it.
     */
    String installSize;

    public String getPak() {
        return pak;
    }

    public void setPak(String pak) {
        this.pak = pak;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setLabel(CharSequence label) {
        this.label = label;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setChk(boolean chk) {
        this.chk = chk;
    }

    public String getInstallDir() {
        return installDir;
    }

    public void setInstallDir(String installDir) {
        this.installDir = installDir;
    }

    public String getInstallSize() {
        return installSize;
    }

    public void setInstallSize(String installSize) {
        this.installSize = installSize;
    }
}
