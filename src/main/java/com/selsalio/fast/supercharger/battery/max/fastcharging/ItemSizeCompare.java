/*
 * Sorts app items in descending order of install size. It turns each "number unit" text back into
 * a byte count and compares the doubles.
 */
package com.selsalio.fast.supercharger.battery.max.fastcharging;

import java.util.Comparator;

/** Orders apps by the install size that SplashActivity.calculateSize formats, largest first. */
public class ItemSizeCompare implements Comparator<RunningItem> {

    @Override
    public int compare(RunningItem first, RunningItem second) {
        // The arguments are swapped so that larger sizes come first. For example, "2 MB" against
        // "900 KB" gives 2097152 against 921600, so the 2 MB item sorts ahead.
        return Double.compare(bytes(second.getInstallSize()), bytes(first.getInstallSize()));
    }

    /** "1.5 MB" gives 1572864: the number times its binary unit. */
    private static double bytes(String size) {
        // Expects the number and the unit to be separated by a single space. Any unit other than
        // GB, MB or KB is taken as plain bytes.
        String[] parts = size.split(" ");
        double value = Double.parseDouble(parts[0]);
        switch (parts[1]) {
            case "GB":
                return value * 1073741824;
            case "MB":
                return value * 1048576;
            case "KB":
                return value * 1024;
            default:
                return value;
        }
    }
}
