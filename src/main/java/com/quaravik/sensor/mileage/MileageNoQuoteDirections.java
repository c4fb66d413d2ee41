/*
 * Builds the navigation action to the no-quote screen as a NavDirections object carrying a
 * recommended mileage, an entered mileage, a QuoteReason and the days left in the policy.
 * toMileageNoQuote returns an empty builder; each chained setter boxes its value into a private
 * map keyed by argument name, and getArguments turns the map into a Bundle, writing 0, 0L or
 * QuoteReason.NA for any key not set. The action id comes from NavActionIds, and equals and
 * hashCode combine the four arguments with that id.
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

public abstract class MileageNoQuoteDirections {

    /**
     * Returns a new builder each call, so settings on one never leak into another.
     */
    public static ToMileageNoQuote toMileageNoQuote() {
        return new ToMileageNoQuote();
    }

    public static class ToMileageNoQuote implements NavDirections {
        /**
         * Holds only explicitly set arguments; getArguments and equals rely on whether a key is
         * present, not only on its value.
         */
        private final HashMap arguments = new HashMap();

        private ToMileageNoQuote() {
        }

        @NonNull
        public ToMileageNoQuote setRecommendedMileage(int recommendedMileage) {
            // The int is boxed to Integer, which getArguments and the getters cast back, so the
            // key must keep that type.
            this.arguments.put("recommendedMileage", recommendedMileage);
            return this;
        }

        @NonNull
        public ToMileageNoQuote setNoQuoteReason(@NonNull QuoteReason noQuoteReason) {
            // Rejects null at runtime, since the annotation alone does not stop a caller passing
            // one; the map therefore never stores a null reason.
            if (noQuoteReason == null) {
                throw new IllegalArgumentException("Argument \"noQuoteReason\" is marked as non-null but was passed a null value.");
            } else {
                this.arguments.put("noQuoteReason", noQuoteReason);
                return this;
            }
        }

        @NonNull
        public ToMileageNoQuote setEnteredMileage(int enteredMileage) {
            this.arguments.put("enteredMileage", enteredMileage);
            return this;
        }

        @NonNull
        public ToMileageNoQuote setDaysLeftInPolicy(long daysLeftInPolicy) {
            // Stored boxed as Long, which getArguments and getDaysLeftInPolicy cast back.
            this.arguments.put("daysLeftInPolicy", daysLeftInPolicy);
            return this;
        }

        @Override
        @NonNull
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            // Every key is written even when unset, so the destination never has to check for it;
            // ints default to 0.
            if (this.arguments.containsKey("recommendedMileage")) {
                __result.putInt("recommendedMileage", (Integer) this.arguments.get("recommendedMileage"));
            } else {
                __result.putInt("recommendedMileage", 0);
            }

            if (this.arguments.containsKey("noQuoteReason")) {
                QuoteReason noQuoteReason = (QuoteReason) this.arguments.get("noQuoteReason");
                // Chosen by the declared class: a Parcelable QuoteReason is put as a parcelable,
                // otherwise a Serializable one with putSerializable; if it is neither, building
                // the Bundle throws UnsupportedOperationException.
                if (Parcelable.class.isAssignableFrom(QuoteReason.class) || noQuoteReason == null) {
                    __result.putParcelable("noQuoteReason", (Parcelable) Parcelable.class.cast(noQuoteReason));
                } else {
                    if (!Serializable.class.isAssignableFrom(QuoteReason.class)) {
                        throw new UnsupportedOperationException(QuoteReason.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                    }

                    __result.putSerializable("noQuoteReason", (Serializable) Serializable.class.cast(noQuoteReason));
                }
            } else {
                // The unset reason becomes QuoteReason.NA, put as a Serializable.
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
            // Fixed for every instance; equals and hashCode include it last.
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
            return (Integer) this.arguments.get("enteredMileage");
        }

        public long getDaysLeftInPolicy() {
            return (Long) this.arguments.get("daysLeftInPolicy");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            } else if (object != null && this.getClass() == object.getClass()) {
                MileageNoQuoteDirections.ToMileageNoQuote that = (MileageNoQuoteDirections.ToMileageNoQuote) object;
                // Presence is compared before value for each field, so an argument set to 0 is not
                // equal to one left unset.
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
                // Breaking out of the labeled block after the days match leads to the final action
                // id check; each mismatch inside returns false.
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
            // A null reason contributes 0 rather than calling hashCode on it.
            result = 31 * result + (this.getNoQuoteReason() != null ? this.getNoQuoteReason().hashCode() : 0);
            result = 31 * result + this.getEnteredMileage();
            // XORs the high and low 32 bits of the long; for 3 days, 3 ^ 0 = 3 is what gets mixed
            // in.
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
