/*
 * Carries the four navigation arguments of the no-quote mileage screen: recommended and entered
 * mileage, the no-quote reason and the days left in the policy. fromBundle is the only way to
 * build an instance. It copies each key found in the Bundle into a private map and stores a
 * default for each absent key, so every getter finds its key. equals, hashCode and toString are
 * all built from the four getter values.
 */
package app.mileage;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavArgs;

import com.quaravik.sensor.basedata.model.QuoteReason;

import java.io.Serializable;
import java.util.HashMap;

public class MileageNoQuoteFragmentArgs implements NavArgs {
    private final HashMap values = new HashMap();

    private MileageNoQuoteFragmentArgs() {
    }

    @SuppressWarnings("unchecked")
    public static MileageNoQuoteFragmentArgs fromBundle(Bundle bundle) {
        MileageNoQuoteFragmentArgs __result = new MileageNoQuoteFragmentArgs();
        // Setting the class loader first lets bundle.get restore the QuoteReason value, which is
        // an app type.
        bundle.setClassLoader(MileageNoQuoteFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("recommendedMileage")) {
            int recommendedMileage;
            recommendedMileage = bundle.getInt("recommendedMileage");
            __result.values.put("recommendedMileage", recommendedMileage);
        } else {
            // Absent keys default to 0, or 0L for the days, so the unboxing casts in the getters
            // never meet null.
            __result.values.put("recommendedMileage", 0);
        }
        if (bundle.containsKey("noQuoteReason")) {
            QuoteReason noQuoteReason;
            // Checks that QuoteReason can travel in a Bundle at all by implementing Parcelable or
            // Serializable (an enum is always Serializable). Otherwise it fails with
            // UnsupportedOperationException.
            if (Parcelable.class.isAssignableFrom(QuoteReason.class) || Serializable.class.isAssignableFrom(QuoteReason.class)) {
                noQuoteReason = (QuoteReason) bundle.get("noQuoteReason");
            } else {
                throw new UnsupportedOperationException(QuoteReason.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
            // A key that is present but maps to null is rejected instead of stored; with the NA
            // default below, getNoQuoteReason never returns null after fromBundle.
            if (noQuoteReason == null) {
                throw new IllegalArgumentException("Argument \"noQuoteReason\" is marked as non-null but was passed a null value.");
            }
            __result.values.put("noQuoteReason", noQuoteReason);
        } else {
            __result.values.put("noQuoteReason", QuoteReason.NA);
        }
        if (bundle.containsKey("enteredMileage")) {
            int enteredMileage;
            enteredMileage = bundle.getInt("enteredMileage");
            __result.values.put("enteredMileage", enteredMileage);
        } else {
            __result.values.put("enteredMileage", 0);
        }
        if (bundle.containsKey("daysLeftInPolicy")) {
            long daysLeftInPolicy;
            daysLeftInPolicy = bundle.getLong("daysLeftInPolicy");
            __result.values.put("daysLeftInPolicy", daysLeftInPolicy);
        } else {
            __result.values.put("daysLeftInPolicy", 0L);
        }
        return __result;
    }

    public int getRecommendedMileage() {
        return (int) values.get("recommendedMileage");
    }

    @SuppressWarnings("unchecked")
    public QuoteReason getNoQuoteReason() {
        return (QuoteReason) values.get("noQuoteReason");
    }

    public int getEnteredMileage() {
        return (int) values.get("enteredMileage");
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
        MileageNoQuoteFragmentArgs that = (MileageNoQuoteFragmentArgs) object;
        if (values.containsKey("recommendedMileage") != that.values.containsKey("recommendedMileage")) {
            return false;
        }
        if (getRecommendedMileage() != that.getRecommendedMileage()) {
            return false;
        }
        if (values.containsKey("noQuoteReason") != that.values.containsKey("noQuoteReason")) {
            return false;
        }
        // Compares the reasons with equals and treats two nulls as equal.
        if (getNoQuoteReason() != null ? !getNoQuoteReason().equals(that.getNoQuoteReason()) : that.getNoQuoteReason() != null) {
            return false;
        }
        if (values.containsKey("enteredMileage") != that.values.containsKey("enteredMileage")) {
            return false;
        }
        if (getEnteredMileage() != that.getEnteredMileage()) {
            return false;
        }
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
        // Combines the four values in a fixed order with the multiplier 31. With recommended 100,
        // reason hash h, entered 50 and days 0, the result steps through 131, then 4061 + h, then
        // (4061 + h) × 31 + 50, and finally that value × 31 + 0.
        result = 31 * result + getRecommendedMileage();
        result = 31 * result + (getNoQuoteReason() != null ? getNoQuoteReason().hashCode() : 0);
        result = 31 * result + getEnteredMileage();
        result = 31 * result + (int) (getDaysLeftInPolicy() ^ (getDaysLeftInPolicy() >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "MileageNoQuoteFragmentArgs{"
                        + "recommendedMileage=" + getRecommendedMileage()
                        + ", noQuoteReason=" + getNoQuoteReason()
                        + ", enteredMileage=" + getEnteredMileage()
                        + ", daysLeftInPolicy=" + getDaysLeftInPolicy()
                        + "}";
    }
}
