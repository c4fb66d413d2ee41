/*
 * Builds the two navigation actions that leave the mileage screen, one to the calculator and one
 * to the no-quote screen, each as a NavDirections object that the Navigation library reads through
 * getActionId and getArguments. A static factory returns an empty builder, and chained setters
 * store each argument boxed in a private map keyed by its name. getArguments copies that map into
 * a new Bundle and fills every key left unset with a default, 0 or QuoteReason.NA, so the
 * destination always finds all keys. equals looks at which keys were set as well as at their
 * values.
 */
package com.quaravik.sensor.mileage;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import app.mileage.NavActionIds;

import com.quaravik.sensor.basedata.model.QuoteReason;

import java.io.Serializable;
import java.util.HashMap;

public abstract class MileageDirections {

    /**
     * Each call returns a new, independent builder with no arguments stored.
     */
    public static ToMileageCalculator toMileageCalculator() {
        return new ToMileageCalculator();
    }

    public static ToMileageNoQuote toMileageNoQuote() {
        return new ToMileageNoQuote();
    }

    public static class ToMileageCalculator implements NavDirections {
        /**
         * Only explicitly set arguments live here, so a missing key is how getArguments and equals
         * tell an unset value from one set to its default.
         */
        private final HashMap arguments = new HashMap();

        private ToMileageCalculator() {
        }

        @NonNull
        public ToMileageCalculator setDaysLeftInPolicy(long daysLeftInPolicy) {
            // The long is boxed to Long, and every reader casts back to Long, so this key must
            // only ever hold a Long.
            this.arguments.put("daysLeftInPolicy", daysLeftInPolicy);
            return this;
        }

        @Override
        @NonNull
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            if (this.arguments.containsKey("daysLeftInPolicy")) {
                __result.putLong("daysLeftInPolicy", (Long) this.arguments.get("daysLeftInPolicy"));
            } else {
                // An unset value is written as 0L, so the destination always finds the key.
                __result.putLong("daysLeftInPolicy", 0L);
            }

            return __result;
        }

        @Override
        public int getActionId() {
            return NavActionIds.toMileageCalculator;
        }

