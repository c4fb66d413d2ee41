/*
 * Holds the navigation arguments for the mileage calculator screen in a private map whose only key
 * is daysLeftInPolicy. An instance can be built only through fromBundle, and is then read with
 * getDaysLeftInPolicy. equals, hashCode and toString are all derived from that one value.
 */
package app.mileage;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import java.util.HashMap;

public class MileageCalculatorFragmentArgs implements NavArgs {
    private final HashMap values = new HashMap();

    private MileageCalculatorFragmentArgs() {
    }

    @SuppressWarnings("unchecked")
    public static MileageCalculatorFragmentArgs fromBundle(Bundle bundle) {
        MileageCalculatorFragmentArgs __result = new MileageCalculatorFragmentArgs();
        // Setting the class loader before reading lets the Bundle restore classes from this app.
        bundle.setClassLoader(MileageCalculatorFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("daysLeftInPolicy")) {
            long daysLeftInPolicy;
            daysLeftInPolicy = bundle.getLong("daysLeftInPolicy");
            __result.values.put("daysLeftInPolicy", daysLeftInPolicy);
        } else {
            // A missing key falls back to 0, so the unboxing cast in the getter never sees null.
            __result.values.put("daysLeftInPolicy", 0L);
        }
        return __result;
    }

    public long getDaysLeftInPolicy() {
        return (long) values.get("daysLeftInPolicy");
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        MileageCalculatorFragmentArgs that = (MileageCalculatorFragmentArgs) object;
        if (values.containsKey("daysLeftInPolicy") != that.values.containsKey("daysLeftInPolicy")) {
            return false;
        }
        if (getDaysLeftInPolicy() != that.getDaysLeftInPolicy()) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Folds the 64-bit value into an int by XORing its high and low halves. For example, 5
        // stays 5, so the result is 31 + 5 = 36.
        result = 31 * result + (int) (getDaysLeftInPolicy() ^ (getDaysLeftInPolicy() >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "MileageCalculatorFragmentArgs{"
                        + "daysLeftInPolicy=" + getDaysLeftInPolicy()
                        + "}";
    }
}