        public long getDaysLeftInPolicy() {
            // Falls back to 0L exactly as getArguments does, so the getter and the Bundle agree.
            return this.arguments.containsKey("daysLeftInPolicy") ? (Long) this.arguments.get("daysLeftInPolicy") : 0L;
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            } else if (object != null && this.getClass() == object.getClass()) {
                MileageDirections.ToMileageCalculator that = (MileageDirections.ToMileageCalculator) object;
                // Presence is compared first, so an instance with the value unset and one set to 0
                // are unequal even though both report 0.
                if (this.arguments.containsKey("daysLeftInPolicy") != that.arguments.containsKey("daysLeftInPolicy")) {
                    return false;
                } else if (this.getDaysLeftInPolicy() != that.getDaysLeftInPolicy()) {
                    return false;
                } else {
                    return this.getActionId() == that.getActionId();
                }
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            int result = 1;
            // Folds the long into an int by XORing its high and low 32 bits; for 5 days this is 5,
            // giving 31 * 1 + 5 = 36 before the action id is mixed in.
            result = 31 * result + (int) (this.getDaysLeftInPolicy() ^ this.getDaysLeftInPolicy() >>> 32);
            result = 31 * result + this.getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ToMileageCalculator(actionId=" + this.getActionId() + "){daysLeftInPolicy=" + this.getDaysLeftInPolicy() + "}";
        }
    }

    public static class ToMileageNoQuote implements NavDirections {
        private final HashMap arguments = new HashMap();

        private ToMileageNoQuote() {
        }

        @NonNull
        public ToMileageNoQuote setNoQuoteReason(@NonNull QuoteReason noQuoteReason) {
            // The null check runs at runtime because the annotation alone does not stop a caller
            // passing null, so the map never holds a null reason.
            if (noQuoteReason == null) {
                throw new IllegalArgumentException("Argument \"noQuoteReason\" is marked as non-null but was passed a null value.");
            } else {
                this.arguments.put("noQuoteReason", noQuoteReason);
                return this;
            }
        }

        @NonNull
        public ToMileageNoQuote setDaysLeftInPolicy(long daysLeftInPolicy) {
            this.arguments.put("daysLeftInPolicy", daysLeftInPolicy);
            return this;
        }

        @NonNull
        public ToMileageNoQuote setRecommendedMileage(int recommendedMileage) {
            this.arguments.put("recommendedMileage", recommendedMileage);
            return this;
        }

        @Override
        @NonNull
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            // Keys are written in a fixed order, each with a default when unset: 0 for both
            // mileages, QuoteReason.NA for the reason and 0L for the days.
            if (this.arguments.containsKey("recommendedMileage")) {
                __result.putInt("recommendedMileage", (Integer) this.arguments.get("recommendedMileage"));
            } else {
                __result.putInt("recommendedMileage", 0);
            }

            if (this.arguments.containsKey("noQuoteReason")) {
                QuoteReason noQuoteReason = (QuoteReason) this.arguments.get("noQuoteReason");
                // The test is on the declared class, not the instance: if QuoteReason implements
                // Parcelable the reason is stored as a parcelable, otherwise as a Serializable,
                // and if it is neither the call throws here, when the Bundle is built.
                if (Parcelable.class.isAssignableFrom(QuoteReason.class) || noQuoteReason == null) {
                    __result.putParcelable("noQuoteReason", (Parcelable) Parcelable.class.cast(noQuoteReason));
                } else {
                    if (!Serializable.class.isAssignableFrom(QuoteReason.class)) {
                        throw new UnsupportedOperationException(QuoteReason.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                    }

                    __result.putSerializable("noQuoteReason", (Serializable) Serializable.class.cast(noQuoteReason));
                }
            } else {
                // The default reason is stored with putSerializable whichever branch above would
                // apply to a set value.
                __result.putSerializable("noQuoteReason", QuoteReason.NA);
            }

            if (this.arguments.containsKey("enteredMileage")) {
                __result.putInt("enteredMileage", (Integer) this.arguments.get("enteredMileage"));
            } else {
                __result.putInt("enteredMileage", 0);
            }

            if (this.arguments.containsKey("daysLeftInPolicy")) {
                __result.putLong("daysLeftInPolicy", (Long) this.arguments.get("daysLeftInPolicy"));
            } else {
                __result.putLong("daysLeftInPolicy", 0L);
            }

            return __result;
        }

        @Override
        public int getActionId() {
            return NavActionIds.toMileageNoQuote;
        }

        public int getRecommendedMileage() {
            return (Integer) this.arguments.get("recommendedMileage");
        }

        @NonNull
        public QuoteReason getNoQuoteReason() {
            return (QuoteReason) this.arguments.get("noQuoteReason");
        }

        public int getEnteredMileage() {
            // Defaults to 0 when unset, matching the value getArguments writes.
            return this.arguments.containsKey("enteredMileage") ? (Integer) this.arguments.get("enteredMileage") : 0;
        }

        public long getDaysLeftInPolicy() {
            return this.arguments.containsKey("daysLeftInPolicy") ? (Long) this.arguments.get("daysLeftInPolicy") : 0L;
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            } else if (object != null && this.getClass() == object.getClass()) {
                MileageDirections.ToMileageNoQuote that = (MileageDirections.ToMileageNoQuote) object;
                // Fields are checked in the same order as hashCode mixes them: presence then value
                // for each, then the action id.
                if (this.arguments.containsKey("recommendedMileage") != that.arguments.containsKey("recommendedMileage")) {
                    return false;
                } else if (this.getRecommendedMileage() != that.getRecommendedMileage()) {
                    return false;
                } else if (this.arguments.containsKey("noQuoteReason") != that.arguments.containsKey("noQuoteReason")) {
                    return false;
                } else if (this.getNoQuoteReason() != null) {
                    if (!this.getNoQuoteReason().equals(that.getNoQuoteReason())) {
                        return false;
                    }
                } else if (that.getNoQuoteReason() != null) {
                    return false;
                }
                // The labeled block lets the last matching field break out to the action id
                // comparison; every mismatch inside returns false.
                labelAfterElse:
                {
                    if (this.arguments.containsKey("enteredMileage") != that.arguments.containsKey("enteredMileage")) {
                        return false;
                    } else if (this.getEnteredMileage() != that.getEnteredMileage()) {
                        return false;
                    } else if (this.arguments.containsKey("daysLeftInPolicy") != that.arguments.containsKey("daysLeftInPolicy")) {
                        return false;
                    } else {
                        if (this.getDaysLeftInPolicy() == that.getDaysLeftInPolicy()) {
                            break labelAfterElse;
                        }
                        return false;
                    }
                }
                return this.getActionId() == that.getActionId();
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            int result = 1;
            result = 31 * result + this.getRecommendedMileage();
            // A null reason adds 0 to the hash instead of calling hashCode on it.
            result = 31 * result + (this.getNoQuoteReason() != null ? this.getNoQuoteReason().hashCode() : 0);
            result = 31 * result + this.getEnteredMileage();
            result = 31 * result + (int) (this.getDaysLeftInPolicy() ^ this.getDaysLeftInPolicy() >>> 32);
            result = 31 * result + this.getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ToMileageNoQuote(actionId=" + this.getActionId() + "){recommendedMileage=" + this.getRecommendedMileage() + ", noQuoteReason=" + this.getNoQuoteReason() + ", enteredMileage=" + this.getEnteredMileage() + ", daysLeftInPolicy=" + this.getDaysLeftInPolicy() + "}";
        }
    }
}
